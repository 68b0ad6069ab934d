/*
 * Shows subscriber phone numbers in dropdown-style rows. Each number is formatted by
 * Utilities.FormatPhone, and an icon and a highlight color mark the active one. A tap on a row is
 * passed to an optional ClickListener together with the row position, and the owner maps that
 * position back to its own list.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.List;

public class NumbersAdapter extends RecyclerView.Adapter<NumbersAdapter.NumbersHolder> {

    Context context;
    List<NumberEntity> numberEntities;

    /**
     * Read when the tap happens, not when the row is bound, so a listener set after binding still
     * gets clicks.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public NumbersAdapter(Context context, List<NumberEntity> numberEntities){
        this.numberEntities = numberEntities;
        this.context = context;
    }

    @Override
    public NumbersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spinner_dropdown_item, parent, false);
        return new NumbersHolder(v);
    }

    @Override
    public void onBindViewHolder(NumbersHolder holder, int position) {
        Logger.i("SUBSCRIBER_NUMBERS", "num: " + numberEntities.get(position).getNumber() + " act:" + numberEntities.get(position).getActive());
        NumberEntity numberEntity = numberEntities.get(position);

        holder.title.setText(Utilities.FormatPhone(numberEntity.getNumber()));

        // Both branches set visibility and color, so a recycled holder never keeps the previous
        // number's look. INVISIBLE keeps the icon's space, so active and inactive titles stay
        // aligned.
        if (numberEntity.getActive()) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.navigation));
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.not_active_numbers));
        }

        // A new listener is attached at each bind, and it reports the position captured at that
        // bind.
        holder.item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.ItemClicked(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return numberEntities.size();
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface ClickListener {
        void ItemClicked(View v, int position);
    }

    public class NumbersHolder extends RecyclerView.ViewHolder {

        LinearLayout item;
        TextView title;
        ImageView icon;


        public NumbersHolder(View v) {
            super(v);
            item = v.findViewById(R.id.item);
            title = v.findViewById(R.id.title);
            icon = v.findViewById(R.id.icon);
        }
    }

}
