/*
 * Declares one callback, setVisibility, which receives a boxed Boolean state.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface ProgressBarListener {
    void setVisibility(Boolean state);
}
