/*
 * Stand-in for Reprint's (com.github.ajalt.reprint) AuthenticationFailureReason: why a fingerprint
 * authentication failed. Only the reasons the stand-in Reprint reports.
 */
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    NO_HARDWARE,
    AUTHENTICATION_FAILED
}
