/*
 * Screen where the player arranges their default chat messages in a grid: picking which ones are
 * selected and moving them to new positions. Clicking a chat opens a menu dialog; choosing select
 * reorders the adapter, choosing order opens a dialog that asks for the target position and moves
 * the chat there. The adapter reports when its chats are loaded so the spinner can be hidden.
 * Pressing back asks whether to save; saving hands the adapter's list to SaveChatTask, which
 * writes each chat through ChatDatabase off the main thread, and either answer closes the screen.
 */
package com.evvodor.ludo.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ChatChangeDialog;
import app.dialog.ChatMenuDialog;
import app.dialog.ChatPickerDialog;
import app.dialog.MessageDialog2;

import chatstore.ChatDatabase;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.DefaultChatSelectAdapter;
import com.evvodor.ludo.common.data.DefaultChat;

import java.util.List;

public class ChatStoreActivity extends AppCompatActivity {
    private ChatMenuDialog chatMenuDialog;
    private DefaultChatSelectAdapter defaultChatSelectAdapter;
    private CircleProgressBar progressBar;
    private RecyclerView resChatList;
    private ChatPickerDialog selectChatDialog;
    private Toolbar mToolbar;
    private ChatChangeDialog chatChangeDialog;

    /**
     * Static forwarder so the anonymous dialog listener can reach the private save on this
     * activity.
     */
    static void saveChats(ChatStoreActivity chatActivity, List<DefaultChat> defaultChats) {
        chatActivity.save(defaultChats);
    }

    private void save(List<DefaultChat> defaultChats) {
        // the task casts its params to List[], so the array must be typed as such
        new SaveChatTask().execute(new List[]{defaultChats});
    }

    @Override
    public void onBackPressed() {
        new MessageDialog2().show(this, getString(R.string.sureExitWithSaveChat), new MessageDialog2.MessageDialogListener() {
            @Override
            public void onConfirm() {
                // The save task starts and the screen closes at once; the task keeps running after
                // finish and uses the application context.
                saveChats(ChatStoreActivity.this, defaultChatSelectAdapter.getDefaultChats());
                finish();
            }

            @Override
            public void cancel() {
                // Declining closes the screen without writing, so changes made in the adapter are
                // not stored.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatstore);
        chatMenuDialog = new ChatMenuDialog();
        chatChangeDialog = new ChatChangeDialog();
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        showActionBar();
        selectChatDialog = new ChatPickerDialog();
        resChatList = (RecyclerView) findViewById(R.id.resChatList);
        // The number of grid columns comes from the roundCount integer resource, so it can differ
        // by resource configuration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getResources()
                .getInteger(R.integer.roundCount));
        resChatList.setLayoutManager(gridLayoutManager);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        defaultChatSelectAdapter = new DefaultChatSelectAdapter(this);
        defaultChatSelectAdapter.setOnItemClick(new DefaultChatSelectAdapter.OnSelectChatListener() {
            @Override
            public void onChatClicked(final int position) {
                // The chat and the selected count are read when clicked; if the adapter gives no
                // chat for the position, no menu opens.
                final DefaultChat defaultChat = defaultChatSelectAdapter.getChat(position);
                final int selectedCount = defaultChatSelectAdapter.getSelectedCount();
                if (defaultChat == null)
                    return;
                chatMenuDialog.show(ChatStoreActivity.this, defaultChat, selectedCount, new ChatMenuDialog.ChatMenuListener() {
                    @Override
                    public void onSelect(DefaultChat defaultChat) {
                        defaultChatSelectAdapter.orderAfterSelect();
                    }

                    @Override
                    public void onOrder() {
                        // The move uses the position and selected count captured at the click, not
                        // values read again when the dialog answers, and the chosen selection
                        // becomes the chat's new position.
                        chatChangeDialog.show(ChatStoreActivity.this, position, selectedCount, new ChatChangeDialog.SelectionListener() {
                            @Override
                            public void onSelected(int selection) {
                                defaultChatSelectAdapter.changePositionFromTo(position, selection);
                            }
                        });
                    }
                });
            }

            @Override
            public void onChatsLoaded() {
                // The spinner stays visible until the adapter reports its chats are loaded.
                progressBar.setVisibility(View.GONE);
            }
        });
        resChatList.setAdapter(defaultChatSelectAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_chat:
                showChat();
                return true;
            case R.id.action_help:
                showHelp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void showChat() {
        // The picker receives only the currently selected chats and no listener, so picking from
        // it changes nothing here.
        selectChatDialog.show(this, defaultChatSelectAdapter.getSelectedDefaultChats(), null);
    }

    private void showHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("help", HelpActivity.HELP3);
        // With these flags an existing HelpActivity in the stack is brought forward and activities
        // above it are cleared, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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

        // The toolbar's up arrow goes through onBackPressed, so it also asks whether to save.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Raw AsyncTask that stores a list of chats: the database helper is made on the main thread in
     * onPreExecute, then each chat is updated in doInBackground on a worker thread.
     */
    class SaveChatTask extends AsyncTask {
        private ChatDatabase chatStorage;

        @Override
        protected void onPreExecute() {
            chatStorage = new ChatDatabase(getApplicationContext());
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Params arrive as Object[] but were created as a List array, so the cast to a List
            // array holds.
            return saveAll((List<DefaultChat>[]) objects);
        }

        /**
         * Only the first list passed is written; a null or empty params array writes nothing, and
         * the task always returns null.
         */
        protected Void saveAll(List<DefaultChat>... chats) {
            if (chats != null && chats.length > 0) {
                for (DefaultChat defaultChat : chats[0]) {
                    chatStorage.updateChat(defaultChat);
                }
            }
            return null;

        }
    }
}
