/*
 * Stand-in for expandable-layout's ExpandableLayoutListener: told when an ExpandableLinearLayout
 * starts to open or to close.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onPreOpen();

    void onPreClose();
}
