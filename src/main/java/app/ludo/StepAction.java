/*
 * Extends MoveToAction, so a step is an ordinary timed move whose end hook adds the sound and the
 * effect. The setters fill per-step data, which must be in place before the move ends, because end
 * reads it.
 */
package app.ludo;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.evvodor.comm.Game;

import model.HelpType;

/**
 * One step of a piece from cell to cell. When it arrives it plays its sound (with the game's sound
 * on) and bursts the effect of the piece's colour on the cell it reached.
 */
public class StepAction extends MoveToAction {

    /**
     * Told when a piece has finished its whole move.
     */
    public interface Listener {
        void onTurnExpired(HelpType stage);
    }

    private HelpType stage;
    private ColorOrb tile;
    private ColorOrb.OrbColor team;
    private Sound sound;

    public void setStage(HelpType stage) {
        this.stage = stage;
    }

    public void setTile(ColorOrb tile, ColorOrb.OrbColor team) {
        this.tile = tile;
        this.team = team;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    @Override
    protected void end() {
        // end runs once, when the move's duration has elapsed; Game.soundOn is checked at that
        // moment.
        if (sound != null && Game.soundOn) {
            sound.play();
        }
        if (tile != null) {
            tile.spawnEffect(team);
        }
    }

    @Override
    public void reset() {
        // Clears the per-step fields when the action returns to its pool, so a reused step does
        // not play an old sound or burst on an old cell.
        super.reset();
        stage = null;
        tile = null;
        team = null;
        sound = null;
    }
}
