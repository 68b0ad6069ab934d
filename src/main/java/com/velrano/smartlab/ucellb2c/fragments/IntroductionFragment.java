/*
 * Shows one page of an introduction sequence, chosen by the "index" argument. Page 0 inflates
 * intro_1, which has a body text only. Any other page inflates intro_others, which also has a
 * theme title. After the view is created, the page asks HelloViewModel for entry index + 1 in the
 * stored language. When an entry arrives, it fills the background image, the body and, on later
 * pages, the title. The bottom navigation is hidden whenever the page resumes.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.HelloViewModel;

public class IntroductionFragment extends Fragment {

    TextView themeTextView, bodyTextView;
    NetworkRelativeLayout networkImageView;

    String theme, body;
    Integer index;

    HelloViewModel helloViewModel;
    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is hidden on every resume, since a screen shown before may have made it visible.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.GONE);
    }

    /**
     * The framework recreates fragments through this empty constructor, so arguments must be
     * passed through newInstance.
     */
    public IntroductionFragment() {
    }

    public static IntroductionFragment newInstance(int param1) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putInt("index", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        // index is set here, before onViewCreated calls greetingDataObserver, which reads it.
        index = getArguments().getInt("index");
        if (index == 0) {
            view = inflater.inflate(R.layout.intro_1, container, false);
        } else {
            theme = getArguments().getString("theme");
            body = getArguments().getString("body");
            view = inflater.inflate(R.layout.intro_others, container, false);
            // themeTextView is only bound when index is not 0, and stays null on page 0. That is
            // why the observer checks index before using it.
            themeTextView = view.findViewById(R.id.theme);
        }
        // Both layouts use the same id for the body, so this lookup works for every page.
        bodyTextView = view.findViewById(R.id.body);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkImageView = view.findViewById(R.id.network_image_view);

        greetingDataObserver();
    }

    void greetingDataObserver(){

        // The request uses index + 1, so page 0 asks for entry 1 and page 2 asks for entry 3.
        HelloViewModel.Factory factory = new HelloViewModel.Factory(
                getActivity().getApplication(), index + 1, DeviceDataPreferences.getLang());

        helloViewModel = ViewModelProviders.of(this, factory)
                .get(HelloViewModel.class);

        // Observed with the fragment itself as owner, so the observer lasts until the fragment is
        // destroyed rather than only until its view is.
        helloViewModel.getHello().observe(this, new Observer<HelloEntity>() {
            @Override
            public void onChanged(@Nullable HelloEntity helloEntity) {
                // A null entry leaves the views as inflated.
                if(helloEntity != null){
                    // The image view is sized to AppController's point before its URL is set.
                    networkImageView.setPoint(AppController.getPoint().x, AppController.getPoint().y);
                    networkImageView.setImageUrl(helloEntity.getImg());

                    bodyTextView.setText(helloEntity.getBody());
                    if (index != 0) {
                        themeTextView.setText(helloEntity.getTitle());
                    }
                }
            }
        });
    }

}
