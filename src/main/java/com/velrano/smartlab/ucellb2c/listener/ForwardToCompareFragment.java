/*
 * Callback passing an Integer type code with a list of Integer values.
 */
package com.velrano.smartlab.ucellb2c.listener;

import java.util.ArrayList;

public interface ForwardToCompareFragment {
    void sendData(Integer type, ArrayList<Integer> data);
}
