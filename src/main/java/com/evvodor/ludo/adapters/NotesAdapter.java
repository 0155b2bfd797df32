/*
 * Shows a list of notes, each with a formatted, digit-localized time and a bold body. update swaps
 * in the list by reference and redraws. clear empties that same list in place, which also empties
 * the caller's list.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.Note;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    List<Note> notes;

    /**
     * Does nothing before the first update, while there is no list yet.
     */
    public void clear() {
        if (notes != null) {
            notes.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (notes == null)
            return 0;
        else
            return notes.size();
    }

    public void update(List<Note> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The time is formatted by AppUtils.formatTime first and its digits are localized second,
        // so localization applies to the finished string.
        String date = AppUtils.formatTime(notes.get(position).getTime());
        date = AppUtils.localizeDigits(date);
        holder.txtDate.setText(date);
        holder.txtNote.setText(AppUtils.fromHtml("<b>" + notes.get(position).getBody() + "</b>"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;
        TextView txtNote;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtNote = (TextView) itemView.findViewById(R.id.txtNote);

        }
    }
}
