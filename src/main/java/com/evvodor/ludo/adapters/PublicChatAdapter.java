/*
 * Shows chat messages, picking one of four row layouts from the message's sender and whether it is
 * marked as an enter. getItemViewType picks the type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills in the text, the sender picture and the name where the layout
 * has them. Incoming rows wire their container to the adapter, which hands the message stored in
 * the container's tag to the ChatClickListener set through setChatEvents. Messages are only
 * appended, through addChat or addChats, and each call redraws the whole list.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.response.ReciveChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PublicChatAdapter  extends  RecyclerView.Adapter<PublicChatAdapter.ChatViewHolder>  implements View.OnClickListener{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: own
     * messages use 2 and 4, others use 1 and 3, and the higher code of each pair marks enter
     * messages.
     */
    public static final int OUTMESSAGE = 2;
    public static final int INMESSAGE = 1;
    public static final int OUTMESSAGE_ENTER = 4;
    public static final int INMESSAGE_ENTER = 3;
    /**
     * Starts empty and only grows; nothing here removes messages.
     */
    List<ReciveChatMessage> chatList = new ArrayList<>();
    private final Context context;
    /**
     * Messages whose username equals this user's username are drawn as outgoing.
     */
    private User currentUser;
    private  ChatClickListener chatEvents;


    public PublicChatAdapter(Context context, User user)
    {
        currentUser =  user;
        this.context  =  context;

    }

    public void addChat(ReciveChatMessage message)
    {
        chatList.add(message);
        notifyDataSetChanged();
    }

    public void addChats(List<ReciveChatMessage> messages)
    {
        chatList.addAll(messages);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return chatList.size();
    }


    @Override
    public int getItemViewType(int position) {

          // Usernames are compared case-sensitively. For example, a current-user message with
          // isEnter true gives OUTMESSAGE_ENTER (4), and a message from anyone else without it
          // gives INMESSAGE (1).
          if(chatList.get(position).getUsername().equals(currentUser.getUsername()))
          {
              if(chatList.get(position).isEnter())
              {
                  return OUTMESSAGE_ENTER;
              }
              else
              return OUTMESSAGE;

          }
          else
          {

              if(chatList.get(position).isEnter())
              {
                  return INMESSAGE_ENTER;
              }


              return INMESSAGE;
          }

    }



    @Override
    public void onClick(View v) {

        // A click does nothing when there is no tag or no listener.
        if(v.getTag()!=null)
        {

            if(chatEvents!=null)
            chatEvents.clickChat((ReciveChatMessage) v.getTag());

        }
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {

        holder.getChatText().setText(chatList.get(position).getChatText());


        // A holder field is null when its layout lacks that view, so each part is filled only if
        // found.
        if(ChatViewHolder.getSenderProfile(holder)!=null) {
            AppUtils.loadProfileImage(ChatViewHolder.getSenderProfile(holder).getContext(), ChatViewHolder.getSenderProfile(holder), chatList.get(position).getProfileimage(),chatList.get(position).getAvatar(), R.drawable.ic_player_45);
        }
        if(ChatViewHolder.getSenderName(holder)!=null) {
            ChatViewHolder.getSenderName(holder).setText(chatList.get(position).getName());
        }
        if(ChatViewHolder.getContainer(holder)!=null) {
            // The message itself is stored as the tag, so onClick can hand it back without looking
            // up a position.
            ChatViewHolder.getContainer(holder).setTag(chatList.get(position));
        }


    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType)
        {
            case INMESSAGE:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_in, parent, false);
                // Only the incoming layouts get the click listener, so only messages from others
                // respond to taps.
                itemView.findViewById(R.id.incontainer).setOnClickListener(this);
                return new ChatViewHolder(itemView);


            case OUTMESSAGE:
                View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_out, parent, false);
                return new ChatViewHolder(itemView2);


            case INMESSAGE_ENTER:
                View itemView3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatenter_in, parent, false);
                itemView3.findViewById(R.id.incontainer).setOnClickListener(this);
                return new ChatViewHolder(itemView3);


            case OUTMESSAGE_ENTER:
                View itemView4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatenter_out, parent, false);
                return new ChatViewHolder(itemView4);

        }

        // Reached only for a type other than the four codes, and getItemViewType never returns
        // one.
        return  null;


    }

    public ChatClickListener getChatEvents() {
        return chatEvents;
    }

    public void setChatEvents(ChatClickListener chatEvents) {
        this.chatEvents = chatEvents;
    }

    /**
     * Looks up every view that any of the four layouts might hold; fields stay null for views a
     * layout does not have.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView chatText;
        private CircleImageView senderProfile;
        private TextView senderName;
        private View container;
        public ChatViewHolder(View view) {
            super(view);
            chatText =  view.findViewById(R.id.txtChatText);
            senderProfile = view.findViewById(R.id.imgSenderProfile);
            senderName =  view.findViewById(R.id.txtSender);
            container = view.findViewById(R.id.incontainer);
        }




        static CircleImageView getSenderProfile(PublicChatAdapter.ChatViewHolder holder) {
            return holder.senderProfile;
        }

        static View getContainer(PublicChatAdapter.ChatViewHolder holder) {
            return holder.container;
        }

        static TextView getSenderName(PublicChatAdapter.ChatViewHolder holder) {
            return holder.senderName;
        }

        public TextView getChatText() {
            return chatText;
        }

    }

    public interface ChatClickListener{
        void clickChat(ReciveChatMessage chat);
    }
}
