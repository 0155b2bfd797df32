/*
 * Runs one Ludo match screen. It is either a local game built from the "game" intent extra or an
 * online match driven by a socket.io connection, chosen by the "online" extra. The libGDX
 * LudoScreen reports events through the listener methods, which mostly post numbered messages to
 * uiHandler so the work runs on the main thread; socket threads likewise forward connect,
 * disconnect and text events to socketHandler. Online, the order is: assets loaded, socket
 * started, login sent, then a create, reconnect or invite step, after which handleServerMessage
 * dispatches every server response and mirrors it into the screen. Shared fields such as
 * socketReady, joined, roundPlayed, play and the stored turn state decide which outgoing messages
 * are sent and which incoming ones are skipped.
 */
package com.evvodor.ludo.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiConfig;
import api.JsonMapper;

import app.ludo.ColorOrb;
import app.ludo.LudoScreen;
import app.dialog.ChatDialog;
import app.dialog.ChatPickerDialog;
import app.dialog.EmojiPickerDialog;
import app.dialog.ExitGameDialog;
import app.dialog.MessageDialog;
import app.dialog.ResultDialog;
import app.dialog.UserInfoDialog;
import chatstore.ChatDatabase;
import session.SessionManager;
import model.HelpType;
import model.Stage;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.jpardogo.android.googleprogressbar.library.GoogleMusicDicesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleMusicDicesDrawable2;
import com.evvodor.comm.Game;
import com.evvodor.comm.UserType;
import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.ChatAdapter2;
import com.evvodor.ludo.common.AnalyticsTracker;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.SettingsStore;

import com.evvodor.ludo.common.data.LoginUser;
import com.evvodor.ludo.common.data.Score;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.data.Winner;
import com.evvodor.ludo.common.messages.AcceptGameMessage;
import com.evvodor.ludo.common.messages.AnimatedEmojiMessage;
import com.evvodor.ludo.common.messages.BaseMessage;
import com.evvodor.ludo.common.messages.BlockGameMessage;
import com.evvodor.ludo.common.messages.ChatMessage;
import com.evvodor.ludo.common.messages.CreateDozMessage;
import com.evvodor.ludo.common.messages.DefaultChatMessage;
import com.evvodor.ludo.common.messages.DiceMessage;
import com.evvodor.ludo.common.messages.LeftMessage;
import com.evvodor.ludo.common.messages.MoveMessage;
import com.evvodor.ludo.common.messages.ReconnectMessage;
import com.evvodor.ludo.common.messages.TimeoutMessage;
import com.evvodor.ludo.common.response.AcceptedResponse;
import com.evvodor.ludo.common.response.AlertEndResponse;
import com.evvodor.ludo.common.response.AuthorizationMessage;
import com.evvodor.ludo.common.response.BlockMessage;
import com.evvodor.ludo.common.response.CancelSenderResponse;
import com.evvodor.ludo.common.response.CancleBeforYouMessage;
import com.evvodor.ludo.common.response.CancleGameMessage;
import com.evvodor.ludo.common.response.ChangeRoundResponse;
import com.evvodor.ludo.common.response.CommandMessage;
import com.evvodor.ludo.common.response.DefaultChatReponse;
import com.evvodor.ludo.common.response.DiceReponse;
import com.evvodor.ludo.common.response.Emoji2Reponse;
import com.evvodor.ludo.common.response.EmojiReponse;
import com.evvodor.ludo.common.response.EndResponse;
import com.evvodor.ludo.common.response.FcmMessage;
import com.evvodor.ludo.common.response.GameEndResponse;
import com.evvodor.ludo.common.response.LastState;
import com.evvodor.ludo.common.response.LoginMessage;
import com.evvodor.ludo.common.response.LudoJoinResponse;
import com.evvodor.ludo.common.response.MoveResponse;
import com.evvodor.ludo.common.response.NoCoinsMessage;
import com.evvodor.ludo.common.response.NoGameResponse;
import com.evvodor.ludo.common.response.NoUserOnline;
import com.evvodor.ludo.common.response.NotPrepareResponse;
import com.evvodor.ludo.common.response.OPPAlertResponse;
import com.evvodor.ludo.common.response.OppCoinsAlertResponse;
import com.evvodor.ludo.common.response.ReJoinResponse;
import com.evvodor.ludo.common.response.ReciveChatMessage;
import com.evvodor.ludo.common.response.ResponseMessage;
import com.evvodor.ludo.common.response.StartBeforYouMessage;
import com.evvodor.ludo.common.response.TimeOutFindPlayerResponse;
import com.evvodor.ludo.common.response.UnSupportedMessage;
import com.evvodor.ludo.common.response.WinResponse;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * LudoScreen callbacks such as onRollDice, onPieceSelected and onMyTurn post a code to uiHandler
 * rather than doing the work on the caller's thread. Dialog callbacks such as onSend,
 * onChatSelected and onImageSelected emit their socket message directly.
 */
public class GameActivity extends AndroidApplication implements LudoScreen.GameListener, EmojiPickerDialog.EmojiListener, ChatPickerDialog.ChatPickerListener, ChatDialog.ChatSendListener {

