/*
 * Lists plans with group headers, an optional font and subtitle, and a compare mode driven by
 * static state in PlansFragment. In normal mode each row shows a swap icon. In choice mode it
 * shows an add or remove toggle, and a tap adds or removes the plan id in the shared
 * PlansFragment.comparePlans collection, capped at three, before the listener is called with the
 * id and position. That collection lives outside the adapter, so the fragment and this adapter
 * read and change the same data.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansFragment;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.List;

public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.PlansHolder> {

    private List<Plans> plans;


    /**
     * Optional, but when it is null a tap does nothing at all, including no compare toggle.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PlansAdapter(List<Plans> plans){
        this.plans = plans;
    }

    @Override
    public PlansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plans_item_layout, parent, false);
        return new PlansHolder(v);
    }

    @Override
    public void onBindViewHolder(PlansHolder holder, int position) {
        // Headers must not be null, since the checks below call isEmpty and equals on them
        // directly.
        if (plans.get(position).getHeader() != null && plans.get(position).getHeader().isEmpty()) {
            holder.plansHeader.setVisibility(View.GONE);
        }

        // Row 0 shows its header whenever it is non-empty, and later rows are decided by comparing
        // with the row before. Headers "A", "A", "B" give a visible header on rows 0 and 2 only.
        if (position == 0 && !plans.get(position).getHeader().isEmpty()) {
            holder.plansHeader.setText(plans.get(position).getHeader());
            holder.plansHeader.setVisibility(View.VISIBLE);
        } else {
            holder.plansHeader.setVisibility(View.GONE);
        }
        // a header is shown only where it differs from the previous item's
        if (position != 0)
        if (!plans.get(position-1).getHeader().equals(plans.get(position).getHeader())){
            holder.plansHeader.setText(plans.get(position).getHeader());
            holder.plansHeader.setVisibility(View.VISIBLE);
        } else {
            holder.plansHeader.setVisibility(View.GONE);
        }
        // Looks the font family up by name; a null or empty font leaves the current typeface as it
        // is.
        if (plans.get(position).getFont() != null && !plans.get(position).getFont().isEmpty()) {
            holder.plansName.setTypeface(Typeface.create(plans.get(position).getFont(), Typeface.NORMAL));
        }

        holder.plansName.setText(plans.get(position).getName());

        // Any non-null color, whatever its value, gives black 16sp text; the color value itself is
        // never applied.
        if (plans.get(position).getColor() != null){
            holder.plansName.setTextColor(Color.BLACK);
            holder.plansName.setTextSize(16);
        }

        // The title must not be null; an empty title hides the subtitle line.
        if (plans.get(position).getTitle().isEmpty()) {
            holder.plansTitle.setVisibility(View.GONE);
        } else {
            holder.plansTitle.setText(plans.get(position).getTitle());
            holder.plansTitle.setVisibility(View.VISIBLE);
        }
        // choiceMode is a static flag read at bind time. Rows bound before it changes keep their
        // old icons until they are bound again. In choice mode the icon follows the row's own plan:
        // remove when it is selected, add otherwise.
        if (PlansFragment.choiceMode) {
            holder.compareHelper.setVisibility(View.VISIBLE);
            // A plan with a null id always shows the add icon.
            holder.compareHelper.setImageResource(plans.get(position).getId() != null && PlansFragment.comparePlans.getCompareEntities().contains(Integer.valueOf(plans.get(position).getId()))
                    ? R.drawable.ic_remove_grey_24dp : R.drawable.ic_add_violet_24dp);
            holder.swapIcon.setVisibility(View.GONE);
        } else {
            holder.compareHelper.setVisibility(View.GONE);
            holder.swapIcon.setVisibility(View.VISIBLE);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks on rows of a list without a listener (id-less rows) are dropped.
                if (clickListener == null) return;
                // Boxing the id makes contains and remove match by value rather than by position.
                Integer plansId = Integer.valueOf(plans.get(position).getId());
                if (PlansFragment.choiceMode) {
                    // at most three plans can be selected for comparison
                    if (!PlansFragment.comparePlans.getCompareEntities().contains(plansId)
                            && PlansFragment.comparePlans.getCompareEntities().size() < 3) {
                        // Updates the icon right away, without waiting for a rebind, so the tap
                        // shows at once.
                        holder.compareHelper.setImageResource(R.drawable.ic_remove_grey_24dp);
                        PlansFragment.comparePlans.getCompareEntities().add(plansId);
                        Logger.i("COMPARE_SIZE_ADAPTER",String.valueOf(PlansFragment.comparePlans.getCompareEntities().size())
                                + ">>" + PlansFragment.comparePlans.toString());
                    } else {
                        holder.compareHelper.setImageResource(R.drawable.ic_add_violet_24dp );
                        PlansFragment.comparePlans.getCompareEntities().remove(plansId);
                    }
                    // The listener is called in both modes, after the comparison set has been
                    // updated.
                    clickListener.ItemClicked(v, Integer.valueOf(plans.get(position).getId()), position);
                } else {
                    clickListener.ItemClicked(v, Integer.valueOf(plans.get(position).getId()), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    /**
     * Receives the tapped row, the plan id as an int, and the row position.
     */
    public interface ClickListener {
        void ItemClicked(View v, int plansId, int position);
    }


    /**
     * Static holder caching the header, name, title, compare and swap views of a row.
     */
    public static class PlansHolder extends RecyclerView.ViewHolder {

        TextView plansName, plansHeader, plansTitle;
        RelativeLayout item;
        ImageView compareHelper, swapIcon;

        public PlansHolder(View v) {
            super(v);
            swapIcon = v.findViewById(R.id.swap_icon);
            plansHeader = v.findViewById(R.id.header);
            plansName = v.findViewById(R.id.name);
            plansTitle = v.findViewById(R.id.title);
            item = v.findViewById(R.id.item);
            compareHelper = v.findViewById(R.id.compare_helper);

        }
    }
}
