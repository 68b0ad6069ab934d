/*
 * Callback taking one Integer code, with the same signature as ForwardToActivity.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface ForwardToFragment {
    public void forwardTo(Integer type);
}
