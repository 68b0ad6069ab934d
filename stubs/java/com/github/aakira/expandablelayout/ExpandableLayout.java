/*
 * Stand-in for aakira's expandable-layout library (com.github.aakira.expandablelayout): a layout that
 * opens and closes its content.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    /**
     * Opens the layout when it is closed, closes it when it is open.
     */
    void toggle();
}
