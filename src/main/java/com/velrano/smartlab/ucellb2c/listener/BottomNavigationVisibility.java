package com.velrano.smartlab.ucellb2c.listener;

/**
 * The host applies the given state. This fragment passes 0 from onResume.
 */
public interface BottomNavigationVisibility {
    void BottomNavigationVisibilityState(Integer state);
}
