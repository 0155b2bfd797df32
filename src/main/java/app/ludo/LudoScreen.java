/*
 * Draws a four-seat race board on a 540 by 960 libGDX stage and runs its turns for local, computer
 * and online seats. create sets up rendering and queues loadAssets on the render thread. setGame
 * then builds the cells and tiles. Each turn flows from scheduleRoundStart through a Timer to
 * startRound and showPlayerTurn, then through a slot's onResolved to playTurn or the listener, and
 * from a cell's onTouched to a tile move. Server messages enter through the queue methods, which
 * post to the render thread unless paused. currentRound, diceValue and paused are the state these
 * paths share.
 */
package app.ludo;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.evvodor.comm.Game;
import com.evvodor.comm.UserType;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import model.HelpType;

/**
 * Board screen for up to four seats, STAGE1 to STAGE4. The 56 shared cells are in pieces, each
 * seat's four yard cells are in its own list, and the moving pieces are in allPieces. Use it in
 * this order: construct it, call create() (which queues loadAssets), call setGame once isReady() is
 * true, and from then on every turn runs through scheduleRoundStart and startRound.
 */
public class LudoScreen extends ApplicationAdapter implements InputProcessor, ColorOrb.OrbListener, StepAction.Listener, SpinningSlot.SlotListener, ProfileAvatarActor.AvatarDownloader, TileActor.TileLookup, ReconnectOverlay.Listener {

    /**
     * Read once, in loadAssets: when true the board texture comes from icons/theme2 instead of
     * icons. Changing it after the assets are loaded does not reload the board already built.
     */
    public static boolean useAltTheme;
    /**
     * When true, render() paints tinted backs over the four plain corner backs.
     */
    public static boolean showCorners;
    /**
     * Each path lists 44 indices into pieces: 40 cells round the shared ring, then 4 cells of one
     * seat's colour. pathA starts at cell 53 and ends with 51, 48, 45 and 38, which are all cells
     * initBoard colours with STAGE1's colour.
     */
    public static int[] pathA = new int[]{53, 50, 47, 44, 37, 36, 35, 34, 33, 23, 12, 13, 14, 15, 16, 9, 6, 3, 0, 1, 2, 5, 8, 11, 18, 19, 20, 21, 22, 32, 43, 42, 41, 40, 39, 46, 49, 52, 55, 54, 51, 48, 45, 38};
    /**
     * pathB starts at cell 12 and ends with 24 to 27, the cells initBoard colours with STAGE2's
     * colour.
     */
    public static int[] pathB = new int[]{12, 13, 14, 15, 16, 9, 6, 3, 0, 1, 2, 5, 8, 11, 18, 19, 20, 21, 22, 32, 43, 42, 41, 40, 39, 46, 49, 52, 55, 54, 53, 50, 47, 44, 37, 36, 35, 34, 33, 23, 24, 25, 26, 27};
    /**
     * pathC starts at cell 2 and ends with 4, 7, 10 and 17, the cells initBoard colours with
     * STAGE3's colour.
     */
    public static int[] pathC = new int[]{2, 5, 8, 11, 18, 19, 20, 21, 22, 32, 43, 42, 41, 40, 39, 46, 49, 52, 55, 54, 53, 50, 47, 44, 37, 36, 35, 34, 33, 23, 12, 13, 14, 15, 16, 9, 6, 3, 0, 1, 4, 7, 10, 17};
    /**
     * pathD starts at cell 43 and ends with 31 down to 28, the cells initBoard colours with
     * STAGE4's colour.
     */
    public static int[] pathD = new int[]{43, 42, 41, 40, 39, 46, 49, 52, 55, 54, 53, 50, 47, 44, 37, 36, 35, 34, 33, 23, 12, 13, 14, 15, 16, 9, 6, 3, 0, 1, 2, 5, 8, 11, 18, 19, 20, 21, 22, 32, 31, 30, 29, 28};
    /**
     * pause sets PAUSE. resume sets RESUME only when a game is set and it is online, so an offline
     * game keeps PAUSE after resuming.
     */
    private GameState state = GameState.RUN;
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    //                                                      V A R I A B L E S
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    private ShapeRenderer shapeRenderer;
    /**
     * computeCenter fills these four from the viewport's world size. For the 540 by 960 viewport
     * this gives a centre of 270, 480.
     */
    private int screenWidth;
    private int screenHeight;
    private int centerX;
    private int centerY;
    /**
     * Highest rank whose success effect has played. It only grows, and drawRankBadge starts the
     * effect only for a rank above it, so each rank's effect plays at most once per screen even
     * though badges are drawn every frame.
     */
    int lastEffectLevel = 0;
    private Game game;
    SpriteBatch batch;
    private FitViewport viewport;
    private Stage stage;
    /**
     * diceRandom rolls 1 to 6 for local and computer seats in showPlayerTurn. selectRandom only
     * breaks ties among the computer's best-scored moves in playTurn.
     */
    Random diceRandom = new Random();
    Random selectRandom = new Random();
    private Vector3 touchPoint;
    private OrthographicCamera camera;
    /**
     * pause sets it and resume clears it. While it is true, queued work and timer tasks run at
     * once on the calling thread instead of through postRunnable, and setEffect, loadEmoji and
     * showEmoji drop their requests.
     */
    private boolean paused = false;
    /**
     * Effect templates loaded in loadAssets. The four coloured ones back the pools handed to every
     * ColorOrb, while render draws successBurst directly for newly reached ranks.
     */
    ParticleEffect blueBurst = new ParticleEffect();
    ParticleEffect redBurst = new ParticleEffect();
    ParticleEffect greenBurst = new ParticleEffect();
    ParticleEffect yellowBurst = new ParticleEffect();
    ParticleEffect successBurst = new ParticleEffect();
    /**
     * Each pool is built from its template with an initial capacity of 1 and keeps at most 2 free
     * effects.
     */
    private ParticleEffectPool blueBurstPool;
    private ParticleEffectPool redBurstPool;
    private ParticleEffectPool yellowBurstPool;
    private ParticleEffectPool greenBurstPool;
    private Sound timeoutSound;
    private boolean loaded = false;
    /**
     * Decoded animations, keyed by emoji name. loadEmoji plays a cached entry directly and starts
     * an AnimatedEmojiLoader thread only for a missing one. EmojiCallback adds entries when
     * loading finishes.
     */
    private Map<String, Animation> emojiMap = new HashMap<>();
    /**
     * Fixed at construction. loadAssets creates the chat and emoji buttons only when it is true,
     * and their click handlers check it again before notifying the listener.
     */
    private final boolean canInteract;
    /**
     * Y centres of the board rows from row0 at the bottom to row10 at the top, about 44.8 apart
     * (300.791 minus 256.015 is 44.776). initBoard sets them together with the columns.
     */
    private float row0;
    private float row1;
    private float row2;
    private float row3;
    private float row4;
    private float row5;
    private float row6;
    private float row7;
    private float row8;
    private float row9;
    private float row10;
    /**
     * One radius, set in initBoard, shared by every cell, both shared and yard.
     */
    private float cellRadius;
    private float col1;
    private float col2;
    private float col3;
    private float col4;
    private float col5;
    private float col6;
    private float col7;
    private float col8;
    private float col9;
    private float col10;
    private float col11;
    /**
     * Every movable TileActor of every seat, in the order initBoard adds them: STAGE3, STAGE1,
     * STAGE4, then STAGE2. Seat lookups filter it on getRound, and findTile scans it to map a cell
     * to the tile standing on it.
     */
    public ArrayList<TileActor> allPieces = new ArrayList<>();
    /**
     * The four yard cells of one seat. initBoard fills a list only when the game contains that
     * seat. A missing seat leaves its list empty, so the loops over it do nothing.
     */
    public ArrayList<ColorOrb> stage2Pieces = new ArrayList<>();
    public ArrayList<ColorOrb> stage1Pieces = new ArrayList<>();
    public ArrayList<ColorOrb> stage3Pieces = new ArrayList<>();
    public ArrayList<ColorOrb> stage4Pieces = new ArrayList<>();
    /**
     * The 56 shared cells, numbered as the path arrays use them. initBoard fills every slot.
     * clearSelections and the listener loop go over them without null checks, so they need setGame
     * to have run. clearPieces checks for null because it also runs from the constructor.
     */
    public ColorOrb[] pieces = new ColorOrb[56];
    private int cellSpinRadius;
    private Texture redFigureTex;
    private Texture greenFigureTex;
    private Texture blueFigureTex;
    private Texture yellowFigureTex;
    private Texture ringTex;
    private Texture starTex;
    private Texture redLightTex;
    private Texture greenLightTex;
    private Texture chatBottomLeftTex;
    private Texture chatBottomRightTex;
    private Texture chatTopLeftTex;
    private Texture chatTopRightTex;
    private Texture emojiSheetTex;
    private NinePatch bottomLeftPatch;
    private NinePatch bottomRightPatch;
    private NinePatch topLeftPatch;
    private NinePatch topRightPatch;
    /**
     * One speech bubble per screen corner. The seat numbers 1 to 4 used by setEffect,
     * playEmojiAnimation and showEmoji select blue (bottom-left), green (top-left), yellow
     * (top-right) and red (bottom-right), in that order.
     */
    private SpeechBubble blueBubble;
    private SpeechBubble redBubble;
    private SpeechBubble greenBubble;
    private SpeechBubble yellowBubble;
    private Texture emojiIcon1Tex;
    private Texture emojiIcon2Tex;
    private SpriteDrawable emojiDrawable1;
    private SpriteDrawable emojiDrawable2;
    private Sprite emojiIconSprite1;
    private Sprite emojiIconSprite2;
    private ImageButton emojiButton;
    /**
     * May be null. Every callback checks for it. Without a listener, startStageTurn,
     * startTimedStageTurn and setStageRank still change the game's current round but leave
     * currentRound, the turn and the rank untouched.
     */
    GameListener listener;
    /**
     * Seat whose turn the screen shows, copied from the game by setGame, refreshRound, selectStage
     * and the start methods. startRound, playTurn, onTurnExpired and the selection methods read
     * only this copy, so it can lag game.getCurrentRound() until the copy is made.
     */
    private HelpType currentRound;
    /**
     * Last round passed to scheduleRoundStart. Comparing against it gives a 1 ms delay for a
     * repeat of the same seat and 500 ms for a change of seat.
     */
    private HelpType scheduledRound;
    private String currentPlayer;
    /**
     * alreadyRolled, alreadyMoved, currentPlayer and allowedMoves come from setupRoom and must be
     * set before an online turn is shown.
     */
    private boolean alreadyRolled;
    private boolean alreadyMoved;
    /**
     * Set by scheduleRoundStart. When it is true, showPlayerTurn starts the countdown at now minus
     * roundStartTime instead of now.
     */
    private boolean timedRound;
    private boolean canMove;
    private boolean ready;
    /**
     * Start time last given to the active panel's countdown. resume hands the same value back to
     * that panel, so the countdown continues from where it began instead of restarting.
     */
    private long countdownStart;
    private Sound quickSound;
    private ImageButton chatButton;
    private Texture chatIcon1Tex;
    private Texture chatIcon2Tex;
    private Sprite chatIconSprite1;
    private Sprite chatIconSprite2;
    private SpriteDrawable chatDrawable1;
    private SpriteDrawable chatDrawable2;
    private Texture avatarA201Tex;
    private Texture avatarA203Tex;
    private ProfileAvatarActor stage1Panel;
    private ProfileAvatarActor stage2Panel;
    private ProfileAvatarActor stage3Panel;
    private ProfileAvatarActor stage4Panel;
    /**
     * Panel of the last online turn shown. resume restarts its countdown.
     */
    private ProfileAvatarActor activePanel;
    private Sound whooshSound;
    /**
     * Server start value from scheduleRoundStart, which is -1 for untimed rounds. It is subtracted
     * from the current time only when timedRound is set.
     */
    private long roundStartTime;
    private Texture badgeTex1;
    private Texture badgeTex2;
    private Texture badgeTex3;
    private Texture arrowLeftTex;
    private Texture arrowRightTex;
    private Sound maxSound;
    private Sound returnSound;
    /**
     * Rank badges and arrow markers. initBoard cuts each one as a 125 by 72 region from its
     * texture.
     */
    private Sprite badgeSprite1;
    private Sprite badgeSprite2;
    private Sprite badgeSprite3;
    private Sprite arrow1;
    private Sprite arrow2;
    private Sprite arrow3;
    private Sprite arrow4;
    private Texture redBackTex;
    private Texture blueBackTex;
    private Texture greenBackTex;
    private Texture yellowBackTex;
    private Texture repeatBackTex;
    Texture blueIconTex;
    Texture redIconTex;
    Texture greenIconTex;
    Texture yellowIconTex;
    private Texture boardTex;
    private BitmapFont font25;
    private BitmapFont font35;
    private BitmapFont font43;
    private Texture diceTex;
    private Sound diceSound;
    private SpinningSlot slot1;
    private SpinningSlot slot2;
    private SpinningSlot slot3;
    private SpinningSlot slot4;
    private Texture backUserTex;
    private ReconnectOverlay reconnectOverlay;
    private Texture reconnectTex;
    private TiledDrawable backgroundTiles;
    private Texture stage1AvatarTex;
    private Texture stage2AvatarTex;
    private Texture stage3AvatarTex;
    private Texture stage4AvatarTex;
    /**
     * Allowed pieces from setupRoom, indexed by piece index within the seat. showPlayerTurn and
     * onResolved pass it to markAllowedPieces, which reads its length, so setupRoom must have run
     * before an online roll is resolved.
     */
    private boolean[] allowedMoves;
    /**
     * Shared die value. It starts at 6 and is overwritten by setupRoom, the local rolls in
     * showPlayerTurn, playTurn, selectPiece and markAllowedPieces. onResolved, onTouched,
     * reapplyDice, onTurnExpired and the computer's delayed playTurn all read whatever was stored
     * last.
     */
    private int diceValue = 6;
    /**
     * Slot of the last online turn shown. onTimeout and reapplyDice act on it, and both do nothing
     * while it is null.
     */
    private SpinningSlot activeSlot;

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    //                                                      C O N S T R U C T O R
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    public LudoScreen(boolean canInteract, GameListener listener) {

        // Runs before any cell exists: the cell array still holds only nulls, so this only empties
        // the lists created by the field initialisers.
        clearPieces();
        this.canInteract = canInteract;
        this.listener = listener;
    }

