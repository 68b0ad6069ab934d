/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts.PieChart): a View that
 * draws its PieData as a pie starting at the top, clockwise, each slice's arc proportional to its
 * entry's value, in the data set's colours, with the data set's gap between slices, an optional
 * white hole and the centre text in it. Neither legend, description, values nor entry labels are
 * drawn (the app switches them all off).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private CharSequence centerText = "";
    private boolean drawHole = true;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /**
     * The flag is ignored in this stub, whereas in MPAndroidChart it makes the chart show slice
     * values as percentages of the total.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * Ignored in this stub, which never draws labels, whereas in MPAndroidChart this switches the
     * drawing of entry labels on the slices.
     */
    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, whereas MPAndroidChart's chart draws its no-data
        // text in the view.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - dp(set.getSelectionShift());
        if (radius <= 0) return;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0f;
        int visible = 0;
        for (PieEntry entry : set.getEntries()) {
            if (entry.getValue() > 0) {
                total += entry.getValue();
                visible++;
            }
        }
        // the gap between slices, as an angle at the rim
        float gap = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntries().size() && total > 0; i++) {
            float sweep = 360f * set.getEntries().get(i).getValue() / total;
            if (sweep <= 0) continue;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, Math.max(sweep - gap, 0.1f), true, paint);
            angle += sweep;
        }

        if (drawHole) {
            float holeRadius = radius * 0.5f;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, paint);
            if (centerText.length() > 0) {
                StaticLayout layout = new StaticLayout(centerText, centerTextPaint, (int) (holeRadius * 2f),
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(cx - holeRadius, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
