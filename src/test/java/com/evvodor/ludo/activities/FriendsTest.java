package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.evvodor.ludo.adapters.SearchArrayAdapter;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The friends list, the black list and friend games, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @Rule
    public Server server = new Server();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in account's fields (coins, friends, blocked) are edited directly to set up each
     * case.
     */
    private StandInServer.Account ana;
    private FriendsListActivity friends;

    @Before
    public void signInAna() {
        ana = server.signIn(app, "anna", "pw");
        for (String name : new String[]{"bobo", "carl", "dina", "eric"}) {
            // Display names are the logins in upper case, so a row showing BOBO proves the name
            // came from the account and not from the friends list.
            server.server.addAccount(name, "x").name = name.toUpperCase();
        }
    }

    private RecyclerView openFriends() {
        friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        Looper.idleUntil(() -> friends.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The friends list uses the view id resBlack.
        return friends.findViewById(R.id.resBlack);
    }

    private void addFriend(String typed) {
        // Clearing old toasts first means the wait below ends on this request's answer and not on
        // an earlier one.
        ShadowToast.reset();
        friends.findViewById(R.id.btnNewUser).performClick();
        ((EditText) Screens.dialog().findViewById(R.id.editUserName)).setText(typed);
        Screens.tap(R.id.btnOk);
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void listsFriendsWithTheCoinsAddsOneAndDeletesOneAfterConfirming() {
        ana.coins = 1500;
        ana.friends.add("bobo");
        RecyclerView list = openFriends();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("BOBO", ((TextView) Screens.row(list, 0).findViewById(R.id.txtName)).getText().toString());
        // The coin count is shown with Persian digits and grouping, so 1500 reads "۱,۵۰۰".
        assertTrue(((TextView) friends.findViewById(R.id.txtCoins)).getText().toString().startsWith("۱,۵۰۰"));

        addFriend("carl");
        assertEquals(friends.getString(R.string.addFriend), ShadowToast.getTextOfLatestToast());
        // After a successful add, the list reloads to the two friends.
        Looper.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(ana.friends.contains("carl"));

        // Row 0 is BOBO, and the delete only happens after the confirm dialog's OK.
        Screens.row(list, 0).findViewById(R.id.trash).performClick();
        ShadowToast.reset();
        Screens.tap(R.id.buttonOk);
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(friends.getString(R.string.delFriend), ShadowToast.getTextOfLatestToast());
        assertFalse(ana.friends.contains("bobo"));
    }

    @Test
    public void eachAnswerToAddingAFriendSaysItsMessage() {
        ana.friends.add("bobo");
        server.server.account("dina").blocked.add("anna");
        openFriends();

        addFriend("zoe1");
        assertEquals(friends.getString(R.string.notExist), ShadowToast.getTextOfLatestToast());
        // Spaces around the name are ignored, so " anna " counts as adding oneself.
        addFriend(" anna ");
        assertEquals(friends.getString(R.string.isSame), ShadowToast.getTextOfLatestToast());
        addFriend("dina");
        assertEquals(friends.getString(R.string.blocedUser), ShadowToast.getTextOfLatestToast());
        // Adding an existing friend gets the unSave answer.
        addFriend("bobo");
        assertEquals(friends.getString(R.string.unSave), ShadowToast.getTextOfLatestToast());
        // bobo plus these 19 make 20 friends, the full list, so eric is refused with over20 and
        // never added.
        for (int i = 0; i < 19; i++) {
            ana.friends.add("friend" + i);
        }
        addFriend("eric");
        assertEquals(friends.getString(R.string.over20), ShadowToast.getTextOfLatestToast());
        assertFalse(ana.friends.contains("eric"));
    }

    @Test
    public void aFriendIsPlayedOnlineOnlyWithCoins() {
        ana.friends.add("bobo");
        RecyclerView list = openFriends();

        // A new account has no coins yet, so trying to play gives the notCoins alert.
        Screens.row(list, 0).findViewById(R.id.play).performClick();
        assertEquals(friends.getString(R.string.notCoins), Screens.dialogText(R.id.txtAlert));

        ana.coins = 10;
        // The activity is reopened so it rereads the coins set just before.
        list = openFriends();
        Screens.row(list, 0).findViewById(R.id.play).performClick();
        Screens.tap(R.id.buttonOk);
        Intent game = shadowOf(friends).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("online", false));
        assertTrue(game.getBooleanExtra("single", false));
        // The chosen friend is passed as a JSON array of logins.
        assertEquals("[\"bobo\"]", game.getStringExtra("users"));
    }

    @Test
    public void helpShowsThePageItsExtraNames() {
        openFriends();
        friends.findViewById(R.id.btnHelp).performClick();
        Intent help = shadowOf(friends).getNextStartedActivity();
        assertEquals(HelpActivity.HELP2, help.getIntExtra("help", 0));

        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help text is read from the first child of the fragment placed in mainFrame.
        ViewGroup fragment = (ViewGroup) ((ViewGroup) page.findViewById(R.id.mainFrame)).getChildAt(0);
        TextView text = (TextView) fragment.getChildAt(0);
        assertEquals(page.getString(R.string.help2), text.getText().toString());
    }

    @Test
    public void theBlackListUnblocksAfterConfirmingAndReloads() {
        ana.blocked.add("bobo");
        ana.blocked.add("carl");
        RecyclerView list = openFriends();
        friends.findViewById(R.id.btnBlock).performClick();
        assertEquals(BlackListActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView blocked = black.findViewById(R.id.resBlack);
        Looper.idleUntil(() -> blocked.getAdapter().getItemCount() == 2);
        // Row 0 is BOBO, blocked first; after the confirm, the list reloads to one row, CARL.
        Screens.row(blocked, 0).findViewById(R.id.deBlock).performClick();
        Screens.tap(R.id.buttonOk);
        Looper.idleUntil(() -> blocked.getAdapter().getItemCount() == 1);
        assertEquals(black.getString(R.string.unBlockUser), ShadowToast.getTextOfLatestToast());
        assertEquals("CARL", ((TextView) Screens.row(blocked, 0).findViewById(R.id.txtName)).getText().toString());
        assertFalse(ana.blocked.contains("bobo"));
    }

    @Test
    public void plus2SendsOneToThreeFriendsButNeverOneself() {
        ana.friends.add("bobo");
        ana.friends.add("carl");
        ana.friends.add("dina");
        ana.friends.add("eric");
        RecyclerView list = openFriends();
        friends.findViewById(R.id.btnPlus).performClick();
        assertEquals(Plus2Activity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

        Plus2Activity plus2 = Robolectric.buildActivity(Plus2Activity.class).setup().get();
        RecyclerView choices = plus2.findViewById(R.id.resBlack);
        Looper.idleUntil(() -> choices.getAdapter().getItemCount() == 4);
        for (int i = 0; i < 4; i++) {
            // All four friends are checked, but only the first three reach the game intent as
            // users, and the game is not marked single.
            Screens.row(choices, i).findViewById(R.id.chkSelect).performClick();
        }
        plus2.findViewById(R.id.bntRequest).performClick();
        Screens.tap(R.id.buttonOk);
        Intent game = shadowOf(plus2).getNextStartedActivity();
        assertEquals("[\"bobo\",\"carl\",\"dina\"]", game.getStringExtra("users"));
        assertFalse(game.getBooleanExtra("single", true));
    }

    @Test
    public void aLaterSearchPassLeavesAnEarlierPassesMatchesAlone() {
        SearchArrayAdapter names = new SearchArrayAdapter(app, R.layout.item_auto_serial,
                new ArrayList<>(Arrays.asList("ana", "bobo", "anna")));
        Object first = search(names, "an");
        search(names, "b");
        // The values of the first pass's result must still hold the two matches for "an" after the
        // "b" pass, so passes must not share or change each other's result lists.
        assertEquals(Arrays.asList("ana", "anna"), ReflectionHelpers.getField(first, "values"));
    }

    /**
     * Calls the filter's protected performFiltering through reflection on the calling thread,
     * which returns the raw FilterResults without publishing them to the adapter.
     */
    private static Object search(SearchArrayAdapter names, String typed) {
        return ReflectionHelpers.callInstanceMethod(names.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, typed));
    }
}
