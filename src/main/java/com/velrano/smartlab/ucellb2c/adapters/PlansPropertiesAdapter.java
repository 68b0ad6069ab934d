/*
 * Lists a plan's properties as rows of a title, an optional definition and a "price unit" line.
 * Definitions arrive as strings in which the literal text "null" marks a missing value. For that
 * reason an empty definition and "null" in any case both hide the definition line, and the
 * visibility is set in both branches for recycled rows.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.PlansProperties;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.List;

public class PlansPropertiesAdapter extends RecyclerView.Adapter<PlansPropertiesAdapter.ViewHolder> {

    private List<PlansProperties> properties;

    public PlansPropertiesAdapter(List<PlansProperties> properties){
        this.properties = properties;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plans_properties_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlansProperties properties = this.properties.get(position);

        holder.plansTitle.setText(properties.getTitle());

        Logger.i("PLANS_DEF", properties.getDefinition());

        // The definition must not be null here, because equals is called on it directly.
        if (!properties.getDefinition().equals("") && !properties.getDefinition().equalsIgnoreCase("null")){
            holder.plansDefinition.setVisibility(View.VISIBLE);
            holder.plansDefinition.setText(properties.getDefinition());
        }else {
            holder.plansDefinition.setVisibility(View.GONE);
        }

        // Plain concatenation: a price of 10 with unit "GB" shows "10 GB", and a null unit would
        // print as "null".
        holder.plansPrice.setText(properties.getPrice() + " " + properties.getUnit());

    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    /**
     * Static holder caching the title, definition and price views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView plansTitle, plansDefinition, plansPrice;

        public ViewHolder(View v) {
            super(v);
            plansTitle = v.findViewById(R.id.title);
            plansDefinition = v.findViewById(R.id.definition);
            plansPrice = v.findViewById(R.id.price);
        }
    }
}
