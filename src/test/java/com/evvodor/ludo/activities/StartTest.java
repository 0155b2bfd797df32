/*
 * Covers the entry path: SplashActivity, PrivacyActivity, LoginActivity and SignupActivity,
 * against the rule's server. Each test fixes the device id so the server's records and its banned
 * list can be checked. Sign-up tests build the SignUpRequset that login would pass, fill in a
 * name, pick an avatar and send, then wait until SessionManager reports a login. They read the
 * stored account back from the server. Refusal cases check the dialog or toast text and that no
 * login happened.
 */
package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.SignUpRequset;
import com.evvodor.ludo.testing.AppProcess;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Screens;
import com.evvodor.ludo.testing.Server;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import session.SessionManager;
import standin.StandInServer;

/**
 * The way in: the splash, the privacy page, login and sign-up, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public Server server = new Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtTheServer() {
        // The app's requests go to this test's server, which the assertions on server.server
        // accounts rely on.
        server.pointAppAt(app);
        // A fixed ANDROID_ID makes the device id the server records "device-1", which the later
        // account and ban checks compare against.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started right after setup; the splash moves on only after a delay.
        assertNull(next(splash));
        // One second of clock is enough for the delayed move and the finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void theSplashOpensThePrivacyPageWithoutAUserAndTheMainScreenWithOne() {
        assertEquals(PrivacyActivity.class.getName(), splash().getComponent().getClassName());

        User user = new User();
        user.setUsername("anna");
        // With a saved user, the same splash goes to the main screen instead of the privacy page.
        SessionManager.saveUser(app, user);
        assertEquals(LudoGameActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void thePrivacyPageOpensThePolicyAndGoesOnToLogin() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.agrText).performClick();
        Intent policy = next(privacy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("https://boardgame.example/PrivacyPolicy"), policy.getData());

        // Agreeing goes on to login and closes the privacy page, so back does not return to it.
        privacy.findViewById(R.id.sinnUp).performClick();
        assertEquals(LoginActivity.class.getName(), next(privacy).getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void loginAsAGuestOrWithGoogleGoesToSignUpWithItsRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sinnUp_with_gaust).performClick();
        SignUpRequset guest = (SignUpRequset) next(login).getSerializableExtra("signuprequest");
        // A guest request carries user type 2 and no username; the server assigns one.
        assertEquals(2, guest.getUserType());
        assertNull(guest.getUsername());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sinnUp_with_google).performClick();
        Intent signIn = next(login);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        GoogleSignInAccount account = new GoogleSignInAccount("sara.k@example.com", "Sara K", Uri.parse("https://example.com/sara.png"));
        // Feeding the sign-in result back in plays the role of the account picker's answer.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_SIGN_IN_ACCOUNT, account));
        SignUpRequset google = (SignUpRequset) next(login).getSerializableExtra("signuprequest");
        assertEquals(1, google.getUserType());
        // The username is "m_" followed by the part of the email before the at sign.
        assertEquals("m_sara.k", google.getUsername());
        assertEquals("Sara K", google.getName());
        assertEquals("sara.k@example.com", google.getEmail());
        assertEquals("https://example.com/sara.png", google.getProfileImage());
    }

    private SignupActivity signUp(SignUpRequset request) {
        Intent intent = new Intent(app, SignupActivity.class).putExtra("signuprequest", request);
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    private static SignUpRequset guest() {
        SignUpRequset request = new SignUpRequset();
        request.setUserType(2);
        return request;
    }

    private void fillAndSend(SignupActivity signup, String name, boolean avatar) {
        ((EditText) signup.findViewById(R.id.txtName)).setText(name);
        if (avatar) {
            // Picking the avatar at index 2 stores avatar "3", one higher than the index.
            Screens.row(signup.findViewById(R.id.avatorRec), 2).findViewById(R.id.card).performClick();
        }
        signup.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void aNewGuestIsSignedUpStoredAndTakenToTheMainScreen() {
        SignupActivity signup = signUp(guest());
        fillAndSend(signup, "Player One", true);
        Looper.idleUntil(() -> SessionManager.isLoggedIn(app));

        User user = SessionManager.getUser(app);
        StandInServer.Account account = server.server.account(user.getUsername());
        assertEquals("Player One", account.name);
        assertEquals("3", account.avatar);
        assertEquals("device-1", account.deviceId);
        // A fresh sign-up marks the user as new.
        assertTrue(AppUtils.isNewUser(app));
        assertEquals(LudoGameActivity.class.getName(), next(signup).getComponent().getClassName());
        // The progress dialog shown while sending is closed once the answer arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGoogleAccountWithAPhotoSignsUpAndReachesTheMainScreen() throws Exception {
        AppProcess.createProviders(app);
        SignUpRequset google = new SignUpRequset();
        google.setUserType(1);
        google.setUsername("m_sara.k");
        google.setName("Sara K");
        // The photo address points at the same local server, so sign-up never needs an outside
        // host.
        google.setProfileImage("http://127.0.0.1:" + server.server.getPort() + "/sara.png");
        SignupActivity signup = signUp(google);
        fillAndSend(signup, "Sara K", false);
        Looper.idleUntil(() -> SessionManager.isLoggedIn(app));
        assertEquals(google.getProfileImage(), server.server.account("m_sara.k").profileimage);

        // The main screen is opened with the intent that sign-up started.
        LudoGameActivity main = Robolectric.buildActivity(LudoGameActivity.class, next(signup)).setup().get();
        Looper.idleUntil(() -> main.getProfileResponse() != null);
        assertEquals("Sara K-level:0", ((TextView) main.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void anEmptyNameOrNoAvatarIsRefusedBeforeSending() {
        SignupActivity signup = signUp(guest());
        // A name of only spaces counts as empty and is refused before anything is sent.
        fillAndSend(signup, "  ", true);
        assertEquals(signup.getString(R.string.enterName), Screens.dialogText(cn.pedant.SweetAlert.R.id.content_text));
        signup = signUp(guest());
        fillAndSend(signup, "Player", false);
        assertEquals(signup.getString(R.string.enterAvatar), Screens.dialogText(cn.pedant.SweetAlert.R.id.content_text));
        // Neither refusal reached the server, since no account named guest1 exists afterward.
        assertNull(server.server.account("guest1"));
    }

    @Test
    public void aDeviceWithAnAccountChoosesTheOldOneOrANewOne() {
        // An existing account with the same device id makes sign-up offer a choice between it and
        // a new account.
        StandInServer.Account old = server.server.addAccount("guest7", "pw7");
        old.name = "Old Me";
        old.deviceId = "device-1";

        SignupActivity signup = signUp(guest());
        fillAndSend(signup, "Player", true);
        Looper.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonOldAcount) != null);
        Screens.tap(R.id.buttonOldAcount);
        RecyclerView olds = Screens.dialog().findViewById(R.id.winners);
        Screens.row(olds, 0).findViewById(R.id.card).performClick();
        Looper.idleUntil(() -> SessionManager.isLoggedIn(app));
        assertEquals("guest7", SessionManager.getUser(app).getUsername());

        // Signing out lets the second run wait on a fresh login.
        SessionManager.clearUser(app);
        signup = signUp(guest());
        fillAndSend(signup, "Second", true);
        Looper.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewAccount) != null);
        Screens.tap(R.id.buttonNewAccount);
        Looper.idleUntil(() -> SessionManager.isLoggedIn(app));
        // Choosing a new account creates a different username that carries the newly entered name.
        assertFalse("guest7".equals(SessionManager.getUser(app).getUsername()));
        assertEquals("Second", server.server.account(SessionManager.getUser(app).getUsername()).name);
        // every progress shown for the sendings closed with their answers
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aBannedDeviceOrAnUnreachableServerIsToldSo() {
        // A banned device gets the pleaseReTry toast and no login.
        server.server.bannedDevices.add("device-1");
        SignupActivity signup = signUp(guest());
        fillAndSend(signup, "Player", true);
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(signup.getString(R.string.pleaseReTry), ShadowToast.getTextOfLatestToast());

        // Resetting the toasts makes the next wait see only a new toast.
        ShadowToast.reset();
        // With the server stopped, the same send fails with canNotConnect, and the session stays
        // signed out.
        server.server.stop();
        fillAndSend(signup, "Player", true);
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(signup.getString(R.string.canNotConnect), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isLoggedIn(app));
    }
}
