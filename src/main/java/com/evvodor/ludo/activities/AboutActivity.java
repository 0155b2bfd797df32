/*
 * Static about screen that shows the app name and the developer group, programmer and email
 * labels, each filled from string resources as HTML with the value in bold.
 */
package com.evvodor.ludo.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;

public class AboutActivity extends FragmentActivity {
    private View btnBack;
    private TextView appName;
    private TextView developergroup;
    private TextView perogramer;
    private TextView email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title bar must be turned off before content is set, so this comes ahead of
        // setContentView, and the window is forced left-to-right whatever the device locale.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about);
        btnBack = findViewById(R.id.btnBack);
        // The back button acts like the system back key and closes the screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appName = (TextView) findViewById(R.id.appName);
        developergroup = (TextView) findViewById(R.id.developergroup);
        perogramer = (TextView) findViewById(R.id.perogramer);
        email = (TextView) findViewById(R.id.email);

        // Each text is built as HTML, for example "label : <b>value</b>", so labels stay plain
        // while the values show in bold after AppUtils.fromHtml.
        appName.setText(AppUtils.fromHtml("<b>" + getString(R.string.app_name) + "</b>"));
        developergroup.setText(AppUtils.fromHtml(getString(R.string.developergroup) + " : <b>" + getString(R.string.evvodor) + "</b>"));
        perogramer.setText(AppUtils.fromHtml(getString(R.string.perogramer) + " : <b>" + getString(R.string.abdollahheydari) + "</b>"));
        email.setText(AppUtils.fromHtml(getString(R.string.email) + " : <b>" + getString(R.string.emailName) + "</b>"));
    }
}
