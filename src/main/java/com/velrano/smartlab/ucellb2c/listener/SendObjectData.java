/*
 * Callback passing an Integer type code with an untyped Object item.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface SendObjectData {
    public void sendData(Integer type, Object item);
}
