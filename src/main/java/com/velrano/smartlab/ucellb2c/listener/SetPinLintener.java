package com.velrano.smartlab.ucellb2c.listener;

/**
 * Asks the host to open the PIN or fingerprint screen named by the code to, passing it state.
 */
public interface SetPinLintener {
    void setView(int to, int state);
}
