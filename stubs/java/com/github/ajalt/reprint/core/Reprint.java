/*
 * Stand-in for the Reprint fingerprint library (com.github.ajalt.reprint): the fingerprint reader is
 * a device, and this stand-in behaves as a device without one, unless a reader is switched on the
 * way an emulator's setting would: the system property "reprint.hardware" set to "true"
 * (-Dreprint.hardware=true, or System.setProperty("reprint.hardware", "true") in a test). A switched-on
 * reader has one finger enrolled.
 *
 * A touch on the switched-on reader is presented with Reprint.touch(true) (the enrolled finger) or
 * Reprint.touch(false) (another finger). As with the real library, the listener of the running
 * authenticate(...) then gets onSuccess(moduleTag), which ends the authentication, or
 * onFailure(AUTHENTICATION_FAILED, false, "Fingerprint not recognized. Try again.", ...), after which
 * it keeps listening. Callbacks run on the main thread. A touch while nothing listens does nothing.
 */
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Reprint {
    static final int MODULE_TAG = 1;
    private static AuthenticationListener listener;

    public static void initialize(Context context) {
    }

    public static boolean isHardwarePresent() {
        return Boolean.getBoolean("reprint.hardware");
    }

    public static boolean hasFingerprintRegistered() {
        return isHardwarePresent();
    }

    public static void authenticate(AuthenticationListener authenticationListener) {
        if (!isHardwarePresent()) {
            authenticationListener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true,
                    "Fingerprint hardware not available", MODULE_TAG, 0);
            return;
        }
        listener = authenticationListener;
    }

    public static void cancelAuthentication() {
        listener = null;
    }

    /**
     * Presents a touch to the reader: the enrolled finger when recognized is true.
     */
    public static void touch(final boolean recognized) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                AuthenticationListener current = listener;
                if (current == null || !isHardwarePresent()) return;
                if (recognized) {
                    listener = null;
                    current.onSuccess(MODULE_TAG);
                } else {
                    current.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false,
                            "Fingerprint not recognized. Try again.", MODULE_TAG, 0);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) callback.run();
        else new Handler(Looper.getMainLooper()).post(callback);
    }
}
