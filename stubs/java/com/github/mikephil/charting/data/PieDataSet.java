/*
 * Stand-in for MPAndroidChart's PieDataSet: the slices of a pie with their colours (repeated from the
 * first when there are more slices than colours), the gap between slices and the selection shift (dp).
 * Values are never drawn by the stand-in PieChart; the app switches them off.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final List<Integer> colors = new ArrayList<>();
    float sliceSpace = 0f;
    float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }

    public void setDrawValues(boolean enabled) {
    }

    /**
     * colors are colour resource ids, resolved with the context.
     */
    public void setColors(int[] colors, Context context) {
        this.colors.clear();
        for (int color : colors) this.colors.add(ContextCompat.getColor(context, color));
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
