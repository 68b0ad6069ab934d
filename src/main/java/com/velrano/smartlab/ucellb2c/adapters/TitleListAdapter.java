/*
 * Binds each offer's title into a row inflated from title_list_item; cell i always shows
 * offerEntities.get(i), so the order of the list is the order of the headers.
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
 * Header cells of the plan comparison: one cell per compared offer, showing its title.
 */
public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.ViewHolder> {

    /**
     * Held by reference; changes show only after the adapter is notified.
     */
    private List<OfferEntity> offerEntities;

    public TitleListAdapter(List<OfferEntity> offerEntities) {
        this.offerEntities = offerEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.title_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The title is set on every bind, which overwrites whatever a recycled holder showed; a
        // null title shows as empty.
        holder.title.setText(offerEntities.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return offerEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
        }
    }
}
