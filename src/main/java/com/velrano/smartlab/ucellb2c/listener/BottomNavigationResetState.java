/*
 * Declares one callback, ResetState, which receives a boxed Boolean state.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface BottomNavigationResetState {
    void ResetState(Boolean state);
}
