/*
 * Shows ticket categories as rows from ticket_category_item, each titled from its entity. Binding
 * attaches a click listener to the row's item layout that calls the adapter's ClickListener with
 * the bound position, so the caller maps that position back to its own list of categories.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;

import java.util.List;

/**
 * Lists ticket categories by title. Tapping a row reports its position.
 */
public class TicketCategoriesAdapter extends RecyclerView.Adapter<TicketCategoriesAdapter.CategoriesHolder> {

    List<TicketCategoryEntity> ticketCategoryEntities;
    /**
     * May be set before or after binding, because each click reads the field at the moment it
     * happens.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TicketCategoriesAdapter(List<TicketCategoryEntity> ticketCategoryEntities) {
        this.ticketCategoryEntities = ticketCategoryEntities;
    }

    @Override
    public CategoriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_category_item, parent, false);
        return new CategoriesHolder(v);
    }

    /**
     * position is final so the click handler can capture it; each bind installs a new listener,
     * replacing the one from the row's previous position, so a recycled row reports its current
     * position.
     */
    @Override
    public void onBindViewHolder(CategoriesHolder holder, final int position) {
        holder.title.setText(ticketCategoryEntities.get(position).getTitle());
        // The clicked view is the row with id item, which the listener switches on.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (clickListener != null)
                    clickListener.ItemClicked(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ticketCategoryEntities.size();
    }

    public interface ClickListener {
        void ItemClicked(View view, int position);
    }

    public class CategoriesHolder extends RecyclerView.ViewHolder {

        LinearLayout item;
        TextView title;

        public CategoriesHolder(View v) {
            super(v);
            // item is the clickable row layout, a LinearLayout in ticket_category_item.
            item = v.findViewById(R.id.item);
            title = v.findViewById(R.id.title);
        }
    }
}
