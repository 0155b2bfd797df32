/*
 * Lists users as rows with a checkbox so the current user can pick others, numbering each pick so
 * picks keep an order and get one of three colors. A checkbox click reaches onClick, and the
 * checkbox tag holds the row's username. onClick flags the matching user and stamps it with the
 * running count. setColors then recomputes every user's color from getSelectedUsersInfo, and the
 * whole list is redrawn. onBindViewHolder turns the stored color index into a background drawable,
 * while update supplies the list that every method reads.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.UserInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Plus2Adapter extends  RecyclerView.Adapter<Plus2Adapter.ViewHolder>  implements View.OnClickListener{




    /**
     * The caller's own list as passed to update; selection, sort and color values are written
     * straight into its elements.
     */
    List<UserInformation> users;

    private String currentUsername;


    /**
     * Running pick number: it rises on each check and never falls, so a later pick gets a larger
     * sort value than earlier ones.
     */
    int count = 0;


    // At most three users can be selected; each selected user gets a color by selection order.
    private void setColors(UserInformation user)
    {


        // If this pick makes a fourth selection, the user just flagged is cleared again, so with
        // three already picked a fourth click leaves those three as they were.
        if(getSelectedUsersInfo().size()>3)
        {


            user.setSelected(false);
        }

        List<UserInformation> info  =getSelectedUsersInfo();
        // Every color is reset first so unchecked users lose theirs; picks then get 0, 1 and 2 in
        // sorted order, so unchecking the first of three moves the other two to 0 and 1.
        for (int i = 0; i < users.size() ; i++) {
            users.get(i).setColor(-1);

        }
        for (int i = 0; i < info.size() ; i++) {
            info.get(i).setColor(i);
        }

    }

    @Override
    public int getItemCount() {

        if(users== null)
            return 0;
        return users.size();
    }







    /**
     * Usernames of the selected users, in the same order as getSelectedUsersInfo, which is also
     * the order the colors follow.
     */
    public List<String> getSelectedUsers() {

        List<String> usernames=new ArrayList<>();
        List<UserInformation> selected =  getSelectedUsersInfo();
        for (int i = 0; i <selected.size() ; i++) {
            usernames.add(selected.get(i).getUsername());
        }
        return usernames ;
    }


    /**
     * Returns a new list ordered by UserInformation's own compareTo; it is empty when update has
     * not been called.
     */
    public List<UserInformation> getSelectedUsersInfo() {

        List<UserInformation> selected = new ArrayList<>();
        if(users!=null) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).isSelected()) {
                    selected.add(users.get(i));
                }
            }
        }
        Collections.sort(selected);

        return selected;
    }





    @Override
    public void onClick(View v) {




        // Set to the row's username in onBindViewHolder.
        String username = (String) v.getTag();

        // The current user's own row is compared case-insensitively, because setCurrentUser stores
        // the name lowercased; the row is unchecked and no state changes. With no current user set
        // this test is false.
        if(username.toLowerCase().equals(currentUsername))
        {
            ((CheckBox)v).setChecked(false);
            return;
        }


        // The checkbox has already toggled when onClick runs, so this is its new state.
        boolean check = ((CheckBox)v).isChecked();

        if(check)
        count++;




        if(users!=null)
        {
            UserInformation userInformation = null;
            for (int i = 0; i < users.size() ; i++) {
                if(users.get(i).getUsername().equals(username))
                {
                    userInformation = users.get(i);
                    users.get(i).setSelected(check);
                    // The sort value is also written on uncheck, reusing the unchanged count.
                    users.get(i).setSort(count);
                    break;
                }
            }

            // Colors are assigned after the flag change because setColors reads the selection back
            // from the list.
            setColors(userInformation);
            notifyDataSetChanged();
        }

    }

    public void setCurrentUser(String currentUser) {
        this.currentUsername =currentUser;

        // Lowercased once here, so onClick only lowercases the clicked name.
        if(currentUsername!=null)
        currentUsername =currentUsername.toLowerCase();
    }

    public void update(List<UserInformation> users) {
        this.users =  users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        holder.txtUsername.setText(users.get(position).getUsername());
        AppUtils.loadProfileImage(holder.imgUser.getContext(),holder.imgUser,users.get(position).getProfileimage(),users.get(position).getAvatar(),R.drawable.ic_nobody_90);

        holder.txtName.setText(AppUtils.fromHtml("<b>"+users.get(position).getName()+"</b>"));

        holder.chkSelect.setTag(users.get(position).getUsername());

        // The checked state comes from the model, so a recycled row shows the right user's choice.
        holder.chkSelect.setChecked(users.get(position).isSelected());


        // -1 marks an unselected user; 0, 1 and 2 are pick positions set by setColors.
        switch (users.get(position).getColor())
        {
            case -1:
                holder.userColor.setBackground(null);
                break;

            case 0:
                holder.userColor.setBackgroundResource(R.drawable.green_user);
                break;

            case 1:
                holder.userColor.setBackgroundResource(R.drawable.blue_user);
                break;


            case 2:
                holder.userColor.setBackgroundResource(R.drawable.yellow_user);
                break;

        }




    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plus2, parent,false);


        return new ViewHolder(itemView);
    }





    public class ViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        TextView txtName;
        TextView txtUsername;
        ImageView imgUser;
        CheckBox chkSelect;
        View userColor;

        public ViewHolder(View view) {
            super(view);

            cardView =  view.findViewById(R.id.card);
            txtName = view.findViewById(R.id.txtName);
            txtUsername = view.findViewById(R.id.txtUsername);
            imgUser =  view.findViewById(R.id.imgUser);
            chkSelect =view.findViewById(R.id.chkSelect);
            userColor =view.findViewById(R.id.userColor);

            // One adapter-wide listener serves every row; rows are told apart by the checkbox tag.
            chkSelect.setOnClickListener(Plus2Adapter.this);






        }
    }
}
