/*
 * Tests LudoGameActivity, the main console, for an account signed in on the StandInServer that the
 * Server rule provides. Each test opens the activity and waits until the profile answer arrives.
 * It then taps console buttons and checks the component and extras of the next started activity,
 * dialog texts, or account fields the app changed on the server. Setup adds a second account to
 * the signed-in account's lastPlayed list, which is why the players list shows exactly one row.
 */
package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.LudoPlayersAdapter;
import com.evvodor.ludo.common.data.UserInformation;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.fragments.ShopFragment;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Screens;
import com.evvodor.ludo.testing.Server;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import session.SessionManager;
import standin.StandInServer;

/**
 * The main screen and its console, for a signed-in player, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit requires rule fields to be public; the rule wraps every test in this class.
     */
    @Rule
    public Server server = new Server();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer.Account anna;
    private LudoGameActivity main;

    @Before
    public void signInAnna() {
        // signIn returns the server-side account; tests change its fields directly and later read
        // back what the app's requests wrote.
        anna = server.signIn(app, "anna", "pw");
        // Name and grade feed the header, so "Anna" with grade 12 is shown as "Anna-level:12".
        anna.name = "Anna";
        anna.avatar = "5";
        anna.grade = 12;
        server.server.addAccount("bobo", "x");
        // This single lastPlayed entry is the one row the players list shows.
        anna.lastPlayed.add("bobo");
    }

    private ActivityController<LudoGameActivity> open(Intent intent) {
        ActivityController<LudoGameActivity> controller = Robolectric.buildActivity(LudoGameActivity.class, intent).setup();
        main = controller.get();
        // setup() returns before the profile answer, so without this wait a test could read the
        // console before it is filled.
        Looper.idleUntil(() -> main.getProfileResponse() != null);
        return controller;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling runs the work the click posted, such as opening a dialog, before the test looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, so each call yields the next
        // started screen, or null when there is none.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loadsTheProfileIntoTheConsoleAndKeepsTheDestroyFlag() {
        ActivityController<LudoGameActivity> controller = open(new Intent(app, LudoGameActivity.class));
        // The static destroy flag stays false while the activity is alive and turns true once it
        // is destroyed.
        assertFalse(LudoGameActivity.destroy);
        assertEquals("Anna-level:12", ((TextView) main.findViewById(R.id.txtName)).getText().toString());
        assertEquals("username : anna", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardplayer).getVisibility());
        // One adapter item, matching the single lastPlayed entry.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The banner container stays empty in this environment.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.standardBanner)).getChildCount());
        controller.destroy();
        assertTrue(LudoGameActivity.destroy);
    }

    @Test
    public void aGameItWasOpenedForGoesOnToTheGameScreen() {
        Intent invited = new Intent(app, LudoGameActivity.class).putExtra("online", true).putExtra("users", "[\"bobo\"]");
        // No profile wait here: the game screen is started during setup itself when the intent
        // carries an invitation.
        main = Robolectric.buildActivity(LudoGameActivity.class, invited).setup().get();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("online", false));
        assertEquals("[\"bobo\"]", game.getStringExtra("users"));
    }

    @Test
    public void thePublicChatOpensOnlyWithAChatPackageAndNoBlock() {
        open(new Intent(app, LudoGameActivity.class));
        tap(R.id.btnSelectUser);
        Looper.idleUntil(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.txtAlert) != null);
        // On the first tap the account has no chat days, so the alert explains that there is no
        // chat package.
        assertEquals(main.getString(R.string.noChatPackage), Screens.dialogText(R.id.txtAlert));

        // The server account changes between taps; the second tap reads it again and opens the
        // chat with rm equal to the 3 days.
        anna.chatDays = 3;
        tap(R.id.btnSelectUser);
        // peek leaves the intent in place, so the next line can still take it.
        Looper.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("rm", 0));
    }

    @Test
    public void theConsoleStartsGamesOpensFriendsAndLogsOut() {
        open(new Intent(app, LudoGameActivity.class));
        tap(R.id.btnSelectDotComputer);
        Screens.tap(R.id.stratGame);
        Intent computer = shadowOf(main).getNextStartedActivity();
        // A game against the computer seats the user and three Cpu players and carries no online
        // extra.
        assertEquals("[\"User\",\"Cpu\",\"Cpu\",\"Cpu\"]", computer.getStringExtra("game"));
        assertFalse(computer.hasExtra("online"));

        tap(R.id.btnSelectDot);
        // Choosing the first row of the dialog's list starts an online game whose intent carries a
        // level.
        Screens.row(Screens.dialog().findViewById(R.id.winners), 0).findViewById(R.id.play).performClick();
        Intent online = shadowOf(main).getNextStartedActivity();
        assertTrue(online.getBooleanExtra("online", false));
        assertTrue(online.hasExtra("level"));

        tap(R.id.btnPlayWithFreinds);
        assertEquals(FriendsListActivity.class.getName(), next());
        tap(R.id.btnInveit);
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());

        tap(R.id.btnLogout);
        // Confirming in the SweetAlert dialog clears the session user, opens login and finishes
        // the console.
        Screens.tap(cn.pedant.SweetAlert.R.id.confirm_button);
        assertNull(SessionManager.getUser(app));
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theProfileDialogChangesTheNameOnTheServerAndTheHeader() {
        open(new Intent(app, LudoGameActivity.class));
        tap(R.id.imgProfile);
        ((EditText) Screens.dialog().findViewById(R.id.editUserName)).setText("Anna B");
        Screens.tap(R.id.btnOk);
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.changeProfileInfo), ShadowToast.getTextOfLatestToast());
        // The server now holds the new name, while the avatar stays "5" because the dialog did not
        // change it.
        assertEquals("Anna B", anna.name);
        assertEquals("5", anna.avatar);
        // The header is rebuilt from the new name: "Anna B-level:12".
        assertEquals("Anna B-level:12", ((TextView) main.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void aPlayerRowShowsTheLiveStateAgainAfterAnUnknownOne() {
        open(new Intent(app, LudoGameActivity.class));
        RecyclerView players = main.findViewById(R.id.recyclerView);
        // With no state known for the player, the live badge is hidden.
        assertEquals(View.GONE, Screens.row(players, 0).findViewById(R.id.live).getVisibility());
        UserInformation bobo = new UserInformation();
        bobo.setUsername("bobo");
        // State 2 shows the badge again; update replaces the row data that the adapter binds.
        bobo.setState(2);
        ((LudoPlayersAdapter) players.getAdapter()).update(Collections.singletonList(bobo));
        assertEquals(View.VISIBLE, Screens.row(players, 0).findViewById(R.id.live).getVisibility());
    }

    @Test
    public void anotherGameOpensInTheStoreThePayTypeNames() {
        open(new Intent(app, LudoGameActivity.class));
        // payType is static and shared across tests, so finally restores it even if the tap
        // throws.
        ShopFragment.payType = ShopFragment.PayType.Bazaar;
        try {
            tap(R.id.btnSelectVaje);
        } finally {
            ShopFragment.payType = ShopFragment.PayType.GooglePlay;
        }
        // The store intent's scheme follows the pay type, which shows the link is chosen per
        // store.
        assertEquals("bazaar://details?id=com.evvodor.crossgame", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
