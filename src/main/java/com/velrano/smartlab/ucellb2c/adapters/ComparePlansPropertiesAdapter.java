package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.CompareTabsData;

import java.util.List;

/**
 * One row per CompareTabsData: its title, plus a nested grid holding all its values in a single
 * row.
 */
public class ComparePlansPropertiesAdapter extends RecyclerView.Adapter<ComparePlansPropertiesAdapter.ViewHolder> {

    Context context;
    private List<CompareTabsData> compareTabsDataList;

    public ComparePlansPropertiesAdapter(Context context, List<CompareTabsData> compareTabsDataList) {
        this.compareTabsDataList = compareTabsDataList;
        this.context = context;
    }

    //Create new views (invoked by the layout manager)
    @Override
    public ComparePlansPropertiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.compare_plans_properties_item_layout, parent, false);
        return new ViewHolder(v);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ComparePlansPropertiesAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final CompareTabsData tabsData = compareTabsDataList.get(position);
        holder.tabsTitle.setText(tabsData.getTitle());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_grey_shape));
        // A new inner adapter is built on each bind, so the nested list always reflects the
        // current item.
        TabsItemsListAdapter tabsItemsListAdapter = new TabsItemsListAdapter(tabsData.getValue());
        // The span count equals the number of values, so all of them share one row; 3 values give
        // 3 columns. GridLayoutManager rejects a span count below 1, so the value list must not be
        // empty.
        holder.tabsRecyclerView.setLayoutManager(new GridLayoutManager(context, tabsData.getValue().size()));
        // Index 0 puts this divider ahead of any other decorations on the nested list. A recycled
        // holder already has its divider.
        if (holder.tabsRecyclerView.getItemDecorationCount() == 0) {
            holder.tabsRecyclerView.addItemDecoration(dividerItemDecoration, 0);
        }
        holder.tabsRecyclerView.setAdapter(tabsItemsListAdapter);


    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return compareTabsDataList.size();
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tabsTitle;
        RecyclerView tabsRecyclerView;

        public ViewHolder(View v) {
            super(v);
            tabsTitle = v.findViewById(R.id.title);
            tabsRecyclerView = v.findViewById(R.id.tabs_recycler_view);
        }
    }

}
