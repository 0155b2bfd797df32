/*
 * Reads every stored notice from ChatDatabase once, when the screen is created. It shows them in a
 * vertical list, with an empty-state view when there are none.
 */
package com.evvodor.ludo.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.NotesAdapter;
import com.evvodor.ludo.common.data.Note;

import java.util.List;

import chatstore.ChatDatabase;

/**
 * Lists the public notices that pushes stored in ChatDatabase, newest first; a tap on a notice's
 * notification opens it.
 */
public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Read on the main thread at creation only, so a notice stored while the screen is open
        // appears the next time it opens.
        List<Note> notes = new ChatDatabase(this).getNotes();
        RecyclerView resNotes = findViewById(R.id.resNotes);
        resNotes.setLayoutManager(new LinearLayoutManager(this));
        NotesAdapter notesAdapter = new NotesAdapter();
        resNotes.setAdapter(notesAdapter);
        notesAdapter.update(notes);
        // The empty-state view shows only for an empty list and is removed from the layout
        // otherwise.
        findViewById(R.id.noNotices).setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
