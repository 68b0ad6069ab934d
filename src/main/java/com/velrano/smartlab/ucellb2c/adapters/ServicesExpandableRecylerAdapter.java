/*
 * Shows each ItemModel as a row with an icon, a title and an expandable panel that holds a nested
 * grid of OfferEntity items. expandState keeps the expanded or collapsed state per position. The
 * panel's open and close callbacks write it, and binding reads it back to restore the arrow
 * rotation and the expanded flag. Tapping the title or the arrow toggles the panel. Opening swaps
 * in the active icon and a highlight colour, and closing restores the normal icon and black text.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.model.ItemModel;

import java.util.List;

public class ServicesExpandableRecylerAdapter extends RecyclerView.Adapter<ServicesExpandableRecylerAdapter.ViewHolder> {

  private final List<ItemModel> data;
  /**
   * Keyed by adapter position and true while that row is expanded. SparseBooleanArray.get returns
   * false for any position never written.
   */
  private SparseBooleanArray expandState = new SparseBooleanArray();
  /**
   * Number of columns in each row's nested grid.
   */
  Integer gridSize;
  /**
   * Set from the parent in onCreateViewHolder, which runs before a holder is first bound, so
   * binding can use it for resources and layout managers.
   */
  private Context context;
  /**
   * Overwritten on every bind, so it refers only to the nested adapter of the row bound last.
   */
  AdditionalInfoListAdapter servicesAdapter;
  /**
   * The same list feeds the nested grid of every row.
   */
  List<OfferEntity> offerEntities;

  public ServicesExpandableRecylerAdapter(final List<ItemModel> data, List<OfferEntity> offerEntities,Integer gridSize) {
    this.data = data;
    this.gridSize = gridSize;
    // Marks every initial row as collapsed.
    for (int i = 0; i < data.size(); i++) {
      expandState.append(i, false);
    }
    this.offerEntities = offerEntities;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    return new ViewHolder(LayoutInflater.from(context)
        .inflate(R.layout.services_expandable_recycler_view_list_row, parent, false));
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    final ItemModel item = data.get(position);
    // Holders are not recycled, so each row keeps its own view and nested list. Every bind still
    // builds a fresh layout manager and nested adapter.
    holder.setIsRecyclable(false);
    holder.nestedRecyclerView.setLayoutManager(new GridLayoutManager(context, gridSize));
    servicesAdapter = new AdditionalInfoListAdapter(offerEntities);

    DividerItemDecoration lightGreyItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
    lightGreyItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_lightgrey_shape));
    holder.nestedRecyclerView.addItemDecoration(lightGreyItemDecoration);

    holder.nestedRecyclerView.setAdapter(servicesAdapter);
    // Lets the nested grid keep up to 50 off-screen item views without rebinding them.
    holder.nestedRecyclerView.setItemViewCacheSize(50);


    holder.nestedRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, holder.nestedRecyclerView, new ClickListener() {
      @Override
      public void onClick(View view, int position) {

      }

      @Override
      public void onLongClick(View view, int position) {

      }
    }));


    holder.title.setText(item.title);
    holder.servicesIcon.setBackgroundResource(item.res);
    holder.expandableLayout.setInterpolator(item.interpolator);
    holder.expandableLayout.setInRecyclerView(true);
    // Applies the saved state for this position, so a rebound row opens or closes to match it.
    holder.expandableLayout.setExpanded(expandState.get(position));
    holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
      @Override
      public void onPreOpen() {
        // Before the panel opens, rotates the arrow container from 0 to 180 degrees and records
        // the row as expanded, so a later bind restores it.
        createRotateAnimator(holder.buttonLayout, 0f, 180f).start();
        expandState.put(position, true);
        holder.servicesIcon.setBackgroundResource(item.resActiv);
        // The getColor overload that takes a Theme exists from API 23 (M) onward; older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          holder.title.setTextColor(context.getResources().getColor(R.color.navigation, null));
        } else {
          holder.title.setTextColor(context.getResources().getColor(R.color.navigation));
        }
        holder.expandIcon.setImageResource(R.drawable.up_expand);
      }

      @Override
      public void onPreClose() {
        // Reverses onPreOpen: rotates the arrow from 180 back to 0 and clears the saved flag.
        createRotateAnimator(holder.buttonLayout, 180f, 0f).start();
        expandState.put(position, false);
        holder.servicesIcon.setBackgroundResource(item.res);
        holder.title.setTextColor(Color.BLACK);
        holder.expandIcon.setImageResource(R.drawable.down_expand);
      }
    });

    // Applies the saved rotation without animation, so a rebound row matches its flag: 180 degrees
    // when expanded, 0 when collapsed.
    holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
    holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickButton(holder.expandableLayout);
      }
    });

    // The title and the arrow both toggle the same panel, and the listener above then updates the
    // state and the visuals.
    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickButton(holder.expandableLayout);
      }
    });

  }

  /**
   * toggle opens a closed panel or closes an open one, which fires onPreOpen or onPreClose.
   */
  private void onClickButton(final ExpandableLayout expandableLayout) {
    expandableLayout.toggle();
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  /**
   * Builds, but does not start, a 300 ms linear animation of the view's rotation property from the
   * from angle to the to angle in degrees; callers start it themselves.
   */
  public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
    final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
    animator.setDuration(300);
    animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
    return animator;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    ImageView servicesIcon;
    ImageView expandIcon;
    public TextView title;
    public RelativeLayout buttonLayout;
    public ExpandableLinearLayout expandableLayout;
    RecyclerView nestedRecyclerView;

    public ViewHolder(final View v) {
      super(v);

      servicesIcon =  v.findViewById(R.id.services_icon);
      expandIcon = v.findViewById(R.id.icon);
      title = v.findViewById(R.id.title);
      buttonLayout = v.findViewById(R.id.button);
      expandableLayout = v.findViewById(R.id.expandableLayout);
      nestedRecyclerView = v.findViewById(R.id.definition_expandable_recycler_view);
    }
  }

}
