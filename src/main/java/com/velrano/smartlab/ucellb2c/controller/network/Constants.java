/*
 * Groups shared constants: a log tag, HTTP method strings, integer codes for pin and
 * authentication screens, and key strings. Fields in an interface are implicitly public static
 * final. The ten integer codes are all distinct.
 */
package com.velrano.smartlab.ucellb2c.controller.network;

public interface Constants {

    String TAG = "VELRANO_LOG";
    String POST = "POST";
    String PUT = "PUT";
    String DELETE = "DELETE";

    Integer AUTHENTICATION_ACTIVITY = 1;
    Integer INTRODUCTION_FRAGMENT = 2;
    Integer SETPINFRAGMENT_SET_PIN = 3;
    Integer RESTORE_PIN = 54;
    Integer _RE_ENTER_PIN = 5;
    Integer ENTER_PIN = 52;
    Integer UPDATE_PIN = 51;
    Integer CHECK_PIN = 56;
    Integer RE_ENTER_PIN = 53;
    Integer RESTORE_STATE = 26;

    String CODE = "code";
    String STATE = "state";
    String NAME = "name";
    String VALUE = "value";
    String MESSAGE = "message";
    String TITLE = "title";
    String DATA = "data";
    String ACTION = "set_pin_action";
    String EXPIRES_IN = "expiresIn";

}
