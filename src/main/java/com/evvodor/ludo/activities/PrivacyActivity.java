/*
 * Shows a privacy-policy notice before sign-up, opens the policy page in an external viewer when
 * the notice text is tapped, and moves on to the login screen when the sign-up control is pressed.
 */
package com.evvodor.ludo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.ludo.R;

import com.google.android.gms.common.api.GoogleApiClient;

public class PrivacyActivity extends AppCompatActivity {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 200;
    private Button mGoogleSignInButton, mGaustSignInButton;
    private GoogleApiClient mGoogleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout direction is fixed to left-to-right before the content view is inflated.
        getWindow().getDecorView()
                .setLayoutDirection(
                        View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_privacy);
        Window w = getWindow();
        // A translucent status bar lets the layout draw underneath the status bar.
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        TextView textView = (TextView) findViewById(R.id.agrText);
        // Html.fromHtml turns the anchor markup into a link span; opening the page is handled by
        // the click listener set on the whole view below.
        textView.setText(Html.fromHtml("قبل از ثبت نام <a href='https://boardgame.example/PrivacyPolicy/'>سیاست حریم خصوصی(Privacy Policy)</a> را مطالعه کنید و اگر قبول دارید وارد بشوید"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with a web URI is handled by whichever installed app opens
                // web pages.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://boardgame.example/PrivacyPolicy"));
                startActivity(i);
            }
        });
        findViewById(R.id.sinnUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing here keeps Back on the login screen from returning to this notice.
                finish();

            }
        });
    }

}
