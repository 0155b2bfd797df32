/*
 * Shows a chat log in which each message is drawn with one of four layouts. The layout depends on
 * whether the message's username matches the current user and whether it is an enter message.
 * Messages are appended with addChat or addChats, and the whole list is rebound. onBindViewHolder
 * fills the text, the sender name and the picture, using the profile and avatar maps keyed by
 * username. setProfiles and setUsercount must be called before rows are created or bound, because
 * holders read usercount in their constructor and binding looks up both maps for any layout that
 * has a sender picture.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AnalyticsTracker;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.response.ReciveChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAdapter2 extends RecyclerView.Adapter<ChatAdapter2.MessageViewHolder> implements View.OnClickListener {
    public static final int INMESSAGE = 1;
    public static final int OUTMESSAGE = 2;
    public static final int INMESSAGE_ENTER = 3;
    public static final int OUTMESSAGE_ENTER = 4;

    /**
     * Profile images by username
     */
    private Map<String, String> profileimages;
    /**
     * Avatar values by username, read together with profileimages when a row's sender picture is
     * loaded.
     */
    private Map<String, String> avatars;

    /**
     * Number of players; a value of 2 hides the sender picture and name, and it affects only
     * holders created after it is set.
     */
    private int usercount;

    public void setProfiles(Map<String, String> profiles, Map<String, String> avatars) {
        this.profileimages = profiles;
        this.avatars = avatars;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView chatText;

        private CircleImageView senderProfile;

        private TextView sender;

        private View container;

        public MessageViewHolder(View itemView) {
            super(itemView);

            chatText = itemView.findViewById(R.id.txtChatText);
            senderProfile = itemView.findViewById(R.id.imgSenderProfile);
            sender = itemView.findViewById(R.id.txtSender);
            container = itemView.findViewById(R.id.incontainer);

            if(senderProfile != null){
                ViewGroup.LayoutParams params = senderProfile.getLayoutParams();
                // The sender picture is forced to a 30 dp square, converted to pixels for the
                // screen density, whatever size the layout gives it.
                params.width = Math.round(AppUtils.dpToPx(30, senderProfile.getContext()));
                params.height = Math.round(AppUtils.dpToPx(30, senderProfile.getContext()));
            }

            // In a two-player game the sender's picture and name are hidden
            if (usercount == 2) {
                if (senderProfile != null)
                    senderProfile.setVisibility(View.GONE);
                if (sender != null)
                    sender.setVisibility(View.GONE);
            }

        }

        public TextView getChatText() {
            return chatText;
        }
    }

    public interface ChatEvents {

    }

    List<ReciveChatMessage> chatList;
    private final Context context;
    private User currentUser;
    private ChatEvents chatEvents;
    /**
     * Gates the chat state flag raised in addChat; it stays true until setChatSound changes it.
     */
    private boolean chatSound = true;


    public ChatAdapter2(Context context, User currentUser) {
        this.chatList = new ArrayList<>();
        this.currentUser = currentUser;
        this.context = context;
    }

    public void addChat(ReciveChatMessage chat) {
        // Only messages from other users raise the chat state flag, and only while chatSound is
        // true; addChats raises none.
        if (!chat.getUsername().equals(this.currentUser.getUsername())) {
            if (chatSound)
                AnalyticsTracker.setStateFlag(context, AnalyticsTracker.StateFlagType.Chat);
        }
        chatList.add(chat);
        notifyDataSetChanged();
    }

    public void addChats(List<ReciveChatMessage> chats) {
        chatList.addAll(chats);
        notifyDataSetChanged();
    }

    public List<ReciveChatMessage> getChatList() {
        return chatList;
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a message from the current user with isEnter true gives OUTMESSAGE_ENTER
        // (4), and one from another user without it gives INMESSAGE (1); onCreateViewHolder maps
        // each value to its layout.
        if (chatList.get(position).getUsername().equals(this.currentUser.getUsername())) {
            if (chatList.get(position).isEnter()) {
                return OUTMESSAGE_ENTER;
            } else {
                return OUTMESSAGE;
            }
        } else {
            if (chatList.get(position).isEnter()) {
                return INMESSAGE_ENTER;
            } else {
                return INMESSAGE;
            }
        }
    }


    @Override
    public void onClick(View v) {
        v.getTag();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.getChatText().setText(chatList.get(position).getChatText());

        // The sender's profile image and avatar are looked up by username in the two maps and
        // passed together to AppUtils.loadProfileImage.
        if (holder.senderProfile != null)
            AppUtils.loadProfileImage(holder.senderProfile.getContext(), holder.senderProfile,
                    profileimages.get(chatList.get(position).getUsername()),
                    avatars.get(chatList.get(position).getUsername()),
                    R.drawable.ic_player_45);

        if (holder.sender != null) {
            holder.sender.setText(chatList.get(position).getName());
        }
        // Tags the container with its message, replacing any tag left by an earlier bind of this
        // recycled holder.
        if (holder.container != null)
            holder.container.setTag(chatList.get(position));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType outside the four constants, but getItemViewType only returns
        // those four.
        MessageViewHolder viewHolder = null;

        switch (viewType) {
            case INMESSAGE: {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_in, parent, false);

                // Incoming layouts route taps on their container to this adapter's onClick;
                // outgoing layouts get no click listener.
                item.findViewById(R.id.incontainer).setOnClickListener(this);

                viewHolder = new MessageViewHolder(item);
                break;
            }
            case OUTMESSAGE: {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_out, parent, false);
                viewHolder = new MessageViewHolder(item);
                break;
            }
            case INMESSAGE_ENTER: {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatenter_in, parent, false);

                item.findViewById(R.id.incontainer).setOnClickListener(this);

                viewHolder = new MessageViewHolder(item);
                break;
            }
            case OUTMESSAGE_ENTER: {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatenter_out, parent, false);
                viewHolder = new MessageViewHolder(item);
                break;
            }
        }


        return viewHolder;
    }


    public ChatEvents getChatEvents() {
        return null;
    }

    public void setChatEvents(ChatEvents chatEvents) {
    }

    public void setChatSound(boolean chatSound) {
        this.chatSound = chatSound;
    }
}
