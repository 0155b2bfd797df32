/*
 * Finishes account creation from a SignUpRequset passed in the Intent. It shows the username's
 * initial or profile image and lets the user enter a name and, when there is no image, pick an
 * avatar. signUp checks the input, adds device details to the same request object and posts it
 * with ApiClient, with a progress dialog shown and the button disabled. On success the user is
 * saved through SessionManager and LudoGameActivity opens. When the reply names an old user, the
 * user chooses a new account or the old one, and signUp runs again with that choice in the
 * request.
 */
package com.evvodor.ludo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.OldUsersDialog;
import app.dialog.RegisterChoiceDialog;

import api.ApiConfig;

import api.ApiClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.AvatarAdapter;
import com.evvodor.ludo.adapters.OldAcountsAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.controls.RoundedBitmapTransform;
import com.evvodor.ludo.common.data.LoginResult;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.SignUpRequset;
import com.squareup.picasso.Picasso;

import errors.ApiError;

import java.util.ArrayList;

import session.SessionManager;

public class SignupActivity extends AppCompatActivity implements  View.OnClickListener {

    private TextView txtName, txtUsername;
    private TextView chProfile;
    private View layHaveImage, layNoImage;
    private ImageView imageProfile;
    private Button btnLogin;

    private Dialog dialog;

