/*
 * Shows previous accounts from a login result for the user to choose from; each row has a name,
 * username, a level computed from the score, and an avatar. The card's tag holds the username. The
 * adapter is the click listener for every card and forwards the tag to an AccountSelectListener
 * when one is set. The list comes from the constructor and may be replaced by update.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.LoginResult;

import java.util.List;

public class OldAcountsAdapter extends RecyclerView.Adapter<OldAcountsAdapter.ViewHolder> implements View.OnClickListener {

    List<LoginResult.OldUser> users;
    private AccountSelectListener selectAcountListiner;

    public OldAcountsAdapter(List<LoginResult.OldUser> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        if (users == null)
            return 0;
        else
            return users.size();
    }

    @Override
    public void onClick(View v) {
        // A card that has not been bound yet has no tag, so the cast yields null and the tap is
        // ignored; a tap with no listener set is also ignored.
        String username = (String) v.getTag();
        if (username != null)if (selectAcountListiner != null) {
            selectAcountListiner.onAccountSelected(username);
        }
    }

    public void update(List<LoginResult.OldUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Integer division gives one level per 40 points, starting at 1: a score of 0 or 39 is
        // level 1, 40 is level 2, and 85 is level 3.
        int levelId = users.get(position).getScoredot() / 40 + 1;
        String txtLevel = holder.txtGrade.getContext().getString(R.string.traz1) + " : " + levelId;
        holder.txtGrade.setText(txtLevel);

        holder.txtName.setText(AppUtils.fromHtml("<b>" + users.get(position).getName() + "</b>"));
        holder.txtUsername.setText(users.get(position).getUsername());
        holder.cardView.setTag(users.get(position).getUsername());
        // Passes null for the profile image, so only the avatar and the ic_nobody_60 default reach
        // the loader.
        AppUtils.loadProfileImage(holder.image.getContext(), holder.image, null, users.get(position).getAvatar(), R.drawable.ic_nobody_60);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_oldusers, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtUsername;
        TextView txtName;
        TextView txtGrade;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card);
            cardView.setOnClickListener(OldAcountsAdapter.this);
            txtUsername = (TextView) itemView.findViewById(R.id.txtUsername);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtGrade = (TextView) itemView.findViewById(R.id.txtGrade);
            image = (ImageView) itemView.findViewById(R.id.imgUser);
        }
    }

    public AccountSelectListener getSelectAcountListiner() {
        return selectAcountListiner;
    }


    public void setSelectAcountListiner(AccountSelectListener selectAcountListiner) {
        this.selectAcountListiner = selectAcountListiner;
    }

    public interface AccountSelectListener {
        void onAccountSelected(String username);
    }
}
