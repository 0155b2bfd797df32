/*
 * Screen that lists the users the logged-in player has blocked and lets them unblock one. On
 * creation it wires a BlockListAdapter whose unblock clicks come back to deBlockUser, then fetches
 * the list with the stored username and password; the answer arrives in response, which fills the
 * adapter. Unblocking asks for confirmation, shows a progress dialog, sends a block request naming
 * the user, and on a true answer fetches the list again. A destroy flag keeps late list answers
 * from touching views after the activity is gone.
 */
package com.evvodor.ludo.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialog2;

import api.ApiConfig;

import api.ApiClient;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.BlockListAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.data.UserInformation;
import com.evvodor.ludo.common.model.BlackListRequest;
import com.evvodor.ludo.common.model.BlockRequest;

import errors.ApiError;

import java.util.Arrays;
import java.util.List;

import session.SessionManager;

/**
 * Acts as the callback for the list request and as the adapter's unblock listener, so both flows
 * end in methods of this class.
 */
public class BlackListActivity extends AppCompatActivity implements ApiClient.ResponseCallback, BlockListAdapter.OnDeBlockClickListener {
    private RecyclerView resBlack;
    private List<UserInformation> blackeds;
    private BlockListAdapter blockListAdapter;
    private View progressBar;
    private String otherUser;
    /**
     * Holds only the most recent progress dialog; dismissDialog closes that one.
     */
    private Dialog dialog;
    private Toolbar mToolbar;
    /**
     * Set in onDestroy and read by response so a list answer arriving after teardown is dropped.
     */
    private boolean destroy = false;

    /**
     * Sends the list request only when a session exists; with no login nothing is sent, response
     * never runs, and the progress bar is not hidden here.
     */
    private void loadBlakList() {
        if (SessionManager.isLoggedIn(this)) {
            User user = SessionManager.getUser(this);
            BlackListRequest request = new BlackListRequest();
            request.setUsername(user.getUsername());
            request.setPassword(user.getPassword());
            ApiClient.getBlackList(this, request, UserInformation[].class, this);
        }
    }

    @Override
    public void deBlockUser(final String username) {
        // Runs only after the user confirms; cancel does nothing, so the list is unchanged.
        new MessageDialog2().show(this, getString(R.string.sureDeBlock), new MessageDialog2.MessageDialogListener() {
            @Override
            public void onConfirm() {
                if (SessionManager.isLoggedIn(BlackListActivity.this)) {
                    User user = SessionManager.getUser(BlackListActivity.this);
                    // The progress dialog closes with any answer; only a true one reloads the list.
                    showProggres();
                    BlockRequest request = new BlockRequest();
                    request.setUsername(user.getUsername());
                    request.setPassword(user.getPassword());
                    request.setBlockuser(username);
                    // The answer is a Boolean: true means the server unblocked the user, and only
                    // then is the list fetched again and a toast shown; an error or false just
                    // closes the progress dialog.
                    ApiClient.sendBlockRequest(BlackListActivity.this, request, Boolean.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void response(ApiConfig.RequestType requestType, Object obj, ApiError apiError) {
                            dismissDialog();
                            if (apiError == null) {
                                boolean result = (boolean) obj;
                                if (result) {
                                    reloadBlackList(BlackListActivity.this);
                                    AppUtils.showToast(BlackListActivity.this, getString(R.string.unBlockUser));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Exceptions from dismiss are caught and printed so closing the dialog can't crash the screen,
     * for example when its window is already gone.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        // The whole window is forced left-to-right while the toolbar alone is right-to-left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        resBlack = (RecyclerView) findViewById(R.id.resBlack);
        showActionBar();
        resBlack = (RecyclerView) findViewById(R.id.resBlack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resBlack.setLayoutManager(layoutManager);
        blockListAdapter = new BlockListAdapter();
        blockListAdapter.setDeBlockClick(this);
        resBlack.setAdapter(blockListAdapter);
        progressBar = findViewById(R.id.progressBar);
        otherUser = getIntent().getStringExtra("blackUser");
        // Loading starts once the adapter is attached, so the first answer has somewhere to go.
        loadBlakList();
    }

    @Override
    protected void onDestroy() {
        destroy = true;
        super.onDestroy();
    }

    @Override
    public void response(ApiConfig.RequestType requestType, Object obj, ApiError apiError) {
        // Answers that come after onDestroy are ignored.
        if (destroy)
            return;
        switch (requestType) {
            case BLOCKLIST:
                // The spinner is hidden on any list answer, error or not, so a failure still stops
                // it.
                progressBar.setVisibility(View.GONE);
                if (apiError == null) {
                    if (obj != null) {
                        // The array is wrapped as a fixed-size list; an empty array shows the
                        // "nobody blocked" view and still updates the adapter with the empty list.
                        blackeds = Arrays.asList((UserInformation[]) obj);
                        if (blackeds == null || blackeds.size() == 0) {
                            findViewById(R.id.noBodyBlock).setVisibility(View.VISIBLE);
                        }
                        blockListAdapter.update(blackeds);
                    }
                }
                break;
        }
    }

    /**
     * Static helper used by the unblock callback to run the private load on this activity.
     */
    static void reloadBlackList(BlackListActivity blackListActivity) {
        blackListActivity.loadBlakList();
    }

    /*===================================================================================
    |Method         showActionBar
    |
    |Purpose --> initialize actionbar and action collapse icon
    |PreCondition --> view is created and need the update UI
    |PostCondition -->action bar is created and UI is update
    |
    |Parameters:
    |
    |Returns: None
    *===================================================================================*/
    void showActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrowleft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Builds a new untitled dialog with a transparent background around the progress layout and
     * stores it in dialog so dismissDialog can close it.
     */
    void showProggres() {
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(this, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }
}
