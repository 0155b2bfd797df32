/*
 * Shows one of three help pages by hosting a HelpFragment chosen from the "help" int extra. HELP2
 * selects Help2 and HELP3 selects Help3; any other value, or a missing extra, falls back to Help1.
 */
package com.evvodor.ludo.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvodor.ludo.R;
import com.evvodor.ludo.fragments.HelpFragment;

public class HelpActivity extends AppCompatActivity {

    /**
     * Accepted values for the "help" extra; callers such as FriendsListActivity pass one of these.
     */
    public static int HELP1 = 1, HELP2 = 2, HELP3 = 3;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerhelp);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        showActionBar();
        // For example, an extra of 2 yields HelpType.Help2, while 0 or 7 leave the Help1 default.
        int help = getIntent().getIntExtra("help", HELP1);
        HelpFragment.HelpType helpType = HelpFragment.HelpType.Help1;
        if (help == HELP2)
            helpType = HelpFragment.HelpType.Help2;
        if (help == HELP3)
            helpType = HelpFragment.HelpType.Help3;
        HelpFragment helpFragment = HelpFragment.newInstance(helpType);
        // The fragment is added into R.id.mainFrame with a plain add, so the layout must contain
        // that container.
        getSupportFragmentManager().beginTransaction().add(R.id.mainFrame, helpFragment).commit();
    }

    /**
     * Clears the title and shows a back arrow whose tap calls onBackPressed.
     */
    void showActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrowleft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

}
