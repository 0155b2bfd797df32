/*
 * Lists fixed chat phrases and reports which one was tapped. onBindViewHolder tags each text view
 * with the chat's id, not its position. The click listener built in the view holder reads that tag
 * and passes it to the OnChatClickListener. Callers therefore receive an id to match against
 * DefaultChat ids, not an index into the list.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.DefaultChat;

import java.util.List;

/**
 * Adapter for in-game default chat strings
 */
public class DefaultChatAdapter extends RecyclerView.Adapter<DefaultChatAdapter.DefaultChatViewHolder> {
    /**
     * Held as given, not copied; a null list shows no rows.
     */
    List<DefaultChat> defaultChats;
    private final Context context;
    private OnChatClickListener onItemClick;


    public DefaultChatAdapter(Context context, List<DefaultChat> values) {
        this.context = context;
        this.defaultChats = values;
    }

    class DefaultChatViewHolder extends RecyclerView.ViewHolder{
        private TextView chatText;
        public DefaultChatViewHolder(View itemView) {
            super(itemView);

            chatText = (TextView) itemView.findViewById(R.id.txtChat);
            chatText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are dropped when no listener is set or when the view has not been bound
                    // yet and so carries no tag.
                    if(onItemClick != null && view.getTag() !=null){
                        int index = (int) view.getTag();
                        onItemClick.onChatSelected(index);
                    }
                }
            });
        }

        public TextView getChatText() {
            return chatText;
        }
    }

    @Override
    public int getItemCount() {
        return this.defaultChats == null ? 0 : defaultChats.size();
    }


    @Override
    public void onBindViewHolder(DefaultChatViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view always reports the id of the chat
        // it currently shows.
        holder.getChatText().setTag(this.defaultChats.get(position).getId());
        holder.getChatText().setText(this.defaultChats.get(position).getChat());
    }

    @Override
    public DefaultChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_def, parent, false);

        return new DefaultChatViewHolder(item);
    }

    public OnChatClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnChatClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


    public interface OnChatClickListener{
        /**
         * Receives a DefaultChat id taken from the tag, unlike Emoji2ChatAdapter's listener, which
         * receives positions.
         */
        void onChatSelected(int id);
    }

}
