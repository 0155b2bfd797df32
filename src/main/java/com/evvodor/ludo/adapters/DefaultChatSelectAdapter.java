/*
 * Lets the user pick and order default chat phrases loaded from ChatDatabase. The constructor
 * starts LoadChatsTask, which reads every chat off the main thread, then stores the list, calls
 * onChatsLoaded and rebinds. Until then defaultChats is null and the adapter is empty. Taps report
 * positions through OnSelectChatListener. changePositionFromTo and orderAfterSelect rewrite each
 * chat's order from its index and re-sort. getSelectedCount and getSelectedDefaultChats treat the
 * selected chats as a prefix of the sorted list.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chatstore.ChatDatabase;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.DefaultChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for default chat selection
 */
public class DefaultChatSelectAdapter extends RecyclerView.Adapter<DefaultChatSelectAdapter.SelectChatViewHolder> {
    private List<DefaultChat> defaultChats;
    private final Context context;
    private OnSelectChatListener onItemClick;
    ChatDatabase dbHelper;

    public DefaultChatSelectAdapter(Context context) {
        this.context = context;
        this.dbHelper = new ChatDatabase(context);
        new LoadChatsTask().execute();
    }


    class SelectChatViewHolder extends RecyclerView.ViewHolder {
        private TextView chatText;

        private ImageView checkMark;

        private TextView orderText;

        private View itemView;

        public SelectChatViewHolder(View itemView) {
            super(itemView);

            chatText = (TextView) itemView.findViewById(R.id.txtChat);
            checkMark = (ImageView) itemView.findViewById(R.id.chkChat);
            orderText = (TextView) itemView.findViewById(R.id.txtOrder);

            this.itemView = itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null && view.getTag() != null) {
                        int index = (int) view.getTag();
                        onItemClick.onChatClicked(index);
                    }
                }
            });
        }

        public ImageView getCheckMark() {
            return checkMark;
        }

        public View getItemView() {
            return itemView;
        }

        public TextView getChatText() {
            return chatText;
        }

        public TextView getOrderText() {
            return orderText;
        }
    }

    /**
     * Moves one chat, e.g. from 3 to 0 shifts items 0 to 2 down by one, then renumbers every order
     * field to its new index and sorts. Bad indices throw inside the try and are printed, and the
     * list is still rebound.
     */
    public void changePositionFromTo(int from, int to) {
        if (defaultChats == null)
            return;
        try {
            DefaultChat chat = defaultChats.get(from);
            defaultChats.remove(from);
            defaultChats.add(to, chat);

            selectedCount = 0;
            for (int i = 0; i < defaultChats.size(); i++) {
                if (defaultChats.get(i).isSelected()) {
                    selectedCount = i + 1;
                }
                defaultChats.get(i).setOrder(i);
            }
            Collections.sort(defaultChats);
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            notifyDataSetChanged();
        }
    }

    public DefaultChat getChat(int index) {
        if (defaultChats == null)
            return null;
        // Returns null rather than throwing for an index past the end, or before loading has
        // finished.
        if (defaultChats.size() <= index)
            return null;

        return defaultChats.get(index);
    }

    @Override
    public int getItemCount() {
        return this.defaultChats == null ? 0 : this.defaultChats.size();
    }

    /**
     * One more than the index of the last selected chat, so selected chats are expected at the
     * front. For example, selected at 0, 1 and 4 gives 5, and none selected gives 0.
     */
    int selectedCount = 0;

    public int getSelectedCount() {
        try {

            // The count is taken as a prefix length of the sorted order, so the list is sorted
            // first; while defaultChats is null the sort throws and the catch returns 0.
            Collections.sort(defaultChats);

            selectedCount = 0;
            for (int i = 0; i < defaultChats.size(); i++) {
                if (defaultChats.get(i).isSelected()) {
                    selectedCount = i + 1;
                }
            }
            return selectedCount;
        } catch (Exception exp) {
            exp.printStackTrace();
            return 0;
        }
    }

    public List<DefaultChat> getSelectedDefaultChats() {
        int count = getSelectedCount();
        if (count < 1)
            return new ArrayList<>();

        // subList is a view backed by defaultChats, not a copy, so reordering the adapter's list
        // afterwards leaves the view's behaviour undefined under the List contract.
        return defaultChats.subList(0, count);
    }

    public void orderAfterSelect() {
        try {
            if (defaultChats == null)
                return;

            // Sorts, writes each index back as the chat's order and sorts again, so orders become
            // 0 to n-1 without gaps and selectedCount is refreshed on the way.
            Collections.sort(defaultChats);

            selectedCount = 0;
            for (int i = 0; i < defaultChats.size(); i++) {
                if (defaultChats.get(i).isSelected()) {
                    selectedCount = i + 1;
                }
                defaultChats.get(i).setOrder(i);
            }
            Collections.sort(defaultChats);
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(SelectChatViewHolder holder, int position) {


        holder.getCheckMark().setVisibility(this.defaultChats.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.getChatText().setText(this.defaultChats.get(position).getChat());
        // This position tag is what a tap hands to onChatClicked, so the listener gets a list
        // index that holds only until the next reorder.
        holder.getItemView().setTag(position);

        if (this.defaultChats.get(position).isSelected()) {
            // Selected rows show their 1-based position, e.g. the chat at index 0 shows 1;
            // unselected rows clear text left over from recycling.
            holder.getOrderText().setText(String.valueOf(position + 1));
        } else {
            holder.getOrderText().setText("");
        }
    }

    @Override
    public SelectChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_s_chat, parent, false);

        return new SelectChatViewHolder(item);
    }

    public List<DefaultChat> getDefaultChats() {
        return defaultChats;
    }

    public OnSelectChatListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnSelectChatListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnSelectChatListener {
        void onChatClicked(int index);

        void onChatsLoaded();
    }

    class LoadChatsTask extends AsyncTask<Void, Void, List<DefaultChat>> {
        @Override
        protected List<DefaultChat> doInBackground(Void... voids) {
            return dbHelper.getAllChats();
        }

        @Override
        protected void onPostExecute(List<DefaultChat> defaultChats) {
            DefaultChatSelectAdapter.this.defaultChats = defaultChats;
            // The listener hears about loading only if it was set before this runs, and it is
            // called when defaultChats already holds the loaded list.
            if (onItemClick != null)
                onItemClick.onChatsLoaded();
            notifyDataSetChanged();
        }
    }
}
