package app.ludo;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.l_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.evvodor.comm.Game;

import java.util.Timer;
import java.util.TimerTask;

import assets.AssetHub;
import audio.SoundEffect;
import math.Easing;
import math.Size;
import model.HelpType;
import platform.Platform;
import pool.ActionPool;

/**
 * A team's piece that walks its stage's path in BoardPaths. A position of -1 means at home, and
 * 0..43 are path indices that lookupIndex maps into tiles.
 */
public class TileActor extends Actor implements ActionPool.AnimationListener {

    l_2 sprite;
    public boolean clicked = false;
    private final ColorOrb[] tiles;
    private final AssetHub eventBus;
    private final ColorOrb.OrbColor team;
    private final SoundEffect soundA;
    private final SoundEffect soundB;
    private final HelpType stage;
    private final TileLookup game;
    private int depth;

    public interface TileLookup {
        TileActor findTile(ColorOrb pawnTile);
    }

    static HelpType stageOf(TileActor t) {
        return t.stage;
    }

    static Timer timerOf(TileActor t) {
        return t.timer;
    }

    private ColorOrb currentTile;
    private int position = -1;
    private boolean reserved = false;
    private ColorOrb homeTile = null;

    private Timer timer;
    private TimerTask timerTask;

    ActionPool actionPool = new ActionPool(){
        @Override
        protected StepAction newObject() {
            return new StepAction();
        }
    };

    private float textureWidth;
    private float textureHeight;

    @Override
    public void U(float v) {
        try{
            super.U(v);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void a0() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.a0();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        textureWidth = sprite.Y();
        textureHeight = sprite.V();
        // The texture size is reread each frame. The sprite is centred on x and drawn 10 units
        // below y.
        batch.i(sprite, x0() - textureWidth / 2f, z0() - 10f);
    }

    public ColorOrb getCurrentTile(){
        return this.currentTile;
    }

    public HelpType getStage(){
        return this.stage;
    }

    public TileActor(ColorOrb[] tiles, AssetHub eventBus, ColorOrb.OrbColor team, HelpType HelpType, SoundEffect soundA, SoundEffect soundB, int familyMember, l_2 sprite, TileLookup game) {
        this.tiles = tiles;
        this.eventBus = eventBus;
        this.team = team;
        this.soundA = soundA;
        this.soundB = soundB;
        this.stage = HelpType;
        this.sprite = sprite;
        this.game = game;
        a1(x0(), z0(), sprite.Y(), sprite.V());
        X(new InputListener() {
            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                ((TileActor) event.e()).clicked = true;
                return true;
            }
        });
        eventBus.resize(new Size(Platform.display.getWidth(), Platform.display.getHeight()));
        this.depth = familyMember;
    }

