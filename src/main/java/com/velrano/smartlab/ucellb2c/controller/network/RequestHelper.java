package com.velrano.smartlab.ucellb2c.controller.network;

/**
 * Value type of MyVelranoActivity.requestHelperHashMap, which nothing fills.
 */
public class RequestHelper {
}
