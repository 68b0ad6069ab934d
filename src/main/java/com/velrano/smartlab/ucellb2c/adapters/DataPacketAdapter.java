/*
 * Binds a list of Packet offers into RecyclerView rows showing the packet title, subscription fee,
 * amount and package limit, plus a connect button. Text fields that arrive as the literal string
 * "null" are shown empty or replaced by a default. The connect button is shown only when the
 * stored user data has both a phone number and a refresh token. A tap on it is passed, with the
 * row position, to the listener set through setClickListener. Each bind also records the row's
 * current height for getItemHeight.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.model.Packet;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.List;

public class DataPacketAdapter extends RecyclerView.Adapter<DataPacketAdapter.PlansHolder> {

    ClickListener clickListener;
    Context context;
    Integer type;
    private List<Packet> plans;
    /**
     * Height in pixels of the most recently bound row, read at bind time; a row not yet laid out
     * reports 0.
     */
    private int itemHeight = 0;

    public DataPacketAdapter(Context context, List<Packet> plans) {
        this.context = context;
        this.plans = plans;
        this.type = type;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    //Create new views (invoked by the layout manager)
    @Override
    public PlansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_packet_item, parent, false);
        return new PlansHolder(v);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final PlansHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Packet plan = plans.get(position);
        holder.subscriptionFeeTitle.setText(plan.getSubscriptionFeeDesc() + ":");
        holder.title.setText(context.getResources().getString(R.string.packet) + " " + "\"" + plan.getTitle() + "\"");
        // The currency is lowercased and dropped when it is the text "null"; for example, fee
        // "15000" with currency "USD" shows "15000 usd".
        holder.subscriptionFeeValue.setText(plan.getSubscriptionFeeValue() + " " + (plan.getCurrency().equals("null") ? "" : plan.getCurrency().toLowerCase()));

        // The amount is blank when it is "null" or "0". Otherwise the unit follows it, so "500"
        // with unit "MB" shows "500 MB", and with unit "null" shows "500 " with a trailing space.
        holder.amount.setText(!plan.getAmount().equals("null") && !plan.getAmount().equals("0") ? plan.getAmount() + " " + (plan.getUnit().equals("null") ? "" : plan.getUnit()) : "");
        // This check ignores case, unlike the others. When it fails, the title is the layout's
        // default one.
        if (!plan.getAmountTitle().equalsIgnoreCase("null")) {
            holder.amountTitle.setText(plan.getAmountTitle() + ":");
        } else {
            holder.amountTitle.setText(R.string.amount_title);
        }
        // A "null" limit blanks the whole field; otherwise the limit time, lowercased, follows it
        // unless that is "null" too.
        holder.packageLimit.setText(plan.getPackageLimit().equals("null") ? "" : (plan.getPackageLimit() + " " + (plan.getPackageLimitTime().equals("null") ? "" : plan.getPackageLimitTime().toLowerCase())));

        // Visibility is only ever set to VISIBLE here, so without both values the button keeps
        // whatever state the inflated layout gives it.
        if (UserDataPreferences.getPhoneNumber() != null && UserDataPreferences.getRefreshToken() != null) {
            holder.connect.setVisibility(View.VISIBLE);
            holder.connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        Logger.i("RESPONSE DISGA", ">>" + position);
                        // The position is the one captured at bind time, so it names the row as it
                        // was bound, not as it may have moved since.
                        clickListener.ItemClicked(view, position);
                    }
                }
            });
        }
        itemHeight = holder.item.getHeight();
        Logger.i("VIEW_SCROLL_HEIGHT", position + ">" + holder.item.getHeight());

    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return plans.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        public void ItemClicked(View view, int position);
    }

    // Provide a reference to the views for each data item
    public class PlansHolder extends RecyclerView.ViewHolder {
        LinearLayout connect;
        LinearLayout item;
        TextView title;
        TextView subscriptionFeeTitle;
        TextView subscriptionFeeValue;
        TextView amount;
        TextView amountTitle;
        TextView packageLimit;

        public PlansHolder(View v) {
            super(v);
            item = v.findViewById(R.id.item);
            title = v.findViewById(R.id.title);
            subscriptionFeeTitle = v.findViewById(R.id.subscription_fee_desc);
            subscriptionFeeValue = v.findViewById(R.id.subscription_fee_value);
            amount = v.findViewById(R.id.amount);
            amountTitle = v.findViewById(R.id.amount_title);
            connect = v.findViewById(R.id.connect);
            packageLimit = v.findViewById(R.id.package_limit);
        }
    }
}
