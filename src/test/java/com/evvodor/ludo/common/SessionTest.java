/*
 * Exercises SessionManager and SettingsStore against Robolectric's application context.
 * Robolectric builds a fresh application for each test, so stored users and settings do not carry
 * over from one test to the next.
 */
package com.evvodor.ludo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evvodor.ludo.common.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsAndClearsTheSignedInUser() {
        // Holds only because nothing has been saved yet in this test's fresh application.
        assertFalse(SessionManager.isLoggedIn(context));
        User user = new User();
        user.setUsername("g_ana");
        user.setPassword("pw1");
        SessionManager.saveUser(context, user);

        assertTrue(SessionManager.isLoggedIn(context));
        assertEquals("g_ana", SessionManager.getUser(context).getUsername());
        // The password is kept and given back exactly as saved.
        assertEquals("pw1", SessionManager.getUser(context).getPassword());

        SessionManager.clearUser(context);
        assertFalse(SessionManager.isLoggedIn(context));
        // After clearUser, getUser returns null rather than an empty User.
        assertNull(SessionManager.getUser(context));
    }

    @Test
    public void settingsFallBackToTheirDefaultsUntilStored() {
        // Defaults depend on the key: "sound" reads true and "chatstate" false until a value is
        // stored. A string setting that was never stored reads null.
        assertTrue(SettingsStore.getBooleanSetting(context, "sound"));
        assertFalse(SettingsStore.getBooleanSetting(context, "chatstate"));
        SettingsStore.putBooleanSetting(context, "sound", false);
        assertFalse(SettingsStore.getBooleanSetting(context, "sound"));
        assertNull(SettingsStore.getStringSetting(context, "extraApi"));
    }
}
