/*
 * Lists players except the signed-in user, each with a picture, bold name, rating and a status
 * badge. update copies the incoming list, removes the first entry whose username matches the
 * session user, and only then swaps the copy in and redraws. Binding picks the badge drawable from
 * the player's state value and hides the badge for any state other than 1, 2 or 3. The Context
 * from the constructor is used to read the session.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.data.UserInformation;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;

public class LudoPlayersAdapter extends RecyclerView.Adapter<LudoPlayersAdapter.ViewHolder> {

    List<UserInformation> players;
    private final Context context;

    public LudoPlayersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (players == null)
            return 0;
        else
            return players.size();
    }

    public void update(List<UserInformation> players) {
        // Null or empty input, and any call made while nobody is logged in, leave the current rows
        // unchanged.
        if (players == null || players.size() <= 0) {
            return;
        }
        // show every player except the signed-in user
        List<UserInformation> notMeUsers = new ArrayList<>(players);
        if (SessionManager.isLoggedIn(context)) {
            User me = SessionManager.getUser(context);
            int index = 0;
            // The loop must break right after removing, because continuing a for-each over a list
            // it just shortened would throw ConcurrentModificationException; as a result, only the
            // first match is dropped.
            for (UserInformation player : notMeUsers) {
                if (player.getUsername().equals(me.getUsername())) {
                    if (index < players.size()) {
                        notMeUsers.remove(index);
                    }
                    break;
                }
                index++;
            }
            this.players = notMeUsers;
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppUtils.loadProfileImage(holder.imageProfile.getContext(), holder.imageProfile, players.get(position).getProfileimage(), players.get(position).getAvatar(), R.drawable.ic_nobody_90);
        holder.name.setText(AppUtils.fromHtml("<b>" + players.get(position).getName() + "</b>"));
        // Visibility is reset to VISIBLE on every bind because a recycled row may have been hidden
        // by the final branch on an earlier bind.
        holder.live.setVisibility(View.VISIBLE);
        if (players.get(position).getState() == 1) {
            holder.live.setBackgroundResource(R.drawable.liv_1);
        } else if (players.get(position).getState() == 1) {
            holder.live.setBackgroundResource(R.drawable.liv_1);
        } else if (players.get(position).getState() == 2) {
            holder.live.setBackgroundResource(R.drawable.liv_2);
        } else if (players.get(position).getState() == 3) {
            holder.live.setBackgroundResource(R.drawable.liv_3);
        } else {
            holder.live.setVisibility(View.GONE);
        }
        // The rate is shown bold, with its digits localized.
        holder.txtAvg.setText(AppUtils.fromHtml("<b>" + AppUtils.localizeDigits(String.valueOf(players.get(position).getRate())) + "</b>"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doz_player, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProfile;
        TextView txtAvg;
        TextView name;
        View live;

        public ViewHolder(View itemView) {
            super(itemView);
            imageProfile = (ImageView) itemView.findViewById(R.id.imageProfile);
            name = (TextView) itemView.findViewById(R.id.name);
            live = itemView.findViewById(R.id.live);
            txtAvg = (TextView) itemView.findViewById(R.id.txtAvg);

        }
    }
}