    /**
     * A single GameState object that is reused for every screen-ready event: onScreenReady fills
     * it in and uiHandler reads it when the stateCode message arrives.
     */
    GameState pendingState = new GameState();
    /**
     * Cache used by getCurrentUser; it stays null until a call finds a logged-in session.
     */
    User currentUser = null;
    protected ImageView profileImage;
    private boolean online = false;
    /**
     * A value of -1 means onScreenReady selects no stage and sends an untimed state.
     * startOnlineGame sets it to 1, and resetTimer sets it to the stage id of the player whose
     * turn it is.
     */
    private int stageIndex = -1;
    /**
     * Millisecond time at which the current turn timer was (re)started. A value of 0 makes
     * onScreenReady leave remainingTime at -1.
     */
    private long startTime = 0L;
    /**
     * Added to the elapsed milliseconds in onScreenReady; resetTimer copies it from the server's
     * remaining time.
     */
    private int timeOffset = 0;
    /**
     * The uiHandler code for the round-start message. It lies outside the 101–110 range that the
     * other screen requests use.
     */
    private int stateCode = 100;
    private Socket socket;
    /**
     * Chosen by connectSocket when the server URL starts with "https"; the plain port is used
     * otherwise.
     */
    private String securePort = "9404";
    private String port = "8404";
    /**
     * The three codes handled by socketHandler: 200 for text messages, 201 for disconnect or
     * connect errors, and 202 for a successful connect.
     */
    private int disconnectCode = 201;
    private int messageCode = 200;
    private int connectCode = 202;
    private boolean defaultChatEnabled = false;
    private boolean chatEnabled = false;
    private boolean emojiEnabled;
    private boolean emoji2Enabled;
    /**
     * Stays null until a join or an invite supplies it. Once it is set, a later LoginMessage sends
     * reConnect with this id instead of creating a new game.
     */
    private String roomId = null;
    private String username;
    /**
     * The server's play counter, copied from join, rejoin and round-change responses and sent back
     * with dice, move and timeout messages. A DiceReponse carrying a higher value forces a resync
     * from its last state.
     */
    private int play;
    /**
     * The highest round-play value applied so far. Rejoin, round-change, move and dice responses
     * whose round play is not greater than this value are ignored.
     */
    private int roundPlayed;
    private LudoJoinResponse joinResponse;
    /**
     * dice through isLastMoved hold the last turn state written by storeGameState, and
     * restoreProfiles replays them onto the board. dice is also the value that sendDiceRoll sends
     * and that animateMove uses for other players' moves.
     */
    private int dice;
    private boolean[] movePos;
    private boolean canMove;
    /**
     * Holds the round value from the server, which is used as a key into the per-user score maps
     * and compared with the logged-in username in sendTimeout. It therefore names the player whose
     * turn it is.
     */
    private String currentPlayer;
    private boolean rollDice;
    private boolean isLastMoved;
    /**
     * Set by onJoined and restoreGameState. While false, accepted-status updates are shown and
     * disconnects do not resume the game.
     */
    private boolean joined;
    /**
     * Time of the first disconnect seen while the socket was ready. The value 0 means none has
     * been recorded.
     */
    private long disconnectTime = 0L;
    private boolean startedByInvite;
    /**
     * Built once in onCreate by buildLocalId and sent as gameG with every login.
     */
    private String localId;
    private ChatAdapter2 chatAdapter;
    /**
     * Reused by sendMove, which fills in id and play; sendEndMove later emits the same object
     * under "endMove".
     */
    MoveMessage moveMessage = new MoveMessage();
    private Game game;
    private UserType[] userTypes;
    private long joinTime;
    /**
     * Set by the ending and error responses. Once true, handleDisconnectTimeout returns before
     * trying to resume.
     */
    private boolean gameEnded = false;
    /**
     * Records the last invite choice so that handleFcmMessage can repeat it instead of showing the
     * dialog again.
     */
    private PendingAction pendingAction = PendingAction.Unknown;
    /**
     * True after a join or after maybeConnectWhenReady sees a connected socket. Dice, move, chat,
     * timeout, leave and end-move sends are dropped while it is false, and handleDisconnectTimeout
     * clears it.
     */
    private boolean socketReady = false;
    /**
     * Set only by createDotsByUsers. It decides whether block and cancel notices are shown, and
     * suppresses the CancelSenderResponse alert.
     */
    private boolean createdByUser = false;
    /**
     * The first score key in an invite that differs from the own username; onBlockGame sends it as
     * the user to block.
     */
    private String opponentName;
    /**
     * Filled by LoadChatsTask after onCreate and handed to the chat picker. It is null until that
     * task finishes.
     */
    private List selectedChats;
    private Vibrator vibrator;
    private String[] chatTexts;
    private EmojiPickerDialog emojiPanel;
    private ChatDialog chatPanel;
    private ChatPickerDialog chatPicker;
    /**
     * Maps stage ids 1–4 to piece-position arrays. updateStageLights rebuilds it from each round
     * change.
     */
    Map<Integer, int[]> stageLights = new HashMap<>();
    View waitLayout;
    View redWaitLayout;
    View greenWaitLayout;
    View blueWaitLayout;
    View yellowWaitLayout;
    private TextView nameRed;
    private TextView nameGreen;
    private TextView nameBlue;
    private TextView nameYellow;
    private ImageView lightRed;
    private ImageView lightGreen;
    private ImageView lightBlue;
    private ImageView lightYellow;
    private View waitingLayout;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private boolean destroyed = false;
    private FrameLayout mainFrame;
    private ProgressBar progressBar;
    private LudoScreen gameView;
    // Runs work requested by the game screen on the UI thread, keyed by message code
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            // Each message carries one code, so at most one of these separate checks matches.
            // stateCode carries the GameState from onScreenReady.
            if (message.what == stateCode) {
                GameState state = (GameState) message.obj;
                gameView.scheduleRoundStart(state.stage, state.timed, state.remainingTime);
            }
            // Sent only by the offline game-over listener; obj is the finishing-order list of
            // stages.
            if (message.what == 101) {
                List obj = (List) message.obj;
                saveWinners(obj);
            }
            // obj is the boxed piece id from onPieceSelected.
            if (message.what == 102) {
                sendMoveId((Integer) message.obj);
            }
            if (message.what == 103) {
                // Posted by onTurnSkipped; endMove is emitted one second later.
                scheduleMoveEnd();
            }
            if (message.what == 104) {
                sendDiceRoll();
            }
            if (message.what == 105) {
                sendTimeout();
            }
            if (message.what == 106) {
                sendChatMessage();
            }
            if (message.what == 107) {
                setupEmojiPanel();
            }
            if (message.what == 108) {
                vibrateIfEnabled();
            }
            if (message.what == 109) {
                hideWaiting();
            }
            // Posted by startGame to remove the waiting overlay.
            if (message.what == 110) {
                // Posted by onAssetsLoaded in online mode, so the socket starts only after the
                // screen assets exist.
                startSocket();
            }
        }
    };
    // Handles socket events forwarded from the socket threads
    private final Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            // Text frames are parsed into a ResponseMessage. An AuthorizationMessage triggers a
            // fresh login instead of dispatch, and parse failures are printed and dropped.
            if (message.what == messageCode) {
                // Drops frames that arrive after onDestroy has set the flag.
                if (destroyed)
                    return;
                String text = message.getData().getString("message");
                try {
                    ResponseMessage response = ResponseMessage.getMessage(text);
                    if (response instanceof AuthorizationMessage) {
                        sendLogin();
                    } else {
                        handleServerMessage(response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.what == disconnectCode) {
                handleDisconnectTimeout();

            } else if (message.what == connectCode) {
                // Because reconnection is enabled, login is sent again on every successful
                // (re)connect.
                sendLogin();
            }
        }
    };


    /**
     * Called only from the back-press confirmation; sendLeave emits nothing unless socketReady is
     * true.
     */
    private void leaveGame() {
        sendLeave();
    }

    /**
     * Creates the libGDX screen with the online flag and this activity as its listener, then adds
     * the view returned by initializeForView to frameMain. Two multisample samples are requested
     * and the wakelock is kept.
     */
    private void initGameView() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.numSamples = 2;
        config.useWakelock = true;
        gameView = new LudoScreen(online, GameActivity.this);

        View view = initializeForView(gameView, config);
        mainFrame.addView(view);
    }

    /**
     * Offline only. The "game" extra holds a JSON array of UserType, and the four entries are read
     * by index, so the array needs at least four elements.
     */
    private void loadGameFromIntent() {
        userTypes = (UserType[]) JsonMapper.fromJson(getIntent().getStringExtra("game"), UserType[].class);

        // Game.soundOn is static, so this "sound" setting applies to every Game instance.
        Game.soundOn = SettingsStore.getBooleanSetting(getContext(), "sound");
        game = Game.createSwapped(userTypes[0],
                userTypes[1],
                userTypes[2],
                userTypes[3]);
    }

    /**
     * Runs from onJoined. It stamps startTime and sets stageIndex to 1 so that the next
     * onScreenReady sends a timed state, builds the online Game for the logged-in user, and then
     * calls startGame.
     */
    private void startOnlineGame(Game.JoinOnline joinOnline) {
        Game.soundOn = SettingsStore.getBooleanSetting(getContext(), "sound");
        online = true;
        startTime = Calendar.getInstance().getTimeInMillis();
        stageIndex = 1;
        if (SessionManager.isLoggedIn(getContext()))
            this.game = Game.createOnline(joinOnline, SessionManager.getUser(getContext()).getUsername());
        startGame();
    }

    /**
     * Resets keys 1–4 to null first, so the map always has four keys afterwards and stages without
     * a player stay null. For example, players on stages 1 and 3 leave keys 2 and 4 null.
     */
    private void updateStageLights(ChangeRoundResponse res) {
        for (int i = 1; i <= 4; i++) {
            stageLights.put(i, null);
        }
        Set<String> keys = res.getScores().keySet();
        for (String key : keys) {
            int stId = res.getScores().get(key).getStageId();
            stageLights.put(stId, res.getScores().get(key).getStage());
        }
    }

    /**
     * Fades out the profile image and hides the spinner and the wait layout together.
     */
    private void hideWaiting() {
        animateHideProfile();
        progressBar.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
    }

    // Show/hide accepted status
    private void showAcceptedStatus(List<AcceptedResponse.Accepted> accepteds, List<AcceptedResponse.Accepted> caneceds, int connected) {
        waitLayout.setVisibility(View.VISIBLE);
        // Rows appear by player count and are never hidden here: 2 shows red and blue, 3 adds
        // green, and 4 adds yellow.
        if (connected >= 2) {
            redWaitLayout.setVisibility(View.VISIBLE);
            blueWaitLayout.setVisibility(View.VISIBLE);
        }
        if (connected >= 3) {
            greenWaitLayout.setVisibility(View.VISIBLE);
        }
        if (connected == 4) {
            yellowWaitLayout.setVisibility(View.VISIBLE);
        }

        // Every light is reset to unknown before the two lists are applied, so a color that
        // appears in neither list shows unknown.
        lightRed.setImageResource(R.drawable.st_unknowen);
        lightGreen.setImageResource(R.drawable.st_unknowen);
        lightBlue.setImageResource(R.drawable.st_unknowen);
        lightYellow.setImageResource(R.drawable.st_unknowen);

        // Color codes map 0 to red, 1 to green, 2 to blue and 3 to yellow; codes outside 0–3 are
        // ignored.
        for (AcceptedResponse.Accepted accepted : accepteds) {
            switch (accepted.getColor()) {
                case 0:
                    nameRed.setText(accepted.getName());
                    lightRed.setImageResource(R.drawable.st_ready);
                    break;
                case 1:
                    nameGreen.setText(accepted.getName());
                    lightGreen.setImageResource(R.drawable.st_ready);
                    break;
                case 2:
                    nameBlue.setText(accepted.getName());
                    lightBlue.setImageResource(R.drawable.st_ready);
                    break;
                case 3:
                    nameYellow.setText(accepted.getName());
                    lightYellow.setImageResource(R.drawable.st_ready);
                    break;
            }
        }
        // The canceled pass runs after the ready pass, so a color listed in both ends up shown as
        // canceled.
        for (AcceptedResponse.Accepted accepted : caneceds) {
            switch (accepted.getColor()) {
                case 0:
                    nameRed.setText(accepted.getName());
                    lightRed.setImageResource(R.drawable.st_canceled);
                    break;
                case 1:
                    nameGreen.setText(accepted.getName());
                    lightGreen.setImageResource(R.drawable.st_canceled);
                    break;
                case 2:
                    nameBlue.setText(accepted.getName());
                    lightBlue.setImageResource(R.drawable.st_canceled);
                    break;
                case 3:
                    nameYellow.setText(accepted.getName());
                    lightYellow.setImageResource(R.drawable.st_canceled);
                    break;
            }
        }
        progressBar.bringToFront();
    }

    /**
     * The "waitingimage" setting chooses between the background image with one spinner drawable
     * and no image with the other spinner drawable.
     */
    private void updateWaitingImage() {
        if (SettingsStore.getBooleanSetting(getContext(), "waitingimage")) {
            profileImage.setImageResource(R.drawable.waitback);
            progressBar.setIndeterminateDrawable(new GoogleMusicDicesDrawable.Builder()
                    .build());
        } else {
            profileImage.setImageDrawable(null);
            progressBar.setIndeterminateDrawable(new GoogleMusicDicesDrawable2.Builder()
                    .build());
        }
    }

    /**
     * Clears any pending timeout callback, then emits "login" with the username, password and
     * localId as JSON. Serialization errors are printed and nothing is sent.
     */
    private void sendLogin() {
        try {
            cancelPendingTimeout();
            User user = getCurrentUser();
            LoginUser loginUser = new LoginUser();
            loginUser.setUsername(user.getUsername());
            loginUser.setPassword(user.getPassword());
            loginUser.setGameG(localId);
            socket.emit("login", AppUtils.toJson(loginUser));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues the selection of a piece with the given dice value on the screen.
     */
    private void animateMove(int moveId, int diceValue) {
        gameView.queueSelectPiece(moveId, diceValue);
    }

    /**
     * The one-second delay runs on uiHandler, and the destroyed check stops a late endMove after
     * the screen is gone.
     */
    private void scheduleMoveEnd() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                sendEndMove();
            }
        }, 1000L);
    }

    private void sendMoveId(Integer moveId) {
        sendMove(moveId);
    }

    /**
     * Shows the message for five seconds, then dismisses it and closes the activity, unless the
     * activity was destroyed meanwhile.
     */
    private void showNoGameAndExit() {
        if (destroyed)
            return;
        final MessageDialog dialog = new MessageDialog();
        dialog.show(this, getString(R.string.nogameExit), true);
        int delay = 5000;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                dialog.dismiss();
                finish();
            }
        }, delay);
    }

    /**
     * Every call arrives from socketHandler on the main thread; the lock also guards against any
     * other caller. A null or late response is ignored.
     */
    private synchronized void handleServerMessage(ResponseMessage response) {
        if (destroyed || response == null) {
            return;
        }
        if (response instanceof LoginMessage) {
            // Before a join, the source of the game is chosen in order: a known roomId reconnects,
            // an "fcm" extra handles an invite, a missing "users" extra creates a level game, and
            // otherwise a game is created for the listed users.
            if (!joined) {
                if (roomId != null) {
                    ReconnectMessage msg = new ReconnectMessage();
                    msg.setRoomId(roomId);
                    emitMessage("reConnect", msg);
                } else if (getIntent().getSerializableExtra("fcm") != null) {
                    startedByInvite = true;
                    handleFcmIntent();
                } else if (getIntent().getStringExtra("users") == null) {
                    createDots();
                    startedByInvite = false;
                } else {
                    String userString = getIntent().getStringExtra("users");
                    boolean single = getIntent().getBooleanExtra("single", false);
                    List<String> users = null;
                    if (userString != null)
                        users = Arrays.asList((String[]) JsonMapper.fromJson(userString, String[].class));
                    if (users != null)
                        createDotsByUsers(users, single);
                    startedByInvite = true;
                }
            } else if (roomId != null) {
                ReconnectMessage msg = new ReconnectMessage();
                msg.setRoomId(roomId);
                emitMessage("reConnect", msg);
            }
        } else if (response instanceof LudoJoinResponse) {
            LudoJoinResponse joinResponse = (LudoJoinResponse) response;
            // play and roundPlayed are copied before onJoined. onJoined sets socketReady, so the
            // following maybeConnectWhenReady returns at once.
            this.play = joinResponse.getPlay();
            this.roundPlayed = joinResponse.getRoundPlay();
            this.onJoined(joinResponse, -1);
            maybeConnectWhenReady();
        } else if (response instanceof ReJoinResponse) {
            ReJoinResponse resp = (ReJoinResponse) response;
            // Applied only when newer: with local roundPlayed 5, a round play of 5 is skipped and
            // 6 is applied.
            if (this.roundPlayed < resp.getRoundPlay()) {
                this.roundPlayed = resp.getRoundPlay();
                this.play = resp.getPlay();
                updateBoard(resp.getDice(),
                        resp.getMovePos(),
                        resp.isCanMove(),
                        resp.getRound(),
                        resp.isRollDice(),
                        resp.isMoved());
                // getRound names the player to move, so this looks up that player's stage id for
                // the timer.
                this.restoreGameState(resp.getScores().get(resp.getRound()).getStageId(),
                        resp.getRemainTime(),
                        resp.getDice(),
                        resp.getMovePos(),
                        resp.isCanMove(),
                        resp.getRound(),
                        resp.isRollDice(),
                        resp.isMoved(),
                        resp.getScores());
            }
            maybeConnectWhenReady();
        } else if (response instanceof ChangeRoundResponse) {
            ChangeRoundResponse changeRound = (ChangeRoundResponse) response;
            if (this.roundPlayed < changeRound.getRoundPlay()) {
                this.roundPlayed = changeRound.getRoundPlay();
                this.play = changeRound.getPlay();

                updateBoard(changeRound.getDice(),
                        changeRound.getMovePos(),
                        changeRound.isCanMove(),
                        changeRound.getRound(),
                        changeRound.isRollDice(),
                        changeRound.isMoved()

                );
                // Round changes do not touch the timer unless the view is not ready yet; see
                // applyRoundChange.
                applyRoundChange(changeRound, false, -1);
            }
            maybeConnectWhenReady();
        } else if (response instanceof MoveResponse) {
            // Moves made by this user are skipped. Other moves are replayed only when newer, using
            // the dice value last stored here, and roundPlayed is not advanced by a move.
            if (!((MoveResponse) response).getUsername().equals(this.username) &&
                    this.roundPlayed < ((MoveResponse) response).getRoundPlay()) {
                animateMove(((MoveResponse) response).getId(), this.dice);
            }
            maybeConnectWhenReady();
        } else if (response instanceof CommandMessage){

        } else if (response instanceof GameEndResponse){

        } else if (response instanceof AlertEndResponse){

        } else if (response instanceof NoCoinsMessage) {
            gameEnded = true;
            showMessageAlert(this.getString(R.string.notEnoughCoins));
        } else if (response instanceof DiceReponse) {
            // Dice results from this user are skipped entirely, including the readiness check.
            if (!this.username.equals(((DiceReponse) response).getUsername())) {
                if (this.roundPlayed < ((DiceReponse) response).getRoundPlay()) {
                    // A higher server play count means local state fell behind, so the board is
                    // rebuilt from the attached last state with rollDice and moved forced to
                    // false.
                    if (play < ((DiceReponse) response).getPlay()) {
                        LastState lastState = ((DiceReponse) response).getLastState();
                        updateBoard(lastState.getDice(),
                                lastState.getMovePos(),
                                lastState.isCanMove(),
                                lastState.getRound(),
                                lastState.isRollDice(),
                                lastState.isMoved());
                        this.restoreGameState(lastState.getScores().get(lastState.getRound()).getStageId(),
                                lastState.getRemainTime(),
                                lastState.getDice(),
                                lastState.getMovePos(),
                                lastState.isCanMove(),
                                lastState.getRound(),
                                false,
                                false,
                                lastState.getScores());


                    }
                    AnalyticsTracker.clearStateFlag(getContext(), AnalyticsTracker.StateFlagType.TIMEOUT);
                    // Clears the timeout flag and then asks the screen to reapply the dice.
                    handleTimeoutDice((DiceReponse) response);
                }
                maybeConnectWhenReady();
            }
        } else if (response instanceof WinResponse) {
            showWinner((WinResponse) response);
        } else if (response instanceof EndResponse) {
            gameEnded = true;
            showEndResults((EndResponse) response);
        } else if (response instanceof DefaultChatReponse) {
            showDefaultChat((DefaultChatReponse) response);
        } else if (response instanceof EmojiReponse) {
            showEmoji((EmojiReponse) response);
        } else if (response instanceof Emoji2Reponse) {
            showAnimatedEmoji((Emoji2Reponse) response);
        } else if (response instanceof NoUserOnline) {
            gameEnded = true;
            AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.WAIT);
            progressBar.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
            showNoUserOnline();
        } else if (response instanceof NoGameResponse) {
            gameEnded = true;
            showNoGameAndExit();
        } else if (response instanceof UnSupportedMessage) {
            gameEnded = true;
            showMessageAlert(getString(R.string.unSupportredGame));
        } else if (response instanceof OppCoinsAlertResponse) {
            gameEnded = true;
            showMessageAlert(getString(R.string.notEnugthCoinsToAcceptGame));
        } else if (response instanceof ReciveChatMessage) {
            onChatReceived((ReciveChatMessage) response);
        } else if (response instanceof TimeOutFindPlayerResponse) {
            gameEnded = true;
            showMessageAlert(this.getString(R.string.timeOutFindPlayer));
            AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.WAIT);
            AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.TIMEOUT);
            progressBar.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
        } else if (response instanceof BlockMessage) {
            gameEnded = true;
            // Only the creator of a user-targeted game is told. showNotice receives the inverse of
            // isSingle, which picks a toast or a closing alert.
            if (createdByUser) {
                String blocker = ((BlockMessage) response).getUsername();
                showNotice(this.getString(R.string.user) + " " + blocker + " " + this.getString(R.string.blockYou),
                        !((BlockMessage) response).isSingle());
            }
        } else if (response instanceof CancleGameMessage) {
            gameEnded = true;
            if (createdByUser) {
                String canceller = ((CancleGameMessage) response).getUsername();
                showNotice(this.getString(R.string.user) + " " + canceller + " " + this.getString(R.string.cancleGame),
                        !((CancleGameMessage) response).isSingle());
            }
        } else if (response instanceof CancleBeforYouMessage) {
            gameEnded = true;
            showMessageAlert(this.getString(R.string.cancleGameBeforeYou));
        } else if (response instanceof StartBeforYouMessage) {
            gameEnded = true;
            showMessageAlert(this.getString(R.string.startGameBeforeYou));
        } else if (response instanceof AcceptedResponse) {
            // Accepted/canceled status is shown only while still waiting for a join.
            if (!joined) {
                showAcceptedStatus(((AcceptedResponse) response).getAccepted(),
                        ((AcceptedResponse) response).getCanceled(),
                        ((AcceptedResponse) response).getCount());
            }
        } else if (response instanceof OPPAlertResponse) {
            gameEnded = true;
            OPPAlertResponse msg = (OPPAlertResponse) response;
            String text = this.getString(R.string.notGameStart);
            // Each non-empty list adds one line naming its users, joined by the separator
            // character below.
            if (msg.getListLowCoins().size() > 0) {
                String users = TextUtils.join("و", msg.getListLowCoins());
                text = text + "\n" + this.getString(R.string.userorUser) + " " + users + " " + this.getString(R.string.notEnoughCoins1);
            }
            if (msg.getListUnSupport().size() > 0) {
                String users = TextUtils.join("و", msg.getListUnSupport());
                text = text + "\n" + this.getString(R.string.userorUser) + " " + users + " " + this.getString(R.string.notSuport);
            }
            showMessageAlert(text);
        } else if (response instanceof NotPrepareResponse) {
            gameEnded = true;
            // Unlike the other ending responses, this one shows a toast and leaves the activity
            // open.
            AppUtils.showToast(this, getString(R.string.notPrepare));
        } else if (response instanceof CancelSenderResponse) {
            gameEnded = true;
            // Shown only to a player who did not create the game.
            if (!createdByUser) {
                showMessageAlert(this.getString(R.string.cancelSender));

            }
        }
    }

    /**
     * Default chat opens the picker with selectedChats, which is still null if LoadChatsTask has
     * not finished. Free chat opens the chat panel. When neither is allowed, a toast is shown.
     */
    private void sendChatMessage() {
        if (defaultChatEnabled) {

            chatPicker.show(this, selectedChats, this);

        } else {
            if (chatEnabled) {
                chatPanel.show(this, chatAdapter, this);
            } else {
                AppUtils.showToast(getContext(), getString(R.string.canNotChat));
            }
        }
    }

    private void setupEmojiPanel() {
        // The emoji panel is created once and reused on later openings.
        if (emojiPanel == null) {
            emojiPanel = new EmojiPickerDialog(this);
        }

        emojiPanel.show(emojiEnabled, emoji2Enabled, this);
    }


    /**
     * Posted by onMyTurn. It sets the ROUND analytics flag and, when the "vibre" setting is on,
     * vibrates for 300 ms; exceptions from the vibrator are printed.
     */
    private void vibrateIfEnabled() {
        if (destroyed)
            return;
        AnalyticsTracker.setStateFlag(getContext(), AnalyticsTracker.StateFlagType.ROUND);
        if (SettingsStore.getBooleanSetting(getContext(), "vibre")) {
            try {
                vibrator.vibrate(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateStageLightsFromScores(Map<String, Score> scores, int remainTime) {
        // currentPlayer must be a key in scores. Stage arrays are grouped by stage id 1–4, ids
        // outside that range are ignored, and missing stages stay null.
        int stageId = scores.get(currentPlayer).getStageId();
        int[] st1 = null;
        int[] st2 = null;
        int[] st3 = null;
        int[] st4 = null;
        for (String user : scores.keySet()) {
            Score score = scores.get(user);
            switch (score.getStageId()) {
                case 1:
                    st1 = score.getStage();
                    break;
                case 2:
                    st2 = score.getStage();
                    break;
                case 3:
                    st3 = score.getStage();
                    break;
                case 4:
                    st4 = score.getStage();
                    break;
            }
        }
        updateResults(stageId, st1, st2, st3, st4, remainTime);
    }

    /**
     * A null screen is tolerated, since this can run before initGameView finishes.
     */
    private void stopGameAnimation() {
        if (gameView != null)
            gameView.resetTiles();
    }

    /**
     * Needs both a ready socket and a room; otherwise the text is dropped silently.
     */
    private void sendChatText(String text) {
        if (!socketReady)
            return;

        if (roomId != null) {
            ChatMessage chat = new ChatMessage();
            chat.setChatText(text);
            emitMessage("chat", chat);
        }
    }

    /**
     * Sends the stored dice value and play counter, not a freshly rolled number.
     */
    private void sendDiceRoll() {
        if (!socketReady)
            return;


        DiceMessage diceMessage = new DiceMessage();
        diceMessage.setD(dice);
        diceMessage.setPlay(play);
        emitMessage("dice", diceMessage);

    }

    /**
     * Runs on a socket thread; sendMessage delivers the message to socketHandler, which checks
     * disconnectCode.
     */
    void onSocketDisconnect() {

        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = disconnectCode;
        this.socketHandler.sendMessage(msg);


    }

    /**
     * Takes the room from the invite and picks the first score key that is not the own username as
     * the opponent; the map's iteration order decides which key that is.
     */
    private void handleFcmMessage(FcmMessage fcmMessage) {
        if (destroyed) {
            return;
        }
        roomId = fcmMessage.getRoom();
        for (String user : fcmMessage.getScores().keySet()) {
            if (!user.equals(username)) {
                opponentName = user;
                break;
            }
        }
        // If a choice was already recorded, it is repeated without asking again. Otherwise the
        // invite dialog maps No to cancel, Yes to accept and Block to block.
        if (pendingAction != PendingAction.Unknown) {
            switch (pendingAction) {

                case Accept:
                    onAcceptGame();
                    break;
                case Cancel:
                    onCancelGame();
                    break;
                case Block:
                    onBlockGame();
                    break;
                default:
                    break;
            }
        } else {
            UserInfoDialog userInfoDialog = new UserInfoDialog(fcmMessage);
            userInfoDialog.show(this, new UserInfoDialog.UserActionListener() {

                @Override
                public void onNo() {
                    onCancelGame();
                }

                @Override
                public void onYes() {
                    onAcceptGame();
                }

                @Override
                public void onBlock() {
                    onBlockGame();
                }
            });
        }
    }

    private void updateSelectedStage(int stageId) {
        gameView.queueStageTurn(stageId);
    }

    private void disconnectSocket() {
        socket.disconnect();
    }

    /**
     * Clears the TIMEOUT analytics flag and stores id and play in the shared moveMessage before
     * emitting it.
     */
    private void sendMove(Integer moveId) {
        if (!socketReady)
            return;

        AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.TIMEOUT);
        moveMessage.setId(moveId);
        moveMessage.setPlay(play);
        emitMessage("move", moveMessage);

    }

    /**
     * Skipped when destroyed or offline. Builds the socket with automatic reconnection and one
     * OkHttp client for both HTTP polling and websockets, trying websocket before polling.
     */
    private void connectSocket() {
        try {
            if (destroyed)
                return;
            if (!online)
                return;

            IO.Options opts = new IO.Options();
            opts.reconnection = true;
            OkHttpClient client = new OkHttpClient();
            opts.callFactory = client;
            opts.webSocketFactory = client;
            opts.transports = new String[]{"websocket", "polling"};
            String socketPort = port;
            String socketUrl = ApiConfig.getServerUrl(this);
            // A base URL beginning with https gets the secure port appended after a colon; any
            // other URL gets the plain port.
            if (socketUrl.startsWith("https")) {
                socketPort = securePort;
                opts.callFactory = client;
                opts.webSocketFactory = client;
            }

            socket = IO.socket(socketUrl + ":" + socketPort, opts);
            // Listeners are registered before connect() so that the first connect event is not
            // missed; "disconnect" and "connect_error" share one handler.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... arg0) {
                    onSocketConnect();
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... arg0) {
                    onSocketDisconnect();

                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... arg0) {
                    onSocketDisconnect();
                }
            }).on("message", this.messageListener);
            socket.connect();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chat permissions come from the response, and emoji permissions from this user's own score
     * entry, which must be present.
     */
    private void applyJoinFlags(LudoJoinResponse joinResponse) {
        defaultChatEnabled = joinResponse.isDefaultChat();
        chatEnabled = joinResponse.isCanChat();
        emojiEnabled = joinResponse.getScores().get(username).isEmoji();
        emoji2Enabled = joinResponse.getScores().get(username).isEmoji2();
    }

    private void handleFcmIntent() {
        FcmMessage fcmMessage = (FcmMessage) getIntent().getSerializableExtra("fcm");
        if (fcmMessage != null) {
            handleFcmMessage(fcmMessage);
        }

    }

    /**
     * Passes the turn state to the screen: dice, movable pieces, whether a move is possible, whose
     * turn it is, whether to roll, and whether the last piece moved.
     */
    private void updateBoard(int dice,
                             boolean[] movePos,
                             boolean canMove,
                             String round,
                             boolean rollDice,
                             boolean isMoved
    ) {
        gameView.setupRoom(dice,
                movePos,
                canMove,
                round,
                rollDice,
                isMoved);
    }

    /**
     * Marks this user as the creator and asks the server for a game against the named usernames;
     * "single" is passed through. Nothing is sent when no user is logged in.
     */
    private void createDotsByUsers(List<String> oppositeUsernames, boolean single) {
        if (getCurrentUser() != null) {
            createdByUser = true;
            User user = getCurrentUser();
            CreateDozMessage msg = new CreateDozMessage();
            msg.setUsername(user.getUsername());
            msg.setOppUsernames(oppositeUsernames);
            msg.setSingle(single);
            emitMessage("createDotsByUsers", msg);
        }
    }


    /**
     * Fills stage arrays by each player's stage id 1–4 and copies the turn state. The delay set
     * from dice here is replaced by onJoined's setDelay call.
     */
    private Game.JoinOnline buildJoinOnline(LudoJoinResponse joinResponse) {
        Game.JoinOnline online = new Game.JoinOnline();
        for (String user : joinResponse.getScores().keySet()) {
            switch (joinResponse.getScores().get(user).getStageId()) {
                case 1:
                    online.setStage1(joinResponse.getScores().get(user).getStage());
                    break;
                case 2:
                    online.setStage2(joinResponse.getScores().get(user).getStage());
                    break;
                case 3:
                    online.setStage3(joinResponse.getScores().get(user).getStage());
                    break;
                case 4:
                    online.setStage4(joinResponse.getScores().get(user).getStage());
                    break;
            }
        }
        online.setRound(joinResponse.getRound());
        online.setDelay(joinResponse.getDice());
        online.setMovePos(joinResponse.getMovePos());
        online.setCanMove(joinResponse.isCanMove());
        online.setDice(joinResponse.getDice());
        online.setRound(joinResponse.getRound());
        online.setDiceTimer(joinResponse.isDiceTimer());
        return online;
    }

    private void setStageLights(HelpType type, int light) {
        gameView.updateStageTimer(type, light);
    }


    /**
     * Creates a game at the intent's "level" (default 0). Unlike createDotsByUsers, it leaves
     * createdByUser false.
     */
    private void createDots() {
        if (getCurrentUser() != null) {
            User user = getCurrentUser();
            CreateDozMessage msg = new CreateDozMessage();
            msg.setUsername(user.getUsername());
            msg.setLevel(getIntent().getIntExtra("level", 0));
            emitMessage("createDots", msg);

        }
    }

    /**
     * Does nothing once ready. Otherwise it marks the socket ready and refreshes the view once
     * socket.connected() returns true.
     */
    private void maybeConnectWhenReady() {
        if (socketReady)
            return;
        if (socket != null && socket.connected()) {
            socketReady = true;
            refreshGame();
        }
    }

    /**
     * Reapplies the dice on the screen only for a result from another user.
     */
    private void handleTimeoutDice(DiceReponse diceReponse) {
        if (!diceReponse.getUsername().equals(this.username)) {
            gameView.reapplyDice();
        }
    }

    /**
     * Used only while the view is not ready, so that onScreenReady can compute the time from these
     * values. For example, a remain time of 5000 stored now and a screen ready 3000 ms later gives
     * 8000.
     */
    private void resetTimer(int stageId, int remainTime) {
        startTime = Calendar.getInstance().getTimeInMillis();
        timeOffset = remainTime;
        stageIndex = stageId;
    }


    /**
     * The first disconnect while ready records the time, then tries to resume. A disconnect while
     * already not ready, more than 100,000 ms after that record, closes a joined game. For
     * example, lost at 0 s and another event at 101 s closes the screen. While disconnectTime is
     * 0, no time limit applies.
     */
    private void handleDisconnectTimeout() {
        if (socketReady) {
            disconnectTime = Calendar.getInstance().getTimeInMillis();

        } else {
            if (disconnectTime > 0) {
                long diffTime = Calendar.getInstance().getTimeInMillis() - disconnectTime;
                if (diffTime > 100000) {
                    if (!destroyed) {
                        if (joined)
                            finish();
                    }
                    return;
                }
            }

        }

        // Past the time-limit check, the socket counts as not ready, so sends stop until a join or
        // maybeConnectWhenReady sets it again.
        socketReady = false;
        // A finished game is not resumed, but socketReady has already been cleared.
        if (gameEnded)
            return;
        if (!destroyed) {
            if (!joined)
                return;
            resumeGame();

        } else {
            // A disconnect arriving after onDestroy closes the socket.
            disconnectSocket();
        }
    }

    private void showEndResults(EndResponse response) {


        // A still-visible profile image means the waiting overlay never cleared; the player gets a
        // toast and the screen closes without results.
        if (profileImage.getVisibility() == View.VISIBLE) {
            Toast.makeText(getContext(), R.string.beClose, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        updateStageLightsAndLeft(response.getScores());



        List<Winner> winners = new ArrayList<>();
        // Ranks run from 1 up to one less than the number of players, collecting every player with
        // that win rank. With four players, ranks 1, 2 and 3 are listed.
        for (int i = 1; i < response.getScores().keySet().size(); i++) {
            for (String s : response.getScores().keySet()) {
                if (response.getScores().get(s).getWin() == i) {
                    Winner winner = new Winner();
                    winner.setType(getWinnerType(response.getScores().get(s).getStageId()));
                    winner.setName(response.getScores().get(s).getName());
                    winners.add(winner);
                }
            }
        }

        if (!destroyed) {
            final ResultDialog resultDialog = new ResultDialog();
            resultDialog.show(this, winners);

            // The result dialog closes after 6 s and the activity finishes after 7 s, each skipped
            // if destroyed.
            int delay = 6000; // Delay in milliseconds

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    resultDialog.dismiss();
                }
            }, delay);
        }


        int delay = 7000; // Delay in milliseconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                finish();
            }
        }, delay);

    }

    /**
     * Used for newer round changes. The timer is reset with remain time 0 only when the view is
     * not ready yet.
     */
    private void applyRoundChange(ChangeRoundResponse response, boolean immediateClick, int index) {


        if (!isViewReady()) {
            resetTimer(response.getScores().get(response.getRound()).getStageId(),0);
        }

        stopGameAnimation();
        // storeGameState must run before the stage selection below, because that lookup uses the
        // currentPlayer it writes.
        storeGameState(response.getDice(),
                response.getMovePos(),
                response.isCanMove(),
                response.getRound(),
                response.isRollDice(),
                response.isMoved());
        // Rebuilds the stage map and then pushes it; the push happens only when all four keys
        // exist, which updateStageLights guarantees.
        updateStageLights(response);
        pushStageLights();
        updateSelectedStage(response.getScores().get(currentPlayer).getStageId());
        updateStageLightsAndLeft(response.getScores());



    }

    /**
     * Re-emits the last moveMessage sent by sendMove.
     */
    private void sendEndMove() {
        if (!socketReady)
            return;
        emitMessage("endMove", moveMessage);
    }

    /**
     * Removes the pending callback only when both the handler and the runnable are set; does
     * nothing after destroy.
     */
    private void cancelPendingTimeout() {
        if (destroyed)
            return;
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    private void showDefaultChat(DefaultChatReponse chatResponse) {
        try {
            // The chat id indexes the local "chats" string array; an id out of range is caught and
            // printed.
            String text = chatTexts[chatResponse.getChatId()];
            gameView.showEmoji(chatResponse.getStageId(), text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pushStageLights() {
        if (stageLights != null && stageLights.keySet().size() == 4) {
            updateLights(stageLights.get(1),
                    stageLights.get(2),
                    stageLights.get(3),
                    stageLights.get(4));
        }
    }

    /**
     * The emoji value is passed straight to the screen as the effect for that stage.
     */
    private void showEmoji(EmojiReponse emojiResponse) {
        int drawable = emojiResponse.getEmoji();
        gameView.setEffect(emojiResponse.getStageId(),drawable);

    }

    private void showAnimatedEmoji(Emoji2Reponse emoji2Response) {
        try {
            String name = emoji2Response.getUsername();
            gameView.loadEmoji(emoji2Response.getStageId(), emoji2Response.getEmoji());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefixes the current millisecond time with the username when logged in. For example, user
     * "p" at time 12345 gives "p12345".
     */
    private String buildLocalId() {
        String id = "" + Calendar.getInstance().getTimeInMillis();
        if (getCurrentUser() != null)
            id = getCurrentUser().getUsername() + id;
        return id;
    }

    /**
     * Labels exist for places 1–3; any other place gets an empty string.
     */
    private String getOrdinalLabel(int place) {
        switch (place) {
            case 1:
                return getString(R.string.firstth);
            case 2:
                return getString(R.string.secondth);
            case 3:
                return getString(R.string.threeth);
            default:
                return "";
        }
    }

    /**
     * Marks the game as joined and ready, hides the waiting UI, swaps the WAIT analytics flag for
     * JOIN and stores the room and chat flags.
     */
    private void onJoined(LudoJoinResponse response, int selectedStage) {
        socketReady = true;
        joinTime = Calendar.getInstance().getTimeInMillis();
        progressBar.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
        joined = true;
        AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.WAIT);
        AnalyticsTracker.setStateFlag(getContext(), AnalyticsTracker.StateFlagType.JOIN);
        roomId = response.getRoomId();
        applyJoinFlags(response);
        this.joinResponse = response;
        // The stored turn state and joinResponse must be set before startOnlineGame, because
        // startGame calls restoreProfiles, which reads both.
        storeGameState(response.getDice(),
                response.getMovePos(),
                response.isCanMove(),
                response.getRound(),
                response.isRollDice(),
                response.isMoved());
        Game.JoinOnline online = buildJoinOnline(joinResponse);

        this.chatAdapter.setUsercount(response.getScores().size());
        this.chatAdapter.setProfiles(response.getProfileimages(), response.getAvatars());
        // Overrides the delay value built from dice with selectedStage, which is -1 from the join
        // handler.
        online.setDelay(selectedStage);
        startOnlineGame(online);

        // Finds this user's stage id, or -1 if the username is absent, and lists every player's
        // stage for the chat panel.
        int second = -1;
        List<Integer> usedStages = new ArrayList<>();
        for (String s : response.getScores().keySet()) {
            if (username.equals(s))
                second = response.getScores().get(s).getStageId();

            usedStages.add(response.getScores().get(s).getStageId());
        }

        chatPanel.setStage(second, usedStages);

    }

    private ColorOrb.OrbColor getWinnerType(int stageId) {
        return gameView.getStageColor(stageId);
    }

    /**
     * For each player's stage id 1–4, updates that stage's timer/lights on the screen and marks
     * the stage as left in the game when the score says so.
     */
    private void updateStageLightsAndLeft(Map<String, Score> scores) {
        for (String user : scores.keySet()) {
            switch (scores.get(user).getStageId()) {
                case 1:
                    setStageLights(HelpType.STAGE1, scores.get(user).getLights());
                    if (scores.get(user).isLeft()) {
                        setLeftPlayer(1);
                    }
                    break;
                case 2:
                    setStageLights(HelpType.STAGE2, scores.get(user).getLights());
                    if (scores.get(user).isLeft()) {
                        setLeftPlayer(2);
                    }
                    break;
                case 3:
                    setStageLights(HelpType.STAGE3, scores.get(user).getLights());
                    if (scores.get(user).isLeft()) {
                        setLeftPlayer(3);
                    }
                    break;
                case 4:
                    setStageLights(HelpType.STAGE4, scores.get(user).getLights());
                    if (scores.get(user).isLeft()) {
                        setLeftPlayer(4);
                    }
                    break;
            }

        }
    }

    /**
     * Same five-second dialog-then-finish pattern as showNoGameAndExit.
     */
    private void showNoUserOnline() {
        if (destroyed)
            return;
        final MessageDialog dialog = new MessageDialog();
        dialog.show(this, getString(R.string.notUserOnline), true);
        int delay = 5000;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                dialog.dismiss();
                finish();
            }
        }, delay);
    }

    private void setPlayerInfo(HelpType stage, String profileUrl, String av, String name, String grade) {
        gameView.updateStageStatus(stage, profileUrl, av, name, grade);
    }

    /**
     * Used for rejoins and dice resyncs. When the view is not ready, the timer is reset to the
     * given stage and time first.
     */
    private void restoreGameState(int stId,
                                  int time,
                                  int dice,
                                  boolean[] movePos,
                                  boolean canMove,
                                  String round,
                                  boolean rollDice,
                                  boolean isMoved,
                                  Map<String, Score> scores) {


        if (!isViewReady()) {
            resetTimer(stId, time);
        }

        stopGameAnimation();
        storeGameState(dice,
                movePos,
                canMove,
                round,
                rollDice,
                isMoved);
        // Restoring counts as a join: the join time is refreshed, the waiting UI is hidden and
        // joined is set, so later disconnects try to resume.
        joinTime = Calendar.getInstance().getTimeInMillis();
        progressBar.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
        joined = true;
        updateStageLightsAndLeft(scores);
        // scores must contain currentPlayer, which storeGameState has just updated.
        updateStageLightsFromScores(scores, time);
    }

    private void restoreProfiles(Game game) {
        // Replays the stored turn state onto the board before filling in player details.
        updateBoard(dice,
                movePos,
                canMove,
                currentPlayer,
                rollDice,
                isLastMoved
        );




        // Needs the joinResponse stored by onJoined. Avatars, names and grades are looked up by
        // the same username key as the profile image.
        if (joinResponse.getProfileimages() != null) {

            for (String user : joinResponse.getProfileimages().keySet()) {
                String profile = joinResponse.getProfileimages().get(user);
                String av = joinResponse.getAvatars().get(user);
                int st = joinResponse.getScores().get(user).getStageId();
                String name = joinResponse.getScores().get(user).getName();
                String grade = String.valueOf(joinResponse.getScores().get(user).getGrade());
                switch (st) {
                    case 1:
                        setPlayerInfo(HelpType.STAGE1, profile, av, name, grade);
                        setStageLights(HelpType.STAGE1, joinResponse.getScores().get(user).getLights());
                        break;
                    case 2:
                        setPlayerInfo(HelpType.STAGE2, profile, av, name, grade);
                        setStageLights(HelpType.STAGE2, joinResponse.getScores().get(user).getLights());
                        break;
                    case 3:
                        setPlayerInfo(HelpType.STAGE3, profile, av, name, grade);
                        setStageLights(HelpType.STAGE3, joinResponse.getScores().get(user).getLights());
                        break;
                    case 4:
                        setPlayerInfo(HelpType.STAGE4, profile, av, name, grade);
                        setStageLights(HelpType.STAGE4, joinResponse.getScores().get(user).getLights());
                        break;
                }

            }
        }
    }

    /**
     * Offline only (code 101). Places earn 4, 2 and 1 points; places beyond third save 0. Each
     * score is stored under the stage's color name.
     */
    private void saveWinners(List obj) {
        List<Stage> stages = (List<Stage>) obj;
        SharedPreferences pref = getSharedPreferences("scROBI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        List<Winner> winnerList = new ArrayList<>();
        int winIndex = 1;
        for (Stage stage : stages) {

            Winner w = new Winner();
            w.setType(stage.getColor());
            w.setName(getOrdinalLabel(winIndex));
            int score = 0;
            switch (winIndex) {
                case 1:
                    score = 4;
                    break;
                case 2:
                    score = 2;
                    break;
                case 3:
                    score = 1;

                    break;

            }
            editor.putInt(stage.getColor().toString(), score);
            winIndex++;
            winnerList.add(w);
        }
        // commit writes synchronously before the result dialog opens.
        editor.commit();
        if (!destroyed) {
            ResultDialog resultDialog = new ResultDialog();
            resultDialog.show(this, winnerList);
        }
    }

    /**
     * Routes the socket start through uiHandler with code 110.
     */
    private void postStartSocket() {

        android.os.Message msg = new android.os.Message();
        msg.what = 110;
        uiHandler.sendMessage(msg);

    }

    /**
     * Without a logged-in user the activity closes. Otherwise the username is stored, because
     * handleServerMessage compares against it.
     */
    private void startSocket() {

        if (getCurrentUser() != null)
            username = getCurrentUser().getUsername();
        else {

            finish();
            return;
        }
        AnalyticsTracker.setStateFlag(this, AnalyticsTracker.StateFlagType.WAIT);
        connectSocket();
    }

    /**
     * Hides the waiting overlay through code 109, installs the game-over listener, and hands the
     * game to the screen. Online, it also restores profiles from the join data.
     */
    private void startGame() {
        android.os.Message msg = new android.os.Message();
        msg.what = 109;
        uiHandler.sendMessage(msg);



        game.setGameOverLinstiner(new Game.GameOverLinstiner() {
            @Override
            public void onGameOver(List stages) {
                // Online games end through server responses, so only offline results are saved
                // here.
                if (!online) {
                    android.os.Message msg1 = new android.os.Message();
                    msg1.what = 101;
                    msg1.obj = stages;
                    uiHandler.sendMessage(msg1);

                }
            }
        });
        gameView.setGame(game);
        animateHideProfile();
        if (online)
            restoreProfiles(game);
    }

    /**
     * Posted by onExpired. A timeout is reported only when the logged-in user is the player whose
     * turn it is.
     */
    private void sendTimeout() {
        if (!socketReady)
            return;
        if (!destroyed) {
            if (getCurrentUser().getUsername().equals(currentPlayer)) {
                TimeoutMessage timeout = new TimeoutMessage();
                timeout.setUsername(getCurrentUser().getUsername());
                timeout.setPlay(play);
                emitMessage("timeout", timeout);

            }
        }
    }


    /**
     * False until the screen exists and reports itself ready.
     */
    private boolean isViewReady() {
        if (gameView == null)
            return false;
        return gameView.isReady();
    }

    private void showWinner(WinResponse response) {
        gameView.setStageRank(response.getStageId(), response.getWin());

    }



    /**
     * Every chat goes into the adapter. When the chat panel is closed, a preview is shown on the
     * sender's stage, cut to 17 characters plus "..." (a 20-character text keeps its first 17).
     */
    public void onChatReceived(ReciveChatMessage message) {
        this.chatAdapter.addChat(message);
        if (chatPanel != null) {
            if (!chatPanel.isShowing()) {
                String text = message.getChatText();
                if (text.length() > 17) {
                    text = text.substring(0, 17) + "...";
                }
                gameView.showEmoji(message.getStageId(), text);
            }
            // Scrolls to the newest chat whenever the panel exists, open or not.
            chatPanel.scrollChatTo(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Requires a non-null socket; the screen is told about the reconnect only while it reports
     * connected.
     */
    public void refreshGame() {
        if (gameView != null) {
            if (socket.connected())
                gameView.updateReconnect();
        }

    }

    /**
     * The leave message carries no fields; the room is not set on it here.
     */
    public void sendLeave() {
        if (!socketReady)
            return;
        LeftMessage msg = new LeftMessage();
        emitMessage("left", msg);


    }

    /**
     * Runs on a socket thread and hands off to socketHandler, which sends the login.
     */
    void onSocketConnect() {

        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = connectCode;
        socketHandler.sendMessage(msg);

    }


    @Override
    public void onChatSelected(int chatId) {
        if (!socketReady)
            return;
        DefaultChatMessage msg = new DefaultChatMessage();
        msg.setChatId(chatId);
        emitMessage("dChat", msg);
    }

    /**
     * Serializes the message to JSON and emits it under the given event name; serialization errors
     * are printed and nothing is sent.
     */
    public void emitMessage(String name, BaseMessage message) {
        try {
            socket.emit(name, AppUtils.toJson(message));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a socket thread. It copies the first argument into a Bundle and posts it to
     * socketHandler, so parsing and UI work happen on the main thread.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... arg0) {
            try {
                // Empty strings are not forwarded.
                if (!arg0[0].equals(null) && !arg0[0].equals("")) {
                    android.os.Message msg = socketHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", arg0[0].toString());
                    msg.setData(bundle);
                    msg.what = messageCode;
                    socketHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Supplies the screen with asset bytes read by name from the app assets.
     */
    @Override
    public byte[] download(String name) {
        return AppUtils.readAssetBytes(this, name);
    }

    /**
     * The turn timer ran out on the screen; code 105 sends a timeout if it is this user's turn.
     */
    @Override
    public void onExpired() {

        android.os.Message msg = new android.os.Message();
        msg.what = 105;
        uiHandler.sendMessage(msg);

    }

    @Override
    public void onChatOpened() {

        android.os.Message msg = new android.os.Message();
        msg.what = 106;
        uiHandler.sendMessage(msg);

    }

    @Override
    public void onEmojiOpened() {
        android.os.Message msg = new android.os.Message();
        msg.what = 107;
        uiHandler.sendMessage(msg);


    }

    public void setLeftPlayer(int stageId) {
        if (game != null)
            game.setLeft(stageId);
    }

    /**
     * Ignored unless animated emoji are allowed. It plays the emoji's sound, brings it to the
     * front for that stage, and emits "emoji2".
     */
    @Override
    public void onEmojiSelected(String emoji, int stageId) {
        try {
            if (!emoji2Enabled)
                return;
            AppUtils.playEmojiSound(this, emoji);
            emojiPanel.moveEmojiToFront(stageId);

            AnimatedEmojiMessage msg = new AnimatedEmojiMessage();
            msg.setEmoji(emoji);
            emitMessage("emoji2", msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offline games start immediately. Online games first open the socket and start only after a
     * join.
     */
    @Override
    public void onAssetsLoaded() {
        if (!online)
            startGame();
        else
            postStartSocket();
    }

    @Override
    public void onMyTurn() {
        android.os.Message msg = new android.os.Message();
        msg.what = 108;
        uiHandler.sendMessage(msg);
    }

    /**
     * Image emoji reuse the DefaultChatMessage shape, sending the chosen id under "emoji".
     */
    @Override
    public void onImageSelected(int chatId) {
        if (!socketReady)
            return;
        DefaultChatMessage msg = new DefaultChatMessage();
        msg.setChatId(chatId);
        emitMessage("emoji", msg);
    }

    /**
     * Carries the stage to start, whether the turn is timed, and the millisecond value computed in
     * onScreenReady; -1 means no time.
     */
    class GameState {
        HelpType stage;
        boolean timed;
        int remainingTime;
    }




    /**
     * Only copies the values into fields; nothing is drawn until updateBoard or restoreProfiles
     * uses them.
     */
    void storeGameState(int dice,
                        boolean[] movePos,
                        boolean canMove,
                        String round,
                        boolean rollDice,
                        boolean isMoved
    ) {
        this.dice = dice;
        this.movePos = movePos;
        this.canMove = canMove;
        this.currentPlayer = round;
        this.rollDice = rollDice;
        this.isLastMoved = isMoved;

    }

    @Override
    public void onPieceSelected(int id) {
        android.os.Message msg = new android.os.Message();
        msg.what = 102;
        msg.obj = id;
        uiHandler.sendMessage(msg);
    }

    /**
     * When stageIndex is set, the stage is selected on the screen, the state becomes timed, and
     * the screen's own round replaces the given stage.
     */
    @Override
    public void onScreenReady(LudoScreen screen, HelpType selectedStage) {

        android.os.Message msg = new android.os.Message();
        msg.what = stateCode;
        pendingState.timed = false;
        pendingState.remainingTime = -1;
        if (stageIndex != -1) {
            screen.selectStage(stageIndex);
            selectedStage = screen.getRound();
            pendingState.timed = true;
            if (startTime > 0) {
                // Elapsed time plus timeOffset; for example, startTime 3000 ms ago and timeOffset
                // 5000 give 8000.
                pendingState.remainingTime = (int) (Calendar.getInstance().getTimeInMillis() - startTime) + timeOffset;
            }
        }
        pendingState.stage = selectedStage;
        msg.obj = pendingState;
        uiHandler.sendMessage(msg);



    }

    /**
     * Asks the view to reconnect only while socket.connected() returns false.
     */
    public void resumeGame() {
        if (gameView != null)
            if (!this.socket.connected())
                gameView.requestReconnect();

    }

    @Override
    public void onTurnSkipped() {
        android.os.Message msg = new android.os.Message();
        msg.what = 103;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onSend(String msg) {
        sendChatText(msg);
    }

    @Override
    public void onRollDice() {

        android.os.Message msg = new android.os.Message();
        msg.what = 104;
        uiHandler.sendMessage(msg);
    }

    /**
     * Queues a timed turn for the stage with all four stage piece arrays and the remaining time.
     */
    public void updateResults(int stageId, int[] s1, int[] s2, int[] s3, int[] s4, int remainingTime) {
        gameView.queueTimedStageTurn(stageId, s1, s2, s3, s4, remainingTime);
    }

    public void updateLights(int[] stage1, int[] stage2, int[] stage3, int[] stage4) {
        gameView.updatePiecePositions(stage1, stage2, stage3, stage4);
    }

    /**
     * Shows the message for five seconds through uiHandler, then closes the activity unless it was
     * destroyed first.
     */
    void showMessageAlert(String msg) {
        if (destroyed)
            return;
        final MessageDialog dialog = new MessageDialog();
        dialog.show(this, msg, true);
        int delay = 5000;

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                dialog.dismiss();
                finish();
            }
        }, delay);
    }

    @Override
    public void onBackPressed() {
        // Clears any pending timeout before asking. The prompt text differs when the socket is not
        // ready.
        cancelPendingTimeout();
        ExitGameDialog exitDialog = new ExitGameDialog();
        String s = getString(R.string.exitGame);
        if (!socketReady) {
            s = getString(R.string.sureExitD);
        }
        exitDialog.show(this, s, new ExitGameDialog.ExitGameListener() {
            @Override
            public void onConfirm() {
                leaveGame();
                // Sends leave first, then finishes 100 ms later on the main looper instead of
                // immediately.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on and creates the two chat dialogs before super.onCreate.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.chatPanel = new ChatDialog();
        this.chatPicker = new ChatPickerDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        this.localId = this.buildLocalId();
        // Offline games need their Game before the screen is built; online games get theirs on
        // join.
        online = getIntent().getBooleanExtra("online", false);
        if (!online) {
            loadGameFromIntent();
        }
        // Theme flags are static on LudoScreen and must be set before initGameView creates the
        // screen.
        LudoScreen.useAltTheme = SettingsStore.getBooleanSetting(getContext(), "theme");
        LudoScreen.showCorners = SettingsStore.getBooleanSetting(getContext(), "themeborder");



        profileImage = (ImageView) findViewById(R.id.perImage);
        waitingLayout = findViewById(R.id.layWaiting);
        waitLayout = findViewById(R.id.wait_layout);
        redWaitLayout = findViewById(R.id.red_wait_layout);
        greenWaitLayout = findViewById(R.id.green_wait_layout);
        blueWaitLayout = findViewById(R.id.blue_wait_layout);
        yellowWaitLayout = findViewById(R.id.yellow_wait_layout);

        nameRed = (TextView) findViewById(R.id.nameRed);
        nameGreen = (TextView) findViewById(R.id.nameGreen);
        nameBlue = (TextView) findViewById(R.id.nameBlue);
        nameYellow = (TextView) findViewById(R.id.nameYellow);
        lightRed = (ImageView) findViewById(R.id.lightRed);
        lightGreen = (ImageView) findViewById(R.id.lightGreen);
        lightBlue = (ImageView) findViewById(R.id.lightBlue);
        lightYellow = (ImageView) findViewById(R.id.lightYellow);

        chatAdapter = new ChatAdapter2(getContext(), getCurrentUser());

        this.mainFrame = (FrameLayout) findViewById(R.id.frameMain);
        progressBar = (ProgressBar) findViewById(R.id.google_progress);
        chatTexts = getContext().getResources().getStringArray(R.array.chats);
        // The spinner stays visible until a join, an ending or startGame hides it.
        progressBar.setVisibility(View.VISIBLE);
        updateWaitingImage();

        initGameView();
        // Loads the selected default chats in the background; sendChatMessage uses them once
        // loaded.
        new LoadChatsTask().execute(new Void[0]);


    }

    @Override
    protected void onDestroy() {
        // Set first, so delayed runnables, handlers and socket events that check it stop doing
        // work.
        destroyed = true;
        AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.WAIT);
        AnalyticsTracker.clearStateFlag(this, AnalyticsTracker.StateFlagType.TIMEOUT);
        // Closes the socket only for online games that created one.
        if (online && socket != null)
            disconnectSocket();
        super.onDestroy();
    }

    /**
     * Loads the selected chats from ChatDatabase off the main thread and stores them in
     * selectedChats on the main thread. The database object is created in onPreExecute, before the
     * background work starts.
     */
    class LoadChatsTask extends AsyncTask {


        /**
         * Created in onPreExecute on the main thread and then read by the background work.
         */
        private ChatDatabase chatDatabase;

        protected List loadInBackground(Void... params) {
            return chatDatabase.getSelectedChats();
        }

        protected void applyLoadedChats(List chats) {

            selectedChats = chats;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is called with a Void[] array, so this cast holds.
            return loadInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            applyLoadedChats((List) obj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            chatDatabase = new ChatDatabase(GameActivity.this);
        }
    }


    /**
     * true shows a toast and leaves the screen open; false shows an alert that closes the screen
     * after five seconds.
     */
    void showNotice(String text, boolean single) {
        if (single) {
            AppUtils.showToast(this, text);
        } else {
            showMessageAlert(text);
        }
    }

    public User getCurrentUser() {
        // Reads the session once and caches it; returns null when nobody is logged in.
        if (currentUser == null && SessionManager.isLoggedIn(getContext())) {
            currentUser = SessionManager.getUser(getContext());
        }
        return currentUser;
    }

    // Cancels the game

    public void onCancelGame() {
        // Sends the cancel for the invited room, closes the screen and records the choice.
        AcceptGameMessage msg = new AcceptGameMessage();
        msg.setRoomId(roomId);
        emitMessage("cancle", msg);
        finish();
        pendingAction = PendingAction.Cancel;

    }


    /**
     * Sends the acceptance for the invited room and records it; the screen stays open to wait for
     * the join.
     */
    public void onAcceptGame() {
        AcceptGameMessage msg = new AcceptGameMessage();
        msg.setRoomId(roomId);
        emitMessage("accept", msg);
        pendingAction = PendingAction.Accept;

    }

    /**
     * Sends a block naming opponentName for the room, closes the screen and records the choice.
     */
    public void onBlockGame() {
        BlockGameMessage msg = new BlockGameMessage();
        msg.setRoomId(roomId);
        msg.setBlockUser(opponentName);
        emitMessage("block", msg);
        finish();
        pendingAction = PendingAction.Block;

    }

    public void animateHideProfile() {
        // Fades the profile image to zero opacity over one second, making it visible at the start
        // and GONE at the end; showEndResults checks this visibility.
        this.profileImage.animate().translationY(0).alpha(0).setDuration(1000L).scaleXBy(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                profileImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                profileImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unknown is the default. Any other value makes handleFcmMessage repeat that action instead of
     * showing the invite dialog.
     */
    public enum PendingAction {
        Cancel,
        Block,
        Unknown,
        Accept
    }



}
