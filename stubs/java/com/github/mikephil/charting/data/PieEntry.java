/*
 * Stand-in for MPAndroidChart's PieEntry: the value of one pie slice.
 */
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
