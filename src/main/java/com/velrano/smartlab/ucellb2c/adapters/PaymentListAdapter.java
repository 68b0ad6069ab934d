/*
 * Shows each compared offer's subscription fee, one row per offer inflated from payment_list_item,
 * as the fee value, a space and the currency; for example value "15" and currency "USD" give "15
 * USD". The context is used only to resolve the text colour.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;

import java.util.List;

/**
 * Subscription fee of each compared offer, one cell per offer, in the navigation colour.
 */
public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {

    /**
     * Read on every bind to resolve R.color.navigation, and held for as long as the adapter lives.
     */
    Context context;
    private List<OfferEntity> offerEntities;

    public PaymentListAdapter(Context context, List<OfferEntity> offerEntities) {
        this.context = context;
        this.offerEntities = offerEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfferEntity offerEntity = offerEntities.get(position);
        // The colour is set on each bind, so every recycled row gets it whatever it showed before.
        holder.paymentPrice.setTextColor(context.getResources().getColor(R.color.navigation));
        // An offer without a fee (null or the text "null") leaves its cell empty.
        if (offerEntity.getPaymentOfferValue() == null || offerEntity.getPaymentOfferValue().equals("null")) {
            // Emptying the text keeps a recycled row from showing another offer's fee.
            holder.paymentPrice.setText("");
        } else {
            holder.paymentPrice.setText(offerEntity.getPaymentOfferValue() + " " + offerEntity.getCurrency());
        }
    }

    @Override
    public int getItemCount() {
        return offerEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView paymentPrice;

        public ViewHolder(View v) {
            super(v);
            // The fee goes into the view with id price of payment_list_item.
            paymentPrice = v.findViewById(R.id.price);
        }
    }
}
