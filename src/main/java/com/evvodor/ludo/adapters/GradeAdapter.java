/*
 * Shows the end-of-game ranking, one card per Winner with its name, a picture and a tint for its
 * color. The picture is chosen in order of preference: a Picasso-loaded image, then a numbered
 * avatar drawable, then a default drawable for the player's color. The card background is chosen
 * separately from the same color, so every row gets a tint even when a custom picture is shown.
 * The list is given to the constructor and can be replaced later with update.
 */
package com.evvodor.ludo.adapters;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.Winner;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.ViewHolder> {

    List<Winner> winners;
    /**
     * The leading 33 byte is the alpha channel of the ARGB string, so each tint is mostly
     * transparent over the card.
     */
    private final int redColor = Color.parseColor("#33FE553D");
    private final int yellowColor = Color.parseColor("#33FED721");
    private final int blueColor = Color.parseColor("#3328A5FD");
    private final int greenColor = Color.parseColor("#331FD163");

    public GradeAdapter(List<Winner> winners) {
        this.winners = winners;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (winners == null)
            return 0;
        else
            return winners.size();
    }

    public void update(List<Winner> winners) {
        this.winners = winners;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.txtGrade.setText(winners.get(position).getName());
        if (winners.get(position).getImage() != null) {
            Picasso.get().load(winners.get(position).getImage()).into(holder.image);
        } else if (winners.get(position).getAvator() != null) {
            try {
                // An avatar of "5" resolves the drawable "a5". A non-numeric avatar throws
                // NumberFormatException, which is caught here, and the image is left unchanged for
                // this bind.
                int avId = Integer.parseInt(winners.get(position).getAvator());
                final Resources resources = holder.image.getContext().getResources();
                final String packageName = holder.image.getContext().getPackageName();
                int resId = resources.getIdentifier("a" + avId, "drawable", packageName);
                holder.image.setImageResource(resId);
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }

        } else {
            // Reached only when both the image and the avatar are null; a type outside the four
            // cases leaves the image unchanged.
            switch (winners.get(position).getType()) {
                case RED:
                    holder.image.setImageResource(R.drawable.a_red);
                    break;
                case YELLOW:
                    holder.image.setImageResource(R.drawable.a_yellow);
                    break;
                case BLUE:
                    holder.image.setImageResource(R.drawable.a_blue);
                    break;
                case GREEN:
                    holder.image.setImageResource(R.drawable.a_green);
                    break;
            }
        }

        // Runs for every row, whichever picture branch was taken above, so the background always
        // follows the player's color.
        switch (winners.get(position).getType()) {
            case RED:
                holder.cardView.setBackgroundColor(redColor);
                break;
            case YELLOW:
                holder.cardView.setBackgroundColor(yellowColor);
                break;
            case BLUE:
                holder.cardView.setBackgroundColor(blueColor);
                break;
            case GREEN:
                holder.cardView.setBackgroundColor(greenColor);
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_win, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtGrade;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card);
            txtGrade = (TextView) itemView.findViewById(R.id.txtGrade);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
