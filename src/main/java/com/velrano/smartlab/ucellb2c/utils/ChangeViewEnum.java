/*
 * Constants naming the screens of the authentication and PIN flow.
 */
package com.velrano.smartlab.ucellb2c.utils;

public enum ChangeViewEnum {
    AUTHENTICATION_ACTIVITY,
    INTRODUCTION_FRAGMENT,
    SETPINFRAGMENT_SET_PIN,
    RESTORE_PIN,
    RE_ENTER_PIN,
    SET_PIN_FRAGMENT
}
