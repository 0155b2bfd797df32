/*
 * Offers two ways to sign up, and both end by opening SignupActivity with a SignUpRequset extra
 * and finishing this screen. The guest button sends a request with only user type 2. The Google
 * button first checks Play services, then starts the sign-in intent. onActivityResult fills the
 * request from the account with user type 1. A user-resolvable Play services error returns through
 * PLAY_SERVICES_RESOLUTION_REQUEST, where success retries sign-in and failure offers the store
 * page.
 */
package com.evvodor.ludo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;


import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.model.SignUpRequset;


import app.dialog.MessageDialog;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Request codes that tell onActivityResult which flow a returning result belongs to.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 200;
    private Button mGoogleSignInButton;
    private Button mGaustSignInButton;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Returns true only on SUCCESS. For errors the user can resolve, it also shows the platform
     * dialog, whose outcome returns with PLAY_SERVICES_RESOLUTION_REQUEST. Other errors just
     * return false, so the tap does nothing.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sinnUp_with_google) {
            if (checkPlayServices())
                signInWithGoogle();
        } else if (view.getId() == R.id.sinnUp_with_gaust) {
            SignUpRequset signUpRequset = new SignUpRequset();
            signUpRequset.setUserType(2);
            startSignUp(signUpRequset);
        }
    }

    /**
     * Any client left from an earlier tap is disconnected before a fresh one replaces it, so only
     * one client is held at a time.
     */
    private void signInWithGoogle() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        Intent signinIntent = Auth.GoogleSignInApi
                .getSignInIntent(mGoogleApiClient);
        startActivityForResult(signinIntent, RC_SIGN_IN);
    }

    /**
     * The request travels as an intent extra. Finishing here keeps the back button from returning
     * to the login screen.
     */
    private void startSignUp(SignUpRequset signUpRequset) {
        Intent intent = new Intent(this, SignupActivity.class);
        intent.putExtra("signuprequest", signUpRequset);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                SignUpRequset signUpRequset = new SignUpRequset();
                signUpRequset.setEmail(acct.getEmail());
                signUpRequset.setName(acct.getDisplayName());
                // The username is "m_" plus the part of the email before "@"; an address whose
                // local part is abc gives m_abc.
                String username = "m_" + acct.getEmail().split("@")[0];
                signUpRequset.setUsername(username);
                // The photo is optional; without one the request carries no profile image.
                if (acct.getPhotoUrl() != null)
                    signUpRequset.setProfileImage(acct.getPhotoUrl().toString());
                signUpRequset.setUserType(1);
                startSignUp(signUpRequset);
            } else {
                // On failure the serialized result is shown first, then a fixed message. A
                // serialization error is only printed, and the fixed message still appears.
                try {
                    AppUtils.showMessage(this, AppUtils.toJson(result));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                AppUtils.showMessage(this, getString(R.string.notSelectAcount));
            }
        } else if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            // RESULT_OK means Play services were fixed, so sign-in is retried at once. Otherwise a
            // dialog whose OK opens the Play services store page is shown, and a failure to open
            // that page is ignored.
            if (resultCode == RESULT_OK) {
                signInWithGoogle();
            } else {
                MessageDialog messageDialog = new MessageDialog();
                messageDialog.setListener(new MessageDialog.OkListener() {
                    @Override
                    public void onOk() {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
                        } catch (Exception e1) {
                        }
                    }
                });
                messageDialog.show(this, getString(R.string.oldGooglePlayService), false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_login);
        // Makes the status bar translucent so the layout can draw behind it.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        Animation startRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_icon);

        View view = findViewById(R.id.gamepad);
        // fillAfter keeps the gamepad icon in its final rotated position when the animation ends.
        startRotateAnimation.setFillAfter(true);
        view.startAnimation(startRotateAnimation);
        mGoogleSignInButton = findViewById(R.id.sinnUp_with_google);

        mGoogleSignInButton.setOnClickListener(this);

        mGaustSignInButton = findViewById(R.id.sinnUp_with_gaust);

        mGaustSignInButton.setOnClickListener(this);
    }


}
