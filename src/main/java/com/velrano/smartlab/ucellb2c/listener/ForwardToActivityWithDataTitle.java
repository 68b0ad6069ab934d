/*
 * Callback passing an Integer type code, a data String and a title String.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface ForwardToActivityWithDataTitle {
    void sendData(Integer type, String data, String title);
}
