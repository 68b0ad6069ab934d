/*
 * Callback passing an Integer type code with one Services model object.
 */
package com.velrano.smartlab.ucellb2c.listener;

import com.velrano.smartlab.ucellb2c.model.Services;

public interface ShowServiceDefinitionDataListener {
    void sendData(Integer type, Services service);
}
