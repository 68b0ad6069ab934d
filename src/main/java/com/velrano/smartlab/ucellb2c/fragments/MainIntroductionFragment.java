/*
 * Grows the introduction pager one page at a time as greeting slides appear in the database.
 * slideObserver starts at position 1. Each time the watched slide is non-null, it raises count to
 * that position, refreshes the adapter and the Next label, and starts watching the following
 * position. As a result count only grows through consecutive positions. The adapter reports count
 * as its page total. Next either moves one page on or, on the last page, calls forwardTo(100).
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.HelloViewModel;

/**
 * Introduction shown after the language choice. Page i is IntroductionFragment.newInstance(i),
 * which shows greeting slide i + 1. A page is added once its slide is stored, so the pages follow
 * the greeting data. Next on the last page, or with no page at all, leads to login.
 */
public class MainIntroductionFragment extends Fragment implements View.OnClickListener {

    ViewPager viewPager;
    Button next;
    IntroductionPagerAdapter pagerAdapter;
    /**
     * Number of pages, i.e. of slides found at positions 1, 2, ... without a gap.
     */
    int count = 0;

    ForwardToActivity forwardToActivity;
    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_introduction_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because the fragment's view can be created again while this instance and its field
        // persist. The adapter made just below starts with no pages, and the observer chain
        // restarts at 1.
        count = 0;
        viewPager = view.findViewById(R.id.intro_pager);
        pagerAdapter = new IntroductionPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setNextText();
            }
        });
        next = view.findViewById(R.id.next);
        next.setOnClickListener(this);
        // Runs once before any slide arrives. With count 0 the test 0 + 1 < 0 is false, so the
        // label starts as intro_start.
        setNextText();

        slideObserver(1);
    }

    /**
     * Watches the slide at this position in the stored language. Once it exists, a page is added
     * for it and the next position is watched.
     */
    void slideObserver(final int position) {
        HelloViewModel.Factory factory = new HelloViewModel.Factory(
                getActivity().getApplication(), position, DeviceDataPreferences.getLang());
        // Each position has its own ViewModel key (slide_1, slide_2, ...). Without that the
        // provider would hand back the first slide's ViewModel for every position.
        ViewModelProviders.of(this, factory).get("slide_" + position, HelloViewModel.class)
                .getHello().observe(this, new Observer<HelloEntity>() {
            @Override
            public void onChanged(@Nullable HelloEntity helloEntity) {
                // position > count ignores repeat emissions for a slide already counted, for
                // example a later change to slide 1 after count reached 3, so the chain is not
                // advanced twice. A null entity leaves the chain waiting at that position until
                // the data arrives.
                if (helloEntity != null && position > count) {
                    count = position;
                    pagerAdapter.notifyDataSetChanged();
                    setNextText();
                    // The next position is watched only after this one exists, which keeps the
                    // pages gapless. With slides 1, 2 and 4 stored, count stops at 2.
                    slideObserver(position + 1);
                }
            }
        });
    }

    void setNextText() {
        // Example with count 3: pages 0 and 1 read intro_next, and page 2 reads intro_start.
        next.setText(viewPager.getCurrentItem() + 1 < count ? R.string.intro_next : R.string.intro_start);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // Uses the same test as setNextText, so the button does what its label says. With
                // count 0 it forwards straight away.
                if (viewPager.getCurrentItem() + 1 < count) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    forwardToActivity.forwardTo(100);
                }
                break;
        }
    }

    class IntroductionPagerAdapter extends FragmentStatePagerAdapter {

        IntroductionPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so position is always under count.
            return IntroductionFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Returns the live field, so notifyDataSetChanged alone is enough to show a newly
            // added page.
            return count;
        }
    }
}
