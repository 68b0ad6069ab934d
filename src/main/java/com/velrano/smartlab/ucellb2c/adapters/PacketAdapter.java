/*
 * Lists plan names, all under one category icon. The icon is chosen from the type passed to the
 * constructor and is the same for every row, not taken from each plan. Only the name comes from
 * the individual plan.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.Plans;

import java.util.List;

public class PacketAdapter extends RecyclerView.Adapter<PacketAdapter.PlansHolder> {

    private List<Plans> plans;
    /**
     * Category code shared by all rows; only 1, 2 and 4 select an icon.
     */
    Integer type;

    public PacketAdapter(List<Plans> plans, Integer type){
        this.plans = plans;
        this.type = type;
    }

    @Override
    public PlansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_layout, parent, false);
        return new PlansHolder(v);
    }

    @Override
    public void onBindViewHolder(PlansHolder holder, int position) {
        // 1 = data, 2 = sms, 4 = voice
        switch (type){
            case 1:
                holder.logo.setImageResource(R.drawable.net_category);
                break;

            case 2:
                holder.logo.setImageResource(R.drawable.sms_category);
                break;

            case 4:
                holder.logo.setImageResource(R.drawable.voice_category);
                break;

            // Any other code sets no image, so the logo keeps whatever the inflated layout
            // supplies.
            default:
                break;
        }
        holder.title.setText(plans.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Caches the title and logo views of an inflated row.
     */
    public class PlansHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView logo;

        public PlansHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            logo = v.findViewById(R.id.logo);
        }
    }
}
