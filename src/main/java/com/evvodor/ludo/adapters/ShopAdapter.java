/*
 * Shows shop offers, each as a single button labelled from its type, coins and price, and reports
 * a tap as a purchase request. update loads the offers, and onBindViewHolder stores each offer as
 * its button's tag. The click handler passes that offer's type and sku to the BuyListener set
 * through setBuy.
 */
package com.evvodor.ludo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.model.ShopRepsone;

import java.util.Arrays;
import java.util.List;

public class ShopAdapter extends  RecyclerView.Adapter<ShopAdapter.ViewHolder>   {

    private  BuyListener buy;


    public interface  BuyListener{
        public void onPurchase(String type, String sku);
    }
    /**
     * Filled from an array by update or given directly by setItems; it stays null until one of
     * them is called.
     */
    List<ShopRepsone.Item> items;


    @Override
    public int getItemCount() {
        if(items==null)
            return 0;
        return items.size();
    }


    public void update(ShopRepsone.Item[] itms)
    {
        // A null array is ignored, and the previous offers stay on screen.
        if(itms!=null)
        {
            // Arrays.asList wraps the array in a fixed-size list backed by it, so no element can
            // be added or removed through items.
            items =  Arrays.asList(itms);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

         holder.button.setTag(items.get(position));

         // Types "z" and "g" both show coins and then price, differing only in the currency
         // string; "f" shows a fixed free-coins label; any other type keeps the text the recycled
         // button already had.
         if(items.get(position).getType().equals("z"))
         {
             holder.button.setText(items.get(position).getCoins() +" "+holder.button.getContext().getString(R.string.coin)+" "+items.get(position).getPrice()+" "+holder.button.getContext().getString(R.string.toman));

         }
         else if(items.get(position).getType().equals("g"))
         {
             holder.button.setText(items.get(position).getCoins() +" "+holder.button.getContext().getString(R.string.coin)+" "+items.get(position).getPrice()+" "+holder.button.getContext().getString(R.string.pond));

         }
         else if(items.get(position).getType().equals("f"))
         {
             holder.button.setText(holder.button.getContext().getString(R.string.freeCoins));
         }

    }

    @NonNull
    @Override
    public ShopAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);

        return new ViewHolder(itemView);
    }

    public BuyListener getBuy() {
        return buy;
    }

    public List<ShopRepsone.Item> getItems() {
        return items;
    }

    public void setBuy(BuyListener buy) {
        this.buy = buy;
    }

    /**
     * Unlike update, this requests no redraw, so the caller has to notify the adapter.
     */
    public void setItems(List<ShopRepsone.Item> items) {
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        Button button;
        public ViewHolder(View view) {
            super(view);
            // The item layout's root is the button itself, so this cast needs item_shop to be a
            // single Button.
            button = (Button) view;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The offer was stored as the tag in onBindViewHolder; with no BuyListener set
                    // the tap does nothing.
                    ShopRepsone.Item item = (ShopRepsone.Item) view.getTag();
                    if(ShopAdapter.this.buy!=null)
                    {
                        buy.onPurchase(item.getType(), item.getSku());
                    }
                }
            });
        }
    }
}
