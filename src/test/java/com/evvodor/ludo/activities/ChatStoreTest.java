/*
 * Opens ChatStoreActivity on Robolectric and works its chat list through row clicks and dialog
 * buttons. open waits for the loading bar to go away before reading the list. previewCount opens
 * the chat preview dialog, counts its rows and closes it again, giving the number of chats
 * currently picked. The store starts from the database's seeded state, with the first 50 chats
 * picked and listed first.
 */
package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.DefaultChat;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import chatstore.ChatDatabase;

/**
 * The chat store: picking preset chat lines, ordering them, previewing and saving them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
    private ChatStoreActivity store;
    private RecyclerView list;

    private void open() {
        store = Robolectric.buildActivity(ChatStoreActivity.class).setup().get();
        // The list is empty until loading finishes, which the progress bar's GONE state marks.
        Looper.idleUntil(() -> store.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        list = store.findViewById(R.id.resChatList);
    }

    private String chatAt(int position) {
        return ((TextView) Screens.row(list, position).findViewById(R.id.txtChat)).getText().toString();
    }

    /** Taps a row, then the chat menu's select (or unselect) button. */
    private void toggle(int position) {
        Screens.row(list, position).performClick();
        Screens.tap(R.id.buttonSelect);
    }

    private int previewCount() {
        // The menu item is fed straight to onOptionsItemSelected, because a Robolectric activity
        // has no shown action bar to click.
        store.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        RecyclerView preview = Screens.dialog().findViewById(R.id.recyclerView);
        int count = preview.getAdapter().getItemCount();
        // Cancelling closes the preview, so the next dialog the test looks for is a new one.
        Screens.tap(R.id.btnCancle);
        return count;
    }

    @Test
    public void picksOrdersPreviewsAndSavesOnLeavingAfterConfirming() {
        open();
        // Picked chats come first, so index 50 is the first unpicked one; picking it raises the
        // count from 50 to 51.
        assertEquals(50, previewCount());
        String fiftyFirst = chatAt(50);
        toggle(50);
        assertEquals(51, previewCount());

        // the chat just picked moves to the front
        Screens.row(list, 50).performClick();
        Screens.tap(R.id.buttonOrder);
        ((Spinner) Screens.dialog().findViewById(R.id.spinner)).setSelection(0);
        Screens.tap(R.id.buttonSelect);
        assertEquals(fiftyFirst, chatAt(0));

        // Leaving with back asks for confirmation, and only confirming finishes the activity and
        // saves.
        store.onBackPressed();
        Screens.tap(R.id.buttonOk);
        assertTrue(store.isFinishing());
        ChatDatabase saved = new ChatDatabase(store);
        // Saving can finish after the activity does, so a fresh database is polled until the moved
        // chat reads first.
        Looper.idleUntil(() -> fiftyFirst.equals(saved.getSelectedChats().get(0).getChat()));
        assertEquals(51, saved.getSelectedChats().size());
    }

    @Test
    public void noMoreThanEightyChatsArePicked() {
        open();
        // Picking rows 50 to 79 adds 30 chats to the seeded 50, reaching the limit of 80.
        for (int i = 50; i < 80; i++) {
            toggle(i);
        }
        assertEquals(80, previewCount());
        // The 81st pick is refused with the count error dialog, and the count stays at 80.
        toggle(80);
        assertEquals(store.getString(R.string.countofChatError), Screens.dialogText(R.id.txtAlert));
        assertEquals(80, previewCount());
    }

    @Test
    public void unpickingTheLastChatLeavesNoneToPreview() {
        // The activity is only built, not set up, so it serves as a Context for editing the
        // database before the store loads it.
        ChatDatabase db = new ChatDatabase(Robolectric.buildActivity(ChatStoreActivity.class).get());
        List<DefaultChat> chats = db.getAllChats();
        // Every seeded chat except the one at index 0 is unpicked, leaving a single picked chat at
        // the top of the list.
        for (int i = 1; i < 50; i++) {
            chats.get(i).setSelected(false);
            db.updateChat(chats.get(i));
        }
        open();
        assertEquals(1, previewCount());
        toggle(0);
        assertEquals(0, previewCount());
    }
}