    // Heuristic value of moving this piece by moveValue steps
    public int scoreMove(int moveValue) {
        int score = 0;
        if (position == -1) {
            TileActor outSection = this.findNeighbor(1, 0);
            if (outSection == null) score = 20;
            else score = 55;
            for (int i = 1; i <= 6; i++) {
                if (this.findNeighbor(1, i) != null) {
                    score += 10;
                }
            }
        } else if (position + moveValue >= 40) {
            if (position >= 40) score = 5;
            else score = 30;
        } else {
            TileActor outSection = this.findNeighbor(moveValue, 0);
            if (outSection == null) score = 0;
            else score = 35;
            // +10 for each opponent 1..6 tiles beyond the landing tile, and -10 for each 1..6
            // tiles behind it.
            for (int i = 1; i <= 6; i++) {
                if (this.findNeighbor(moveValue, i) != null) {
                    score += 10;
                }
                if (this.findNeighbor(moveValue, -i) != null) {
                    score -= 10;
                }
            }

            int oTileIdx = this.lookupIndex(position + moveValue);
            if (oTileIdx == -1 && (oTileIdx == BoardPaths.stage1[0] || oTileIdx == BoardPaths.stage2[0] || oTileIdx == BoardPaths.stage3[0] || oTileIdx == BoardPaths.stage4[0])) {
                score -= 10;
            }
        }
        // Applied on top of either branch, so leaving the start tile is favoured.
        if (position == 0) {
            score -= 30;
        }

        return score;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Looks at path index position + moveValue + depth. It returns the piece there only if it
     * belongs to another team, and null for an empty tile, an own piece, or an index outside
     * 0..43.
     */
    TileActor findNeighbor(int moveValue, int depth) {
        if (position + depth + moveValue >= 44 || position + depth + moveValue < 0) return null;
        int oTileIdx = lookupIndex(position + depth + moveValue);
        if (oTileIdx == -1) {
            return null;
        }
        TileActor oTileActor = findTile(tiles[oTileIdx]);
        if (oTileActor == null || oTileActor.getTeam() != this.getTeam()) {
            return oTileActor;
        }
        return null;
    }

    /**
     * Returns -1 for home, for a stage without a path, or for a position past the end of its path.
     */
    private int lookupIndex(int position) {
        if(position == -1)
            return -1;
        switch (stage) {
            case STAGE1:
                if (BoardPaths.stage1 != null && BoardPaths.stage1.length > position)
                    return BoardPaths.stage1[position];
                break;
            case STAGE2:
                if (BoardPaths.stage2 != null && BoardPaths.stage2.length > position)
                    return BoardPaths.stage2[position];
                break;
            case STAGE3:
                if (BoardPaths.stage3 != null && BoardPaths.stage3.length > position)
                    return BoardPaths.stage3[position];
                break;
            case STAGE4:
                if (BoardPaths.stage4 != null && BoardPaths.stage4.length > position)
                    return BoardPaths.stage4[position];
                break;
        }
        return -1;
    }

    private TileActor findTile(ColorOrb tile) {
        if (game != null) {
            return game.findTile(tile);
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    public ColorOrb.OrbColor getTeam() {
        return team;
    }

    /**
     * currentTile is null until placeAt or moveTo has set it.
     */
    public boolean isAtHome() {
        return currentTile.equals(homeTile);
    }

    /**
     * A move needs a value of 1..6 and must stay below 44. Leaving home needs a 6 and an entry
     * tile not held by an own piece.
     */
    public boolean canMove(int moveValue) {
        if (position + moveValue < 44) {
            if (moveValue < 1 || moveValue > 6) return false;
            if (currentTile.equals(homeTile) && moveValue != 6) {
                return false;
            }

            if (currentTile.equals(homeTile) && moveValue == 6) {
                int stIdx = lookupIndex(0);
                if(stIdx==-1)
                    return false;
                TileActor st = findTile(tiles[stIdx]);
                if (st != null && st.getTeam().equals(this.getTeam())) {
                    return false;
                }
                return true;
            }

            if (position + moveValue >= 44) return false;

            int idx = lookupIndex(position + moveValue);
            if(idx==-1)
                return false;

            TileActor onTile = findTile(tiles[idx]);
            if (onTile != null && (onTile.getTeam().equals(this.getTeam()))) {
                return false;
            }
            // At this point onTile is empty or an opponent. An opponent still on its own index 0
            // cannot be landed on.
            return  onTile == null || onTile.getTeam().equals(this.getTeam()) || onTile.getPosition() != 0;
        } else {
            return false;
        }
    }

    /**
     * Jumps without animation, timer or capture.
     */
    public void moveTo(int position) {
        this.position = position;
        if (position == -1) {
            currentTile = homeTile;
            p1(homeTile.x0());
            q1(homeTile.z0());
        } else {
            int oIdx = lookupIndex(position);
            if(oIdx==-1)
                return;

            currentTile = tiles[oIdx];
            p1(tiles[oIdx].x0());
            q1(tiles[oIdx].z0());
        }
    }

    /**
     * Returns false and changes nothing when the destination index is not on the path.
     */
    public boolean moveBy(int moveValue, StepAction.Listener listener, boolean moveImmediately) {
        int oIdx = lookupIndex(position + moveValue);
        if(oIdx==-1)
            return false;

        ColorOrb st = tiles[oIdx];
        TileActor onTile = findTile(st);
        int oldPos = position;
        position = oldPos + moveValue;
        if (listener != null) {
            // The timer runs on its own thread and waits 0.2 s per step to match the animation.
            // For example, 4 steps means 800 ms.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    this.cancel();
                    timerOf(TileActor.this).cancel();
                    listener.onMoveFinished(stageOf(TileActor.this));
                }
            };
            timer.schedule(timerTask, 200 * moveValue);
        }
        if (!moveImmediately) {
            SequenceAction moveActions = new SequenceAction() {
                @Override
                public boolean act(float delta) {
                    return super.act(delta);
                }
            };
            // One pooled 0.2 s StepAction per step. Steps with no path index are left out.
            for (int i = 0; i < moveValue; i++) {
                int idx = lookupIndex(++oldPos);
                if(idx!=-1){
                    StepAction action = (StepAction) actionPool.obtain();
                    action.setStage(stage);
                    action.setPool(actionPool);
                    action.setTile(tiles[idx], team);
                    action.setSound(soundA);
                    action.setPosition(tiles[idx].x0(), tiles[idx].z0());
                    action.setDuration(0.2f);
                    action.setInterpolation(Easing.DEFAULT);
                    moveActions.addAction(action);
                }
            }
            V(moveActions);
        } else {
            f1(st.x0(),st.z0());
        }
        // The captured piece's return is delayed by moveValue * 0.2 s, so it starts once this
        // piece arrives.
        if (onTile != null && !onTile.getTeam().equals(this.getTeam())) {
            onTile.returnHome(moveValue,moveImmediately);
        }

        currentTile = st;

        return true;
    }

    @Override
    public void reset() {
        clicked = false;
        this.position = -1;
        this.reserved = false;
        if (this.i0() != null)
            this.i0().clear();
    }

    public void returnHome(int moveValue, boolean moveImmediately) {
        // State changes at once, and only the on-screen movement is delayed.
        this.position = -1;
        currentTile = homeTile;
        if (!moveImmediately) {
            if (Game.debugMode) {
                soundB.play();
            }

            SequenceAction moveActions = new SequenceAction() {
                @Override
                public boolean act(float delta) {
                    return super.act(delta);
                }
            };
            StepAction action = (StepAction) actionPool.obtain();
            action.setPool(actionPool);
            action.setTile(homeTile, team);
            action.setPosition(homeTile.x0(), homeTile.z0());
            DelayAction delay = new DelayAction();
            delay.i((float) (moveValue * 0.2));
            moveActions.addAction(delay);
            action.setDuration(0.2f);
            moveActions.addAction(action);
            V(moveActions);
        } else {
            f1(currentTile.x0(),homeTile.z0());
        }

    }

    /**
     * Setup must pass selectHomeTile true once, since isAtHome, canMove and returnHome read
     * homeTile.
     */
    public void placeAt(ColorOrb tile, boolean selectHomeTile) {
        this.currentTile = tile;
        f1(tile.x0(),currentTile.z0());
        if (selectHomeTile) {
            this.homeTile = tile;
        }
    }
}
