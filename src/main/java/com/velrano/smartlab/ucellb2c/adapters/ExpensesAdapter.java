/*
 * Turns a list of charge records into rows that show a title, the record's whole-number percentage
 * of the total, an optional count with its unit, a signed dollar amount and an icon. Values stay
 * strings and are parsed as floats at every bind. Because the total is summed over the whole list
 * for each row, a row's percentage reflects the list as it is when that row is bound.
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.List;

public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.ExpensesHolder> {

    Context context;
    List<ChargesEntity> chargesEntities;

    public ExpensesAdapter(List<ChargesEntity> chargesEntities, Context context){
        this.chargesEntities = chargesEntities;
        this.context = context;
    }

    @Override
    public ExpensesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.charges_item, parent, false);
        return new ExpensesHolder(v);
    }

    @Override
    public void onBindViewHolder(ExpensesHolder holder, int position) {
        ChargesEntity chargesEntity = chargesEntities.get(position);

        // The total covers every entry, not only this row, so binding n rows parses n² values;
        // Float.valueOf throws NumberFormatException on any non-numeric value.
        Float floatSumm = 0f;
        for (int i = 0; i < chargesEntities.size(); i++) {
            floatSumm += Float.valueOf(chargesEntities.get(i).getValue());
        }

        Logger.i("_PERCENT_", String.valueOf((int) ((Float.valueOf(chargesEntity.getValue())/floatSumm)*100)));

        holder.title.setText(chargesEntity.getTitle());
        holder.percent.setText(getPercentText(chargesEntity.getValue(), floatSumm));
        // The count line is filled in only for a positive count, and emptied otherwise. The unit is
        // lower-cased after the number, with one space between them.
        if (chargesEntity.getCount() > 0){
            holder.count.setText((chargesEntity.getCount())+ " " + chargesEntity.getUnit().toLowerCase());
        }else {
            holder.count.setText("");
        }
        // Only the exact string "0" is shown grey and unsigned. Any other string, such as "12.5",
        // shows as "- $12.5" in the theme text color, and "0.0" also takes that path.
        if (chargesEntity.getValue().equalsIgnoreCase("0")){
            holder.value.setTextColor(Color.parseColor("#cdcdcd"));
            holder.value.setText(getValue(chargesEntity.getValue()));
        }else {
            holder.value.setTextColor(context.getResources().getColor(R.color.text));
            holder.value.setText("- $" + getValue(chargesEntity.getValue()));
        }
        // Both icon resources come from the entity as resource ids: one sets the background and
        // the other the foreground image.
        holder.icon.setBackgroundResource(chargesEntity.getBackground());
        holder.icon.setImageResource(chargesEntity.getSrc());

    }

    /**
     * Truncates toward zero instead of rounding. A value of "15" out of a total of 40 gives 37.5,
     * which is shown as "37% " followed by the localized suffix. If every value is 0, the division
     * is 0/0 = NaN, and the int cast turns that into 0.
     */
    String getPercentText(String value, Float floatSumm){
        String str = context.getResources().getString(R.string.from_common_expense);
        String floatStr = String.valueOf((int) ((Float.valueOf(value)/floatSumm)*100));
        return floatStr + "% " + str;
    }

    String getValue(String value){
        return value;
    }

    @Override
    public int getItemCount() {
        return chargesEntities.size();
    }

    /**
     * Looks up the row's five views once, when the row is inflated, so that binding only sets
     * their content.
     */
    public class ExpensesHolder extends RecyclerView.ViewHolder {

        TextView title, percent, value, count;
        ImageView icon;

        public ExpensesHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            percent = v.findViewById(R.id.percent);
            value = v.findViewById(R.id.value);
            count = v.findViewById(R.id.count);
            icon = v.findViewById(R.id.icon);
        }
    }

}
