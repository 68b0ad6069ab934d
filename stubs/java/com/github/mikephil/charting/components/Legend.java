/*
 * Stand-in for MPAndroidChart's Legend. The stand-in PieChart draws no legend; the app switches it off.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
