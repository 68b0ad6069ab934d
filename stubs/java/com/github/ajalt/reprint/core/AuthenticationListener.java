/*
 * Stand-in for Reprint's (com.github.ajalt.reprint) AuthenticationListener: the callbacks of one
 * fingerprint authentication.
 */
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {
    void onSuccess(int moduleTag);

    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage,
                   int moduleTag, int errorCode);
}
