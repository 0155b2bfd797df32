/*
 * Shows the selectable game levels from Level.getLevels() and reports a tapped level's position to
 * a LevelSelectListener. Each row's image and texts come from resource ids stored on the Level and
 * are resolved into strings at bind time. The play view stores its row position as its tag. The
 * adapter acts as the click listener for every play view and passes that tag on.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.Level;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> implements View.OnClickListener {


    List<Level> levels;
    LevelSelectListener selectListiner;

    public LevelAdapter() {
        levels = Level.getLevels();
    }

    @Override
    public int getItemCount() {
        if (levels == null)
            return 0;
        else
            return levels.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // The tag is the adapter position set in onBindViewHolder, so the listener receives
            // the index into Level.getLevels(), for example 0 for the first row.
            Integer levelId = (Integer) v.getTag();
            if (selectListiner != null)
                selectListiner.onLevelSelected(levelId);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(levels.get(position).getImageId());
        // getLevelId and getCoinsId are passed to getString, so they hold string resource ids
        // rather than plain numbers; reward2 shows the same level string as textCoin.
        holder.textCoin.setText(holder.textCoin.getContext().getString(levels.get(position).getLevelId()));
        holder.reward.setText(holder.reward.getContext().getString(levels.get(position).getCoinsId()));
        holder.reward2.setText(holder.textCoin.getContext().getString(levels.get(position).getLevelId()));
        holder.play.setTag(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_level, parent, false);
        // Forces left-to-right layout on this part of the row so its children keep the same order
        // under a right-to-left locale.
        view.findViewById(R.id.layOp).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textCoin;
        TextView reward;
        ImageView image;
        TextView reward2;
        View play;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            textCoin = (TextView) itemView.findViewById(R.id.inputcoins);
            reward = (TextView) itemView.findViewById(R.id.riward);
            reward2 = (TextView) itemView.findViewById(R.id.riward2);
            play = itemView.findViewById(R.id.play);
            play.setOnClickListener(LevelAdapter.this);
        }
    }

    public interface LevelSelectListener {
        void onLevelSelected(int levelId);
    }

    public LevelSelectListener getSelectListiner() {
        return selectListiner;
    }


    public void setSelectListiner(LevelSelectListener selectListiner) {
        this.selectListiner = selectListiner;
    }
}
