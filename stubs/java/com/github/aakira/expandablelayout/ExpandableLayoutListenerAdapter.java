/*
 * Stand-in for expandable-layout's ExpandableLayoutListenerAdapter: an ExpandableLayoutListener whose
 * callbacks do nothing, to override as needed.
 */
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
