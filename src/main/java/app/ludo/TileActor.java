/*
 * Drives one game piece as a scene2d actor that moves along its stage's path, captures opposing
 * pieces and rates candidate moves. `position` is the path step, where -1 means home.
 * `lookupIndex` turns that step into an index into `tiles`, and `findTile` asks the `TileLookup`
 * which piece, if any, stands on a tile. `placeAt(tile, true)` must run before `isAtHome`,
 * `canMove`, `moveTo(-1)` or `returnHome`, because `homeTile` starts null. `moveBy` can start a
 * `java.util.Timer` that calls the listener from another thread; `clear` cancels it.
 */
package app.ludo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.evvodor.comm.Game;

import java.util.Timer;
import java.util.TimerTask;

import model.HelpType;

/**
 * A team's piece that walks its stage's path in LudoScreen. A position of -1 means at home, and
 * 0..43 are path indices that lookupIndex maps into tiles.
 */
public class TileActor extends Actor implements Pool.Poolable {

    Texture sprite;
    /**
     * Set by the touch listener added in the constructor and cleared only by `reset`, so the owner
     * can poll it for a tap.
     */
    public boolean clicked = false;
    private final ColorOrb[] tiles;
    private final Viewport viewport;
    private final ColorOrb.OrbColor team;
    private final Sound stepSound;
    private final Sound returnSound;
    private final HelpType stage;
    private final TileLookup lookup;
    /**
     * Stored from the constructor and only read back through `getIndex`.
     */
    private int index;

    public interface TileLookup {
        TileActor findTile(ColorOrb pawnTile);
    }

    private ColorOrb currentTile;
    /**
     * The current path step: -1 at home, 0 at this stage's start tile, up to 43.
     */
    private int position = -1;
    private boolean reserved = false;
    /**
     * Stays null until `placeAt` is called with `selectHomeTile` true.
     */
    private ColorOrb homeTile = null;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Reuses `StepAction` objects across moves; each action taken from it is handed this pool
     * through `setPool`.
     */
    Pool<StepAction> actionPool = new Pool<StepAction>(){
        @Override
        protected StepAction newObject() {
            return new StepAction();
        }
    };

    private float textureWidth;
    private float textureHeight;

