/*
 * Shows emoji images named by a list of strings and reports taps with both the name and its
 * position. Each bind tags the image with its position and decodes the matching PNG from the app's
 * assets. The click listener built in the view holder reads the tag back, looks the name up in
 * items and passes both to the OnEmojiClickListener.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;

import java.io.InputStream;
import java.util.List;

/**
 * Adapter for emojis in chat
 */
public class Emoji2ChatAdapter extends RecyclerView.Adapter<Emoji2ChatAdapter.EmojiViewHolder> {


    class EmojiViewHolder extends RecyclerView.ViewHolder{
        private ImageView emojiImage;
        public EmojiViewHolder(View itemView) {
            super(itemView);

            emojiImage = (ImageView) itemView.findViewById(R.id.imgEmoji);
            emojiImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClick != null && view.getTag() !=null){
                        int index = (int) view.getTag();
                        // The name is read from items at tap time, so the list must not shrink
                        // between bind and tap or the stored position falls outside it.
                        onItemClick.onEmojiClick(items.get(index),index);
                    }
                }
            });
        }

        public ImageView getEmojiImage() {
            return emojiImage;
        }
    }

    private List<String> items;
    private final Context context;
    private OnEmojiClickListener onItemClick;


    public Emoji2ChatAdapter(Context context, List<String> values) {
        this.context = context;
        this.items = values;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        holder.getEmojiImage().setTag(position);
        try {
            // The asset path is animated_emoji/ plus the item string plus .png, e.g. an item smile
            // loads animated_emoji/smile.png; decoding happens on the main thread at every bind.
            InputStream in = context.getAssets().open("animated_emoji/" + items.get(position) + ".png");
            Drawable d = Drawable.createFromStream(in, null);
            in.close();
            holder.getEmojiImage().setImageDrawable(d);
        }catch (Exception exp){
            exp.printStackTrace();
        }
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_emoji, parent, false);

        return new EmojiViewHolder(item);
    }

    public OnEmojiClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnEmojiClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnEmojiClickListener{
        void onEmojiClick(String emoji, int index);
    }
}
