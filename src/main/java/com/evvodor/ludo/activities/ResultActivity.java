/*
 * Shows the end-of-game screen from scores and player details passed in the launching Intent.
 * onCreate reads the extras first, picks the lost or won layout by comparing the two scores and
 * records the matching analytics state. It then fills in both players' names, bold scores and
 * profile images. The rematch button either starts a new online single game against the same
 * opponent and closes this screen, or just closes it.
 */
package com.evvodor.ludo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AnalyticsTracker;
import com.evvodor.ludo.common.AppUtils;

import java.util.Collections;

import api.JsonMapper;

public class ResultActivity extends AppCompatActivity {

    private TextView txtName, txtScore, txtOptName, txtOptScore;
    private ImageView imgMeProfile, imgOtherProfile;

    private int meScore, otherScore;
    private String meName, otherName, meAvatar, otherAvatar;
    String meProfileimage = null;
    String otherProfileimage = null;
    private String meUsername, otherUsername;
    private boolean withOtherUser;

    private int gameType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Missing score extras default to 0 and a missing gameType to 1; string extras stay null
        // when absent.
        meScore = getIntent().getIntExtra("meScore", 0);
        otherScore = getIntent().getIntExtra("otherScore", 0);
        meName = getIntent().getStringExtra("meName");
        otherName = getIntent().getStringExtra("otherName");
        meUsername = getIntent().getStringExtra("meUserName");
        otherUsername = getIntent().getStringExtra("otherUserName");
        meProfileimage = getIntent().getStringExtra("meProfileimage");
        otherProfileimage = getIntent().getStringExtra("otherProfileimage");
        withOtherUser = getIntent().getBooleanExtra("withUser", false);
        gameType = getIntent().getIntExtra("gameType", 1);

        // neither side reached the final score of 9, so a player left the game
        if (otherScore != 9 && meScore != 9) {
            AppUtils.showMessage(this, getString(R.string.leftTheGame));
        }

        meAvatar = getIntent().getStringExtra("meAvatar");
        otherAvatar = getIntent().getStringExtra("otherAvatar");

        // A tie counts as a win: only a strictly higher opponent score picks the lost layout, so 9
        // to 9 shows activity_won.
        if (otherScore > meScore) {
            setContentView(R.layout.activity_lost);
            AnalyticsTracker.setStateFlag(this, AnalyticsTracker.StateFlagType.GameOver);
        } else {
            setContentView(R.layout.activity_won);
            AnalyticsTracker.setStateFlag(this, AnalyticsTracker.StateFlagType.Won);
        }

        // These lookups must come after setContentView, and both result layouts need the same view
        // ids or findViewById returns null here.
        txtName = (TextView) findViewById(R.id.txtName);
        txtScore = (TextView) findViewById(R.id.txtScore);

        txtOptName = (TextView) findViewById(R.id.txtOptName);
        txtOptScore = (TextView) findViewById(R.id.txtOptScore);

        imgMeProfile = (ImageView) findViewById(R.id.imgUser);
        imgOtherProfile = (ImageView) findViewById(R.id.imgOptUser);

        txtName.setText(meName);
        // The score is wrapped in <b> and parsed as HTML so the number shows in bold.
        txtScore.setText(AppUtils.fromHtml("<b>" + String.valueOf(meScore) + "</b>"));

        txtOptName.setText(otherName);
        txtOptScore.setText(AppUtils.fromHtml("<b>" + String.valueOf(otherScore) + "</b>"));

        // Each call passes the profile image URL, the avatar string and a fallback drawable;
        // AppUtils.loadProfileImage decides which of them is shown.
        AppUtils.loadProfileImage(this, imgMeProfile, meProfileimage, meAvatar, R.drawable.ic_nobody_60);
        AppUtils.loadProfileImage(this, imgOtherProfile, otherProfileimage, otherAvatar, R.drawable.ic_nobody_60);


        // Against another user, or an opponent whose username is "robot", the button label becomes
        // the rematch string; otherwise the layout's own label stays.
        if (withOtherUser) {
            ((Button) findViewById(R.id.btnRematch)).setText(getString(R.string.rematch));

        } else {
            if (otherUsername.equals("robot")) {
                ((Button) findViewById(R.id.btnRematch)).setText(getString(R.string.rematch));
            }
        }

        findViewById(R.id.btnRematch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isdot is read at click time from the Intent that started this screen, not stored
                // in a field.
                boolean isdot = getIntent().getBooleanExtra("isdot", false);
                if (isdot && withOtherUser){
                    Intent intent = new Intent(ResultActivity.this , GameActivity.class);
                    // CLEAR_TOP closes any activities above an existing GameActivity in the task,
                    // so the new game does not stack on the old one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The rematch is an online single game against the other user, as
                    // FriendsListActivity starts one.
                    intent.putExtra("online", true);
                    intent.putExtra("single", true);
                    // The opponent list is sent as a JSON array that holds only the other player's
                    // username.
                    intent.putExtra("users", JsonMapper.toJson(Collections.singletonList(otherUsername)));
                    startActivity(intent);
                    finish();
                }
                // When the rematch conditions are not met, the button only closes the result
                // screen.
                finish();

            }
        });
    }
}
