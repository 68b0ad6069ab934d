/*
 * Shows promotional plans as rows of a name and an optional title. A non-null color marks a name
 * for black 16sp text. The title is hidden only when its text is the literal "null".
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.Plans;

import java.util.List;

public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.PlansHolder> {

    private List<Plans> plans;


    public PromotionsAdapter(List<Plans> plans){
        this.plans = plans;
    }

    @Override
    public PlansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promotion_item_layout, parent, false);
        return new PlansHolder(v);
    }

    @Override
    public void onBindViewHolder(PlansHolder holder, int position) {

        Plans plan = plans.get(position);

        holder.plansName.setText(plan.getName());

        // Only whether the color is null matters; its value is not used.
        if (plan.getColor() != null) {
            holder.plansName.setTextColor(Color.BLACK);
            holder.plansName.setTextSize(16);
        }

        // Only "null", in any case, hides the title, while an empty string leaves it visible and
        // blank. The title must not be null.
        if (plan.getTitle().equalsIgnoreCase("null")) {
            holder.plansTitle.setVisibility(View.GONE);
        } else {
            holder.plansTitle.setVisibility(View.VISIBLE);
            holder.plansTitle.setText(plan.getTitle());
        }

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    /**
     * Static holder caching the name and title views.
     */
    public static class PlansHolder extends RecyclerView.ViewHolder {

        TextView plansName, plansTitle;

        public PlansHolder(View v) {
            super(v);
            plansName = v.findViewById(R.id.name);
            plansTitle = v.findViewById(R.id.title);

        }
    }
}
