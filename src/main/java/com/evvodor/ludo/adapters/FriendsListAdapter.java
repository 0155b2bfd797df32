/*
 * Lists the user's friends and turns taps on each row's play and trash buttons into calls on a
 * FriendActionListener. update swaps in a new list and redraws. Binding copies each friend's name,
 * username and profile image into the row and stores the username as the tag of both buttons. The
 * adapter itself is the click listener for every row; onClick tells the buttons apart by view id
 * and reads the username back from the tag.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.UserInformation;

import java.util.List;

public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference exactly as passed to update; while null, the list shows no rows.
     */
    List<UserInformation> friends;
    private FriendActionListener deligate;

    @Override
    public int getItemCount() {
        if (friends == null)
            return 0;
        else
            return friends.size();
    }

    @Override
    public void onClick(View v) {
        // The card is also wired to this listener but never receives a tag, so taps on the card
        // itself do nothing here.
        if (v.getTag() != null) {
            if (v.getId() == R.id.trash) {
                String username = v.getTag().toString();
                // The delegate is used without a null check, so setDeligate must be called before
                // any row button can be tapped.
                deligate.deFriend(username);
            }else if(v.getId()==R.id.play){
                String username = v.getTag().toString();
                deligate.play(username);
            }
        }
    }

    public void update(List<UserInformation> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtUsername.setText(friends.get(position).getUsername());
        AppUtils.loadProfileImage(holder.imgUser.getContext(), holder.imgUser, friends.get(position).getProfileimage(), friends.get(position).getAvatar(), R.drawable.ic_nobody_90);
        // The name is wrapped in a b tag and parsed as HTML so that it renders bold.
        holder.txtName.setText(AppUtils.fromHtml("<b>" + friends.get(position).getName() + "</b>"));
        // Both buttons carry the username, so onClick can identify the friend directly from the
        // tapped view without looking up a row position.
        holder.btnPlay.setTag(friends.get(position).getUsername());
        holder.trash.setTag(friends.get(position).getUsername());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friends, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtName;
        ImageButton trash;
        TextView txtUsername;
        ImageView imgUser;
        Button btnPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtUsername = (TextView) itemView.findViewById(R.id.txtUsername);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            trash = (ImageButton) itemView.findViewById(R.id.trash);
            cardView.setOnClickListener(FriendsListAdapter.this);
            btnPlay = (Button) itemView.findViewById(R.id.play);
            btnPlay.setOnClickListener(FriendsListAdapter.this);
            trash.setOnClickListener(FriendsListAdapter.this);
        }
    }

    public FriendActionListener getDeligate() {
        return deligate;
    }


    public void setDeligate(FriendActionListener deligate) {
        this.deligate = deligate;
    }

    public interface FriendActionListener {
        void deFriend(String username);
        void play(String username);
    }
}
