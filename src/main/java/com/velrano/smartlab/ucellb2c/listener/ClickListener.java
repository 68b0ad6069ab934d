/*
 * Callback taking a view and a position, for click and long click.
 */
package com.velrano.smartlab.ucellb2c.listener;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
