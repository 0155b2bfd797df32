/*
 * Stores chat phrases, notes and emojis in a local SQLite database "dbgame.db" at schema version
 * 3, creating or upgrading its three tables through the SQLiteOpenHelper callbacks. Chat reads go
 * through queryChats, which can fill an empty table from a string-array resource and then read it
 * again. Emojis are ordered by an id column that touchEmoji sets to the current time, so recently
 * touched ones come first. Notes come newest first by their insert time. Each reader closes its
 * cursor in a finally block.
 */
package chatstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.DefaultChat;
import com.evvodor.ludo.common.data.Note;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ChatDatabase extends SQLiteOpenHelper {
    private final Context context;

    public ChatDatabase(Context context) {
        // The version number 3 is what drives onUpgrade, and the context is kept so seedChats can
        // read the string-array resource.
        super(context, "dbgame.db", null, 3);
        this.context = context;
    }

    /**
     * Seeds only when saved_chat has no rows, checking this without seeding so it cannot recurse;
     * any failure is printed and swallowed. Both id and ord take the array index, so a 60-entry
     * array gives ids 0 to 59, with 0 to 49 selected and 50 to 59 not.
     */
    private void seedChats() {
        try {
            if (queryChats(false, false).size() == 0) {
                String[] chats = context.getResources().getStringArray(R.array.chats);
                SQLiteDatabase db = getWritableDatabase();

                for (int i = 0; i < chats.length; i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", i);
                    contentValues.put("ord", i);
                    if (i < 50) {
                        contentValues.put("selected", 1);
                    } else {
                        contentValues.put("selected", 0);
                    }
                    contentValues.put("chat", chats[i]);
                    db.insert("saved_chat", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DefaultChat> getAllChats() {
        return queryChats(false, true);
    }

    public List<DefaultChat> queryChats(boolean onlySelected, boolean seedIfEmpty) {
        List<DefaultChat> chats = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back ordered by ord in SQL and are then sorted again by DefaultChat's
            // natural ordering.
            String query = "SELECT  * FROM saved_chat" + (onlySelected ? " Where selected = 1 " : "") + " order by ord";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(query, new String[0]);
            if (cursor.moveToFirst()) {
                do {
                    DefaultChat chat = new DefaultChat();
                    chat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    chat.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                    short selected = cursor.getShort(cursor.getColumnIndex("selected"));
                    chat.setSelected(selected == 1);
                    chat.setOrder(cursor.getInt(cursor.getColumnIndex("ord")));
                    chats.add(chat);
                } while (cursor.moveToNext());
            }
            Collections.sort(chats);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Seeding is tried at most once per call: the retry passes seedIfEmpty as false, so if
        // seeding adds no rows the result is an empty list rather than a loop.
        if (chats.size() == 0 && seedIfEmpty) {
            seedChats();
            return queryChats(onlySelected, false);
        }
        return chats;
    }

    public List<String> getEmojis() {
        List<String> emojis = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Highest id comes first. touchEmoji stamps id with the current millis while
            // insertEmoji stores 0, so a new emoji stays last until it is touched.
            cursor = db.rawQuery("SELECT  emoji_name FROM " + "emoji" + "  order by " + "id" + " desc", new String[0]);
            if (cursor.moveToFirst()) {
                do {
                    emojis.add(cursor.getString(cursor.getColumnIndex("emoji_name")));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return emojis;
    }

    public List<Note> getNotes() {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("SELECT  * FROM " + "note" + "  order by " + "time" + " desc", new String[0]);
            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    note.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    note.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    notes.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notes;
    }

    public List<DefaultChat> getSelectedChats() {
        return queryChats(true, true);
    }

    public boolean insertEmoji(String emoji) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("emoji_name", emoji);
        contentValues.put("id", 0);
        // emoji_name is the primary key, so inserting a name that already exists fails inside
        // insert, which returns -1 instead of throwing; this method returns true either way.
        db.insert("emoji", null, contentValues);
        return true;
    }

    public boolean insertNote(String title, String body) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("body", body);
        // The time is in epoch millis, and getNotes sorts on it in descending order.
        contentValues.put("time", Calendar.getInstance().getTimeInMillis());
        db.insert("note", null, contentValues);
        return true;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table  note(id integer primary key autoincrement,title text, body text, time long)");
        db.execSQL("create table  saved_chat(id integer primary key autoincrement,chat text, selected boolean, ord integer)");
        db.execSQL("create table  emoji(emoji_name text primary key,id long)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 1 adds saved_chat, and any upgrade to 3 or later adds emoji. So
        // 1 to 3 creates both tables, while 2 to 3 creates only emoji.
        if (oldVersion == 1 && newVersion >= 2) {
            db.execSQL("create table  saved_chat(id integer primary key autoincrement,chat text, selected boolean, ord integer)");
        }
        if (newVersion >= 3) {
            db.execSQL("create table  emoji(emoji_name text primary key,id long)");
        }
    }

    public boolean hasEmoji(String emoji) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("Select * from emoji where emoji_name=?", new String[]{String.valueOf(emoji)});
        // When nothing matches, moveToFirst leaves the cursor after the last row, so isAfterLast
        // being false means at least one row matched.
        c.moveToFirst();
        boolean isFound = !c.isAfterLast();
        c.close();
        return isFound;
    }

    public void updateChat(DefaultChat chat) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("ord", chat.getOrder());
            contentValues.put("selected", chat.isSelected() ? 1 : 0);
            // Only ord and selected are written, matched by id; the chat text is left as it is,
            // and failures are printed and swallowed.
            db.update("saved_chat", contentValues, "id = ? ", new String[]{String.valueOf(chat.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void touchEmoji(String emoji) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", System.currentTimeMillis());
        db.update("emoji", contentValues, "emoji_name= ?", new String[]{emoji});
    }
}
