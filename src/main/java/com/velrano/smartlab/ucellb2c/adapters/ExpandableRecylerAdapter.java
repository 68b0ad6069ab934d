/*
 * Shows a RecyclerView list of items that each expand to reveal an HTML description. expandState
 * keeps an open flag for each position, seeded false for every item in the constructor, and each
 * bind restores it onto the row's ExpandableLinearLayout. Tapping the title or the arrow area
 * toggles the layout. Its listener rotates the arrow, switches the title's font, colour and icon,
 * and writes the new flag back into expandState. Rows whose description is the text "null" get
 * neither the listener nor tap handlers, so they stay fixed.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.model.ItemModel;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;

import java.util.List;

public class ExpandableRecylerAdapter extends RecyclerView.Adapter<ExpandableRecylerAdapter.ViewHolder> {
    private final List<ItemModel> data;
    /**
     * Captured from the parent in onCreateViewHolder, so it is set before any bind uses it for
     * colours.
     */
    private Context context;
    /**
     * Open flag for each adapter position, keyed by index. Positions beyond the size the list had
     * at construction read as false.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public ExpandableRecylerAdapter(List<ItemModel> data) {
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            expandState.append(i, false);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.expandable_recycler_view_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ItemModel item = data.get(position);
        // Holders are never recycled, so listeners and styling set for one position cannot carry
        // over to another.
        holder.setIsRecyclable(false);
        holder.title.setText(FontUtil.fromHtml(item.title));

        holder.description.setMovementMethod(LinkMovementMethod.getInstance());

        holder.expandableLayout.setInterpolator(item.interpolator);
        holder.expandableLayout.setInRecyclerView(true);
        holder.expandableLayout.setExpanded(expandState.get(position));

        if (!item.description.equals("null")) {
            holder.description.setText(FontUtil.fromHtml(item.description));
            // Records the expand/collapse state of each row
            holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    createRotateAnimator(holder.buttonLayout, 0f, 180f).start();
                    // The position is the one captured at bind; with recycling off, each holder
                    // stays tied to it.
                    expandState.put(position, true);
                    FontUtil.setFontRegular(holder.title);
                    // The getColor overload that takes a theme exists from API 23 (M) on; older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.navigation, null));
                    } else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.navigation));
                    }
                    holder.expandIcon.setImageResource(R.drawable.up_expand);
                }

                @Override
                public void onPreClose() {
                    createRotateAnimator(holder.buttonLayout, 180f, 0f).start();
                    expandState.put(position, false);
                    FontUtil.setFontLight(holder.title);
                    holder.title.setTextColor(Color.BLACK);
                    holder.expandIcon.setImageResource(R.drawable.down_expand);
                }
            });

            // The arrow starts at 180 degrees for open rows and 0 for closed ones, matching where
            // the rotation animators end.
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            // A restored expanded row takes the look onPreOpen gives, as setExpanded calls no
            // listener.
            if (expandState.get(position)) {
                FontUtil.setFontRegular(holder.title);
                holder.title.setTextColor(context.getResources().getColor(R.color.navigation));
                holder.expandIcon.setImageResource(R.drawable.up_expand);
            }
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling fires onPreOpen or onPreClose, which update the flag and the look.
                    onClickButton(holder.expandableLayout);
                }
            });

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButton(holder.expandableLayout);
                }
            });
        }
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds, without starting, a 300 ms linear animation of the view's rotation property from one
     * angle to the other; callers start it.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }


    /**
     * Holds the views of one row of the RecyclerView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView expandIcon;
        public TextView title;
        public TextView description;
        public RelativeLayout buttonLayout;
        public ExpandableLinearLayout expandableLayout;

        public ViewHolder(View v) {
            super(v);
            expandIcon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
            buttonLayout = v.findViewById(R.id.button);
            expandableLayout = v.findViewById(R.id.expandableLayout);
        }
    }
}
