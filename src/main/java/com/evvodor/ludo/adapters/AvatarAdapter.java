/*
 * Shows a list of 18 avatar drawables and tracks one selected position. The constructor resolves
 * the drawable ids once into avaters. onBindViewHolder tags each card with its position, and a
 * card tap reads that tag back in onClick, stores it as selected and rebinds every row so only the
 * chosen card gets the highlight colour. setSelected lets a caller restore a choice, and
 * getSelected reports it, with -1 meaning none.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;

import java.util.ArrayList;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> implements View.OnClickListener {
    List<Integer> avaters;
    private Context context;

    public AvatarAdapter(Context context) {
        this.context = context;
        avaters = new ArrayList<>();
        // Avatar drawables are named a1 .. a18
        for (int i = 1; i <= 18; i++) {
            // getIdentifier looks the drawable up by name at run time and returns 0 when no
            // resource of that name exists; ids keep the loop's order, so position 0 holds a1.
            int id = context.getResources().getIdentifier("a" + i, "drawable",
                    context.getPackageName());
            avaters.add(id);
        }
    }

    /**
     * Adapter position of the highlighted avatar; -1 matches no position, so no card is
     * highlighted.
     */
    private int selected = -1;

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;

        public ViewHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.card);
            image = (ImageView) itemview.findViewById(R.id.image);
            card.setOnClickListener(AvatarAdapter.this);
        }
    }


    @Override
    public int getItemCount() {
        return avaters == null ? 0 : avaters.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            selected = (int) v.getTag();
            // Rebinding every row is what clears the highlight from the previously selected card.
            notifyDataSetChanged();
        }
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.image.setImageResource(avaters.get(i));
        holder.card.setTag(i);

        if (i == selected) {
            holder.card.setBackgroundColor(ContextCompat.getColor(context, R.color.red_google));
        } else {
            holder.card.setBackgroundColor(ContextCompat.getColor(context, R.color.cardUser));
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_avatar, viewGroup, false);

        return new ViewHolder(item);
    }

    public int getSelected() {
        return selected;
    }
}
