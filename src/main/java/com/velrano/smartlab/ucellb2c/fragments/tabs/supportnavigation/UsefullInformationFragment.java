/*
 * Shows a fixed list of three support topics in a RecyclerView, with a back button and a search
 * button above it. onAttach casts the host activity to two callback interfaces, and onResume uses
 * one of them to make the bottom navigation visible. onCreateView inflates the layout into the
 * view field, and init reads that field from onViewCreated, so init must run after inflation. The
 * back button hands control to the activity's back handling, and search opens a dialog fragment.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.PlansAdapter;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SearchDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.model.Plans;

import java.util.ArrayList;
import java.util.List;

public class UsefullInformationFragment extends Fragment implements View.OnClickListener {

    /**
     * Root inflated in onCreateView; init finds every child view through this field, so it must be
     * set before init runs.
     */
    View view;
    ImageButton backBtn;
    Button search;
    private RecyclerView mRecyclerView;
    private PlansAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows for the adapter, filled once by Plans() inside init before the adapter is built from
     * them.
     */
    List<Plans> plans;

    ForwardToActivity forwardToActivity;
    /**
     * Set in onAttach and called in onResume, so a resume always finds it assigned.
     */
    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }


        try {
            // The second interface gets the same check, so the host must implement both, and a
            // host missing either one fails here while attaching.
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the bottom navigation is shown again when this screen
        // returns from the back stack.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.useful_information, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the view field is already set when init looks up the buttons
        // and the list.
        init();
    }

    void init() {
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        search = view.findViewById(R.id.search_btn);
        search.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.questions_recycler_view);
        // A new list on each view creation, so recreating the view still yields exactly three rows
        // rather than six.
        plans = new ArrayList<>();

        // Filled before the adapter is created from the list.
        Plans();

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PlansAdapter(plans);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void Plans() {
        // Each row fills only the first String argument, passes empty strings for the next two and
        // Color.BLACK last.
        plans.add(new Plans("Подключение", "", "", Color.BLACK));
        plans.add(new Plans("Предотвращение мошенничества", "", "", Color.BLACK));
        plans.add(new Plans("Как нас найти", "", "", Color.BLACK));
    }

    @Override
    public void onClick(View v) {
        // Switches on the view id; only the two buttons registered in init use this listener, and
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                // Hands back handling to the host activity instead of popping the back stack here.
                getActivity().onBackPressed();
                break;
            case R.id.search_btn:
                SearchDialogFragment dialogFragment = new SearchDialogFragment();
                // Uses the child fragment manager with the tag "search", so the dialog belongs to
                // this fragment.
                dialogFragment.show(getChildFragmentManager(), "search");
                break;
            default:
                break;

        }
    }
}
