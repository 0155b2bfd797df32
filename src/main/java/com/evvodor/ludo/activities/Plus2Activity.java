/*
 * Shows the logged-in user's friends in a list, lets the user pick some, and starts an online game
 * with them. Each time the screen resumes, it sends the stored username and password to the server
 * to ask for the friends list. The answer arrives later in response, which hides the progress
 * view, keeps the coin count, shows the empty-state view when no friends came back and hands the
 * list to the adapter. The request button opens a confirmation dialog; its confirm callback checks
 * how many friends are selected, launches GameActivity with them and closes this screen.
 */
package com.evvodor.ludo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiConfig;
import api.JsonMapper;

import api.ApiClient;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.Plus2Adapter;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.data.UserInformation;
import com.evvodor.ludo.common.model.FriendsListRequest;
import com.evvodor.ludo.common.model.FriendsResponse;

import errors.ApiError;

import java.util.List;

import session.SessionManager;

import app.dialog.MessageDialog;
import app.dialog.StartDialog;

public class Plus2Activity extends AppCompatActivity implements ApiClient.ResponseCallback, View.OnClickListener {
    private Plus2Adapter plus2Adapter;
    private RecyclerView resBlack;
    private Toolbar mToolbar;
    private int coins;
    private View progressBar;
    private List<UserInformation> friends;
    private Dialog dialog;
    private Button bntRequest;
    /**
     * Set in onDestroy and checked first in response, so a server answer that arrives after
     * teardown returns without touching any view.
     */
    private boolean destroy = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus2);

        // The whole window is forced left-to-right while the toolbar alone is set right-to-left,
        // so only the toolbar's contents are mirrored.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        bntRequest = findViewById(R.id.bntRequest);
        bntRequest.setOnClickListener(this);
        resBlack = findViewById(R.id.resBlack);
        showActionBar();

        resBlack = findViewById(R.id.resBlack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resBlack.setLayoutManager(layoutManager);
        plus2Adapter = new Plus2Adapter();
        SessionManager.isLoggedIn(this);
        User currentUser = SessionManager.getUser(this);
        plus2Adapter.setCurrentUser(currentUser.getUsername());
        resBlack.setAdapter(plus2Adapter);
        progressBar = findViewById(R.id.progressBar);
        if (SessionManager.isLoggedIn(this)) {
            User user = SessionManager.getUser(this);
        }

    }


    @Override
    protected void onDestroy() {
        destroy = true;
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the screen comes back
        // to the foreground.
        loadFriendsList();
    }


    void showActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrowleft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Plus2Activity.this.onBackPressed();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only bntRequest is registered with this listener, so any click here is a game request.
        StartDialog dialog = new StartDialog();
        dialog.setListener(new StartDialog.ConfirmListener() {
            @Override
            public void onConfirmed() {

                // The selection is read when the user confirms, so it reflects the ticks made
                // before pressing confirm.
                List<String> selectedUsers = plus2Adapter.getSelectedUsers();
                // A game can be started with one to three selected friends
                if (selectedUsers == null || selectedUsers.size() < 1 || selectedUsers.size() > 3) {
                    new MessageDialog().show(Plus2Activity.this, getString(R.string.sizeErrorToRequst), false);
                    return;
                }
                Intent intent = new Intent(Plus2Activity.this, GameActivity.class);
                // CLEAR_TOP removes any activities above an existing GameActivity in the task, and
                // finish() below drops this screen so Back from the game does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("online", true);
                intent.putExtra("single", false);
                // The usernames travel as one JSON text built from the list, under the "users" key
                // next to the online and single flags.
                intent.putExtra("users", JsonMapper.toJson(selectedUsers));
                startActivity(intent);
                finish();
            }
        });
        dialog.show(this, false);

    }

    private void loadFriendsList() {
        if (SessionManager.isLoggedIn(this)) {
            // The empty-state view is hidden before each request; response shows it again only if
            // the new list is null or empty.
            findViewById(R.id.noFriend).setVisibility(View.GONE);
            User u = SessionManager.getUser(this);
            FriendsListRequest req = new FriendsListRequest();
            req.setUsername(u.getUsername());
            req.setPassword(u.getPassword());
            // This activity is its own callback, so the answer comes back through response with
            // type FRIENDLIST.
            ApiClient.getFriendsList(this, req, FriendsResponse.class, this);
        }
    }

    @Override
    public void response(ApiConfig.RequestType type, Object resp, ApiError err) {
        if (destroy) return;
        switch (type) {
            case FRIENDLIST:
                // The progress view is hidden on every FRIENDLIST answer, including failed ones.
                progressBar.setVisibility(View.GONE);
                if (err == null && resp != null) {
                    FriendsResponse data = (FriendsResponse) resp;
                    try {
                        // Coins arrive as text; a value that is not a number is ignored, so coins
                        // keeps its earlier value (0 on the first load).
                        if (data.getCoins() != null)
                            coins = Integer.parseInt(data.getCoins().getCoins());
                    } catch (NumberFormatException e) {
                    }
                    this.friends = data.getFrinds();
                    if (friends == null || friends.size() == 0) {
                        findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
                    }
                    // The adapter is updated on every successful answer, including a null or empty
                    // list.
                    plus2Adapter.update(friends);
                }
                break;
            default:
                break;
        }
    }
}
