/*
 * Shows a list of ServiceEntity rows in a RecyclerView and picks one of four row layouts from each
 * entity's state: button, switch, expandable or plain. getItemViewType returns that state,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts back to
 * that holder and binds the title. Button, switch and expandable rows pass taps to the shared
 * ClickListener along with the row position. Plain rows take no taps. The list and the listener
 * are static, so every instance and every holder shares them.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.model.Services;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so building another adapter replaces the list that every holder reads, including
     * holders of earlier adapters. Each bind method indexes it by the adapter position.
     */
    private static List<ServiceEntity> plans;
    /**
     * Static and shared like plans. It must be set through setClickListener before a button,
     * switch or expandable row is tapped, because their click handlers call it without a null
     * check.
     */
    static ClickListener clickListener;

    /**
     * Writes the static field through this, so a listener set on one instance applies to the rows
     * of every instance.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Stores the caller's list reference in the static field rather than a copy, so later edits to
     * that list show up here.
     */
    public ServicesAdapter(List<ServiceEntity> plan) {
        super();
        plans = plan;
    }

    public static class ExpandableServiceHolder extends RecyclerView.ViewHolder{

        TextView title;
        RelativeLayout item;
        public ExpandableServiceHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            item = itemView.findViewById(R.id.item);
        }

        /**
         * The position is captured at bind time, so a tap reports the position the row had when it
         * was last bound.
         */
        void bind(final Integer position) {
            title.setText(plans.get(position).getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clickListener.ItemClicked(view, position);
                    Logger.i("SERVICE CLICKED", ">>" + String.valueOf(position));
                }
            });
        }
    }

    public static class SwitchServiceHolder extends RecyclerView.ViewHolder{

        SwitchCompat switchCompat;
        LinearLayout item;
        public SwitchServiceHolder(View itemView) {
            super(itemView);
            switchCompat = itemView.findViewById(R.id.switch_service);
            item = itemView.findViewById(R.id.item);
        }

        /**
         * The title becomes the switch's own label. The tap listener sits on the enclosing layout,
         * and the switch's checked state is neither set nor reported here.
         */
        void bind(final Integer position) {
            switchCompat.setText(plans.get(position).getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clickListener.ItemClicked(view, position);
                    Logger.i("SERVICE CLICKED", ">>" + String.valueOf(position));
                }
            });

        }

    }

    public static class SimpleServiceHolder extends RecyclerView.ViewHolder {

        TextView name;
        LinearLayout item;
        public SimpleServiceHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            item = itemView.findViewById(R.id.item);
        }

        /**
         * Only sets and logs the title. Plain rows get no click listener, so ClickListener never
         * hears about them.
         */
        void bind(Integer position) {
            name.setText(plans.get(position).getTitle());
            Logger.i("SERVICE NAME", plans.get(position).getTitle() + ">>" + position);
        }
    }

    public static class ButtonServiceHolder extends RecyclerView.ViewHolder {

        TextView name;
        LinearLayout item;
        public ButtonServiceHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.service_name);
            item = itemView.findViewById(R.id.item);
        }

        /**
         * Unlike the other holders, this one shows the title in the service_name view.
         */
        void bind(final Integer position) {
            name.setText(plans.get(position).getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clickListener.ItemClicked(view, position);
                    Logger.i("SERVICE CLICKED", ">>" + String.valueOf(position));
                }
            });
        }
    }

    public static class PlansHolder extends RecyclerView.ViewHolder {

        TextView name;
        SwitchCompat switchCompat;
        View divider;
        LinearLayout linearBtn;

        public PlansHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            switchCompat = itemView.findViewById(R.id.checkbox);
          divider = itemView.findViewById(R.id.divider);
          linearBtn = itemView.findViewById(R.id.linear_btn);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each viewType equal to Services.BUTTON, CHECKBOX or EXPANDABLE gets its own layout. Any
        // other state value falls through to the simple layout and holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == Services.BUTTON) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.button_services_item, viewGroup, false);
            holder = new ButtonServiceHolder(view);
        } else if (viewType == Services.CHECKBOX) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.switch_services_item, viewGroup, false);
            holder = new SwitchServiceHolder(view);
        } else if (viewType == Services.EXPANDABLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expand_services_item, viewGroup, false);
            holder = new ExpandableServiceHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_services_item, viewGroup, false);
            holder = new SimpleServiceHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's state is used directly as the view type, so RecyclerView pools holders by
        // state value.
        return plans.get(position).getState();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cases 0, 1 and 2 cast to the holders that onCreateViewHolder builds for Services.BUTTON,
        // CHECKBOX and EXPANDABLE, so those constants must equal 0, 1 and 2 in that order, or the
        // cast throws ClassCastException. Every other type goes to SimpleServiceHolder, which
        // matches the else branch there.
        switch (holder.getItemViewType()) {
            case 0:
                ButtonServiceHolder buttonServiceHolder = (ButtonServiceHolder) holder;
                buttonServiceHolder.bind(position);
                break;
            case 1:
                SwitchServiceHolder checkboxHolder = (SwitchServiceHolder) holder;
                checkboxHolder.bind(position);
                break;

            case 2:
                ExpandableServiceHolder expandableServiceHolder = (ExpandableServiceHolder) holder;
                expandableServiceHolder.bind(position);
                break;

            default:
                SimpleServiceHolder simpleServiceHolder = (SimpleServiceHolder) holder;
                simpleServiceHolder.bind(position);
                break;

        }

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
    /**
     * Receives the tapped view and the adapter position captured when the row was bound.
     */
    public interface ClickListener {
        void ItemClicked(View view, int position);
    }
}
