/*
 * Shows a dialog of four switches whose states are stored as boolean settings through
 * SettingsStore. onCreate loads each stored value into its switch, and onCheckedChanged writes
 * each later toggle back under a fixed key. Leaving through back or the back button sends the chat
 * state and the random-game flag to the server before the activity closes. Opening the chat store
 * finishes this screen without those uploads.
 */
package com.evvodor.ludo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import api.ApiClient;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.SettingsStore;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.ChatState;
import com.evvodor.ludo.common.model.SaveSettings;

import session.SessionManager;

public class SettingActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {

    public static int REQUESTSETTING = 400;

    private SwitchCompat swNotification, swSound, swFreindGame, swVibre;
    private View btnBack, btnChatStore;
    private Boolean random, vibre;

    /**
     * One listener serves all four switches, and the view id picks the settings key. A new switch
     * needs both a case here and a setOnCheckedChangeListener call in onCreate.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.swNotification:
                SettingsStore.putBooleanSetting(this, "notification", isChecked);
                break;

            case R.id.swSound:
                SettingsStore.putBooleanSetting(this, "sound", isChecked);
                break;

            // The friend-game switch is stored under the key "random", which saveFriend later
            // sends to the server.
            case R.id.swFreindGame:
                SettingsStore.putBooleanSetting(this, "random", isChecked);
                break;
            case R.id.swVibre:
                SettingsStore.putBooleanSetting(this, "vibre", isChecked);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.dialog_setting);

        swNotification = (SwitchCompat) findViewById(R.id.swNotification);
        swSound = (SwitchCompat) findViewById(R.id.swSound);
        swFreindGame = (SwitchCompat) findViewById(R.id.swFreindGame);

        // Listeners are attached before the setChecked calls below, so loading a stored value also
        // fires onCheckedChanged and writes that same value back.
        swNotification.setOnCheckedChangeListener(this);
        swSound.setOnCheckedChangeListener(this);
        swFreindGame.setOnCheckedChangeListener(this);


        // random and vibre are kept in fields but are only used here to set their switches.
        random = SettingsStore.getBooleanSetting(SettingActivity.this, "random");
        swFreindGame.setChecked(random);

        swVibre = (SwitchCompat) findViewById(R.id.swVibre);
        swVibre.setOnCheckedChangeListener(this);
        vibre = SettingsStore.getBooleanSetting(SettingActivity.this, "vibre");
        swVibre.setChecked(vibre);


        swNotification.setChecked(SettingsStore.getBooleanSetting(this, "notification"));
        swSound.setChecked(SettingsStore.getBooleanSetting(this, "sound"));


        // Touching outside this dialog-styled window does not close it, so it closes only through
        // the back button, the chat store button or back.
        setFinishOnTouchOutside(false);


        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed makes the button share the server save done there.
                onBackPressed();
            }
        });
        btnChatStore =findViewById(R.id.btnChatStore);
        btnChatStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() here bypasses onBackPressed, so saveChatState and saveFriend do not run
                // on this path.
                Intent i = new Intent(SettingActivity.this, ChatStoreActivity.class);
                startActivity(i);
                finish();
            }
        });


    }

    /**
     * Runs only for a logged-in session. The "chatstate" setting is sent as the chat state, "1" for
     * on and "0" for off, along with the stored username and password.
     */
    private void saveChatState(){
        if (SessionManager.isLoggedIn(SettingActivity.this)){
            ChatState request = new ChatState();
            User me = SessionManager.getUser(SettingActivity.this);
            // The chat state is the "chatstate" setting, as saveFriend sends it.
            String chatStateFlag = SettingsStore.getBooleanSetting(SettingActivity.this, "chatstate") ? "1" : "0" ;
            request.setChatState(chatStateFlag);
            request.setUsername(me.getUsername());
            request.setPassword(me.getPassword());

            // The reply type is String and no callback is passed, so the result is not handled
            // here.
            ApiClient.sendChatState(SettingActivity.this, request, String.class);
        }
    }

    /**
     * Only for a logged-in session, sends the "random" and "chatstate" settings as "1"/"0" flags
     * with the stored credentials. For example, random on and chatstate off send random "1" and
     * chatState "0".
     */
    private void saveFriend(){
        if (SessionManager.isLoggedIn(SettingActivity.this)){
            SaveSettings request = new SaveSettings();
            User me = SessionManager.getUser(SettingActivity.this);
            String randomFlag = SettingsStore.getBooleanSetting(SettingActivity.this, "random") ? "1" : "0" ;
            String chatStateFlag = SettingsStore.getBooleanSetting(SettingActivity.this, "chatstate") ? "1" : "0" ;
            request.setChatState(chatStateFlag);
            request.setRandom(randomFlag);
            request.setUsername(me.getUsername());
            request.setPassword(me.getPassword());

            ApiClient.sendSettings(SettingActivity.this, request, String.class);
        }
    }

    @Override
    public void onBackPressed() {
        // onCheckedChanged has already stored every toggle, so both requests send the values that
        // are current when back is pressed.
        saveChatState();
        saveFriend();
        super.onBackPressed();
    }
}