    @Override
    public void act(float delta) {
        // Any exception thrown by a running action is printed here instead of escaping from the
        // stage's `act` loop.
        try{
            super.act(delta);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        textureWidth = sprite.getWidth();
        textureHeight = sprite.getHeight();
        // The sprite is centred horizontally on the actor's X, and its bottom edge sits 10 units
        // below the actor's Y.
        batch.draw(sprite, getX() - textureWidth / 2f, getY() - 10f);
    }

    public ColorOrb getCurrentTile(){
        return this.currentTile;
    }

    public HelpType getRound(){
        return this.stage;
    }

    public TileActor(ColorOrb[] tiles, Viewport viewport, ColorOrb.OrbColor team, HelpType stage, Sound stepSound, Sound returnSound, int index, Texture sprite, TileLookup lookup) {
        this.tiles = tiles;
        this.viewport = viewport;
        this.team = team;
        this.stepSound = stepSound;
        this.returnSound = returnSound;
        this.stage = stage;
        this.sprite = sprite;
        this.lookup = lookup;
        // At construction X and Y are still 0, so this only sets the size to the sprite's size.
        setBounds(getX(), getY(), sprite.getWidth(), sprite.getHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ((TileActor) event.getListenerActor()).clicked = true;
                return true;
            }
        });
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.index = index;
    }

    // Heuristic value of moving this piece by moveValue steps
    public int scoreMove(int moveValue) {
        int score = 0;
        if (position == -1) {
            // From home the piece lands on step 0, so this checks for an opposing piece on the
            // start tile (a capture).
            TileActor outSection = this.findNeighbor(1, 0);
            if (outSection == null) score = 20;
            else score = 55;
            // Each opposing piece 1 to 6 steps past the start tile adds 10.
            for (int i = 1; i <= 6; i++) {
                if (this.findNeighbor(1, i) != null) {
                    score += 10;
                }
            }
        } else if (position + moveValue >= 40) {
            // Landing on step 40 or beyond scores 30 the first time the piece gets there and 5
            // once it is already there.
            if (position >= 40) score = 5;
            else score = 30;
        } else {
            // `findNeighbor` returns an opposing piece or null, so 35 means this move lands on an
            // opponent.
            TileActor outSection = this.findNeighbor(moveValue, 0);
            if (outSection == null) score = 0;
            else score = 35;
            // Opponents ahead of the landing step add 10 each, and opponents up to 6 steps behind
            // it subtract 10 each. For example, position 10 and move 3, with an opponent on step
            // 13 and another on step 11, gives 35 − 10 = 25.
            for (int i = 1; i <= 6; i++) {
                if (this.findNeighbor(moveValue, i) != null) {
                    score += 10;
                }
                if (this.findNeighbor(moveValue, -i) != null) {
                    score -= 10;
                }
            }

            int oTileIdx = this.lookupIndex(position + moveValue);
            // Landing on any path's first tile costs 10.
            if (oTileIdx != -1 && (oTileIdx == LudoScreen.pathA[0] || oTileIdx == LudoScreen.pathB[0] || oTileIdx == LudoScreen.pathC[0] || oTileIdx == LudoScreen.pathD[0])) {
                score -= 10;
            }
        }
        // A piece still sitting on its own start step loses 30.
        if (position == 0) {
            score -= 30;
        }

        return score;
    }

    public int getIndex() {
        return index;
    }

    TileActor findNeighbor(int moveValue, int depth) {
        // Steps outside 0..43 have no tile and give null.
        if (position + depth + moveValue >= 44 || position + depth + moveValue < 0) return null;
        int oTileIdx = lookupIndex(position + depth + moveValue);
        if (oTileIdx == -1) {
            return null;
        }
        TileActor oTileActor = findTile(tiles[oTileIdx]);
        // An empty tile gives null and so does one held by this team, which leaves only an
        // opposing piece as a non-null result.
        if (oTileActor == null || oTileActor.getTeam() != this.getTeam()) {
            return oTileActor;
        }
        return null;
    }

    /**
     * Maps a path step to an index in `tiles` using the path array of this piece's stage. It
     * returns -1 for home, for a missing or too-short path, and for any other stage.
     */
    private int lookupIndex(int position) {
        if(position == -1)
            return -1;
        switch (stage) {
            case STAGE1:
                if (LudoScreen.pathA != null && LudoScreen.pathA.length > position)
                    return LudoScreen.pathA[position];
                break;
            case STAGE2:
                if (LudoScreen.pathB != null && LudoScreen.pathB.length > position)
                    return LudoScreen.pathB[position];
                break;
            case STAGE3:
                if (LudoScreen.pathC != null && LudoScreen.pathC.length > position)
                    return LudoScreen.pathC[position];
                break;
            case STAGE4:
                if (LudoScreen.pathD != null && LudoScreen.pathD.length > position)
                    return LudoScreen.pathD[position];
                break;
        }
        return -1;
    }

    private TileActor findTile(ColorOrb tile) {
        if (lookup != null) {
            return lookup.findTile(tile);
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    public ColorOrb.OrbColor getTeam() {
        return team;
    }

    public boolean isAtHome() {
        return currentTile.equals(homeTile);
    }

    public boolean canMove(int moveValue) {
        // A move is legal only when it lands before step 44 and the die value is 1..6.
        if (position + moveValue < 44) {
            if (moveValue < 1 || moveValue > 6) return false;
            if (currentTile.equals(homeTile) && moveValue != 6) {
                return false;
            }

            // Leaving home needs a 6 and a start tile that holds no piece of this team.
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
            // At this point the tile is empty or holds an opponent. An opponent is captured only
            // when it is not on its own step 0.
            return  onTile == null || onTile.getTeam().equals(this.getTeam()) || onTile.getPosition() != 0;
        } else {
            return false;
        }
    }

    public void moveTo(int position) {
        // The position is stored before the tile lookup, so a failed lookup changes the step but
        // leaves `currentTile` and the coordinates unchanged.
        this.position = position;
        if (position == -1) {
            currentTile = homeTile;
            setX(homeTile.getX());
            setY(homeTile.getY());
        } else {
            int oIdx = lookupIndex(position);
            if(oIdx==-1)
                return;

            currentTile = tiles[oIdx];
            setX(tiles[oIdx].getX());
            setY(tiles[oIdx].getY());
        }
    }

    public boolean moveBy(int moveValue, StepAction.Listener listener, boolean moveImmediately) {
        int oIdx = lookupIndex(position + moveValue);
        if(oIdx==-1)
            return false;

        ColorOrb st = tiles[oIdx];
        TileActor onTile = findTile(st);
        int oldPos = position;
        // The logical position jumps to the target at once while the sprite is still animating, so
        // other pieces' lookups see the new step right away.
        position = oldPos + moveValue;
        if (listener != null) {
            final Timer moveTimer = new Timer();
            timer = moveTimer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    this.cancel();
                    moveTimer.cancel();
                    listener.onTurnExpired(stage);
                }
            };
            // The delay is 200 ms per step, which matches the 0.2 s step actions below. For a move
            // of 4 the listener fires after 800 ms on the timer thread.
            timer.schedule(timerTask, 200 * moveValue);
        }
        if (!moveImmediately) {
            SequenceAction moveActions = new SequenceAction() {
                @Override
                public boolean act(float delta) {
                    return super.act(delta);
                }
            };
            // Builds one pooled step per intermediate tile, each 0.2 s long and linear, and played
            // in order by the `SequenceAction`.
            for (int i = 0; i < moveValue; i++) {
                int idx = lookupIndex(++oldPos);
                if(idx!=-1){
                    StepAction action = actionPool.obtain();
                    action.setStage(stage);
                    action.setPool(actionPool);
                    action.setTile(tiles[idx], team);
                    action.setSound(stepSound);
                    action.setPosition(tiles[idx].getX(), tiles[idx].getY());
                    action.setDuration(0.2f);
                    action.setInterpolation(Interpolation.linear);
                    moveActions.addAction(action);
                }
            }
            addAction(moveActions);
        } else {
            setPosition(st.getX(),st.getY());
        }
        if (onTile != null && !onTile.getTeam().equals(this.getTeam())) {
            // The captured piece gets the same move count so that its trip home waits for this
            // piece's animation.
            onTile.returnHome(moveValue,moveImmediately);
        }

        currentTile = st;

        return true;
    }

    @Override
    public void reset() {
        // Makes a pooled piece ready to be reused; `currentTile` and `homeTile` are not touched.
        clicked = false;
        this.position = -1;
        this.reserved = false;
        if (this.getActions() != null)
            this.getActions().clear();
    }

    public void returnHome(int moveValue, boolean moveImmediately) {
        this.position = -1;
        currentTile = homeTile;
        if (!moveImmediately) {
            if (Game.soundOn) {
                returnSound.play();
            }

            SequenceAction moveActions = new SequenceAction() {
                @Override
                public boolean act(float delta) {
                    return super.act(delta);
                }
            };
            StepAction action = actionPool.obtain();
            action.setPool(actionPool);
            action.setTile(homeTile, team);
            action.setPosition(homeTile.getX(), homeTile.getY());
            DelayAction delay = new DelayAction();
            // The delay is 0.2 s per step of the capturing move, so the piece leaves after the
            // attacker arrives. A capture by a 3 waits 0.6 s.
            delay.setDuration((float) (moveValue * 0.2));
            moveActions.addAction(delay);
            action.setDuration(0.2f);
            moveActions.addAction(action);
            addAction(moveActions);
        } else {
            // `currentTile` was set to `homeTile` above, so both coordinates come from the home
            // tile.
            setPosition(currentTile.getX(),homeTile.getY());
        }

    }

    public void placeAt(ColorOrb tile, boolean selectHomeTile) {
        this.currentTile = tile;
        // Only moves the sprite; `position` keeps its value.
        setPosition(tile.getX(),currentTile.getY());
        if (selectHomeTile) {
            this.homeTile = tile;
        }
    }
}