    /**
     * Shows seat round's turn through its slot and panel, branching on the seat's user type. A
     * local User seat gets a fresh roll stored in diceValue and an active slot, and the roll takes
     * effect when the slot reports back through onResolved. A computer seat spins straight to its
     * roll, and one second later playTurn picks its move on the render thread. An online seat only
     * reflects setupRoom's state (rolled, moved, allowed pieces) and starts the panel countdown.
     */
    private void showPlayerTurn(HelpType round, SpinningSlot slot, ProfileAvatarActor panel) {
        model.Stage stage = this.getStageInfo(round);
        if (stage.getUserType() == UserType.User) {
            if (listener != null) {
                listener.onMyTurn();
            }
        } else if (stage.getUserType() == UserType.OnlineUser) {

            // An online seat counts as the local player's when the game's username equals the
            // currentPlayer passed to setupRoom, so it must already be set here.
            if (currentPlayer.equals(game.getUsername())) {

                if (listener != null) {
                    listener.onMyTurn();
                }
            }
        }
        // This branch is separate from the listener check above, so the slot and countdown are set
        // up for every online seat and not only for the local player's.
        if (stage.getUserType() == UserType.OnlineUser) {
            activeSlot = slot;
            slot.setAutoResolve(game.isDiceTimer());
            // Before the roll only the owner's slot is enabled. After it, an owner who has already
            // moved is treated as having an expired turn. An owner who has not moved yet
            // gets the allowed pieces from setupRoom marked again.
            if (!alreadyRolled) {
                if (game.getUsername().equals(currentPlayer)) {
                    slot.setState(SpinningSlot.SlotState.Active);
                } else {
                    slot.setState(SpinningSlot.SlotState.Normal);
                }
            } else {
                if (game.getUsername().equals(currentPlayer)) {
                    if (alreadyMoved) {
                        this.onTurnExpired(round);
                    } else {
                        slot.setState(SpinningSlot.SlotState.Normal);
                        markAllowedPieces(diceValue, allowedMoves);
                    }
                } else {
                    slot.setState(SpinningSlot.SlotState.Normal);
                }
            }
            // Example: in a timed round with roundStartTime 4000 and now 1000000, the countdown
            // starts at 996000. An untimed round starts it at now.
            long now = Calendar.getInstance().getTimeInMillis();
            this.countdownStart = timedRound ? now - roundStartTime : now;
            // The second argument is true only when the local player owns this seat and has
            // already rolled.
            panel.startCountdown(countdownStart, game.getUsername().equals(currentPlayer) && alreadyRolled, paused, true);
            this.activePanel = panel;
        } else if (stage.getUserType() == UserType.User) {
            // nextInt(6) + 1 gives 1 to 6. The value is stored before the player touches the slot,
            // and onResolved later spins the slot to it.
            diceValue = diceRandom.nextInt(6) + 1;
            slot.setState(SpinningSlot.SlotState.Active);
            panel.setHighlighted(true);
        } else {
            slot.setState(SpinningSlot.SlotState.Normal);
            diceValue = diceRandom.nextInt(6) + 1;
            slot.spinTo(diceValue, paused);
            // A new Timer for each computer turn. Its task cancels itself after one run and posts
            // playTurn to the render thread. That call reads diceValue when it runs, not the value
            // rolled here, so it uses whatever value is stored by then.
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            cancel();
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    playTurn(diceValue);
                                }
                            });
                        }
                    }
                    , 1000);
        }
    }

    /**
     * Shows an offline seat's panel, unselected, with avatarA201Tex for a local User and
     * avatarA203Tex for any other type, and with no url, name or grade.
     */
    private void configureSeat(ProfileAvatarActor panel, UserType userType) {
        panel.setHidden(false);
        panel.setSelected(false);
        panel.setImage(userType == UserType.User ? avatarA201Tex : avatarA203Tex, null, "", "");
    }

    /**
     * Builds the board for the current game: the 56 shared cells, the yard cells of each seat the
     * game contains, and one TileActor per yard cell, placed on it. Tiles are added to the stage
     * after all cells, so they draw above them. It needs the textures, pools and panels from
     * loadAssets and the game from setGame, and it registers each tile with the game under its
     * seat.
     */
    private void initBoard() {
        // Columns are about 44.8 apart (col2 minus col1 is 44.805), and col6 is 270, the middle of
        // the 540-wide viewport. Every ColorOrb gets the same cellRadius.
        cellRadius = 18.9925F;
        col1 = 45.977F;
        col2 = 90.782F;
        col3 = 135.586F;
        col4 = 180.391F;
        col5 = 225.195F;
        col6 = 270.0F;
        col7 = 314.806F;
        col8 = 359.609F;
        col9 = 404.414F;
        col10 = 449.218F;
        col11 = 494.023F;
        row0 = 256.015F;
        row1 = 300.791F;
        row2 = 345.609F;
        row3 = 390.386F;
        row4 = 435.203F;
        row5 = 479.993F;
        row6 = 524.788F;
        row7 = 569.594F;
        row8 = 614.391F;
        row9 = 659.187F;
        row10 = 703.985F;

        // The four offsets passed are 55.977, 310.791, 359.023 and 624.391, all derived from the
        // grid values above.
        game.setStageOffsets(col1 + 10.0F, row1 + 10.0F, col11 - 135.0F, row8 + 10.0F);
        badgeSprite1 = new Sprite(badgeTex1, 0, 0, 125, 72);
        badgeSprite2 = new Sprite(badgeTex2, 0, 0, 125, 72);
        badgeSprite3 = new Sprite(badgeTex3, 0, 0, 125, 72);

        arrow1 = new Sprite(arrowLeftTex, 0, 0, 125, 72);
        arrow2 = new Sprite(arrowLeftTex, 0, 0, 125, 72);
        arrow3 = new Sprite(arrowRightTex, 0, 0, 125, 72);
        arrow4 = new Sprite(arrowRightTex, 0, 0, 125, 72);

        // Shared cells are numbered from the top down. Rows 10 to 7 hold 0 to 11 in col5 to col7,
        // and row 6 holds 12 to 22 across all eleven columns. Row 5 holds 23 to 32 and skips col6,
        // row 4 holds 33 to 43, and rows 3 to 0 hold 44 to 55 in col5 to col7.
        ColorOrb piece = null;
        piece = new ColorOrb(viewport, col5, row10, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[0] = piece;
        piece = new ColorOrb(viewport, col6, row10, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[1] = piece;
        piece = new ColorOrb(viewport, col7, row10, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        // Coloured cells mark each seat's start and home cells. STAGE3's colour goes on 2, 4, 7,
        // 10 and 17, which are pathC's first cell and its last four.
        piece.setColor(game.getStage3().getColor());
        stage.addActor(piece);
        pieces[2] = piece;
        piece = new ColorOrb(viewport, col5, row9, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[3] = piece;
        piece = new ColorOrb(viewport, col6, row9, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage3().getColor());
        stage.addActor(piece);
        pieces[4] = piece;
        piece = new ColorOrb(viewport, col7, row9, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[5] = piece;
        piece = new ColorOrb(viewport, col5, row8, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[6] = piece;
        piece = new ColorOrb(viewport, col6, row8, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage3().getColor());
        stage.addActor(piece);
        pieces[7] = piece;
        piece = new ColorOrb(viewport, col7, row8, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[8] = piece;
        piece = new ColorOrb(viewport, col5, row7, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[9] = piece;
        piece = new ColorOrb(viewport, col6, row7, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage3().getColor());
        stage.addActor(piece);
        pieces[10] = piece;
        piece = new ColorOrb(viewport, col7, row7, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[11] = piece;
        piece = new ColorOrb(viewport, col1, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        // Cell 12 takes STAGE2's colour as pathB's start. Cells 24 to 27 below are its last four.
        piece.setColor(game.getStage2().getColor());
        stage.addActor(piece);
        pieces[12] = piece;
        piece = new ColorOrb(viewport, col2, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[13] = piece;
        piece = new ColorOrb(viewport, col3, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[14] = piece;
        piece = new ColorOrb(viewport, col4, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[15] = piece;
        piece = new ColorOrb(viewport, col5, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[16] = piece;
        piece = new ColorOrb(viewport, col6, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage3().getColor());
        stage.addActor(piece);
        pieces[17] = piece;
        piece = new ColorOrb(viewport, col7, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[18] = piece;
        piece = new ColorOrb(viewport, col8, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[19] = piece;
        piece = new ColorOrb(viewport, col9, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[20] = piece;
        piece = new ColorOrb(viewport, col10, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[21] = piece;
        piece = new ColorOrb(viewport, col11, row6, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[22] = piece;

        piece = new ColorOrb(viewport, col1, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[23] = piece;
        piece = new ColorOrb(viewport, col2, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage2().getColor());
        stage.addActor(piece);
        pieces[24] = piece;
        piece = new ColorOrb(viewport, col3, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage2().getColor());
        stage.addActor(piece);
        pieces[25] = piece;
        piece = new ColorOrb(viewport, col4, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage2().getColor());
        stage.addActor(piece);
        pieces[26] = piece;
        piece = new ColorOrb(viewport, col5, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage2().getColor());
        stage.addActor(piece);
        pieces[27] = piece;
        // Row 5 skips col6, so index 28 sits at col7 right after 27 at col5. Cells 28 to 31 and 43
        // take STAGE4's colour.
        piece = new ColorOrb(viewport, col7, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage4().getColor());
        stage.addActor(piece);
        pieces[28] = piece;
        piece = new ColorOrb(viewport, col8, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage4().getColor());
        stage.addActor(piece);
        pieces[29] = piece;
        piece = new ColorOrb(viewport, col9, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage4().getColor());
        stage.addActor(piece);
        pieces[30] = piece;
        piece = new ColorOrb(viewport, col10, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage4().getColor());
        stage.addActor(piece);
        pieces[31] = piece;
        piece = new ColorOrb(viewport, col11, row5, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[32] = piece;

        piece = new ColorOrb(viewport, col1, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[33] = piece;
        piece = new ColorOrb(viewport, col2, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[34] = piece;
        piece = new ColorOrb(viewport, col3, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[35] = piece;
        piece = new ColorOrb(viewport, col4, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[36] = piece;
        piece = new ColorOrb(viewport, col5, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[37] = piece;
        piece = new ColorOrb(viewport, col6, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        // Cells 38, 45, 48, 51 and 53 take STAGE1's colour, matching pathA's last four and its
        // first cell.
        piece.setColor(game.getStage1().getColor());
        stage.addActor(piece);
        pieces[38] = piece;
        piece = new ColorOrb(viewport, col7, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[39] = piece;
        piece = new ColorOrb(viewport, col8, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[40] = piece;
        piece = new ColorOrb(viewport, col9, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[41] = piece;
        piece = new ColorOrb(viewport, col10, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[42] = piece;
        piece = new ColorOrb(viewport, col11, row4, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage4().getColor());
        stage.addActor(piece);
        pieces[43] = piece;

        piece = new ColorOrb(viewport, col5, row3, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[44] = piece;
        piece = new ColorOrb(viewport, col6, row3, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage1().getColor());
        stage.addActor(piece);
        pieces[45] = piece;
        piece = new ColorOrb(viewport, col7, row3, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[46] = piece;

        piece = new ColorOrb(viewport, col5, row2, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[47] = piece;
        piece = new ColorOrb(viewport, col6, row2, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage1().getColor());
        stage.addActor(piece);
        pieces[48] = piece;
        piece = new ColorOrb(viewport, col7, row2, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[49] = piece;

        piece = new ColorOrb(viewport, col5, row1, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[50] = piece;
        piece = new ColorOrb(viewport, col6, row1, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage1().getColor());
        stage.addActor(piece);
        pieces[51] = piece;
        piece = new ColorOrb(viewport, col7, row1, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[52] = piece;

        piece = new ColorOrb(viewport, col5, row0, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        piece.setColor(game.getStage1().getColor());
        stage.addActor(piece);
        pieces[53] = piece;
        piece = new ColorOrb(viewport, col6, row0, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[54] = piece;
        piece = new ColorOrb(viewport, col7, row0, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
        stage.addActor(piece);
        pieces[55] = piece;


        // Every shared cell reports touches back through onTouched.
        for (ColorOrb orb : pieces) {
            orb.setListener(this);
        }


        // Yard cells exist only for seats in the game. Each seat's four sit 2 by 2 in its corner,
        // 62 apart horizontally (151 minus 89) and 51 vertically (666 minus 615). Offline games
        // also show the seat's panel here. Online panels are filled later by updateStageStatus.
        if (game.containsRound(HelpType.STAGE2)) {
            piece = new ColorOrb(viewport, 89.0F, 615.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage2().getColor());
            stage.addActor(piece);
            stage2Pieces.add(piece);
            piece = new ColorOrb(viewport, 89.0F, 666.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage2().getColor());
            stage.addActor(piece);
            stage2Pieces.add(piece);
            piece = new ColorOrb(viewport, 151.0F, 615.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage2().getColor());
            stage.addActor(piece);
            stage2Pieces.add(piece);
            piece = new ColorOrb(viewport, 151.0F, 666.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage2().getColor());
            stage.addActor(piece);
            stage2Pieces.add(piece);

            for (ColorOrb orb : stage2Pieces) {
                orb.setListener(this);
            }
            if (!game.isOnline()) {
                configureSeat(stage2Panel, game.getStage2().getUserType());
            }
        }
        if (game.containsRound(HelpType.STAGE3)) {
            piece = new ColorOrb(viewport, 388.0F, 615.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage3().getColor());
            stage.addActor(piece);
            stage3Pieces.add(piece);
            piece = new ColorOrb(viewport, 388.0F, 666.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage3().getColor());
            stage.addActor(piece);
            stage3Pieces.add(piece);
            piece = new ColorOrb(viewport, 451.0F, 615.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage3().getColor());
            stage.addActor(piece);
            stage3Pieces.add(piece);
            piece = new ColorOrb(viewport, 451.0F, 666.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage3().getColor());
            stage.addActor(piece);
            stage3Pieces.add(piece);

            for (ColorOrb orb : stage3Pieces) {
                orb.setListener(this);
            }
            if (!game.isOnline()) {
                configureSeat(stage3Panel, game.getStage3().getUserType());
            }
        }
        if (game.containsRound(HelpType.STAGE1)) {
            piece = new ColorOrb(viewport, 89.0F, 294.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage1().getColor());
            stage.addActor(piece);
            stage1Pieces.add(piece);
            piece = new ColorOrb(viewport, 89.0F, 345.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage1().getColor());
            stage.addActor(piece);
            stage1Pieces.add(piece);
            piece = new ColorOrb(viewport, 151.0F, 294.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage1().getColor());
            stage.addActor(piece);
            stage1Pieces.add(piece);
            piece = new ColorOrb(viewport, 151.0F, 345.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage1().getColor());
            stage.addActor(piece);
            stage1Pieces.add(piece);

            for (ColorOrb orb : stage1Pieces) {
                orb.setListener(this);
            }
            if (!game.isOnline()) {
                configureSeat(stage1Panel, game.getStage1().getUserType());
            }
        }
        if (game.containsRound(HelpType.STAGE4)) {
            piece = new ColorOrb(viewport, 388.0F, 294.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage4().getColor());
            stage.addActor(piece);
            stage4Pieces.add(piece);
            piece = new ColorOrb(viewport, 388.0F, 345.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage4().getColor());
            stage.addActor(piece);
            stage4Pieces.add(piece);
            piece = new ColorOrb(viewport, 451.0F, 294.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage4().getColor());
            stage.addActor(piece);
            stage4Pieces.add(piece);
            piece = new ColorOrb(viewport, 451.0F, 345.0F, cellRadius, cellSpinRadius, blueBurstPool, redBurstPool, yellowBurstPool, greenBurstPool, shapeRenderer);
            piece.setColor(game.getStage4().getColor());
            stage.addActor(piece);
            stage4Pieces.add(piece);

            for (ColorOrb orb : stage4Pieces) {
                orb.setListener(this);
            }
            if (!game.isOnline()) {
                configureSeat(stage4Panel, game.getStage4().getUserType());
            }
        }

        // index numbers a seat's pieces 0 to 3 in yard order. selectPiece and markAllowedPieces
        // match pieces by getIndex() within one seat.
        int index = 0;
        //stage 3
        for (ColorOrb orb : stage3Pieces) {
            // Each seat's tiles get that seat's icon: STAGE3 blueIconTex, STAGE1 redIconTex,
            // STAGE4 yellowIconTex and STAGE2 greenIconTex.
            TileActor tile = new TileActor(pieces, viewport, game.getStage3().getColor(), HelpType.STAGE3, quickSound, returnSound, index, blueIconTex, this);
            tile.placeAt(orb, true);
            stage.addActor(tile);
            allPieces.add(tile);
            game.addPiece(HelpType.STAGE3, tile);
            index++;
        }

        index = 0;
        //stage 1
        for (ColorOrb orb : stage1Pieces) {
            TileActor tile = new TileActor(pieces, viewport, game.getStage1().getColor(), HelpType.STAGE1, quickSound, returnSound, index, redIconTex, this);
            tile.placeAt(orb, true);
            stage.addActor(tile);
            allPieces.add(tile);
            game.addPiece(HelpType.STAGE1, tile);
            index++;
        }

        index = 0;
        //stage 4
        for (ColorOrb orb : stage4Pieces) {
            TileActor tile = new TileActor(pieces, viewport, game.getStage4().getColor(), HelpType.STAGE4, quickSound, returnSound, index, yellowIconTex, this);
            tile.placeAt(orb, true);
            stage.addActor(tile);
            allPieces.add(tile);
            game.addPiece(HelpType.STAGE4, tile);
            index++;
        }

        index = 0;
        //stage 2
        for (ColorOrb orb : stage2Pieces) {
            TileActor tile = new TileActor(pieces, viewport, game.getStage2().getColor(), HelpType.STAGE2, quickSound, returnSound, index, greenIconTex, this);
            tile.placeAt(orb, true);
            stage.addActor(tile);
            allPieces.add(tile);
            game.addPiece(HelpType.STAGE2, tile);
            index++;
        }

    }

    /**
     * Draws a finishing rank's badge at the seat's badge position. render() passes only ranks 1
     * to 3.
     */
    private void drawRankBadge(int rank, SpriteBatch batch, model.Stage stage) {
        Sprite badge = null;
        switch (rank) {
            default:
                badge = null;
                break;
            case 1:
                badge = badgeSprite1;
                break;
            case 2:
                badge = badgeSprite2;
                break;
            case 3:
                badge = badgeSprite3;
                break;
        }
        // a newly reached rank plays the success effect once
        if (rank > lastEffectLevel) {
            // The effect starts at the seat's offset, the same point where the badge is drawn
            // below.
            successBurst.getEmitters().first().setPosition(stage.getOffsetX(), stage.getOffsetY());
            successBurst.start();
            lastEffectLevel = rank;
            if (Game.soundOn) {
                maxSound.play();
            }
        }
        // The badge is drawn again every frame for as long as the rank is assigned. Only the
        // effect above is limited to one play.
        badge.setPosition(stage.getOffsetX(), stage.getOffsetY());
        badge.draw(batch);
    }

    /**
     * Draws the "left" arrow for seat stageId. Seats 1 and 2 use arrowLeftTex, seats 3 and 4 use
     * arrowRightTex.
     */
    private void drawLeftMarker(int stageId, SpriteBatch batch, model.Stage stage) {

        Sprite fixedSprite = null;
        switch (stageId) {
            default:
                fixedSprite = null;
                break;
            case 1:
                fixedSprite = arrow1;
                break;
            case 2:
                fixedSprite = arrow2;
                break;
            case 3:
                fixedSprite = arrow3;
                break;
            case 4:
                fixedSprite = arrow4;
                break;
        }
        // Placed at the seat's offset, the same point used for rank badges, and redrawn every
        // frame.
        fixedSprite.setPosition(stage.getOffsetX(), stage.getOffsetY());
        fixedSprite.draw(batch);
    }

    /**
     * Decodes image file bytes into a Pixmap and uploads them as a texture. Creating a texture
     * needs the GL context, so it must run on the render thread, which is why loadAssets is posted
     * there.
     */
    private Texture loadTexture(byte[] bytes) {
        Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
        return new Texture(pixmap);
    }

    /**
     * Reads an internal asset through StreamCrypto.readStreamBytes. Any failure is printed and
     * gives null instead of an exception.
     */
    private byte[] readAsset(String name) {
        try {
            FileHandle stream = Gdx.files.internal(name);
            return StreamCrypto.readStreamBytes(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the avatar file. A url with no texture, or no avatar id, gives nobody.png.
     * Otherwise it loads avatars/a<id>.png, so "12" loads avatars/a12.png. The texture is created
     * here and passed to the actor.
     */
    private ProfileAvatarActor createAvatar(Texture avatarTex, String avatarId, String url, String name, Texture onTex, Texture offTex) {
        Texture texture;
        if (url != null && avatarTex == null) {
            texture = new Texture(Gdx.files.internal("avatars/nobody.png"));
        } else if (avatarId != null) {
            texture = new Texture(Gdx.files.internal("avatars/a" + avatarId + ".png"));
        } else {
            texture = new Texture(Gdx.files.internal("avatars/nobody.png"));
        }
        // Linear filtering for both minification and magnification smooths the avatar when it is
        // scaled.
        texture.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new ProfileAvatarActor(viewport, texture, ringTex, starTex, null, shapeRenderer, url, font25, name, timeoutSound, onTex, offTex);
    }

    /**
     * The computer's move. A tile in its yard moves 1 step and any other tile moves diceValue
     * steps, with this screen passed to moveBy. It reads diceValue, not its dice parameter.
     * playTurn stores dice into diceValue just before calling it, so the two agree.
     */
    private void selectMove(TileActor tile, int dice) {
        clearSelections();
        if (!tile.isAtHome()) {
            tile.moveBy(diceValue, this, paused);
        } else {
            tile.moveBy(1, this, paused);
        }
    }

    /**
     * Throws when a single read returns fewer bytes than the buffer holds. A zero-length buffer
     * reads 0 and passes.
     */
    private void readFully(InputStream stream, byte[] data) throws IOException {
        if (stream.read(data) != data.length) {
            throw new IOException("Unexpected end of file");
        }
    }

    /**
     * Disposes every cell and empties the seat lists. The shared cell array keeps its disposed
     * references, and the tiles in allPieces are dropped without being disposed here. It runs from
     * the constructor and from dispose.
     */
    private void clearPieces() {
        if (allPieces != null) {
            allPieces.clear();
        }

        for (ColorOrb orb : pieces) {
            if (orb != null) {
                orb.dispose();
            }
        }

        if (stage2Pieces != null) {
            for (ColorOrb orb : stage2Pieces) {
                orb.dispose();
            }
            stage2Pieces.clear();
        }
        if (stage3Pieces != null) {
            for (ColorOrb orb : stage3Pieces) {
                orb.dispose();
            }
            stage3Pieces.clear();

        }
        if (stage4Pieces != null) {
            for (ColorOrb orb : stage4Pieces) {
                orb.dispose();
            }
            stage4Pieces.clear();
        }

        if (stage1Pieces != null) {
            for (ColorOrb orb : stage1Pieces) {
                orb.dispose();
            }
            stage1Pieces.clear();
        }
    }

    /**
     * Hides all four slots and clears every panel's highlight and animation, so only the seat
     * shown next becomes active.
     */
    private void resetPanels() {
        slot1.setState(SpinningSlot.SlotState.Hidden);
        slot2.setState(SpinningSlot.SlotState.Hidden);
        slot3.setState(SpinningSlot.SlotState.Hidden);
        slot4.setState(SpinningSlot.SlotState.Hidden);
        stage1Panel.setHighlighted(false);
        stage2Panel.setHighlighted(false);
        stage3Panel.setHighlighted(false);
        stage4Panel.setHighlighted(false);
        stage1Panel.stopAnimation(this.paused, true);
        stage2Panel.stopAnimation(this.paused, true);
        stage3Panel.stopAnimation(this.paused, true);
        stage4Panel.stopAnimation(this.paused, true);
    }

    /**
     * Static accessor that gives EmojiCallback the private map. It returns the live map, so puts
     * through it change this screen's cache.
     */
    static Map getEmojiMapOf(LudoScreen ctx) {
        return ctx.emojiMap;
    }

    /**
     * Stops the highlight on every cell, shared and yard, so earlier allowed-move markers vanish
     * before a move or a new turn.
     */
    private void clearSelections() {
        for (ColorOrb orb : pieces) {
            orb.setEmitting(false);
        }
        for (ColorOrb orb : stage2Pieces) {
            orb.setEmitting(false);
        }
        for (ColorOrb orb : stage1Pieces) {
            orb.setEmitting(false);
        }
        for (ColorOrb orb : stage3Pieces) {
            orb.setEmitting(false);
        }
        for (ColorOrb orb : stage4Pieces) {
            orb.setEmitting(false);
        }
    }

    /**
     * Loads textures, sounds, fonts and effects, then builds the slots, panels, bubbles and
     * buttons. create() must already have created viewport, stage and shapeRenderer. It sets loaded and
     * calls onAssetsLoaded last, so setGame can build the board from then on.
     */
    private void loadAssets() {
        // The coloured icons, board, dice and emoji sheet are read as bytes through readAsset and
        // decoded by loadTexture. The other images are loaded directly from their files.
        byte[] blueBytes = readAsset("icons/blue_en");
        byte[] redBytes = readAsset("icons/red_en");
        byte[] greenBytes = readAsset("icons/green_en");
        byte[] yellowBytes = readAsset("icons/yellow_en");
        byte[] boardBytes = useAltTheme
                ? readAsset("icons/theme2/ludoback_en")
                : readAsset("icons/ludoback_en");
        byte[] diceBytes = readAsset("icons/dice_white_en");
        byte[] emojiBytes = readAsset("icons/emoji_en");

        blueIconTex = loadTexture(blueBytes);
        redIconTex = loadTexture(redBytes);
        greenIconTex = loadTexture(greenBytes);
        yellowIconTex = loadTexture(yellowBytes);
        boardTex = loadTexture(boardBytes);
        diceTex = loadTexture(diceBytes);
        emojiSheetTex = loadTexture(emojiBytes);

        backUserTex = new Texture(Gdx.files.internal("icons/backuser.png"));
        redBackTex = new Texture(Gdx.files.internal("icons/theme2/r_back.png"));
        blueBackTex = new Texture(Gdx.files.internal("icons/theme2/b_back.png"));
        greenBackTex = new Texture(Gdx.files.internal("icons/theme2/g_back.png"));
        yellowBackTex = new Texture(Gdx.files.internal("icons/theme2/y_back.png"));

        blueBurst.load(Gdx.files.internal("effect/blue.p"), Gdx.files.internal(""));
        redBurst.load(Gdx.files.internal("effect/red.p"), Gdx.files.internal(""));
        yellowBurst.load(Gdx.files.internal("effect/yellow.p"), Gdx.files.internal(""));
        greenBurst.load(Gdx.files.internal("effect/green.p"), Gdx.files.internal(""));
        timeoutSound = Gdx.audio.newSound(Gdx.files.internal("sounds/timeout.mp3"));
        quickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/quick.mp3"));
        maxSound = Gdx.audio.newSound(Gdx.files.internal("sounds/maxmakessounds.mp3"));
        returnSound = Gdx.audio.newSound(Gdx.files.internal("sounds/Return.mp3"));
        badgeTex1 = new Texture(Gdx.files.internal("icons/1.png"));
        badgeTex2 = new Texture(Gdx.files.internal("icons/2.png"));
        badgeTex3 = new Texture(Gdx.files.internal("icons/3.png"));
        successBurst.load(Gdx.files.internal("effect/success.p"), Gdx.files.internal(""));
        arrowLeftTex = new Texture(Gdx.files.internal("icons/left_to_left.png"));
        arrowRightTex = new Texture(Gdx.files.internal("icons/left_to_right.png"));

        font25 = new BitmapFont(Gdx.files.internal("fonts/iran/font25.fnt"));
        font35 = new BitmapFont(Gdx.files.internal("fonts/iran/font35.fnt"));
        font43 = new BitmapFont(Gdx.files.internal("fonts/iran/font43/font43.fnt"));
        diceSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dice.mp3"));
        redFigureTex = new Texture(Gdx.files.internal("icons/red_fig.png"));
        greenFigureTex = new Texture(Gdx.files.internal("icons/green_fig.png"));
        blueFigureTex = new Texture(Gdx.files.internal("icons/blue_fig.png"));
        yellowFigureTex = new Texture(Gdx.files.internal("icons/yellow_fig.png"));
        ringTex = new Texture(Gdx.files.internal("avatars/ring.png"));
        starTex = new Texture(Gdx.files.internal("avatars/star.png"));
        greenLightTex = new Texture(Gdx.files.internal("icons/green_light.png"));
        redLightTex = new Texture(Gdx.files.internal("icons/red_light.png"));
        chatBottomLeftTex = new Texture(Gdx.files.internal("icons/achatbl.png"));
        chatBottomRightTex = new Texture(Gdx.files.internal("icons/achatbr.png"));
        chatTopLeftTex = new Texture(Gdx.files.internal("icons/achattl.png"));
        chatTopRightTex = new Texture(Gdx.files.internal("icons/achattr.png"));

        chatIcon1Tex = new Texture(Gdx.files.internal("icons/chat1.png"));
        chatIcon2Tex = new Texture(Gdx.files.internal("icons/chat2.png"));
        emojiIcon1Tex = new Texture(Gdx.files.internal("icons/emoji1.png"));
        emojiIcon2Tex = new Texture(Gdx.files.internal("icons/emoji2.png"));
        avatarA201Tex = new Texture(Gdx.files.internal("avatars/a201.png"));
        avatarA203Tex = new Texture(Gdx.files.internal("avatars/a203.png"));

        reconnectTex = new Texture("icons/overlay_reconnect.png");
        whooshSound = Gdx.audio.newSound(Gdx.files.internal("sounds/whoosh2.mp3"));

        blueIconTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        redIconTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        greenIconTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        yellowIconTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        avatarA201Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        avatarA203Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        boardTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backUserTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        redBackTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        greenBackTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        blueBackTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        yellowBackTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        reconnectTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // With cleanup off, an emitter does not reset the batch's blend function after drawing.
        blueBurst.setEmittersCleanUpBlendFunction(false);
        redBurst.setEmittersCleanUpBlendFunction(false);
        yellowBurst.setEmittersCleanUpBlendFunction(false);
        greenBurst.setEmittersCleanUpBlendFunction(false);

        blueBurstPool = new ParticleEffectPool(blueBurst, 1, 2);
        redBurstPool = new ParticleEffectPool(redBurst, 1, 2);
        yellowBurstPool = new ParticleEffectPool(yellowBurst, 1, 2);
        greenBurstPool = new ParticleEffectPool(greenBurst, 1, 2);

        // Needs viewport, which create() creates before this runs.
        computeCenter();

        font25.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font35.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font43.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        diceTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        redFigureTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        greenFigureTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        blueFigureTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        yellowFigureTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Slots sit beside the corner panels: STAGE1 and STAGE4 along the bottom at y 70, STAGE2
        // and STAGE3 along the top at y 890. Only slot1 starts hidden. resetPanels hides all four
        // at each new turn.
        slot1 = new SpinningSlot(viewport, diceTex, diceSound, redFigureTex, HelpType.STAGE1, shapeRenderer);
        slot1.setState(SpinningSlot.SlotState.Hidden);
        slot1.setPosition(220.0F, 70.0F);
        slot1.setListener(this);
        slot2 = new SpinningSlot(viewport, diceTex, diceSound, greenFigureTex, HelpType.STAGE2, shapeRenderer);
        slot2.setState(SpinningSlot.SlotState.Normal);
        slot2.setPosition(220.0F, 890.0F);
        slot2.setListener(this);
        slot3 = new SpinningSlot(viewport, diceTex, diceSound, blueFigureTex, HelpType.STAGE3, shapeRenderer);
        slot3.setState(SpinningSlot.SlotState.Normal);
        slot3.setPosition(320.0F, 890.0F);
        slot3.setListener(this);
        slot4 = new SpinningSlot(viewport, diceTex, diceSound, yellowFigureTex, HelpType.STAGE4, shapeRenderer);
        slot4.setState(SpinningSlot.SlotState.Normal);
        slot4.setPosition(320.0F, 70.0F);
        slot4.setListener(this);
        // The overlay starts at x -300, to the left of the 540-wide view.
        reconnectOverlay = new ReconnectOverlay(viewport, reconnectTex, whooshSound);
        reconnectOverlay.setPosition(-300.0F, 480.0F);
        reconnectOverlay.setOverlayListener(this);
        ringTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ringTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        greenLightTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        redLightTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The per-seat avatar textures, id and url are all null here, so createAvatar gives each
        // panel nobody.png until configureSeat or updateStageStatus sets its image.
        stage1Panel = createAvatar(stage1AvatarTex, null, null, "", greenLightTex, redLightTex);
        stage1Panel.setPosition(100f, 70f);
        stage1Panel.setHidden(true);
        stage1Panel.setDownloader(this);
        stage2Panel = createAvatar(stage2AvatarTex, null, null, "", greenLightTex, redLightTex);
        stage2Panel.setPosition(100f, 885f);
        stage2Panel.setHidden(true);
        stage2Panel.setDownloader(this);
        stage3Panel = createAvatar(stage3AvatarTex, null, null, "", greenLightTex, redLightTex);
        stage3Panel.setPosition(440f, 885f);
        stage3Panel.setHidden(true);
        stage3Panel.setDownloader(this);
        stage4Panel = createAvatar(stage4AvatarTex, null, null, "", greenLightTex, redLightTex);
        stage4Panel.setPosition(440f, 70f);
        stage4Panel.setHidden(true);
        stage4Panel.setDownloader(this);

        chatBottomLeftTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chatBottomRightTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chatTopLeftTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chatTopRightTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.emojiSheetTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // NinePatch split sizes are left, right, top and bottom. The four bubbles mirror the 38
        // and 12 borders between left and right, and the 12 and 27 borders between top and bottom.
        bottomLeftPatch = new NinePatch(chatBottomLeftTex, 38, 12, 12, 27);
        blueBubble = new SpeechBubble(viewport, bottomLeftPatch, font43, emojiSheetTex);
        blueBubble.setPosition(70.0F, 180.0F);

        topLeftPatch = new NinePatch(chatTopLeftTex, 38, 12, 27, 12);
        greenBubble = new SpeechBubble(viewport, topLeftPatch, font43, emojiSheetTex);
        greenBubble.setPosition(70.0F, 780.0F);

        topRightPatch = new NinePatch(chatTopRightTex, 12, 38, 27, 12);
        yellowBubble = new SpeechBubble(viewport, topRightPatch, font43, emojiSheetTex);
        yellowBubble.setPosition(470.0F, 780.0F);

        bottomRightPatch = new NinePatch(chatBottomRightTex, 12, 38, 12, 27);
        redBubble = new SpeechBubble(viewport, bottomRightPatch, font43, emojiSheetTex);
        redBubble.setPosition(470.0F, 180.0F);

        badgeTex1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        badgeTex2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        badgeTex3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        arrowLeftTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        arrowRightTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Without canInteract the chat and emoji buttons are never created. render() draws them
        // whenever the game is online, so an online game needs canInteract set.
        if (this.canInteract) {
            chatIcon1Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            chatIcon2Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            chatIconSprite1 = new Sprite(chatIcon1Tex);
            chatIconSprite2 = new Sprite(chatIcon2Tex);
            chatDrawable1 = new SpriteDrawable(chatIconSprite1);
            chatDrawable2 = new SpriteDrawable(chatIconSprite2);
            chatButton = new ImageButton(chatDrawable1, chatDrawable2, chatDrawable1);
            chatButton.setPosition(230.0F, 730.0F);
            chatButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent ev, float fx, float fy) {
                    if (canInteract && listener != null) {
                        listener.onChatOpened();
                    }
                }
            });

            emojiIcon1Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            emojiIcon2Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            emojiIconSprite1 = new Sprite(emojiIcon1Tex);
            emojiIconSprite2 = new Sprite(emojiIcon2Tex);
            emojiDrawable1 = new SpriteDrawable(emojiIconSprite1);
            emojiDrawable2 = new SpriteDrawable(emojiIconSprite2);
            emojiButton = new ImageButton(emojiDrawable1, emojiDrawable2, emojiDrawable1);
            emojiButton.setPosition(230.0F, 130.0F);
            emojiButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent ev, float fx, float fy) {
                    if (canInteract && listener != null) {
                        listener.onEmojiOpened();
                    }
                }
            });

            stage.addActor(chatButton);
            stage.addActor(emojiButton);
        }
        // The stage is installed as input processor again, then the slots and panels are added
        // after the buttons, so they draw above them.
        Gdx.input.setInputProcessor(stage);
        stage.addActor(slot1);
        stage.addActor(slot2);
        stage.addActor(slot3);
        stage.addActor(slot4);
        stage.addActor(stage1Panel);
        stage.addActor(stage2Panel);
        stage.addActor(stage3Panel);
        stage.addActor(stage4Panel);
        // loaded becomes true only after every actor is built. Until then updatePiecePositions and
        // updateStageTimer ignore their calls.
        loaded = true;

        if (listener != null) {
            listener.onAssetsLoaded();
        }
    }

    /**
     * Copies the seat from the game after it has advanced, for example after onDiceRolled, and
     * schedules that seat's turn untimed with -1 as server start.
     */
    private void refreshRound() {
        this.currentRound = this.game.getCurrentRound();
        this.scheduleRoundStart(this.currentRound, false, -1);
    }

    /**
     * The InputProcessor methods of this class return false, except touchDown, which returns true.
     * create and loadAssets install stage, not this screen, as the input processor.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Shows icon avatar in the bubble of seat stage, 1 to 4. Any other number does nothing. The
     * request is dropped while paused and otherwise runs on the render thread.
     */
    public void setEffect(int stage, final int avatar) {
        if (this.paused) {
            return;
        }

        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        SpeechBubble bubble = null;

                        switch (stage) {
                            default:
                                bubble = null;
                                break;
                            case 1:
                                bubble = blueBubble;
                                break;
                            case 2:
                                bubble = greenBubble;
                                break;
                            case 3:
                                bubble = yellowBubble;
                                break;
                            case 4:
                                bubble = redBubble;
                                break;
                        }
                        if (bubble != null) {
                            bubble.showIcon(avatar);
                        }
                    }
                });
    }

    /**
     * Needs loadAssets to have built the overlay. It is synchronized on the screen, like
     * loadEmoji, so the two never run at the same time.
     */
    synchronized public void requestReconnect() {
        this.reconnectOverlay.setMode(ReconnectOverlay.Mode.Reconnect, paused);
    }

    /**
     * Sets an online seat's profile inside the posted runnable: avatarId picks the avatar file,
     * url the picture to download.
     */
    public void updateStageStatus(final HelpType stage, final String url, final String avatarId, final String name, final String grade) {
        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        ProfileAvatarActor panel = null;
                        Texture avTex = null;
                        switch (stage) {
                            default:
                                panel = null;
                                avTex = null;
                                break;
                            case STAGE1:
                                panel = stage1Panel;
                                avTex = stage1AvatarTex;
                                break;
                            case STAGE2:
                                panel = stage2Panel;
                                avTex = stage2AvatarTex;
                                break;
                            case STAGE3:
                                panel = stage3Panel;
                                avTex = stage3AvatarTex;
                                break;
                            case STAGE4:
                                panel = stage4Panel;
                                avTex = stage4AvatarTex;
                                break;

                        }
                        // The seat's own avatar texture is passed as tex, so when a url arrives
                        // while that texture is null, the panel shows nobody.png.
                        showPlayerInfo(panel, avTex, avatarId, url, name, grade);
                    }
                });
    }

    /**
     * Plays the cached animation named animationText in seat stage's bubble on the render thread.
     * EmojiCallback calls it right after caching, and loadEmoji calls it for names already cached.
     */
    void playEmojiAnimation(int stage, final String animationText) {
        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        SpeechBubble bubble = null;

                        switch (stage) {
                            default:
                                bubble = null;
                                break;
                            case 1:
                                bubble = blueBubble;
                                break;
                            case 2:
                                bubble = greenBubble;
                                break;
                            case 3:
                                bubble = yellowBubble;
                                break;
                            case 4:
                                bubble = redBubble;
                                break;
                        }
                        if (bubble != null) {
                            bubble.playAnimation((Animation) emojiMap.get(animationText));
                        }
                    }
                });
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * While paused, the turn is started at once on the calling thread. Otherwise it is queued
     * through postRunnable.
     */
    public void queueStageTurn(final int stageId) {
        if (paused) {
            startStageTurn(stageId);
            return;
        }
        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        startStageTurn(stageId);
                    }
                });
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Makes the server's seat (1 to 4) the current one and schedules its round untimed. With no
     * listener the seat is still selected, but no turn is started.
     */
    public void startStageTurn(int stageId) {
        clearSelections();

        game.setCurrentRound(stageId);
        if (listener != null) {
            currentRound = this.game.getCurrentRound();
            scheduleRoundStart(currentRound, false, -1);
        }
    }

    /**
     * Delegates to startStageTurn. No die value is passed or stored here.
     */
    public void applyRoll(int stageId) {
        startStageTurn(stageId);
    }

    /**
     * Stores the round and its timing, then starts the turn on a one-shot Timer after the delay.
     * While paused the Timer thread calls startRound itself, otherwise the call is posted to the
     * render thread. startRound reads currentRound, not round, so callers set currentRound first.
     * Example: scheduling STAGE2 after STAGE1 waits 500 ms, and STAGE2 again right after waits 1
     * ms. timedRound and roundStartTime are overwritten at once, so a second call before the first
     * timer fires also changes the first turn's timing.
     */
    public void scheduleRoundStart(HelpType round, final boolean timed, final long serverStart) {
        // the same round again starts almost at once, a new round after a short pause
        int delay = this.scheduledRound == round ? 1 : 500;
        this.scheduledRound = round;
        this.timedRound = timed;
        this.roundStartTime = serverStart;
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        cancel();
                        if (paused) {
                            startRound();
                        } else {
                            Gdx.app.postRunnable(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            startRound();
                                        }
                                    });
                        }
                    }
                }

                , delay);
    }

    /**
     * Clears all slots and panels, then shows currentRound's turn with that seat's own slot and
     * panel. Any other value shows nothing.
     */
    void startRound() {
        resetPanels();
        switch (currentRound) {
            default:
                break;
            case STAGE1:
                showPlayerTurn(currentRound, slot1, stage1Panel);
                break;
            case STAGE2:
                showPlayerTurn(currentRound, slot2, stage2Panel);
                break;
            case STAGE3:
                showPlayerTurn(currentRound, slot3, stage3Panel);
                break;
            case STAGE4:
                showPlayerTurn(currentRound, slot4, stage4Panel);
                break;
        }
    }

    /**
     * avatarId picks the file: null or "-1" falls back to nobody.png, and "7" loads avatars/a7.png.
     * A non-null url with a null tex also falls back to nobody.png. The panel is switched to an
     * online profile.
     */
    public void showPlayerInfo(ProfileAvatarActor panel, Texture tex, String avatarId, String url, String name, String grade) {
        Texture texture;
        if (url != null && tex == null) {
            texture = new Texture(Gdx.files.internal("avatars/nobody.png"));
        } else if (avatarId != null && !avatarId.equals("-1")) {
            texture = new Texture(Gdx.files.internal("avatars/a" + avatarId + ".png"));
        } else {
            texture = new Texture(Gdx.files.internal("avatars/nobody.png"));
        }
        // The panel is marked selected here, whereas configureSeat marks offline panels
        // unselected.
        panel.setHidden(false);
        panel.setSelected(true);
        panel.setImage(texture, url, name, grade);
    }

    /**
     * Called first in dispose, before the stage is cleared and disposed.
     */
    public void resetTiles() {
        for (TileActor tile : allPieces) {
            tile.clear();
        }
    }

    /**
     * Reads the whole asset into memory and unmasks it byte by byte. The size is taken from
     * available() on the opened stream, and readFully then needs a single read to fill it. An
     * empty asset gives an empty array. It runs on the AnimatedEmojiLoader thread.
     */
    byte[] readXorAsset(FileHandle stream) throws IOException {
        InputStream is = stream.read();
        int cnt = is.available();
        byte[] data = new byte[cnt];
        readFully(is, data);
        // asset bytes are stored XOR-masked with 0x78
        for (int i = 0; i < cnt; i++) {
            // Example: a stored byte 0x79 comes out as 0x01, and 0x78 as 0x00.
            data[i] = (byte) (data[i] ^ (byte) 0x78);
        }
        return data;
    }

    /**
     * Spins the active online slot to the stored diceValue again, passing the current pause flag.
     */
    public void reapplyDice() {
        if (activeSlot != null) {
            activeSlot.spinTo(diceValue, paused);
        }
    }

    /**
     * Same threading as queueStageTurn. startOffset becomes roundStartTime for a timed round.
     */
    public void queueTimedStageTurn(final int stageId, final int[] stage1Positions, final int[] stage2Positions, final int[] stage3Positions, final int[] stage4Positions, final int startOffset) {
        if (paused) {
            startTimedStageTurn(stageId, stage1Positions, stage2Positions, stage3Positions, stage4Positions, startOffset);
            return;
        }
        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        startTimedStageTurn(stageId, stage1Positions, stage2Positions, stage3Positions, stage4Positions, startOffset);
                    }
                });
    }

    /**
     * Like startStageTurn, but schedules a timed round with startOffset as server start. It also
     * moves every piece to the server's positions at once, before the delayed turn appears.
     */
    public void startTimedStageTurn(int stageId, int[] stage1Positions, int[] stage2Positions, int[] stage3Positions, int[] stage4Positions, int startOffset) {
        clearSelections();

        game.setCurrentRound(stageId);
        if (listener != null) {
            currentRound = this.game.getCurrentRound();
            scheduleRoundStart(currentRound, true, startOffset);
        }
        updatePiecePositions(stage1Positions, stage2Positions, stage3Positions, stage4Positions);
    }

    /**
     * STAGE1 pieces take their positions from stage1Positions, STAGE2 from stage2Positions, and so
     * on: stage2Positions[i] goes to STAGE2's i-th piece. stage1Positions must not be null and sets
     * the loop length.
     * Every non-null array and each seat's tile list must be at least that long. Calls before
     * loaded are ignored.
     */
    public void updatePiecePositions(int[] stage1Positions, int[] stage2Positions, int[] stage3Positions, int[] stage4Positions) {
        if (!loaded) {
            return;
        }

        // Example: with four entries per array, i runs from 0 to 3 and moves the i-th tile of each
        // seat whose array and tile list are present.
        for (int i = 0; i < stage1Positions.length; i++) {
            if (game.getStage1().getActors() != null) {
                game.getStage1().getActors().get(i).moveTo(stage1Positions[i]);
            }
            if (stage2Positions != null && game.getStage2().getActors() != null) {
                game.getStage2().getActors().get(i).moveTo(stage2Positions[i]);
            }
            if (stage3Positions != null && game.getStage3().getActors() != null) {
                game.getStage3().getActors().get(i).moveTo(stage3Positions[i]);
            }
            if (stage4Positions != null && game.getStage4().getActors() != null) {
                game.getStage4().getActors().get(i).moveTo(stage4Positions[i]);
            }
        }
    }

    /**
     * Builds the batch, the 540 by 960 FitViewport, the stage and the camera, then leaves
     * loadAssets for later. When not paused, a helper thread only posts loadAssets, so it runs on
     * the render thread after create returns, and the first frames draw only the tiled background.
     */
    @Override
    public void create() {
        // render() keeps the board hidden until setGame sets ready.
        ready = false;
        batch = new SpriteBatch();
        viewport = new FitViewport(540.0F, 960.0F);
        stage = new Stage(viewport);
        Gdx.input.setInputProcessor(stage);
        touchPoint = new Vector3();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 540.0F, 960.0F);
        repeatBackTex = new Texture(Gdx.files.internal("icons/repback.png"));
        repeatBackTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backgroundTiles = new TiledDrawable(new TextureRegion(repeatBackTex));
        shapeRenderer = new ShapeRenderer();
        // If the app is already paused, the assets load synchronously here instead.
        if (paused) {
            loadAssets();
        } else {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Gdx.app.postRunnable(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAssets();
                                        }
                                    });
                        }
                    }
            ).start();
        }
    }

    /**
     * Maps a seat to the game's stage record. Anything other than the four seats gives null.
     */
    public model.Stage getStageInfo(HelpType type) {
        model.Stage stageInfo = null;
        switch (type) {
            default:
                stageInfo = null;
                break;
            case STAGE1:
                stageInfo = game.getStage1();
                break;
            case STAGE2:
                stageInfo = game.getStage2();
                break;
            case STAGE3:
                stageInfo = game.getStage3();
                break;
            case STAGE4:
                stageInfo = game.getStage4();
                break;
        }
        return stageInfo;
    }

    /**
     * Avatar pictures are fetched through the listener. With no listener the result is null.
     */
    @Override
    public byte[] download(String url) {

        byte[] data = null;
        if (listener != null) {
            data = listener.download(url);
        }
        return data;
    }

    /**
     * Reads the game's round, which can differ from currentRound when the game's round was changed
     * without a listener.
     */
    public HelpType getRound() {
        return game.getCurrentRound();
    }

    /**
     * Makes seat stage (1 to 4) the current one, for the game and for startRound.
     */
    public void selectStage(int stage) {
        game.setCurrentRound(stage);
        currentRound = game.getCurrentRound();
    }

    /**
     * Forwarded only for an online game with a listener. onOverlayExpired arrives here too.
     */
    @Override
    public void onExpired() {
        if (listener != null && game.isOnline()) {
            listener.onExpired();
        }
    }

    /**
     * Converts the pointer to world coordinates through camera and returns true, reporting the
     * touch as handled.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        int x = Gdx.input.getX();
        int y = Gdx.input.getY();
        Vector3 touchPos = new Vector3(x, y, 0);
        camera.unproject(touchPos);
        return true;
    }

    /**
     * stage, batch and shapeRenderer are used without null checks, so create() must have run. The asset
     * fields are null-checked because loadAssets is queued and may not have run yet. Cells are
     * disposed after the stage.
     */
    @Override
    public void dispose() {
        this.resetTiles();
        if (stage1Panel != null) {
            stage1Panel.stopAnimation(true, true);
        }
        if (stage2Panel != null) {
            stage2Panel.stopAnimation(true, true);
        }
        if (stage3Panel != null) {
            stage3Panel.stopAnimation(true, true);
        }
        if (stage4Panel != null) {
            stage4Panel.stopAnimation(true, true);
        }
        // stage.clear removes every actor before the batch, renderer and stage are disposed.
        stage.clear();
        batch.dispose();
        shapeRenderer.dispose();
        stage.dispose();
        if (successBurst != null) {
            successBurst.dispose();
        }
        clearPieces();
        if (boardTex != null) {
            boardTex.dispose();
        }

        if (greenIconTex != null) {
            greenIconTex.dispose();
        }
        if (redIconTex != null) {
            redIconTex.dispose();
        }
        if (yellowIconTex != null) {
            yellowIconTex.dispose();
        }
        if (blueIconTex != null) {
            blueIconTex.dispose();
        }

        if (diceTex != null) {
            diceTex.dispose();
        }
        if (emojiSheetTex != null) {
            emojiSheetTex.dispose();
        }
        if (backUserTex != null) {
            backUserTex.dispose();
        }
        if (redBackTex != null) {
            redBackTex.dispose();
        }
        if (blueBackTex != null) {
            blueBackTex.dispose();
        }
        if (greenBackTex != null) {
            greenBackTex.dispose();
        }
        if (yellowBackTex != null) {
            yellowBackTex.dispose();
        }
        if (blueBurst != null) {
            blueBurst.dispose();
        }
        if (redBurst != null) {
            redBurst.dispose();
        }
        if (yellowBurst != null) {
            yellowBurst.dispose();
        }
        if (greenBurst != null) {
            greenBurst.dispose();
        }
        if (timeoutSound != null) {
            timeoutSound.dispose();
        }
        if (quickSound != null) {
            quickSound.dispose();
        }
        if (maxSound != null) {
            maxSound.dispose();
        }
        if (returnSound != null) {
            returnSound.dispose();
        }
        if (badgeTex1 != null) {
            badgeTex1.dispose();
        }
        if (badgeTex2 != null) {
            badgeTex2.dispose();
        }
        if (badgeTex3 != null) {
            badgeTex3.dispose();
        }
        if (arrowLeftTex != null) {
            arrowLeftTex.dispose();
        }
        if (arrowRightTex != null) {
            arrowRightTex.dispose();
        }
        if (font25 != null) {
            font25.dispose();
        }
        if (font35 != null) {
            font35.dispose();
        }
        if (font43 != null) {
            font43.dispose();
        }
        if (diceSound != null) {
            diceSound.dispose();
        }
        if (redFigureTex != null) {
            redFigureTex.dispose();
        }
        if (greenFigureTex != null) {
            greenFigureTex.dispose();
        }
        if (blueFigureTex != null) {
            blueFigureTex.dispose();
        }
        if (yellowFigureTex != null) {
            yellowFigureTex.dispose();
        }
        if (ringTex != null) {
            ringTex.dispose();
        }
        if (starTex != null) {
            starTex.dispose();
        }
        if (greenLightTex != null) {
            greenLightTex.dispose();
        }
        if (redLightTex != null) {
            redLightTex.dispose();
        }
        if (chatBottomLeftTex != null) {
            chatBottomLeftTex.dispose();
        }
        if (chatBottomRightTex != null) {
            chatBottomRightTex.dispose();
        }
        if (chatTopLeftTex != null) {
            chatTopLeftTex.dispose();
        }
        if (chatTopRightTex != null) {
            chatTopRightTex.dispose();
        }
        if (chatIcon1Tex != null) {
            chatIcon1Tex.dispose();
        }
        if (chatIcon2Tex != null) {
            chatIcon2Tex.dispose();
        }
        if (emojiIcon1Tex != null) {
            emojiIcon1Tex.dispose();
        }
        if (emojiIcon2Tex != null) {
            emojiIcon2Tex.dispose();
        }
        if (avatarA201Tex != null) {
            avatarA201Tex.dispose();
        }
        if (avatarA203Tex != null) {
            avatarA203Tex.dispose();
        }
        if (reconnectTex != null) {
            reconnectTex.dispose();
        }
        if (repeatBackTex != null) {
            repeatBackTex.dispose();
        }
        if (whooshSound != null) {
            whooshSound.dispose();
        }
        if (stage1AvatarTex != null) {
            stage1AvatarTex.dispose();
        }
        if (stage2AvatarTex != null) {
            stage2AvatarTex.dispose();
        }
        if (stage3AvatarTex != null) {
            stage3AvatarTex.dispose();
        }
        if (stage4AvatarTex != null) {
            stage4AvatarTex.dispose();
        }
    }

    /**
     * Ends seat stage's turn without a move, and ignores an expiry for any seat other than
     * currentRound. Offline, the game applies diceValue as a roll and the next seat is scheduled.
     * Online, only the listener is told. showPlayerTurn also calls this when the local player has
     * already rolled and moved.
     */
    @Override
    public void onTurnExpired(HelpType stage) {
        if (currentRound != stage) {
            return;
        }
        if (!game.isOnline()) {
            game.onDiceRolled(diceValue);
            // At the game's end the seat that finished last stays current: no turn follows.
            if (!game.getStage(game.getCurrentRound()).isOver()) {
                refreshRound();
            }
        } else {
            if (listener != null) {
                listener.onTurnSkipped();
            }
        }
    }

    /**
     * Seat numbers are resolved through game.getStageAt, as drawLeftMarker's are.
     */
    public ColorOrb.OrbColor getStageColor(int stage) {
        return game.getStageAt(stage).getColor();
    }

    /**
     * Linear scan over all tiles. It returns the first tile whose current cell is orb, or null for
     * an empty cell. With two tiles on one cell, the first in allPieces order (STAGE3, STAGE1,
     * STAGE4, STAGE2) wins.
     */
    @Override
    public TileActor findTile(ColorOrb orb) {
        for (TileActor tile : allPieces) {
            if (orb.equals(tile.getCurrentTile())) {
                return (tile);
            }
        }
        return (null);
    }

    /**
     * Called from loadAssets, after create has built the viewport.
     */
    void computeCenter() {
        screenWidth = (int) viewport.getWorldWidth();
        screenHeight = (int) viewport.getWorldHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    /**
     * Draws one frame in three layers. First the batch draws the tiled background and, once ready,
     * the board and corner backs. Then the stage draws cells, tiles, slots and panels. Last the
     * batch again draws badges, markers, online buttons, bubbles, the success effect and the
     * reconnect overlay. The batch is ended around stage.draw because the stage begins its own
     * batch. Before ready, only the background is drawn.
     */
    @Override
    public void render() {

        System.gc();
        // clear colour and depth, plus coverage when the buffer uses coverage sampling
        Gdx.gl.glClear((Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0) | GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        backgroundTiles.draw(batch, 0.0F, 0.0F, 540.0F, 960.0F);

        if (ready) {
            // The board is drawn at x 10.5, y 145, 519 by 670, centred across the 540-wide view:
            // 10.5 + 519 + 10.5 = 540.
            batch.draw(boardTex, 10.5F, 145f, 0, 0, 519, 670);
            // Four 250 by 130 corner backs: the bottom row at y 7.5, the top row at y 822.5, the
            // left ones at x 10.5 and the right ones at x 280.5.
            batch.draw(backUserTex, 10.5F, 7.5f, 0, 0, 250, 130);
            batch.draw(backUserTex, 280.5F, 7.5f, 0, 0, 250, 130);
            batch.draw(backUserTex, 10.5F, 822.5f, 0, 0, 250, 130);
            batch.draw(backUserTex, 280.5F, 822.5f, 0, 0, 250, 130);

            if (showCorners) {
                batch.draw(redBackTex, 10.5F, 7.5f, 0, 0, 250, 130);
                batch.draw(yellowBackTex, 280.5F, 7.5f, 0, 0, 250, 130);
                batch.draw(greenBackTex, 10.5F, 822.5f, 0, 0, 250, 130);
                batch.draw(blueBackTex, 280.5F, 822.5f, 0, 0, 250, 130);
            }

            batch.end();

            // The shape renderer shares the batch's projection, so shapes drawn by the actors use
            // the same world coordinates as the sprites.
            this.shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            stage.act(Gdx.graphics.getDeltaTime());
            stage.draw();

            batch.begin();

            // For each rank from 1 to 3, the stage returned by game.findStageFor is drawn with
            // that rank's badge.
            for (int i = 1; i <= 3; i++) {
                if (game.findStageFor(i) != null) {
                    drawRankBadge(i, batch, game.findStageFor(i));
                }
            }

            // Seats 1 to 4 for which game.hasStageLeft is true get their marker.
            for (int i = 1; i <= 4; i++) {
                if (game.hasStageLeft(i)) {
                    drawLeftMarker(i, batch, game.getStageAt(i));
                }
            }

            if (game.isOnline()) {
                chatButton.act(Gdx.graphics.getDeltaTime());
                chatButton.draw(batch, 1.0f);
                emojiButton.act(Gdx.graphics.getDeltaTime());
                emojiButton.draw(batch, 1.0f);
            }

            // The bubbles are not stage actors, so they act and draw here inside the batch every
            // frame.
            blueBubble.act(Gdx.graphics.getDeltaTime());
            greenBubble.act(Gdx.graphics.getDeltaTime());
            yellowBubble.act(Gdx.graphics.getDeltaTime());
            redBubble.act(Gdx.graphics.getDeltaTime());
            blueBubble.draw(batch, 1.0f);
            greenBubble.draw(batch, 1.0f);
            yellowBubble.draw(batch, 1.0f);
            redBubble.draw(batch, 1.0f);

            // The success effect is updated every frame. drawRankBadge only repositions and
            // restarts it.
            successBurst.update(Gdx.graphics.getDeltaTime());
            successBurst.draw(batch);

            reconnectOverlay.act(Gdx.graphics.getDeltaTime());
            reconnectOverlay.draw(batch, 1.0f);
        }
        batch.end();
    }

    /**
     * True once loadAssets has finished, which is the signal that setGame may be called. ready,
     * which means the board is built, is a separate flag.
     */
    public boolean isReady() {
        return (this.loaded);
    }

    /**
     * Stores the game, builds the board from it, and only then sets ready so render starts drawing
     * it. The game's current round is copied to currentRound and sent to the listener. Without a
     * listener, currentRound stays unset.
     */
    public void setGame(Game newGame) {
        this.game = newGame;
        initBoard();
        ready = true;
        if (listener != null) {
            HelpType round = newGame.getCurrentRound();
            currentRound = round;
            listener.onScreenReady(this, round);
        }
    }

    /**
     * Handles a touch on a cell. A cell with no tile does nothing. Otherwise highlights are
     * cleared, the tile moves diceValue steps (or 1 step out of its yard), and the listener gets
     * the tile's index within its seat.
     */
    @Override
    public void onTouched(ColorOrb orb) {
        TileActor tile = findTile(orb);
        if (tile != null) {
            clearSelections();
            if (!tile.isAtHome()) {
                tile.moveBy(diceValue, this, paused);
            } else {
                tile.moveBy(1, this, paused);
            }
            if (listener != null) {
                listener.onPieceSelected(tile.getIndex());
            }
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * Applies a die for currentRound's seat. A local User seat gets its movable tiles' cells
     * highlighted and then waits for onTouched. If no tile can move, the roll goes to the game and
     * the next turn is scheduled. A Cpu seat scores every movable tile and moves one with the
     * highest score. An online seat does nothing here.
     */
    public void playTurn(final int dice) {

        boolean shouldNext = false;
        if (game.getStage(currentRound).getUserType() == UserType.User) {
            diceValue = dice;
            if (currentRound != null) {
                for (TileActor tile : allPieces) {
                    if (tile.getRound().equals(currentRound)) {
                        if (tile.canMove(dice)) {
                            tile.getCurrentTile().setEmitting(true);
                            shouldNext = true;
                        }
                    }
                }
                if (!shouldNext) {
                    game.onDiceRolled(dice);
                    refreshRound();
                }
            }
        } else if (game.getStage(currentRound).getUserType() == UserType.Cpu) {
            diceValue = dice;
            List<TileActor> canMove = new ArrayList<>();
            for (TileActor tile : allPieces) {
                if (tile.getRound().equals(currentRound)) {
                    if (tile.canMove(dice)) {
                        shouldNext = true;
                        canMove.add(tile);
                    }
                }
            }

            if (!shouldNext) {
                game.onDiceRolled(dice);
                refreshRound();
            } else {
                // the computer picks among the moves with the best score
                Map<Integer, List<TileActor>> scores = new HashMap<>();
                // Tiles are grouped by score so that ties can be broken at random. Example: scores
                // 5, 12 and 12 give max 12 and a list of two tiles, and nextInt(2) picks one of
                // them.
                int max = -200;
                for (TileActor tile : canMove) {

                    int score = tile.scoreMove(dice);
                    if (score > max) {
                        max = score;
                    }
                    if (scores.keySet().contains(score)) {
                        scores.get(score).add(tile);
                    } else {
                        List<TileActor> tiles = new ArrayList<>();
                        tiles.add(tile);
                        scores.put(score, tiles);
                    }
                }
                if (scores.containsKey(max)) {
                    List<TileActor> maxList = scores.get(max);
                    if (maxList.size() == 1) {
                        selectMove(maxList.get(0), dice);
                    } else {
                        int pos = selectRandom.nextInt(maxList.size());
                        selectMove(maxList.get(pos), dice);

                    }
                }
            }
        }
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Called when seat stage's slot finishes, or by onTimeout. The slot is spun to the stored
     * diceValue. An online game then marks setupRoom's allowed pieces and tells the listener the
     * die was rolled. An offline game goes straight to playTurn.
     */
    @Override
    public void onResolved(HelpType stage) {
        SpinningSlot slot = null;
        switch (stage) {
            default:
                slot = null;
                break;
            case STAGE1:
                slot = slot1;
                break;
            case STAGE2:
                slot = slot2;
                break;
            case STAGE3:
                slot = slot3;
                break;
            case STAGE4:
                slot = slot4;
                break;
        }
        slot.spinTo(diceValue, false);
        if (game.isOnline()) {
            this.markAllowedPieces(diceValue, allowedMoves);
            if (listener != null) {
                listener.onRollDice();
            }
        } else {
            playTurn(diceValue);
        }
    }

    /**
     * Updates the fit viewport for the new window size with the camera centred, which is what the
     * true argument does.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        if (stage != null) {
            stage.getViewport().update(width, height, true);
        }
    }

    /**
     * Same threading as queueStageTurn.
     */
    public void queueSelectPiece(final int pieceIndex, final int moveValue) {
        if (this.paused) {
            selectPiece(pieceIndex, moveValue);
        } else {
            Gdx.app.postRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            selectPiece(pieceIndex, moveValue);
                        }
                    });
        }
    }

    /**
     * Remote move. moveValue becomes diceValue, and piece pieceIndex of the current seat
     * moves, 1 step if it is in its yard. Unlike a click, this sends no onPieceSelected, and move
     * gets null instead of this screen.
     */
    public void selectPiece(int pieceIndex, int moveValue) {
        this.diceValue = moveValue;
        if (this.currentRound != null) {
            for (TileActor tile : allPieces) {
                if (tile.getRound().equals(this.currentRound)) {
                    if (tile.getIndex() == pieceIndex) {
                        clearSelections();
                        if (!tile.isAtHome()) {
                            tile.moveBy(diceValue, null, paused);
                        } else {
                            tile.moveBy(1, null, paused);
                        }
                        // Stops at the first match, so only one tile moves.
                        break;
                    }
                }
            }
        }
    }

    /**
     * The dice timer ran out on the local player's active slot: the die is rolled as a touch would.
     */
    @Override
    public void onTimeout() {
        if (activeSlot != null) {
            // The slot is set back to Normal before the roll is resolved for currentRound.
            activeSlot.setState(SpinningSlot.SlotState.Normal);
            onResolved(currentRound);
        }
    }

    /**
     * Overlay expiry is handled the same way as a panel expiry.
     */
    @Override
    public void onOverlayExpired() {
        onExpired();
    }

    /**
     * allowed is indexed by piece index within the current seat, so {true, false, true, false}
     * marks pieces 0 and 2. dice is also stored as diceValue. Nothing is cleared first.
     */
    public void markAllowedPieces(int dice, boolean[] allowed) {
        diceValue = dice;
        if (currentRound != null) {
            for (TileActor tile : allPieces) {
                if (tile.getRound().equals(currentRound)) {
                    // Example: allowed {false, true} marks only the tile with index 1. A tile
                    // whose index is at or beyond allowed's length is never marked.
                    for (int ix = 0; ix < allowed.length; ix++) {
                        if (allowed[ix] && tile.getIndex() == ix) {
                            tile.getCurrentTile().setEmitting(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes the current pause flag to the overlay.
     */
    public void updateReconnect() {
        reconnectOverlay.setPaused(this.paused);
    }

    /**
     * Only sets the flags. Timers already running keep going, and while paused their work runs on
     * the timer thread instead of being posted.
     */
    @Override
    public void pause() {
        this.paused = true;
        this.state = GameState.PAUSE;
    }

    /**
     * Clears the pause. For an online game it also restarts each panel's animation and the active
     * panel's countdown from countdownStart. The countdown flag passed here depends only on
     * whether the local player owns the turn, without the already-rolled check that showPlayerTurn
     * adds.
     */
    @Override
    public void resume() {
        this.paused = false;
        if (game != null && game.isOnline()) {
            if (this.stage4Panel != null) {
                stage4Panel.stopAnimation(this.paused, false);
            }

            if (this.stage1Panel != null) {
                stage1Panel.stopAnimation(this.paused, false);
            }

            if (this.stage3Panel != null) {
                stage3Panel.stopAnimation(this.paused, false);
            }

            if (this.stage2Panel != null) {
                stage2Panel.stopAnimation(this.paused, false);
            }
            if (activePanel != null) {
                activePanel.startCountdown(countdownStart, game.getUsername().equals(currentPlayer), this.paused, false);
            }
            this.state = GameState.RESUME;
        }
    }

    /**
     * Room state for an online game. Call it before the first online turn is shown. dice becomes
     * diceValue, and allowed becomes the allowed pieces, indexed as in markAllowedPieces.
     */
    public void setupRoom(int dice, boolean[] allowed, boolean canMove, String currentPlayer, boolean alreadyRolled, boolean alreadyMoved) {
        this.diceValue = dice;
        this.allowedMoves = allowed;
        this.canMove = canMove;
        this.currentPlayer = currentPlayer;
        this.alreadyRolled = alreadyRolled;
        this.alreadyMoved = alreadyMoved;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Selects the server's seat (1 to 4) and gives it the finishing rank. Unlike
     * startStageTurn, it starts no turn.
     */
    public void setStageRank(int stageId, int rank) {
        game.setCurrentRound(stageId);
        if (listener != null) {
            currentRound = game.getCurrentRound();
            game.setRank(currentRound, rank);
        }
    }

    /**
     * Passes diff to setStars on the seat's panel. The call is ignored until loadAssets has built
     * the panels.
     */
    public void updateStageTimer(HelpType stage, int diff) {
        if (!loaded) {
            return;
        }
        ProfileAvatarActor panel = null;

        switch (stage) {
            default:
                panel = null;
                break;
            case STAGE1:
                panel = this.stage1Panel;
                break;
            case STAGE2:
                panel = this.stage2Panel;
                break;
            case STAGE3:
                panel = this.stage3Panel;
                break;
            case STAGE4:
                panel = this.stage4Panel;
                break;
        }
        panel.setStars(diff);
    }

    /**
     * Plays an animated emoji in seat stage's bubble. A cached name plays at once. An uncached one
     * is loaded on a new thread, which caches and plays it when done. Requests are dropped while
     * paused. Two quick requests for the same uncached name both start loaders, and the second put
     * replaces the first entry.
     */
    public synchronized void loadEmoji(final int stage, final String animationText) {
        if (paused) {
            return;
        }
        if (!this.emojiMap.containsKey(animationText)) {
            try {
                new Thread(new AnimatedEmojiLoader(this, animationText, stage)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            playEmojiAnimation(stage, animationText);
        }
    }

    /**
     * Shows emojiText as text in seat stage's bubble on the render thread. It is dropped while
     * paused, and seat numbers outside 1 to 4 do nothing.
     */
    public void showEmoji(final int stage, final String emojiText) {
        if (paused) {
            return;
        }
        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        SpeechBubble bubble = null;

                        switch (stage) {
                            default:
                                bubble = null;
                                break;
                            case 1:
                                bubble = blueBubble;
                                break;
                            case 2:
                                bubble = greenBubble;
                                break;
                            case 3:
                                bubble = yellowBubble;
                                break;
                            case 4:
                                bubble = redBubble;
                                break;
                        }
                        if (bubble != null) {
                            bubble.showText(emojiText);
                        }
                    }
                });
    }

    /**
     * Callbacks from the screen to its host. Most arrive on the render thread. While paused,
     * onMyTurn and onTurnSkipped can also arrive on a Timer thread, since startRound then runs
     * there. onAssetsLoaded arrives at the end of loadAssets.
     */
    public interface GameListener {
        /**
         * Returns the raw bytes for url, or null. The screen passes them on unchanged to the panel
         * that asked.
         */
        byte[] download(String url);

        /**
         * Sent only for online games, when a panel or the overlay expires.
         */
        void onExpired();

        void onChatOpened();

        void onEmojiOpened();

        void onAssetsLoaded();

        /**
         * pos is the piece's index within its seat, the same value selectPiece expects as pieceIndex.
         */
        void onPieceSelected(int pos);

        /**
         * Sent by setGame after the board is built, with the game's current round.
         */
        void onScreenReady(LudoScreen ludoScreen, HelpType round);

        /**
         * Sent by onTurnExpired for an online game, in place of the offline advance to the next
         * seat.
         */
        void onTurnSkipped();

        /**
         * Sent by onResolved for an online game, after the slot has been spun to the stored value
         * and the allowed pieces have been marked.
         */
        void onRollDice();

        /**
         * Fired for local User seats, and for online seats whose username matches currentPlayer.
         */
        void onMyTurn();
    }

    /**
     * RUN is the initial value. pause sets PAUSE, and resume sets RESUME for online games.
     */
    public enum GameState {
        PAUSE, RUN, RESUME, STOPPED
    }

}
