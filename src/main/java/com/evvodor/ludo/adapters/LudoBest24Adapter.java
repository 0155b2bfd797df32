/*
 * Shows a leaderboard of DozRecords rows, each with a profile picture, bold name, username and
 * grade. update replaces the list by reference and redraws. clear empties that same list in place,
 * so the list object handed to update is emptied too. The adapter has no rows until update is
 * first called.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.model.DotsRecords;

import java.util.List;

public class LudoBest24Adapter extends RecyclerView.Adapter<LudoBest24Adapter.ViewHolder> {

    /**
     * Null until update runs; getItemCount reports 0 while it is null.
     */
    List<DotsRecords.DozRecords> best24s;

    public void clear() {
        // Does nothing if update was never called.
        if (best24s != null) {
            best24s.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (best24s == null)
            return 0;
        else
            return best24s.size();
    }

    public void update(List<DotsRecords.DozRecords> best24s) {
        this.best24s = best24s;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppUtils.loadProfileImage(holder.imgUser.getContext(), holder.imgUser, best24s.get(position).getProfileimage(), best24s.get(position).getAvatar(), R.drawable.ic_nobody_60);
        holder.txtName.setText(AppUtils.fromHtml("<b>" + best24s.get(position).getName() + "</b>"));
        holder.txtUserName.setText(best24s.get(position).getUsername());
        if (best24s.get(position) != null) {
            // The grade is turned into a string, passed through localizeDigits and wrapped in a b
            // tag so it renders bold; a grade of 12 shows as a bold "12" in the localized digits.
            holder.txtScore.setText(AppUtils.fromHtml("<b>" + AppUtils.localizeDigits(String.valueOf(best24s.get(position).getGrade())) + "</b>"));
        } else {
            holder.txtScore.setText("");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playing, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtPoint;
        ImageView imgUser;
        TextView txtScore;
        TextView txtUserName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtPoint = (TextView) itemView.findViewById(R.id.txtPoint);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            txtScore = (TextView) itemView.findViewById(R.id.txtScore);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
        }
    }
}
