/*
 * Lists blocked users and forwards unblock taps to a listener. update replaces the list and
 * rebinds. onBindViewHolder fills the name, username and picture, and tags the unblock button with
 * the username. onClick reads that tag back and passes it to the OnDeBlockClickListener set
 * through setDeBlockClick. Until update is called the list is null and the adapter shows no rows.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.UserInformation;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> implements View.OnClickListener {
    List<UserInformation> blockes;


    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtName;
        TextView txtUsername;
        ImageView imgUser;
        Button deBlock;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card);
            txtName = itemView.findViewById(R.id.txtName);
            txtUsername = itemView.findViewById(R.id.txtUsername);
            imgUser = itemView.findViewById(R.id.imgUser);

            // The card shares the adapter's listener, but its tag is never set, so onClick ignores
            // card taps; only the unblock button acts.
            cardView.setOnClickListener(BlockListAdapter.this);

            deBlock = (Button) itemView.findViewById(R.id.deBlock);
            deBlock.setOnClickListener(BlockListAdapter.this);
        }
    }


    @Override
    public int getItemCount() {
        return blockes == null ? 0 : blockes.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {

            // Only the unblock button is handled, and deBlockClick must be set before the first
            // tap because it is called without a null check.
            if (v.getId() == R.id.deBlock) {
                String username = v.getTag().toString();
                deBlockClick.deBlockUser(username);
            }
        }
    }

    public void update(List<UserInformation> blockes) {
        // The given list is stored as is, not copied, and a null list shows no rows.
        this.blockes = blockes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.txtUsername.setText(blockes.get(i).getUsername());
        AppUtils.loadProfileImage(holder.imgUser.getContext(), holder.imgUser, blockes.get(i).getProfileimage(),
                blockes.get(i).getAvatar(), R.drawable.ic_nobody_60);

        holder.txtName.setText(AppUtils.fromHtml("<b>" + blockes.get(i).getName() + "</b>"));
        // The username tag is what identifies the row to the listener, so it is reset on every
        // bind as holders are recycled.
        holder.deBlock.setTag(blockes.get(i).getUsername());

    }

    @NonNull
    @Override
    public BlockListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_block, viewGroup, false);

        return new ViewHolder(item);
    }

    /**
     * Receives the username of the row whose unblock button was tapped.
     */
    private OnDeBlockClickListener deBlockClick;

    public OnDeBlockClickListener getDeBlockClick() {
        return deBlockClick;
    }

    public void setDeBlockClick(OnDeBlockClickListener deBlockClick) {
        this.deBlockClick = deBlockClick;
    }

    public interface OnDeBlockClickListener {
        void deBlockUser(String username);
    }
}
