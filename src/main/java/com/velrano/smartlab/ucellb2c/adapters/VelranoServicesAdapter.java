/*
 * Lists ServiceEntity items, each with a title and a switch whose checked state mirrors whether
 * the service is activated, with a header above the first row only. Tapping a title calls
 * ItemClickedView with the position. Flipping a switch calls ItemClicked with the position and the
 * new checked state.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import java.util.List;

public class VelranoServicesAdapter extends RecyclerView.Adapter<VelranoServicesAdapter.PlansHolder> {

  private List<ServiceEntity> services;
  ClickListener clickListener;

  public void setClickListener(ClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public interface ClickListener {
    /**
     * isChecked is the switch's state after the change.
     */
    void ItemClicked(View view, int position, Boolean isChecked);

    void ItemClickedView(View view, int position);
  }

  public VelranoServicesAdapter(List<ServiceEntity> service) {
    super();
    services = service;
  }

  public static class PlansHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView headerText;
    SwitchCompat switchServices;

    public PlansHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.title);
      headerText = itemView.findViewById(R.id.header);
      switchServices = itemView.findViewById(R.id.services_switch);

    }

  }

  @Override
  public PlansHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_services_item, viewGroup, false);
    return new PlansHolder(view);
  }

  @Override
  public void onBindViewHolder(PlansHolder holder, final int position) {

    // Only the first row shows the header. Every other row hides it, so a recycled first-row view
    // does not keep it.
    if (position == 0) {
      holder.headerText.setVisibility(View.VISIBLE);
    } else {
      holder.headerText.setVisibility(View.GONE);
    }

    // Detach the listener of a recycled row so restoring the state does not report a change
    holder.switchServices.setOnCheckedChangeListener(null);
    // Only an isActivated value of 1 turns the switch on; 0 or any other value leaves it off.
    holder.switchServices.setChecked(services.get(position).getIsActivated() == 1 ? true : false);
    holder.title.setText(services.get(position).getTitle());
    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is the one captured at this bind, and clickListener must be set before a
        // title is tapped because it is called without a null check.
        clickListener.ItemClickedView(view, position);
      }
    });

    // Attached after setChecked, so only changes that come after binding reach ItemClicked.
    holder.switchServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        clickListener.ItemClicked(compoundButton, position, b);
      }
    });


  }

  @Override
  public int getItemCount() {
    return services.size();
  }
}
