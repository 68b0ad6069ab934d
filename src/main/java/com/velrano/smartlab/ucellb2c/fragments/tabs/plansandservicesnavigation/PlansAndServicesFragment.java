/*
 * Shows a menu of five tappable items. Each tap plays a shared fade animation and asks the host
 * activity to navigate by passing a numeric code. The host must implement ForwardToActivity and
 * BottomNavigationVisibility; onAttach checks both and throws ClassCastException if either is
 * missing.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;

public class PlansAndServicesFragment extends Fragment implements View.OnClickListener {

    LinearLayout plansItem, servicesItem, roumingItem, newsItem, prizeItem;
    ForwardToActivity forwardToActivity;
    BottomNavigationVisibility bottomNavigationVisibility;
    Animation animAlpha;

    @Override
    public void onResume() {
        super.onResume();
        // Sends state 0 on every resume, so returning to this screen resets the bottom navigation.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast is checked separately so that the exception names the interface that is
        // missing.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plans_and_services_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded once and shared by all five items.
        animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);

        plansItem = view.findViewById(R.id.plans_item);
        servicesItem = view.findViewById(R.id.services_item);
        roumingItem = view.findViewById(R.id.rouming_item);
        newsItem = view.findViewById(R.id.news_item);
        prizeItem = view.findViewById(R.id.prize_item);

        plansItem.setOnClickListener(this);
        servicesItem.setOnClickListener(this);
        roumingItem.setOnClickListener(this);
        newsItem.setOnClickListener(this);
        prizeItem.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The animation starts before navigation is requested, on whichever item was tapped.
        view.startAnimation(animAlpha);
        // The codes do not follow the layout order: the roaming item sends 24 and the prize item
        // sends 23. Any other view id does nothing.
        switch (view.getId()) {
            case R.id.plans_item:
                forwardToActivity.forwardTo(21);
                break;
            case R.id.services_item:
                forwardToActivity.forwardTo(22);
                break;
            case R.id.rouming_item:
                forwardToActivity.forwardTo(24);
                break;
            case R.id.news_item:
                forwardToActivity.forwardTo(25);
                break;
            case R.id.prize_item:
                forwardToActivity.forwardTo(23);
                break;
        }
    }
}
