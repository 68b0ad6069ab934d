/*
 * Callback taking one Integer code; the fragment above casts its host to it.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface ForwardToActivity {
    void forwardTo(Integer type);
}
