/*
 * Hosts the bottom navigation bar and turns taps on its items into numeric route codes that it
 * hands to the host activity through ForwardToActivity. On attach it wraps the context in the
 * stored language and requires the host to implement ForwardToActivity. On each tap it reads the
 * simple class name of the fragment in R.id.container and repaints the item backgrounds so that
 * only the tapped item is highlighted. It forwards only when that name differs from the tapped
 * item's target screen, so tapping the tab already shown repaints the bar but does not navigate.
 * Home and settings depend on the login state.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.BottomNavigationViewEx;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

public class BottomNavigationViewFragment extends Fragment {

    BottomNavigationViewEx bnve;
    ForwardToActivity forwardToActivity;
    MenuItem home, bag, settings, support;
    /**
     * Starts empty so the equals checks below work before any fragment has been seen. When the
     * container is later empty, the last seen name is kept.
     */
    String tempFragment = "";
    String tmpFragment;

    @Override
    public void onAttach(final Context context) {
        // The base class gets a context localized to the language stored in DeviceDataPreferences,
        // not the raw context.
        super.onAttach(LocaleHelper.setLocale(context, DeviceDataPreferences.getLang()));
        // Fails at attach time, with the host named in the message, because every tap is routed
        // through this reference.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.bottom_nav_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bnve = view.findViewById(R.id.bnve);
        // Animation and both shifting modes are off, so all items keep a fixed width and show
        // their labels at 10sp.
        bnve.enableAnimation(false);
        bnve.enableShiftingMode(false);
        bnve.enableItemShiftingMode(false);
        bnve.setTextSize(10f);
        bnve.setSelected(false);

        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
                // If the container holds no fragment, tempFragment keeps its previous value, and
                // the comparisons below use that stale name.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                    tempFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
                }
                Logger.i("VELRANO_FRAGMENT", tempFragment);
                // Positions 0 to 3 are reset to the normal color first, so any earlier highlight
                // is cleared before the tapped position gets navigation_activ.
                bnve.setItemBackground(0,R.color.navigation);
                bnve.setItemBackground(1,R.color.navigation);
                bnve.setItemBackground(2,R.color.navigation);
                bnve.setItemBackground(3,R.color.navigation);
                bnve.setItemTextColor(getResources().getColorStateList(R.color.bnve_state));
                // A null tint list lets the selector drawables set below show their own colors
                // instead of a single tint.
                bnve.setItemIconTintList(null);
                Integer menuItemPosition = bnve.getMenuItemPosition(item);
                bnve.setItemBackground(menuItemPosition,R.color.navigation_activ);
                // For example, a tap on bag while SupportFragment is in the container gives
                // "SupportFragment", which is not "PlansAndServicesFragment", so route 20 is
                // forwarded.
                switch (item.getItemId()) {
                    case R.id.home_item:
                        // When logged in, home leads to route 0 unless MyVelranoFragment is
                        // showing. When logged out, it leads to route 100 unless
                        // AuthenticationFragment is showing.
                        if (AppController.isLogIn()) {
                            item.setIcon(getResources().getDrawable(R.drawable.home_menu_selector));
                            if(!tempFragment.equals("MyVelranoFragment"))
                                forwardToActivity.forwardTo(0);
                        } else {
                            if(!tempFragment.equals("AuthenticationFragment"))
                                forwardToActivity.forwardTo(100);
                        }
                        break;
                    case R.id.bag_item:
                        item.setIcon(getResources().getDrawable(R.drawable.bag_menu_selector));
                        if(!tempFragment.equals("PlansAndServicesFragment")) {
                            forwardToActivity.forwardTo(20);
                        }
                        break;
                    case R.id.support_item:
                        item.setIcon(getResources().getDrawable(R.drawable.support_menu_selector));
                        if(!tempFragment.equals("SupportFragment")) {
                            forwardToActivity.forwardTo(30);
                        }
                        break;
                    case R.id.settings_item:
                        if (AppController.isLogIn()) {
                            item.setIcon(getResources().getDrawable(R.drawable.settings_menu_selector));
                            if(!tempFragment.equals("SettingsFragment")) {
                                forwardToActivity.forwardTo(40);
                            }
                        } else {
                            // A logged-out user only sees a toast. The item's background was
                            // already set to active above.
                            Toast.makeText(getContext(), getResources().getString(R.string.auth_needed), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Returning true marks the tapped item as selected in the bar, including in the
                // logged-out settings case.
                return true;
            }
        });
    }

    /**
     * Starts MyVelranoActivity with the "to" extra only when the host's simple class name is
     * MainActivity. Any other host does nothing.
     */
    void check(int to) {
        if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
            Intent intent = new Intent(getActivity(), MyVelranoActivity.class);
            intent.putExtra("to", to);
            startActivity(intent);
        }
    }

}
