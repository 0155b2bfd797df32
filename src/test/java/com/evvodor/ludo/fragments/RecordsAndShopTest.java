/*
 * Shows LudoRecordsFragment and ShopFragment inside a bare AppCompatActivity and checks what they
 * display once they have loaded from a StandInServer. Before each test, the Server rule starts the
 * server and signInAna creates the account "anna", points the app at the server and stores the
 * session. Tests then set that account's fields directly, because server and app run in the same
 * process. Purchases go through StoreBilling, which answers unpaid unless payNext was called.
 * Numbers on screen appear in Persian digits with grouping, so 1500 is expected as "۱,۵۰۰".
 */
package com.evvodor.ludo.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import billing.StoreBilling;
import standin.StandInServer;

/**
 * The records and the shop tabs, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndShopTest {
    @Rule
    public Server server = new Server();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in user's account on the server; tests change its fields before showing a screen.
     */
    private StandInServer.Account ana;

    @Before
    public void signInAna() {
        ana = server.signIn(app, "anna", "pw");
    }

    private View show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists by the time getView is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsShowTheServersRecordsTheBest24AndThePointsAgainstTheComputer() {
        // These values are set on the server before the fragment asks for them, so the screen can
        // only show them by loading them from the server.
        ana.grade = 12;
        ana.coins = 1500;
        ana.win1 = 3;
        ana.match = 8;
        // A second account with a higher grade gives the best list two rows.
        server.server.addAccount("bobo", "x").grade = 40;
        // Points against the computer come from the local "scROBI" preferences, not from the
        // server. GREEN has no stored value, so it shows zero.
        app.getSharedPreferences("scROBI", 0).edit().putInt("RED", 4).putInt("BLUE", 7).commit();

        View screen = show(LudoRecordsFragment.newInstance());
        // The records load asynchronously, and the player card becomes visible once they have
        // arrived.
        Looper.idleUntil(() -> screen.findViewById(R.id.cardPlayerInfo).getVisibility() == View.VISIBLE);
        assertEquals("۱۲", text(screen, R.id.txtGrade));
        assertEquals("۱,۵۰۰", text(screen, R.id.txtCoins));
        assertEquals("۳", text(screen, R.id.txtFirst));
        assertEquals("۴", text(screen, R.id.txtRed));
        assertEquals("۷", text(screen, R.id.txtBlue));
        assertEquals("۰", text(screen, R.id.txtGreen));

        // The best list loads only after the records button is clicked.
        screen.findViewById(R.id.btnRecords).performClick();
        RecyclerView best = screen.findViewById(R.id.recyclerViewGame24);
        Looper.idleUntil(() -> best.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardPlay24).getVisibility());
        assertEquals("bobo", text(Screens.row(best, 0), R.id.txtUserName));
        // The order is bobo, grade 40, above anna, grade 12.
        assertEquals("anna", text(Screens.row(best, 1), R.id.txtUserName));
    }

    @Test
    public void anAnswerAfterTheRecordsAreGoneStillClosesTheProgress() {
        LudoRecordsFragment records = LudoRecordsFragment.newInstance();
        show(records);
        // The progress dialog shown while loading is taken before the fragment is removed.
        Dialog progress = ShadowDialog.getLatestDialog();
        records.getParentFragmentManager().beginTransaction().remove(records).commitNow();
        // The fragment is gone before the server answers. The test passes only if that answer
        // still dismisses the dialog.
        Looper.idleUntil(() -> !progress.isShowing());
    }

    private static Map<String, Object> item(String type, String sku, int coins, int price) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", type);
        item.put("sku", sku);
        item.put("coins", coins);
        item.put("price", price);
        return item;
    }

    @Test
    public void theShopListsTheServersItemsAndAnUnpaidChoiceAddsNoCoins() {
        ana.coins = 300;
        // One item with price 2 and one with price 0.
        server.server.shop.add(item("g", "coins_1000", 1000, 2));
        server.server.shop.add(item("f", "free", 50, 0));

        View screen = show(new ShopFragment());
        RecyclerView items = screen.findViewById(R.id.recyclerShop);
        Looper.idleUntil(() -> items.getAdapter().getItemCount() == 2);
        // The coin count is shown in Persian digits followed by "coins".
        assertEquals("۳۰۰ coins", text(screen, R.id.txtCoins));
        // Each shop row is a Button whose label shows the coins, then the price followed by
        // "pounds".
        Button paid = (Button) Screens.row(items, 0);
        assertEquals("1000 coins 2 pounds", paid.getText().toString());

        paid.performClick();
        // The click reached StoreBilling with the item's sku. Without payNext the purchase answers
        // unpaid, so the not-done toast shows.
        assertEquals("coins_1000", StoreBilling.lastSku);
        assertEquals(app.getString(R.string.purchaseNotDone), ShadowToast.getTextOfLatestToast());
        Screens.row(items, 1).performClick();
        // The price-0 item gives no coins either, and neither choice changes the 300 coins on the
        // server or on screen.
        assertEquals(app.getString(R.string.noFreeCoins), ShadowToast.getTextOfLatestToast());
        assertEquals(300, ana.coins);
        assertEquals("۳۰۰ coins", text(screen, R.id.txtCoins));
    }

    @Test
    public void aPaidPurchaseAddsTheItemsCoinsOnceOnTheServerAndInTheShop() {
        ana.coins = 300;
        server.server.shop.add(item("g", "coins_1000", 1000, 2));
        View screen = show(new ShopFragment());
        RecyclerView items = screen.findViewById(R.id.recyclerShop);
        Looper.idleUntil(() -> items.getAdapter().getItemCount() == 1);

        // The paid answer applies to the next purchase only, with this receipt token.
        StoreBilling.payNext("receipt-1");
        Screens.row(items, 0).performClick();
        // The shop updates only after the server accepts the receipt: 300 + 1000 = 1300.
        Looper.idleUntil(() -> text(screen, R.id.txtCoins).equals("۱,۳۰۰ coins"));
        assertEquals(1300, ana.coins);

        // the same receipt again is refused, and says so
        StoreBilling.payNext("receipt-1");
        Screens.row(items, 0).performClick();
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.purchaseRefused, 2), ShadowToast.getTextOfLatestToast());
        // The coins stay at 1300 on both the server and the screen, so the item was counted once.
        assertEquals(1300, ana.coins);
        assertEquals("۱,۳۰۰ coins", text(screen, R.id.txtCoins));
    }
}
