/*
 * Shows the logged-in user's friends in a list and lets them add a friend, remove a friend, or
 * start a game with one. loadFriendsList runs on every onResume, and its result comes back through
 * response(), which refreshes both the list and the coin balance. Adding goes UsernameSearchDialog
 * → userSelect → saveUser, and removing goes deFriend → confirmation. Both send the stored
 * username and password and reload the list on success. All callbacks share the destroy flag and
 * the single progress dialog field. The coins value from the last list response decides whether
 * play() may start a game.
 */
package com.evvodor.ludo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiConfig;

import api.JsonMapper;

import api.ApiClient;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.FriendsListAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.data.UserInformation;
import com.evvodor.ludo.common.model.FriendsListRequest;
import com.evvodor.ludo.common.model.FriendsRequest;
import com.evvodor.ludo.common.model.FriendsResponse;
import com.evvodor.ludo.common.model.SaveUserResponse;

import errors.ApiError;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;

import app.dialog.MessageDialog;
import app.dialog.MessageDialog2;
import app.dialog.StartDialog;
import app.dialog.UsernameSearchDialog;

public class FriendsListActivity extends AppCompatActivity implements ApiClient.ResponseCallback,
        FriendsListAdapter.FriendActionListener, View.OnClickListener, UsernameSearchDialog.UsernameSearchListener {

    private RecyclerView resBlack;
    private List<UserInformation> friends;
    private FriendsListAdapter friendsListAdapter;
    private String otherUser;
    private Toolbar mToolbar;
    private View progressBar, btnNewUser, btnBlock, btnHelp, btnPlus;
    private TextView txtCoins, txtYourUsername;
    /**
     * Coin balance parsed from the last friends-list response; it stays 0 until a response carries
     * a parsable count, so play() refuses to start a game before that.
     */
    private int coins;
    /**
     * Progress dialog built by showProggres and closed by dismissDialog from the add and delete
     * callbacks.
     */
    private Dialog dialog;
    /**
     * Set in onDestroy; every network callback checks it first, so a late response does not touch
     * the views or dialogs of a finished activity.
     */
    private boolean destroy = false;

    /**
     * Receives the name typed into UsernameSearchDialog; saveUser does all the validation, so no
     * request is sent for names it rejects.
     */
    @Override
    public void userSelect(String username) {
        saveUser(username);
    }

    /**
     * Nothing is sent until the user confirms. Even then the request goes out only while a session
     * exists, and cancelling does nothing.
     */
    @Override
    public void deFriend(String friend) {
        new MessageDialog2().show(this, getString(R.string.sureDelFriend), new MessageDialog2.MessageDialogListener() {
            @Override
            public void onConfirm() {
                if (SessionManager.isLoggedIn(FriendsListActivity.this)) {
                    User user = SessionManager.getUser(FriendsListActivity.this);
                    showProggres();
                    FriendsRequest friendsRequest = new FriendsRequest();
                    friendsRequest.setUsername(user.getUsername());
                    friendsRequest.setPassword(user.getPassword());
                    friendsRequest.setFriend(friend);
                    ApiClient.deleteFriend(FriendsListActivity.this, friendsRequest, Boolean.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void response(ApiConfig.RequestType requestType, Object response, ApiError error) {
                            // Any reply, successful or not, closes the progress dialog. Only an
                            // error-free true reply reloads the list and shows the confirmation
                            // toast.
                            if (destroy) return;
                            dismissDialog();
                            if (error == null && ((Boolean) response)) {
                                loadFriendsList();
                                AppUtils.showMessage(FriendsListActivity.this, getString(R.string.delFriend));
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
     * Routes the toolbar buttons. Each screen is opened with NEW_TASK | CLEAR_TOP, so an existing
     * instance of the target is brought forward rather than stacked again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNewUser) {
            new UsernameSearchDialog().show(this, this);
        } else if (v.getId() == R.id.btnBlock) {
            Intent intent = new Intent(this, BlackListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.btnHelp) {
            Intent intent = new Intent(this, HelpActivity.class);
            // HELP2 makes HelpActivity show its second help page instead of the default first one.
            intent.putExtra("help", HelpActivity.HELP2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.btnPlus) {
            Intent intent = new Intent(this, Plus2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freindslist);
        // The window is forced left-to-right while the toolbar alone is set right-to-left, which
        // keeps the toolbar layout fixed regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        resBlack = findViewById(R.id.resBlack);
        showActionBar();
        resBlack = findViewById(R.id.resBlack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resBlack.setLayoutManager(layoutManager);
        friendsListAdapter = new FriendsListAdapter();
        friendsListAdapter.setDeligate(this);
        resBlack.setAdapter(friendsListAdapter);
        progressBar = findViewById(R.id.progressBar);
        otherUser = getIntent().getStringExtra("blackUser");
        btnNewUser = findViewById(R.id.btnNewUser);
        btnNewUser.setOnClickListener(this);
        btnBlock = findViewById(R.id.btnBlock);
        btnBlock.setOnClickListener(this);
        btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);
        txtCoins = findViewById(R.id.txtCoins);
        txtYourUsername = findViewById(R.id.txtYourUsername);
        // The username label is filled only when a session exists; otherwise it keeps the layout's
        // text.
        if (SessionManager.isLoggedIn(this)) {
            User user = SessionManager.getUser(this);
            txtYourUsername.setText(AppUtils.fromHtml("<b>" + getString(R.string.usernameBefore) + " : " + user.getUsername() + "</b>"));
        }
        btnPlus = findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(this);
        // When notifications are disabled, a dialog offers to open the system notification
        // settings; cancelling just closes it.
        if (!AppUtils.isNotificationAllowed(this)) {
            MessageDialog2 messageDialog = new MessageDialog2();
            messageDialog.show(this, getString(R.string.not_allow_not_alert), new MessageDialog2.MessageDialogListener() {
                @Override
                public void onConfirm() {
                    AppUtils.openNotificationSettings(FriendsListActivity.this);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before anything else, so callbacks arriving during or after teardown
        // return early. Dismissing the dialog here avoids leaving a window attached to a destroyed
        // activity.
        destroy = true;
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means the list is fresh after returning from any screen opened
        // by onClick.
        super.onResume();
        loadFriendsList();
    }

    @Override
    public void play(final String friend) {
        // A balance of 0, including before any list response has arrived, shows the no-coins
        // message instead of the start dialog.
        if (coins > 0) {
            StartDialog startDialog = new StartDialog();
            startDialog.setListener(new StartDialog.ConfirmListener() {
                @Override
                public void onConfirmed() {
                    Intent intent = new Intent(FriendsListActivity.this, GameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("online", true);
                    intent.putExtra("single", true);
                    // The opponent is sent as a one-element list serialized by JsonMapper under
                    // "users", together with the online and single flags. This activity then
                    // finishes, so back does not return to it.
                    List<String> users = new ArrayList<>();
                    users.add(friend);
                    intent.putExtra("users", JsonMapper.toJson(users));
                    startActivity(intent);
                    finish();
                }
            });
            startDialog.show(this, true);
        } else
            new MessageDialog().show(this, getString(R.string.notCoins), false);
    }

    @Override
    public void response(ApiConfig.RequestType requestType, Object response, ApiError error) {
        if (destroy) return;
        // Only FRIENDLIST replies are handled here; any other request type is ignored.
        switch (requestType) {
            case FRIENDLIST:
                // The progress bar is hidden on every FRIENDLIST reply. On error or a null
                // response the old list stays on screen.
                progressBar.setVisibility(View.GONE);
                if (error == null && response != null) {
                    FriendsResponse friendsResponse = (FriendsResponse) response;
                    // For example, a count of "1500" sets coins to 1500 and the label to
                    // AppUtils.formatNumber("1500") plus the coins suffix. A non-numeric value
                    // leaves both the field and the label unchanged.
                    try {
                        if (friendsResponse.getCoins() != null) {
                            coins = Integer.parseInt(friendsResponse.getCoins().getCoins());
                            txtCoins.setText(AppUtils.formatNumber("" + coins) + getString(R.string.coins));
                        }
                    } catch (NumberFormatException e) {
                    }
                    friends = friendsResponse.getFrinds();
                    // loadFriendsList hid the empty-state view before the request, so it reappears
                    // only when this reply has no friends.
                    if (friends == null || friends.size() == 0)
                        findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
                    friendsListAdapter.update(friends);
                }
                break;
        }
    }

    /**
     * Rejects input silently: null, names shorter than 4 characters after trimming (for example "
     * bob " trims to "bob" and is ignored), and an exact match with the logged-in username.
     * Nothing is sent without a session. The request carries the trimmed name.
     */
    void saveUser(String otherUser) {
        if (otherUser == null) return;
        if (otherUser.trim().length() < 4) return;
        if (SessionManager.isLoggedIn(this)) {
            User user = SessionManager.getUser(this);
            if (user.getUsername().equals(otherUser))
                return;
            showProggres();
            FriendsRequest friendsRequest = new FriendsRequest();
            friendsRequest.setUsername(user.getUsername());
            friendsRequest.setPassword(user.getPassword());
            friendsRequest.setFriend(otherUser.trim());
            ApiClient.addFriend(this, friendsRequest, SaveUserResponse.class, new ApiClient.ResponseCallback() {
                @Override
                public void response(ApiConfig.RequestType requestType, Object response, ApiError error) {
                    if (destroy) return;
                    dismissDialog();
                    // Each SaveUserResponse value maps to its own message, and only SAVE reloads
                    // the list. On an error the user sees only the progress dialog closing.
                    if (error == null) {
                        SaveUserResponse userResponse = (SaveUserResponse) response;
                        if (userResponse == SaveUserResponse.SAVE) {
                            loadFriendsList();
                            AppUtils.showMessage(FriendsListActivity.this, getString(R.string.addFriend));
                        } else if (userResponse == SaveUserResponse.UNSAVE) {
                            AppUtils.showMessage(FriendsListActivity.this, getString(R.string.unSave));
                        } else if (userResponse == SaveUserResponse.OVER20) {
                            AppUtils.showMessage(FriendsListActivity.this, getString(R.string.over20));
                        } else if (userResponse == SaveUserResponse.BLOCK) {
                            AppUtils.showMessage(FriendsListActivity.this, getString(R.string.blocedUser));
                        } else if (userResponse == SaveUserResponse.NOTEXIST) {
                            AppUtils.showMessage(FriendsListActivity.this, getString(R.string.notExist));
                        } else if (userResponse == SaveUserResponse.SAME) {
                            AppUtils.showMessage(FriendsListActivity.this, getString(R.string.isSame));
                        }
                    }
                }
            });
        }
    }

    /**
     * No progress dialog is shown here. The reply reaches response() above, which hides
     * progressBar and fills the adapter.
     */
    private void loadFriendsList() {
        if (SessionManager.isLoggedIn(this)) {
            // Hidden before each request so an earlier empty state does not linger while new data
            // loads.
            findViewById(R.id.noFriend).setVisibility(View.GONE);
            User user = SessionManager.getUser(this);
            FriendsListRequest friendsListRequest = new FriendsListRequest();
            friendsListRequest.setUsername(user.getUsername());
            friendsListRequest.setPassword(user.getPassword());
            ApiClient.getFriendsList(this, friendsListRequest, FriendsResponse.class, this);
        }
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

    /**
     * Builds a new title-less dialog with a transparent background on each call and stores it in
     * dialog for dismissDialog.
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
     * Safe to call when no dialog exists or it is already hidden. An exception from dismiss is
     * printed and not rethrown, so teardown continues.
     */
    void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
