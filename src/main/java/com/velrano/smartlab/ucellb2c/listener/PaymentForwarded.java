/*
 * Declares one callback, paymentForwardTo, which takes a single Integer code.
 */
package com.velrano.smartlab.ucellb2c.listener;

public interface PaymentForwarded {
        void paymentForwardTo(Integer type);
    }