    private SignUpRequset signuprequest;
    private AvatarAdapter adpater;
    private RecyclerView avatorRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_signup);

        layHaveImage = findViewById(R.id.layHaveImage);
        layNoImage = findViewById(R.id.layNoImage);

        avatorRec = (RecyclerView) findViewById(R.id.avatorRec);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatorRec.setLayoutManager(llm);
        adpater = new AvatarAdapter(this);
        avatorRec.setAdapter(adpater);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The request must be in the Intent. This one object is changed by every signUp call, so
        // retries resend it with their added fields.
        signuprequest = (SignUpRequset) getIntent().getSerializableExtra("signuprequest");

        chProfile = (TextView) findViewById(R.id.chProfile);
        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        // The badge shows the first character of the trimmed username in upper case, so " bob"
        // gives "B". A null or blank username gives "G".
        if (signuprequest.getUsername() != null && signuprequest.getUsername().trim().length() > 0)
            chProfile.setText(AppUtils.fromHtml("<b>" + signuprequest.getUsername().trim().toUpperCase().substring(0, 1) + "</b>"));
        else
            chProfile.setText(AppUtils.fromHtml("<b>"+"G"+"</b>"));
        // A profile image hides the avatar picker. signUp checks layNoImage visibility to decide
        // whether an avatar is required, so these two views must stay in step.
        if (signuprequest.getProfileImage() != null) {
            layHaveImage.setVisibility(View.VISIBLE);
            layNoImage.setVisibility(View.GONE);
            // Picasso loads the image in the background and rounds its corners with a 5 dp radius
            // converted to pixels.
            Picasso.get().load(signuprequest.getProfileImage())
                    .transform(new RoundedBitmapTransform(Math.round(AppUtils.dpToPx(5, SignupActivity.this)),0))
                    .into(imageProfile);

        } else {
            layHaveImage.setVisibility(View.GONE);
            layNoImage.setVisibility(View.VISIBLE);
        }

        txtUsername = (TextView) findViewById(R.id.txtUsername);
        if (signuprequest.getUsername() != null)
            txtUsername.setText(AppUtils.fromHtml("<b>" + signuprequest.getUsername() + "</b>"));
        else
            txtUsername.setVisibility(View.GONE);


        txtName = (TextView) findViewById(R.id.txtName);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // A name from the request is filled in but stays editable. Without one the field only
        // shows a hint, and signUp treats an empty field as missing.
        if (signuprequest.getName() != null)
            txtName.setText(signuprequest.getName().trim());
        else
            txtName.setHint(getString(R.string.enter_a_name));

        btnLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            signUp();
        }
    }


    /**
     * Each call builds a new transparent progress dialog and keeps it in the dialog field, which
     * dismissDialog later closes.
     */
    void showProggres() {
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(this, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Any exception from dismissing is caught and printed, so the response handling that follows
     * still runs.
     */
    void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void signUp() {
        AppUtils.hideKeyboard(SignupActivity.this);
        // A blank or whitespace-only name stops here with a warning, and no request is sent.
        if (txtName.getText().toString().trim().equals("")) {
            SweetAlertDialog builder = new SweetAlertDialog(SignupActivity.this, SweetAlertDialog.WARNING_TYPE);
            builder.setTitleText(getString(R.string.warning));
            builder.setContentText(getString(R.string.enterName));
            builder.show();
            return;
        }

        // -1 is the value sent when a profile image is shown, since then no avatar is picked.
        int avatar = -1;

        if (layNoImage.getVisibility() == View.VISIBLE) {
            int selectedAvatar = adpater.getSelected();
            // Avatars are sent as 1-based numbers: selection 0 gives avatar 1, and any selection
            // below 0 gives a value under 1, which fails the check below.
            avatar = 1 + selectedAvatar;
            if (avatar < 1) {
                SweetAlertDialog builder = new SweetAlertDialog(SignupActivity.this, SweetAlertDialog.WARNING_TYPE);
                builder.setTitleText(getString(R.string.warning));
                builder.setContentText(getString(R.string.enterAvatar));
                builder.show();
                return;
            }
        }

        // The button stays disabled until the response callback runs, so a second request cannot
        // start while this one is pending.
        showProggres();
        btnLogin.setEnabled(false);

        signuprequest.setName(txtName.getText().toString().trim());
        signuprequest.setModel(Build.MODEL);
        signuprequest.setBrand(Build.BRAND);
        signuprequest.setAvatar(avatar) ;
        signuprequest.setOsVersion(Build.VERSION.SDK_INT);
        // Device model, brand, SDK level and ANDROID_ID are written into the request again before
        // each send.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        signuprequest.setDeviceId(androidId);

        ApiClient.signUp(this, signuprequest, LoginResult.class, new ApiClient.ResponseCallback() {
            @Override
            public void response(ApiConfig.RequestType requestType, Object response, ApiError error) {
                // Every response dismisses the dialog and re-enables the button, whether it
                // succeeded or failed.
                dismissDialog();
                btnLogin.setEnabled(true);

                if (error == null) {
                    LoginResult result = (LoginResult) response;

                    // Branches are checked in order: success, then block, then an old-user match.
                    // A reply that matches none of them leaves the screen unchanged with no
                    // message.
                    if (result.isSucc()) {

                        User me = result.getUserinfo();
                        if (me != null) {
                            SessionManager.saveUser(SignupActivity.this, me);
                            // Marks this account as new before opening the game screen;
                            // SplashActivity clears the same flag on later launches.
                            AppUtils.setNewUser(SignupActivity.this, true);
                            Intent intent = new Intent(SignupActivity.this, LudoGameActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            AppUtils.showMessage(SignupActivity.this, SignupActivity.this.getString(R.string.pleaseReTry));
                        }

                    } else if (result.isBlock()) {
                        AppUtils.showMessage(SignupActivity.this, SignupActivity.this.getString(R.string.pleaseReTry));
                    } else if (result.getOldUser() != null) {

                        // Either choice records itself in the request's selected field and reruns
                        // signUp, which checks the input and sends the request again.
                        new RegisterChoiceDialog().show(SignupActivity.this, new RegisterChoiceDialog.RegisterChoiceListener() {
                            @Override
                            public void onNewAccount() {
                                //new account
                                signuprequest.setSelected("new");
                                signUp();
                            }

                            @Override
                            public void onOldAccount() {
                                OldUsersDialog dialog = new OldUsersDialog();
                                dialog.setSelectListener(
                                        new OldAcountsAdapter.AccountSelectListener() {
                                            @Override
                                            public void onAccountSelected(String username) {
                                                signuprequest.setSelected(username);
                                                signUp();
                                            }
                                        });
                                // The old-user dialog gets a one-item list holding the account the
                                // server returned.
                                ArrayList users = new ArrayList<>();
                                users.add(result.getOldUser());
                                dialog.show(SignupActivity.this, users);
                            }
                        });

                    }

                } else {
                    // A non-null error means the request itself failed, and it is shown as a
                    // connection problem.
                    AppUtils.showMessage(SignupActivity.this, SignupActivity.this.getString(R.string.canNotConnect));
                }
            }
        });
    }


}
