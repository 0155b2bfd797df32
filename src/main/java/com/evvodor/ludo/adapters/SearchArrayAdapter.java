/*
 * Suggests strings for an autocomplete field, narrowing to those that begin with the typed text.
 * The constructor keeps the given list for display and a clone of it as the full set. The filter
 * searches the clone, and publishResults rewrites the displayed list through ArrayAdapter's clear
 * and add. getView shows each string in the serialNameLabel of the given layout.
 */
package com.evvodor.ludo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evvodor.ludo.R;

import java.util.ArrayList;
import java.util.List;

public class SearchArrayAdapter extends ArrayAdapter {

    /**
     * The same list handed to super, so ArrayAdapter's clear and add change it and getView sees
     * the filtered strings.
     */
    private List items;
    /**
     * Fixed at construction; later changes to items never reach it, so a wider prefix can bring
     * back strings an earlier pass removed.
     */
    private List allItems;
    private List filteredItems;
    private int layoutResId;


    // Prefix match, case-insensitive, against a copy of the initial items.
    Filter filter = new Filter() {

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint yields empty results with count 0, and publishResults ignores
            // those.
            if (constraint != null) {

                // Each pass fills a new list, so a later pass never changes the values of a result
                // that is still being published.
                filteredItems = new ArrayList();
                for (String fullItem: (List<String>)allItems) {
                    // Example: typing "ab" keeps "Abc" and "abd" but not "xab".
                    if (fullItem.toLowerCase().startsWith(constraint.toString().toLowerCase())){
                        filteredItems.add(fullItem);
                    }
                }
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
            }else{
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {

            ArrayList<String> filteredList = (ArrayList) filterResults.values;
            // When nothing matches, the list on screen is left as it was instead of being emptied.
            if (filterResults.count > 0) {
                clear();
                for (String c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }


        @Override
        public String convertResultToString(Object resultValue) {
            // The chosen suggestion is written into the text field as the string itself.
            return (String) resultValue;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
    public SearchArrayAdapter(Context context, int layoutResId, ArrayList items) {
        super(context, layoutResId, items);
        this.items=items;
        this.allItems=(ArrayList)items.clone();
        this.filteredItems = new ArrayList();
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        }else{
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout root's layout parameters are not applied.
            view = vi.inflate(layoutResId, null);
        }
        String item = (String)items.get(position);
        if (item != null) {
            TextView nameLabel = (TextView)view.findViewById(R.id.serialNameLabel);
            if(nameLabel != null){
                nameLabel.setText(item);
            }
        }
        return view;
    }
}
