package com.velrano.smartlab.ucellb2c;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * BottomNavigationView with switches for its label animation and shifting, one text size for all
 * labels and a background per item. Item views are the children of the menu view (this view's
 * first child), in menu order; each holds the design library's smallLabel (unselected) and
 * largeLabel (selected) text views.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    BottomNavigationItemView getItemView(int position) {
        return (BottomNavigationItemView) getMenuView().getChildAt(position);
    }

    /**
     * Disabled, the selected item's label keeps the size of the unselected ones instead of
     * growing (the only animation of always-labelled items). Enabling leaves the sizes as they are.
     */
    public void enableAnimation(boolean enable) {
        if (enable) return;
        for (int i = 0; i < getMenuView().getChildCount(); i++) {
            TextView smallLabel = getItemView(i).findViewById(R.id.smallLabel);
            TextView largeLabel = getItemView(i).findViewById(R.id.largeLabel);
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
        }
    }

    /**
     * Shifting mode shows the label of the selected item only; without it every item is labelled.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Whether the selected item moves its neighbours aside.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Label text size in sp, for selected and unselected items alike.
     */
    public void setTextSize(float sp) {
        for (int i = 0; i < getMenuView().getChildCount(); i++) {
            ((TextView) getItemView(i).findViewById(R.id.smallLabel)).setTextSize(sp);
            ((TextView) getItemView(i).findViewById(R.id.largeLabel)).setTextSize(sp);
        }
    }

    public void setItemBackground(int position, int background) {
        getItemView(position).setItemBackground(background);
    }

    /**
     * The item's position in the menu, or -1 when it is not in it.
     */
    public int getMenuItemPosition(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == item.getItemId()) return i;
        }
        return -1;
    }
}
