package com.velrano.smartlab.ucellb2c.listener;

/**
 * The host applies the given state, one of the View visibility constants, to its bottom navigation.
 */
public interface BottomNavigationVisibility {
    void BottomNavigationVisibilityState(Integer state);
}
