/*
 * Stand-in for MPAndroidChart's Description (the chart's caption). The stand-in PieChart draws no
 * description; the app switches it off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
