/*
 * Backs a list of strings, drawing both the closed view and each drop-down row with the
 * item_auto_serial layout and setting its serialNameLabel text.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvodor.ludo.R;

import java.util.List;

public class SerialDropDownAdapter extends ArrayAdapter {

    private List items;


    /**
     * The resource id only reaches super; both view methods inflate item_auto_serial instead.
     */
    public SerialDropDownAdapter(Context context, int resource, List objects ) {
        super(context, resource, objects);
        // Keeps the caller's list itself; getCount and both view methods read it directly, so
        // changes to it show after the next refresh.
        items = objects;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        if(items==null)
            return 0;

        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view is reused and only its label text is replaced.
        if (convertView != null) {
            view = convertView;
        }
        else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_auto_serial, null);
        }
        String item = (String)items.get(position);
        if (item != null) {
           final TextView nameLabel = (TextView)view.findViewById(R.id.serialNameLabel);
            if(nameLabel != null){
                nameLabel.setText(item);
            }
        }
        return view;
    }


    /**
     * Built the same way as the drop-down rows, so the selected item looks like a row from the
     * list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        }
        else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_auto_serial, null);
        }
        String item = (String)items.get(position);
        if (item != null) {
            final TextView nameLabel = (TextView)view.findViewById(R.id.serialNameLabel);
            if(nameLabel != null){
                nameLabel.setText(item);
            }
        }
        return view;
    }



}
