/*
 * Checks ChatDatabase against the preset chat strings on Robolectric: seeding, the selection of
 * the first fifty, saving changed selection and order, and reading notes back. Robolectric gives
 * each test a fresh application, so each test starts from the seeded state.
 */
package chatstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.DefaultChat;
import com.evvodor.ludo.common.data.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void seedsThePresetChatsWithTheFirstFiftySelected() {
        // The preset list is read from the same resource the database is expected to seed from, so
        // the test follows it when it changes.
        String[] presets = context.getResources().getStringArray(R.array.chats);
        ChatDatabase db = new ChatDatabase(context);

        List<DefaultChat> all = db.getAllChats();
        assertEquals(presets.length, all.size());
        List<DefaultChat> selected = db.getSelectedChats();
        // Exactly the first 50 presets are selected, and they come back in preset order, from
        // index 0 to index 49.
        assertEquals(50, selected.size());
        assertEquals(presets[0], selected.get(0).getChat());
        assertEquals(presets[49], selected.get(49).getChat());
    }

    @Test
    public void savedChangesReorderTheSelectedChatsFirst() {
        ChatDatabase db = new ChatDatabase(context);
        List<DefaultChat> all = db.getAllChats();
        DefaultChat last = all.get(all.size() - 1);
        last.setSelected(true);
        // An order of -1 puts this chat before every seeded chat once selected chats are sorted.
        last.setOrder(-1);
        db.updateChat(last);
        DefaultChat first = all.get(0);
        first.setSelected(false);
        db.updateChat(first);

        // A second ChatDatabase instance rereads the stored rows, so the check covers what was
        // saved rather than the objects edited in memory.
        List<DefaultChat> selected = new ChatDatabase(context).getSelectedChats();
        // One chat was added and one removed, so the count stays at 50.
        assertEquals(50, selected.size());
        assertEquals(last.getChat(), selected.get(0).getChat());
        for (DefaultChat chat : selected) {
            assertTrue(chat.isSelected());
        }
        // getAllChats lists selected chats first, so the 50 selected rows fill indexes 0 to 49 and
        // the unselected first preset comes at index 50.
        List<DefaultChat> reread = db.getAllChats();
        assertTrue(reread.get(49).isSelected());
        assertFalse(reread.get(50).isSelected());
        assertEquals(first.getChat(), reread.get(50).getChat());
    }

    @Test
    public void storesNotesNewestFirst() throws InterruptedException {
        ChatDatabase db = new ChatDatabase(context);
        assertTrue(db.insertNote("Old", "first notice"));
        // The short pause keeps the second note from sharing the first one's timestamp, so
        // newest-first order can be told from insertion order.
        Thread.sleep(5);
        assertTrue(db.insertNote("New", "second notice"));

        List<Note> notes = db.getNotes();
        assertEquals(2, notes.size());
        assertEquals("New", notes.get(0).getTitle());
        assertEquals("second notice", notes.get(0).getBody());
        assertTrue(notes.get(0).getTime() >= notes.get(1).getTime());
    }
}
