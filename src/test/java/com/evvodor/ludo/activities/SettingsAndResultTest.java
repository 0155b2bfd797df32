/*
 * Covers SettingActivity, AboutActivity and ResultActivity. The settings test signs in on the
 * rule's server, flips switches that SettingsStore persists at once, and after leaving waits for
 * the account fields that the leave requests set. Result tests build the screen from score and
 * name extras, read its title and opponent views, and check the rematch intent it starts.
 */
package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.SettingsStore;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The settings, about and result screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndResultTest {
    @Rule
    public Server server = new Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSwitchIsKeptAndLeavingSendsTheChatStateAndSettings() throws InterruptedException {
        // The stored chat state is true before the screen opens, so leaving should send "1" for
        // it.
        StandInServer.Account ana = server.signIn(app, "anna", "pw");
        SettingsStore.putBooleanSetting(app, "chatstate", true);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each click flips the stored setting, so random and vibre both become false.
        settings.findViewById(R.id.swFreindGame).performClick();
        settings.findViewById(R.id.swVibre).performClick();
        assertFalse(SettingsStore.getBooleanSetting(app, "random"));
        assertFalse(SettingsStore.getBooleanSetting(app, "vibre"));

        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        // Leaving sends its requests off the main thread; the wait ends once both fields have been
        // set.
        Looper.idleUntil(() -> ana.random != null && ana.chatState != null);
        // Both calls set the chat state; whichever lands last, it is the stored one.
        Thread.sleep(300);
        // The random switch that was turned off is sent as "0"; the stored chat state true is sent
        // as "1".
        assertEquals("0", ana.random);
        assertEquals("1", ana.chatState);
    }

    @Test
    public void aboutShowsTheAppName() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.appName)).getText().toString());
    }

    private ResultActivity result(int me, int other) {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("meScore", me).putExtra("otherScore", other)
                .putExtra("meName", "Anna").putExtra("otherName", "Bobo")
                .putExtra("otherUserName", "bobo").putExtra("withUser", true).putExtra("isdot", true);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String title(ResultActivity screen) {
        // The title is the first child of the layout root, which has no id to look it up by.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void theResultShowsWonOrLostFromItsExtras() {
        // 3 against 9 shows the lost title; 9 against 5 shows the won title.
        ResultActivity lost = result(3, 9);
        assertEquals(app.getString(R.string.youLost), title(lost));
        assertEquals("Bobo", ((TextView) lost.findViewById(R.id.txtOptName)).getText().toString());
        assertEquals("9", ((TextView) lost.findViewById(R.id.txtOptScore)).getText().toString());
        assertEquals(app.getString(R.string.youWon), title(result(9, 5)));
    }

    @Test
    public void rematchOpensAnOnlineGameWithTheOtherUser() {
        ResultActivity screen = result(9, 5);
        Button rematch = screen.findViewById(R.id.btnRematch);
        assertEquals(app.getString(R.string.rematch), rematch.getText().toString());
        rematch.performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("online", false));
        assertTrue(game.getBooleanExtra("single", false));
        // The rematch opponent is otherUserName wrapped in a one-entry JSON array, matching what
        // the friends list sends.
        assertEquals("[\"bobo\"]", game.getStringExtra("users"));
        // The result screen finishes after starting the rematch.
        assertTrue(screen.isFinishing());
    }
}
