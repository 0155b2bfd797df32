/*
 * Shows a fixed grid of 24 chat emoji and reports which one the user taps. At bind time, each row
 * position is mapped to a drawable that is looked up by name. The same position is stored as the
 * image's tag, so the holder's click listener can pass it to the registered OnItemClickListener.
 * The listener field is read when a click happens, so it can be set before or after holders are
 * created.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;

public class EmojiChatAdapter extends RecyclerView.Adapter<EmojiChatAdapter.EmojiHolder> {
    /**
     * The constructor fills this with 0 to 23, but only its length is used, which fixes the item
     * count at 24.
     */
    private final int[] items = new int[24];
    private final Context context;
    private OnItemClickListener onItemClick;

    public EmojiChatAdapter(Context context) {
        this.context = context;
        for (int i = 0; i < items.length; i++) {
            items[i] = i;
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, int position) {
        final Resources resources = context.getResources();
        final String packageName = context.getPackageName();
        // emoji drawables are numbered from 1
        int resId = resources.getIdentifier("m_" + (position + 1), "drawable", packageName);
        // The tag carries the 0-based position to the click listener, so a tap on the first emoji
        // reports 0, not 1.
        holder.getImage().setTag(position);
        holder.getImage().setImageResource(resId);
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_emoji, parent, false);
        return new EmojiHolder(view);
    }

    public interface OnItemClickListener {
        void onItemSelected(int id);
    }

    public OnItemClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    class EmojiHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        public EmojiHolder(View itemView) {
            super(itemView);
            image = ((ImageView) itemView.findViewById(R.id.imgEmoji));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is ignored if no listener is set or if the image has not been bound
                    // yet.
                    if (onItemClick != null && v.getTag() != null) {
                        int position = (int) v.getTag();
                        onItemClick.onItemSelected(position);
                    }
                }
            });
        }

        public ImageView getImage() {
            return image;
        }
    }
}
