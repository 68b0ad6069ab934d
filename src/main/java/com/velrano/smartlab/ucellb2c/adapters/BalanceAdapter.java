/*
 * Binds a list of Balance items into RecyclerView rows, each showing a title, an amount with its
 * unit, and an optional limit line. The layout manager calls onCreateViewHolder to inflate a row,
 * ViewHolder looks up its three text views once, and onBindViewHolder fills them from the item at
 * that position. The colour of the amount depends on its sign and size. The limit line is hidden
 * when the item has no limit text.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.Balance;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {

    Context context;
    private List<Balance> balance;
    private Boolean ToInt = false;

    public BalanceAdapter(Context context, List<Balance> balance, Boolean ToInt) {
        this.context = context;
        this.balance = balance;
        this.ToInt = ToInt;
    }

    //Create new views (invoked by the layout manager)
    @Override
    public BalanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_item_layout, parent, false);
        return new ViewHolder(v);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BalanceAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Float count = balance.get(position).getBalanceCount();
        // Colour is picked by value: zero is grey, negatives use the red hex colour, 1000 and up
        // go inside a plain font tag, and everything else gets no font tag. Float.toString gives
        // text like "12.5" or "0.0" before trailing zeros are trimmed, and the unit is always
        // wrapped in small.
        if (count == 0) {
            holder.balanceCount.setText(FontUtil.fromHtml("<font color=grey>" + Utilities.trimTrailingZeros(count.toString()) + " <small>" + balance.get(position).getBalanceUnit() + "</small></font>"));
        } else if (count < 0) {
            holder.balanceCount.setText(FontUtil.fromHtml("<font color=#e50453>" + Utilities.trimTrailingZeros(count.toString()) + " <small>" + balance.get(position).getBalanceUnit() + "</small></font>"));
        } else if (count >= 1000) {
            holder.balanceCount.setText(FontUtil.fromHtml("<font>" + Utilities.trimTrailingZeros(count.toString()) + " <small>" + balance.get(position).getBalanceUnit() + "</small></font>"));

        } else {
            holder.balanceCount.setText(FontUtil.fromHtml(Utilities.trimTrailingZeros(count.toString()) + " <small>" + balance.get(position).getBalanceUnit() + "</small>"));
        }
        holder.balanceTitle.setText(balance.get(position).getBalanceTitle());
        // An empty limit string collapses the line with GONE. A non-empty one is set back to
        // VISIBLE, because a recycled holder may have been hidden by an earlier row.
        if (balance.get(position).getBalanceLimit().length() == 0) {
            holder.balanceLimit.setVisibility(View.GONE);
        } else {
            holder.balanceLimit.setVisibility(View.VISIBLE);
            holder.balanceLimit.setText(context.getResources().getString(R.string.time_limit) + " " + balance.get(position).getBalanceLimit());
        }
    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return balance.size();
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView balanceLimit;
        TextView balanceTitle;
        TextView balanceCount;

        public ViewHolder(View v) {
            super(v);
            balanceTitle = v.findViewById(R.id.balance_title);
            balanceLimit = v.findViewById(R.id.balance_limit);
            balanceCount = v.findViewById(R.id.balance_count);
        }
    }


}
