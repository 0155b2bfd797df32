/*
 * Shows chat rooms as cards, pairing entry i of the rooms list, shown as a count, with the i-th
 * name and the i-th logo drawable name from resource string arrays. A card click sends the card's
 * position to the RoomClickListener as the room id. The rooms list belongs to the caller, so
 * clear() empties it for the caller too.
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

import java.util.List;

public class RoomListAdapter  extends  RecyclerView.Adapter<RoomListAdapter.ViewHolder>   {


    /**
     * A count for each room, in the same order as the resource arrays.
     */
    List<Integer> rooms;
    private final Context context;
    private final String[] roomsName;
    private final String[] roomsLogo;


    RoomClickListener clickListiner;
    public RoomListAdapter(Context context, List<Integer> rooms) {
        this.rooms = rooms;
        this.context = context;

        // Both arrays are read once here; roomsLogo holds drawable resource names, which
        // getDrawableId resolves at each bind.
        roomsName = context.getResources().getStringArray(R.array.chatRooms);
        roomsLogo = context.getResources().getStringArray(R.array.chatRoomslogo);
    }


    /**
     * Finds a drawable by name in this app's package; getIdentifier returns 0 when no such
     * drawable exists.
     */
    private int getDrawableId(String name){
       return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }

    public void clear() {
        if(rooms!=null){

            rooms.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * A row for each named room that rooms holds a count for, so none after clear().
     */
    @Override
    public int getItemCount() {
        if(roomsName==null)
            return 0;

        return Math.min(roomsName.length, rooms.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

     holder.imgRoomLogo.setImageResource(getDrawableId(roomsLogo[position]));
     holder.txtRoomName.setText(AppUtils.fromHtml("<b>"+roomsName[position]+"</b>"));
     // Shows the count, then a space, then the nafar string, e.g. 12 followed by that text.
     holder.txtCount.setText(rooms.get(position)+" "+context.getString(R.string.nafar));


        // The position becomes the room id given to onRoomClick, so room ids are indexes into the
        // resource arrays.
        holder.card.setTag(position);
    }

    @Override
    public RoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);

        return new RoomListAdapter.ViewHolder(itemView);

    }

    public RoomClickListener getClickListiner() {
        return clickListiner;
    }

    public void setClickListiner(RoomClickListener clickListiner) {
        this.clickListiner = clickListiner;
    }

    public interface RoomClickListener{
        void onRoomClick(int roomId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtRoomName;
        TextView txtCount;
        ImageView imgRoomLogo;
        View card;

        public ViewHolder(View view) {
            super(view);

            txtRoomName = view.findViewById(R.id.txtRoomName);
            txtCount = view.findViewById(R.id.txtCount);
            imgRoomLogo =  view.findViewById(R.id.imgRoomLogo);

            card =view.findViewById(R.id.card);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A card that has no tag yet, or a click with no listener set, does nothing.
                    if(view.getTag()!=null)
                    {

                        if(clickListiner!=null)
                            clickListiner.onRoomClick((Integer) view.getTag());
                    }
                }
            });




        }
    }
}
