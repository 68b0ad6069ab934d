/*
 * Shows each compared offer's additional information, one row per offer inflated from
 * additional_info_list_item, in list order. The HTML is turned into styled text by
 * FontUtil.fromHtml and bound to the definition text view, which the view holder looks up once
 * when the row is created.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;

import java.util.List;

/**
 * Additional information (HTML) of each compared offer, one cell per offer.
 */
public class AdditionalInfoListAdapter extends RecyclerView.Adapter<AdditionalInfoListAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied: getItemCount and each bind read it, so edits to the list show
     * only after the adapter is notified.
     */
    private List<OfferEntity> offerEntities;

    public AdditionalInfoListAdapter(List<OfferEntity> offerEntities) {
        this.offerEntities = offerEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.additional_info_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String additionalInfo = offerEntities.get(position).getAdditionalInfo();
        // Links in the HTML stay clickable. The text "null" means the offer has none.
        holder.definition.setMovementMethod(LinkMovementMethod.getInstance());
        // Clearing the text, rather than leaving it alone, matters because holders are recycled
        // and would otherwise keep another offer's info.
        if (additionalInfo == null || additionalInfo.equals("null")) {
            holder.definition.setText("");
        } else {
            holder.definition.setText(FontUtil.fromHtml(additionalInfo));
        }
    }

    @Override
    public int getItemCount() {
        return offerEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView definition;

        public ViewHolder(View v) {
            super(v);
            // Looked up once per inflated row, so binding does no view search.
            definition = v.findViewById(R.id.definition);
        }
    }
}
