/*
 * Builds the tabbed screen once in onCreate, then fetches the profile again on every resume and
 * pushes it into the console tab. Intent extras decide whether a game screen opens on top straight
 * away. A stored new-user flag shows the first help page once. The static destroy flag is cleared
 * in onCreate and set again in onDestroy.
 */
package com.evvodor.ludo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.model.DozProfileResponse;
import com.evvodor.ludo.fragments.LudoGameConsoleFragment;
import com.evvodor.ludo.fragments.LudoRecordsFragment;
import com.evvodor.ludo.fragments.ShopFragment;
import com.google.android.material.tabs.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import api.ApiClient;
import session.SessionManager;

/**
 * The main screen after sign-up: the console, records and shop as tabs, the signed-in user's
 * profile, and the way to settings, help, about and notices. A game it was opened for (an
 * invitation's "fcm", or "online") goes on to the game screen.
 */
public class LudoGameActivity extends AppCompatActivity {
    /**
     * True while no main screen is open: an invitation's notification then opens this screen,
     * otherwise the game screen itself.
     */
    public static boolean destroy = true;

    /**
     * Kept so the console fragment can be reached by its tab index after the profile arrives.
     */
    private FragmentPagerItemAdapter pages;
    /**
     * The last profile the server returned; null until the first load succeeds.
     */
    private DozProfileResponse profileResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroy = false;
        setContentView(R.layout.activity_ludogame);
        // The tab order fixes the page indices: console is 0, records 1, shop 2.
        pages = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.tabConsole, LudoGameConsoleFragment.class)
                .add(R.string.tabRecords, LudoRecordsFragment.class)
                .add(R.string.tabShop, ShopFragment.class)
                .create());
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(pages);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        Intent opened = getIntent();
        if (opened.hasExtra("fcm") || opened.getBooleanExtra("online", false)) {
            Intent game = new Intent(this, GameActivity.class);
            // All extras, including fcm, online and level, are forwarded unchanged; this screen
            // stays underneath the game.
            game.putExtras(opened);
            startActivity(game);
        }
        if (AppUtils.isNewUser(this)) {
            // Cleared before the help screen starts, so the first help page is shown only once.
            AppUtils.setNewUser(this, false);
            startActivity(new Intent(this, HelpActivity.class).putExtra("help", HelpActivity.HELP1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the profile is fetched again after a game or the
        // shop.
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        destroy = true;
        super.onDestroy();
    }

    public DozProfileResponse getProfileResponse() {
        return profileResponse;
    }

    private void loadProfile() {
        if (!SessionManager.isLoggedIn(this)) {
            return;
        }
        // The stored user itself is the request body, serialized to JSON by ApiClient.
        ApiClient.getProfile(this, SessionManager.getUser(this), DozProfileResponse.class, (type, response, error) -> {
            // The reply arrives later on the main thread, possibly after the activity is gone, so
            // it is dropped on error or once destroyed.
            if (error != null || isDestroyed()) {
                return;
            }
            profileResponse = (DozProfileResponse) response;
            // getPage gives null while the console fragment does not exist yet; the profile is
            // still kept for getProfileResponse.
            LudoGameConsoleFragment console = (LudoGameConsoleFragment) pages.getPage(0);
            if (console != null) {
                console.profileIsLoad();
                console.updatePlayes(profileResponse.getLastplayed());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.action_help) {
            startActivity(new Intent(this, HelpActivity.class).putExtra("help", HelpActivity.HELP1));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            // Unhandled items go to the default handling; handled ones return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
