/*
 * Shows the splash layout and, one second later, opens the game screen if a saved user exists or
 * the privacy screen if not, then finishes. onCreate clears the new-user flag and schedules that
 * step through openNextScreen.
 */
package com.evvodor.ludo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;

import session.SessionManager;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the next screen opens.
     */
    private final int delay = 1000;

    void openNextScreen() {
        // Posting to the main looper runs the check and startActivity on the UI thread once the
        // delay has passed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // Nothing opens once the user has left the splash with back.
                if (isFinishing()) return;
                Intent i;
                // A stored user means signup is done, so the game opens directly and the new-user
                // flag stays false.
                if (SessionManager.getUser(SplashActivity.this) != null) {
                    i = new Intent(SplashActivity.this, LudoGameActivity.class);
                    AppUtils.setNewUser(SplashActivity.this, false);
                } else {
                    i = new Intent(SplashActivity.this, PrivacyActivity.class);
                }
                startActivity(i);

                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }, delay);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activty_splash);
        AppUtils.setNewUser(this, false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        openNextScreen();

    }
}
