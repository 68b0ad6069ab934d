package com.velrano.smartlab.ucellb2c.listener;

/**
 * Passes the pinStar and PinEnd values to the implementer's view.
 */
public interface SetPinLintener {
    void setView(int pinStar, int PinEnd);
}
