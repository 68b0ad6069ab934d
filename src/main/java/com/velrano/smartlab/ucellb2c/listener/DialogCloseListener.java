/*
 * Declares one callback, handleDialogClose, receiving a DialogInterface argument.
 */
package com.velrano.smartlab.ucellb2c.listener;

import android.content.DialogInterface;

public interface DialogCloseListener {
        void handleDialogClose(DialogInterface dialog);
    }
