/*
 * Shows one compared property across the offers: each PlansProperties in the list becomes a row
 * from tabs_items_list_item holding its price and unit, so price "3" with unit "GB" gives "3 GB".
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.PlansProperties;

import java.util.List;

/**
 * Values of one compared property, one cell per offer: the price with its unit.
 */
public class TabsItemsListAdapter extends RecyclerView.Adapter<TabsItemsListAdapter.ViewHolder> {

    /**
     * One entry per offer, in the order of the cells; the list is held by reference, not copied.
     */
    private List<PlansProperties> properties;

    public TabsItemsListAdapter(List<PlansProperties> properties) {
        this.properties = properties;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tabs_items_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The local variable hides the field of the same name, so this.properties is needed to
        // reach the list.
        PlansProperties properties = this.properties.get(position);
        // An offer that lacks this property has no price set: its cell stays empty.
        if (properties.getPrice() == null) {
            // The empty text also clears a recycled row that held another offer's value.
            holder.plansPrice.setText("");
        } else {
            holder.plansPrice.setText(properties.getPrice() + " " + properties.getUnit());
        }
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView plansPrice;

        public ViewHolder(View v) {
            super(v);
            plansPrice = v.findViewById(R.id.price);
        }
    }
}
