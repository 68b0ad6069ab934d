/*
 * Callback passing an Integer type code with one String of data.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface ForwardToActivityWithData {
    void sendData(Integer type, String data);
}
