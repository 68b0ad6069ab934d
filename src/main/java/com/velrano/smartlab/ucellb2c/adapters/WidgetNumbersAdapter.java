/*
 * Lists subscriber numbers as rows of formatted phone numbers and reports a tap on a row, with its
 * position, to an optional ClickListener. Each bind logs the raw number and its active flag, then
 * resets the title colour to black and hides the icon.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.List;

public class WidgetNumbersAdapter extends RecyclerView.Adapter<WidgetNumbersAdapter.NumbersHolder> {

  /**
   * The caller's own list. getItemCount and binding read it directly, so changes appear once the
   * adapter is notified.
   */
  List<NumberEntity> numberEntities;
  public ClickListener clickListener;


  public void setClickListener(ClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public WidgetNumbersAdapter(List<NumberEntity> numbers) {
    super();
    numberEntities = numbers;
  }

  public interface ClickListener {
    void ItemClicked(View view, int position);
  }

  public class NumbersHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView icon;
    RelativeLayout item;

    public NumbersHolder(View itemView) {
      super(itemView);
      item = itemView.findViewById(R.id.item);
      title = itemView.findViewById(R.id.title);
      icon = itemView.findViewById(R.id.icon);
    }
  }

  @Override
  public NumbersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.number_item, parent, false);
    return new NumbersHolder(view);
  }

  @Override
  public void onBindViewHolder(NumbersHolder holder, final int position) {

    Logger.i("SUBSCRIBER_NUMBERS", "num: " + numberEntities.get(position).getNumber() + " act:" + numberEntities.get(position).getActive());

    final NumberEntity numberEntity = numberEntities.get(position);
    // Every row gets the same black text and hidden icon whatever its active flag, so a recycled
    // view keeps no earlier styling.
    holder.title.setTextColor(Color.BLACK);
    // Utilities.FormatPhone turns the stored number into the displayed text.
    holder.title.setText(Utilities.FormatPhone(numberEntity.getNumber()));
    // INVISIBLE, unlike GONE, still reserves the icon's space in the layout.
    holder.icon.setVisibility(View.INVISIBLE);
    holder.item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps made before setClickListener are ignored, and the position reported is the one
        // captured at bind time.
        if (clickListener != null) {
          clickListener.ItemClicked(view, position);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return numberEntities.size();
  }
}
