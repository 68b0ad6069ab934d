/*
 * Lists top-ups as rows of an amount and a date, styled like the expenses rows but with a plus
 * sign. It takes no Context, because colors are resolved through the holder's own view.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;

import java.util.List;

public class RefillsAdapter extends RecyclerView.Adapter<RefillsAdapter.ExpensesHolder> {

    List<RefillEntity> refillEntities;

    public RefillsAdapter(List<RefillEntity> refillEntities){
        this.refillEntities = refillEntities;
    }

    @Override
    public ExpensesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.refills_item, parent, false);
        return new ExpensesHolder(v);
    }

    @Override
    public void onBindViewHolder(ExpensesHolder holder, int position) {

        String str = refillEntities.get(position).getValue();

        // An amount of exactly "0" is shown grey and unsigned, while "20", for example, shows "+
        // $20" in the theme text color.
        if (str.equalsIgnoreCase("0")){
            holder.amount.setTextColor(Color.parseColor("#cdcdcd"));
            holder.amount.setText(str);
        }else {
            holder.amount.setTextColor(holder.amount.getResources().getColor(R.color.text));
            holder.amount.setText("+ $" + str);
        }
        // The date string is shown exactly as stored, with no formatting applied.
        holder.period.setText(refillEntities.get(position).getDate());

    }

    @Override
    public int getItemCount() {
        return refillEntities.size();
    }

    /**
     * Caches the period and amount views of an inflated refill row.
     */
    public class ExpensesHolder extends RecyclerView.ViewHolder {

        TextView period, amount;

        public ExpensesHolder(View v) {
            super(v);
            period = v.findViewById(R.id.refill_period);
            amount = v.findViewById(R.id.refill_amount);
        }
    }

}
