/*
 * Turns app-wide broadcasts into visible reactions: each action string picks a toast, a new
 * activity, or a token refresh on the application object. Senders must use the public action
 * constants and put any text under EXTRA_MESSAGE. The action is compared with equals in every
 * branch, so an intent without an action throws NullPointerException.
 */
package com.velrano.smartlab.ucellb2c.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.fragments.tabs.LockScreenActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.NoNetActivity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

public class VelranoBroadcastReceiver extends BroadcastReceiver {

    /**
     * Senders must use these exact strings; any other action gets at most the message toast and
     * nothing more.
     */
    public static final String ERROR_MESSAGE = "com.velrano.smartlab.ucellb2c.error_message";
    public static final String EXTRA_MESSAGE = "message";
    public static final String NO_NET = "com.velrano.smartlab.ucellb2c.no_internet";
    public static final String LOCK_SCREEN = "com.velrano.smartlab.ucellb2c.lock_screen";
    public static final String AUTH_NEEDED = "com.velrano.smartlab.ucellb2c.auth_needed";
    public static final String UPDATE_REQUIRED = "com.velrano.smartlab.ucellb2c.update_required";
    public static final String PREPAID_REQUIRED = "com.velrano.smartlab.ucellb2c.prepaid_required";
    public static final String UPDATE_AUTH_TOKEN_REQUIRED = "com.velrano.smartlab.ucellb2c.update_auth_token_required";
    public static String lastMessage = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("VELRANO_RECEIVER", intent.getAction());
        String msg = intent.getStringExtra(EXTRA_MESSAGE);
        // Any action with a message gets a toast, except PREPAID_REQUIRED, which forwards the
        // message to MyVelranoActivity as the "msg" extra instead.
        if(msg != null && !intent.getAction().equals(PREPAID_REQUIRED))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

        if(intent.getAction().equals(NO_NET)) {
            Intent i = new Intent(context, NoNetActivity.class);
            i.setAction(NO_NET);
            // A receiver's Context is not an Activity, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK here or it throws.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if(intent.getAction().equals(ERROR_MESSAGE)) {
            // the message toast above is all an error needs
        } else if(intent.getAction().equals(LOCK_SCREEN)) {
            Intent i = new Intent(context, LockScreenActivity.class);
            i.setAction(LOCK_SCREEN);
            // setFlags replaces all flags, which on a fresh Intent has the same effect as addFlags
            // in the other branches.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if(intent.getAction().equals(AUTH_NEEDED)) {
            // MyVelranoActivity serves AUTH_NEEDED, UPDATE_REQUIRED and PREPAID_REQUIRED. The action
            // set on the intent is what lets it tell them apart.
            Intent i = new Intent(context, MyVelranoActivity.class);
            i.setAction(AUTH_NEEDED);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if(intent.getAction().equals(UPDATE_REQUIRED)) {
            // If the broadcast also carried a message, two toasts appear: the extra first, then
            // this fixed update text.
            Toast.makeText(context, context.getResources().getString(R.string.update_required), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(context, MyVelranoActivity.class);
            i.setAction(UPDATE_REQUIRED);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if(intent.getAction().equals(PREPAID_REQUIRED)) {
            Intent i = new Intent(context, MyVelranoActivity.class);
            // The extra is only added when a message exists, so the activity must cope with a
            // missing "msg".
            if(msg != null) i.putExtra("msg", msg);
            i.setAction(PREPAID_REQUIRED);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if(intent.getAction().equals(UPDATE_AUTH_TOKEN_REQUIRED)){
            ((AppController) context.getApplicationContext()).UpdateAuthToken();
        }
    }
}
