/*
 * Drives CrossFirebaseMessagingService with data maps the way Firebase delivers them. Each test
 * then reads what was posted through Robolectric's NotificationManager shadow: the title, the text
 * and the intent saved in the tap's PendingIntent. The Server rule runs a StandInServer for each
 * test, and signIn points the app at it and stores a session. LudoGameActivity.destroy is a static
 * flag that decides where an invitation's tap leads, so the @After sets it back to true. The last
 * test binds the account authenticator service and calls addAccount through its binder.
 */
package com.evvodor.ludo.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.activities.GameActivity;
import com.evvodor.ludo.activities.LoginActivity;
import com.evvodor.ludo.activities.LudoGameActivity;
import com.evvodor.ludo.activities.NotificationsActivity;
import com.evvodor.ludo.acount.GameAuthenticationService;
import com.evvodor.ludo.common.response.FcmMessage;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Screens;
import com.evvodor.ludo.testing.Server;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * Pushes as Firebase's host delivers them: public notices, game invitations and new tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A fresh StandInServer starts before each test and stops after it.
     */
    @Rule
    public Server server = new Server();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service is created through Robolectric, so its onCreate has run. One instance handles
     * every push within a test.
     */
    private final CrossFirebaseMessagingService service =
            Robolectric.buildService(CrossFirebaseMessagingService.class).create().get();

    @After
    public void resetMainScreen() {
        // destroy is static and would outlive this test, so it is reset for the next one.
        LudoGameActivity.destroy = true;
    }

    /** Delivers a data push and returns the notification it shows, with the intent of its tap. */
    private Notification push(String... data) {
        Map<String, String> map = new HashMap<>();
        // Arguments come as key, value pairs: ("title", "Cup") puts title=Cup into the map.
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(map));
        // Every push in these tests is posted under notification id 1. A later push replaces an
        // earlier one, so this returns the latest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static Intent tap(Notification notification) {
        // The shadow keeps the Intent the PendingIntent was built from, so the tap's target can be
        // checked without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }


    @Test
    public void publicNoticesAreStoredNotifiedAndListedNewestFirst() throws InterruptedException {
        push("isPublic", "true", "title", "Cup", "body", "The cup starts on Friday.");
        // Keeps the two notices apart in time, so the newest-first order asserted below is well
        // defined.
        Thread.sleep(5);
        Notification notification = push("isPublic", "true", "title", "Coins", "body", "Double coins today.");
        assertEquals("Coins", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = tap(notification);
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());

        // The activity is started with the very intent the notification would send.
        NotificationsActivity notices = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get();
        RecyclerView list = notices.findViewById(R.id.resNotes);
        // Both notices are stored and listed, with the later one at row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Double coins today.", ((TextView) Screens.row(list, 0).findViewById(R.id.txtNote)).getText().toString());
        assertEquals("The cup starts on Friday.", ((TextView) Screens.row(list, 1).findViewById(R.id.txtNote)).getText().toString());
    }

    @Test
    public void anInvitationOpensTheMainScreenOrTheGame() {
        server.signIn(app, "anna", "pw");
        // An invitation arrives as a JSON string under the "data" key. The sender's display name
        // is taken from the scores map, which gives "Bobo" in the notification text.
        String invitation = "{\"room\":\"7\",\"single\":true,\"scores\":{\"bobo\":{\"name\":\"Bobo\"}}}";
        // With destroy true, tapping the invitation opens LudoGameActivity.
        LudoGameActivity.destroy = true;
        Notification notification = push("data", invitation);
        assertEquals(app.getString(R.string.gameRequst), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.gameRequstFrom) + " Bobo", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LudoGameActivity.class.getName(), tap(notification).getComponent().getClassName());

        // With destroy false, the same push opens GameActivity directly. That intent carries the
        // parsed FcmMessage as the serializable "fcm" extra and online set to true.
        LudoGameActivity.destroy = false;
        Intent tap = tap(push("data", invitation));
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", ((FcmMessage) tap.getSerializableExtra("fcm")).getRoom());
        assertTrue(tap.getBooleanExtra("online", false));
    }

    @Test
    public void aNewTokenIsSentForTheSignedInUser() {
        StandInServer.Account anna = server.signIn(app, "anna", "pw");
        // The token reaches the server asynchronously. idleUntil runs the main looper until the
        // account holds the token, or fails after ten seconds.
        service.onNewToken("token-1");
        Looper.idleUntil(() -> anna.token != null);
        assertEquals("token-1", anna.token);
    }

    @Test
    public void addingAnAccountOfTheAppsTypeOpensTheLoginScreen() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        IBinder binder = Robolectric.buildService(GameAuthenticationService.class).create().get().onBind(new Intent());
        Bundle[] result = new Bundle[1];
        // The response object only captures the bundle given to onResult. The test relies on
        // onResult being called before addAccount returns, since result[0] is read right after.
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) {
                result[0] = value;
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
            }
        }, "com.evvodor.ludo", null, null, new Bundle());
        // The answer carries an intent for LoginActivity. That intent also carries the
        // authenticator response, so the login screen can report back.
        Intent login = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(login.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
    }
}
