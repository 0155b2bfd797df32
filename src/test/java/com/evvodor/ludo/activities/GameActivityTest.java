/*
 * Drives GameActivity under Robolectric in two modes: online, by saving a session user and passing
 * the online, single and users extras, and local, by passing a game extra that lists seat types.
 * Online tests inject server messages by calling the activity's private socket listener through
 * reflection and then advancing the main looper, so no connection is opened. Results are read back
 * from dialogs, toasts, the finishing flag and private fields of the LudoScreen board. Pausing the
 * choreographer before each test means animation frames arrive only when a test advances the
 * clock.
 */
package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.evvodor.comm.Game;
import com.evvodor.comm.UserType;
import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ludo.LudoScreen;
import io.socket.emitter.Emitter;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Runs before each test and before any activity is built, so the pause holds from the first
     * frame callback onward.
     */
    @Before
    public void holdTheDisplayFrames() {
        // the waiting screen's dice spin forever: frames come only as a test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    /** An online game, as the friends list opens it, for the signed-in ana. */
    private ActivityController<GameActivity> online() {
        // The user is saved before the activity is built, so it is already in the session when
        // setup runs the activity's creation.
        User ana = new User();
        ana.setUsername("ana");
        ana.setPassword("pw");
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), ana);
        // The users extra is a JSON array of opponent usernames; together with online and single
        // it gives the intent that the friends list builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("online", true).putExtra("single", true).putExtra("users", "[\"bob\"]");
        // setup() takes the activity through create, start and resume, so the listener field
        // exists by the time receive reads it.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** A message from the game's server, as the socket's "message" listener receives it. */
    private static void receive(GameActivity activity, String json) {
        // The name must match the activity's private field exactly, or getField fails and every
        // online test fails with it.
        Emitter.Listener listener = ReflectionHelpers.getField(activity, "messageListener");
        listener.call(json);
        // The listener may post its work to the main thread; advancing the clock by 100 ms runs
        // those posts and any short delays before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aServerRefusalForCoinsSaysSoAndClosesTheGame() {
        GameActivity activity = online().get();

        receive(activity, "{\"message\":\"noCoins\"}");
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtAlert);
        assertEquals(activity.getString(R.string.notEnoughCoins), text.getText().toString());
        // Right after the refusal the dialog is up but the activity has not yet begun to finish;
        // the close is delayed.
        assertFalse(activity.isFinishing());
        // Advancing five seconds runs the delayed close, so if the delay grows past five seconds
        // the next assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRoundChangeTellsTheBoardWhetherTheMoveWasMade() {
        GameActivity activity = online().get();

        // Worked case: round "ana", dice 3, moved false; the board must end up with diceValue 3,
        // currentPlayer "ana" and alreadyMoved false.
        receive(activity, "{\"message\":\"change\",\"round\":\"ana\",\"roundPlay\":4,\"play\":4,\"dice\":3,"
                + "\"canMove\":true,\"moved\":false,\"rollDice\":true,\"movePos\":[true,false,false,false],"
                + "\"scores\":{\"ana\":{\"stageId\":1,\"stage\":[0,-1,-1,-1]},\"bob\":{\"stageId\":3,\"stage\":[-1,-1,-1,-1]}}}");
        // gameView holds the LudoScreen; its private fields show what the message handler passed
        // on to the board.
        LudoScreen screen = ReflectionHelpers.getField(activity, "gameView");
        assertEquals(3, (int) ReflectionHelpers.getField(screen, "diceValue"));
        assertEquals("ana", ReflectionHelpers.getField(screen, "currentPlayer"));
        assertFalse(ReflectionHelpers.getField(screen, "alreadyMoved"));
    }

    @Test
    public void theEndMessageEndsTheGameWhileTheWaitingImageShows() {
        GameActivity activity = online().get();

        receive(activity, "{\"message\":\"end\",\"scores\":{\"ana\":{\"name\":\"Ana\",\"stageId\":1,\"win\":2},"
                + "\"bob\":{\"name\":\"Bob\",\"stageId\":2,\"win\":1}}}");
        // the hidden art keeps the board, and so the waiting image, from going away
        assertEquals(activity.getString(R.string.beClose), ShadowToast.getTextOfLatestToast());
        // Finishing follows the end message in the same idle, after the beClose toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLocalGameSeatsItsPlayersAndStopsAtTheHiddenArt() throws Exception {
        // The four entries are seat types in list order; a local game needs no session user or
        // online extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("game", "[\"User\",\"Cpu\",\"None\",\"Cpu\"]");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity activity = controller.get();
        Game game = ReflectionHelpers.getField(activity, "game");
        assertEquals(UserType.User, game.getStage1().getUserType());
        // List order is not stage order: the None entry, third in the list, lands on stage 2, so
        // changes to the seating must keep these assertions in step.
        assertEquals(UserType.None, game.getStage2().getUserType());
        assertEquals(UserType.Cpu, game.getStage3().getUserType());
        // the board loads on libGDX's thread, and its first hidden texture stops it there
        Thread loop = ReflectionHelpers.getField(Gdx.app, "mainLoopThread");
        // Waits up to ten seconds; if the loop is still running after that, the assertion below
        // fails.
        loop.join(10000);
        assertFalse(loop.isAlive());
        LudoScreen screen = ReflectionHelpers.getField(activity, "gameView");
        // The first texture is loaded and the next one is not, which shows where loading stopped,
        // and the screen never reports ready.
        assertNotNull(ReflectionHelpers.getField(screen, "repeatBackTex"));
        assertNull(ReflectionHelpers.getField(screen, "blueIconTex"));
        assertFalse(screen.isReady());
        // Destroying the activity ends the test without leaving a live activity behind.
        controller.destroy();
    }
}
