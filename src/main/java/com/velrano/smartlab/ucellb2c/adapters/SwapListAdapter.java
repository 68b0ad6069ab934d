/*
 * Shows the cost of changing to each compared offer, one row per offer inflated from
 * swap_list_item, as the change value, a space and the currency; for example value "10" and
 * currency "USD" give "10 USD".
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;

import java.util.List;

/**
 * Cost of changing to each compared offer, one cell per offer.
 */
public class SwapListAdapter extends RecyclerView.Adapter<SwapListAdapter.ViewHolder> {

    /**
     * Kept by reference and read at bind time, so the list order is the order of the cells.
     */
    private List<OfferEntity> offerEntities;

    public SwapListAdapter(List<OfferEntity> offerEntities) {
        this.offerEntities = offerEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.swap_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfferEntity offerEntity = offerEntities.get(position);
        // The text "null" marks an offer with no change cost: its cell stays empty.
        if (offerEntity.getChangeOfferValue() == null || offerEntity.getChangeOfferValue().equals("null")) {
            // Setting empty text, rather than skipping the call, clears what a recycled holder
            // showed for an earlier offer.
            holder.swapCost.setText("");
        } else {
            holder.swapCost.setText(offerEntity.getChangeOfferValue() + " " + offerEntity.getCurrency());
        }
    }

    @Override
    public int getItemCount() {
        return offerEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView swapCost;

        public ViewHolder(View v) {
            super(v);
            swapCost = v.findViewById(R.id.price);
        }
    }
}
