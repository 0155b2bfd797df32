/*
 * Starts the app on Robolectric as a new player and prints every screen it reaches. The server
 * rule runs for the whole test; once it is pointed at and the providers are created,
 * SplashActivity is launched. From then on, screen always holds the current activity: open builds
 * whatever the previous screen started from its intent, show prints the visible texts, and tap or
 * follow chains the two after each click. Each step needs the previous screen to have started an
 * activity, or open has no intent to build.
 */
package com.evvodor.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvodor.ludo.activities.LudoGameActivity;
import com.evvodor.ludo.activities.SplashActivity;
import com.evvodor.ludo.testing.AppProcess;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Screens;
import com.evvodor.ludo.testing.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.ChatRooms;

/**
 * Starts the app as Android would: the server stand-in on 127.0.0.1, then SplashActivity, and each
 * screen the app opens after it. A new player takes the way in (agree, play as a guest, a name and
 * an avatar, sign up); every screen reached is printed with its visible texts. Run it with the
 * README's start command (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public Server server = new Server(ChatRooms.PORT);

    /**
     * The activity currently in front; it is replaced each time open builds the next one.
     */
    private Activity screen;

    @Test
    public void start() throws Exception {
        // The providers are created before any activity, as the Android process would do at start.
        AppProcess.createProviders(RuntimeEnvironment.getApplication());
        server.pointAppAt(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show();
        // Runs main-looper work posted with a delay of up to 1 s, so the splash screen has started
        // its next screen before follow.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow();
        tap(R.id.sinnUp);
        tap(R.id.sinnUp_with_gaust);
        ((EditText) screen.findViewById(R.id.txtName)).setText("New Player");
        Screens.row(screen.findViewById(R.id.avatorRec), 0).performClick();
        screen.findViewById(R.id.btnLogin).performClick();
        // Login answers asynchronously, so the looper is run until the next activity has been
        // started.
        Looper.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The game screen is opened but not printed yet, because its texts depend on a profile
        // response still on its way.
        open();
        Looper.idleUntil(() -> ((LudoGameActivity) screen).getProfileResponse() != null);
        show();
    }

    /**
     * Prints the clicked view's label, clicks it, then opens and prints the screen the click
     * started.
     */
    private void tap(int id) {
        System.out.println("  tap: " + ((TextView) screen.findViewById(id)).getText());
        screen.findViewById(id).performClick();
        follow();
    }

    /** Opens the screen the current one started, and shows it. */
    private void follow() {
        open();
        show();
    }

    private void open() {
        // getNextStartedActivity consumes the intent, so each started screen is built only once;
        // with none started, intentClass fails on the null intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(intentClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show() {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + texts);
    }

    /**
     * Walks the view tree depth first, adding each non-empty visible text on its own line; a
     * hidden view is skipped along with all of its children.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
