/*
 * Starts the flow on PaymentAuthenticationFragment and maps integer screen codes to new fragment
 * instances. Each new fragment replaces the current one with a slide-in-right animation and a
 * back-stack entry. The base context is wrapped with the stored locale, and the same language is
 * applied again after handled configuration changes. One LoadingDialogFragment instance serves
 * every progress request from the hosted fragments.
 */
package com.velrano.smartlab.ucellb2c.fragments.payments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.LoadingDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.PaymentForwarded;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.utils.Logger;

/**
 * Hosts the payment flow screens in R.id.container. Fragments switch screens through
 * ForwardToActivity.forwardTo (PaymentForwarded hands its codes on to it); ProgressBarListener shows
 * and closes the loading dialog.
 */
public class PaymentActivity extends AppCompatActivity implements ForwardToActivity, ProgressBarListener, PaymentForwarded {

    /**
     * Enter and exit animation pairs chosen by the Animation overload of setFragmentTransaction.
     */
    private static final int ANIM_RES_FADE_IN = R.anim.fade_in;
    private static final int ANIM_RES_FADE_OUT = R.anim.fade_out;
    private static final int ANIM_RES_SLIDE_IN_BOTTOM = R.anim.slide_in_bottom;
    private static final int ANIM_RES_SLIDE_IN_RIGHT = R.anim.slide_in_right;
    private static final int ANIM_RES_SLIDE_OUT_BOTTOM = R.anim.slide_out_bottom;
    private static final int ANIM_RES_SLIDE_OUT_RIGHT = R.anim.slide_out_right;

    public static String pin = "";

    FragmentManager fragmentManager;
    /**
     * Always true here; when false, the Animation overload still replaces the fragment but without
     * custom animations.
     */
    Boolean isAnimated = true;
    /**
     * A single instance is kept so setVisibility tests isAdded on the same dialog it showed.
     */
    LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    @Override
    protected void attachBaseContext(Context newBase) {
        Logger.i("MY_VELRANO_ACTIVITY", "ATTACH_BASE_CONTEXT");
        // Wrapping before super means this activity resolves its resources in the stored language
        // from the start.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, DeviceDataPreferences.getLang()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i("MY_VELRANO_ACTIVITY", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language to the base context after each configuration change this
        // activity handles itself.
        LocaleHelper.setLocale(getBaseContext(), DeviceDataPreferences.getLang());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_layout);
        fragmentManager = getSupportFragmentManager();
        // On re-creation the FragmentManager restores the existing screen, so the first fragment
        // is added only on a fresh start. It has no back-stack entry, so back from it leaves the
        // activity.
        if (savedInstanceState == null)
            setFragmentTransaction(new PaymentAuthenticationFragment(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void setFragmentTransaction(Fragment fragment, Boolean transaction) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        if (transaction)
            fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost that it may be dropped if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setFragmentTransaction(Fragment fragment, Boolean transaction, MyVelranoActivity.Animation animation) {
        int enter, exit;
        // SLIDE_IN_LEFT enters with the slide-out-right resource, and FADE_IN uses the same pair
        // as SLIDE_IN_RIGHT. Any other value returns before a transaction starts, so no screen
        // changes.
        switch (animation) {
            case SLIDE_IN_RIGHT: {
                enter = ANIM_RES_SLIDE_IN_RIGHT;
                exit = ANIM_RES_SLIDE_OUT_RIGHT;
                break;
            }
            case SLIDE_IN_BOTTOM: {
                enter = ANIM_RES_SLIDE_IN_BOTTOM;
                exit = ANIM_RES_FADE_OUT;
                break;
            }
            case SLIDE_IN_LEFT: {
                enter = ANIM_RES_SLIDE_OUT_RIGHT;
                exit = ANIM_RES_FADE_OUT;
                break;
            }
            case FADE_IN: {
                enter = ANIM_RES_SLIDE_IN_RIGHT;
                exit = ANIM_RES_SLIDE_OUT_RIGHT;
                break;
            }
            case MAIN: {
                enter = ANIM_RES_FADE_IN;
                exit = ANIM_RES_FADE_IN;
                break;
            }
            default:
                return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isAnimated)
            fragmentTransaction.setCustomAnimations(enter, exit);
        fragmentTransaction.replace(R.id.container, fragment);
        if (transaction)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void forwardTo(Integer type) {
        // Codes 3 and 4 both open FillBalancePaymentFragment, and 50, 52 and 53 pass their code on
        // to SetPinPaymentFragment. Any other code is ignored.
        switch (type) {
            case 1: {
                setFragmentTransaction(new SignInPaymentFragment(), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
            case 2: {
                setFragmentTransaction(new SignUpPaymentFragment(), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
            case 3: {
                setFragmentTransaction(new FillBalancePaymentFragment(), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
            case 4: {
                setFragmentTransaction(new FillBalancePaymentFragment(), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
            case 50: {
                setFragmentTransaction(SetPinPaymentFragment.newInstance(50), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
            case 52: {
                setFragmentTransaction(SetPinPaymentFragment.newInstance(52), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
            case 53: {
                setFragmentTransaction(SetPinPaymentFragment.newInstance(53), true, MyVelranoActivity.Animation.SLIDE_IN_RIGHT);
                break;
            }
        }
    }

    @Override
    public void paymentForwardTo(Integer type) {
        // Payment codes share one table with forwardTo, so FillBalancePaymentFragment's codes 3
        // and 2 open the balance and sign-up screens.
        forwardTo(type);
    }

    @Override
    public void setVisibility(Boolean state) {
        // As on MyVelranoActivity: the single dialog is shown once and dismissed only when added.
        if (state) {
            if (!loadingDialogFragment.isAdded())
                loadingDialogFragment.show(getSupportFragmentManager(), "PROGRESS_DIALOG");
        } else if (loadingDialogFragment.isAdded()) {
            loadingDialogFragment.getDialog().dismiss();
        }
    }
}
