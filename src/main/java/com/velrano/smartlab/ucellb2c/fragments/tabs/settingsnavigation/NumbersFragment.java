/*
 * Lists the account's numbers from the fragment-scoped NumberViewModel in a RecyclerView and lets
 * the user make a different number active. The observer rebuilds numberEntities in place. That
 * list is the same object handed to NumbersAdapter, so notifyDataSetChanged is enough to redraw
 * it. A tap on an inactive row sets MyVelranoActivity.updateAfterNumberChanged, then starts
 * ChangeNumberAsyncTask, which asks the repository to mark that number active. The task is kept in
 * a field so onDestroy can cancel it.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.NumbersAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.NumberViewModel;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * "My numbers": the account's numbers, the active one first. Tapping another number makes it the
 * active one, as ChooseNumberFragmentDialog does; the home screen then stores it and refreshes.
 */
public class NumbersFragment extends Fragment implements View.OnClickListener, NumbersAdapter.ClickListener {

    ImageButton backBtn;
    RecyclerView numberRecyclerView;
    /**
     * Owned here and shared by reference with the adapter. It must be changed in place: assigning
     * a new list would leave the adapter showing the old one.
     */
    List<NumberEntity> numberEntities;
    NumbersAdapter numbersAdapter;
    NumberViewModel numberViewModel;
    /**
     * The most recent change task, replaced on each tap on an inactive number.
     */
    ChangeNumberAsyncTask changeNumberAsyncTask;

    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.numbers_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        numberRecyclerView = view.findViewById(R.id.numbers_recycler_view);
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new list is created each time the view is created and passed straight to the adapter,
        // which reads from it.
        numberEntities = new ArrayList<>();
        numbersAdapter = new NumbersAdapter(getContext(), numberEntities);
        numbersAdapter.setClickListener(this);
        numberRecyclerView.setAdapter(numbersAdapter);

        // Called last, after the adapter exists, because the observer writes into numberEntities
        // and notifies numbersAdapter.
        getNumbersObserver();
    }

    void getNumbersObserver() {
        NumberViewModel.Factory factory = new NumberViewModel.Factory(getActivity().getApplication());
        // The factory passes the Application to the view model. The model is scoped to this
        // fragment, not to the activity.
        numberViewModel = ViewModelProviders.of(this, factory).get(NumberViewModel.class);
        numberViewModel.getNumbers().observe(this, new Observer<List<NumberEntity>>() {
            @Override
            public void onChanged(@Nullable List<NumberEntity> numbers) {
                // Rebuilds the list from scratch on every change. For example, [A, B(active), C]
                // becomes [A], then [B, A], then [B, A, C]: inactive numbers keep their order. If
                // two were active, the later one would end up first.
                numberEntities.clear();
                for (int i = 0; i < numbers.size(); i++) {
                    // the active number is shown first
                    if (numbers.get(i).getActive()) {
                        numberEntities.add(0, numbers.get(i));
                    } else {
                        numberEntities.add(numbers.get(i));
                    }
                }
                // Redraws every row, since the whole list may have been reordered.
                numbersAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void ItemClicked(View view, int position) {
        switch (view.getId()) {
            case R.id.item:
                // The position indexes the reordered numberEntities, which is the same list the
                // adapter draws.
                NumberEntity number = numberEntities.get(position);
                // Tapping the active number changes nothing.
                if (!number.getActive()) {
                    // Static flag on MyVelranoActivity, set before the task starts, that marks the
                    // active number as changed.
                    MyVelranoActivity.updateAfterNumberChanged = true;
                    changeNumberAsyncTask = new ChangeNumberAsyncTask();
                    // The tapped entity travels as the task's only parameter and is read as
                    // numbers[0].
                    changeNumberAsyncTask.execute(number);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending change. doInBackground skips the repository call if it sees the
        // cancellation or the fragment is detached.
        Utilities.cancelTask(changeNumberAsyncTask);
    }

    /**
     * Has no progress or result. The only work is the repository call, done off the main thread.
     */
    class ChangeNumberAsyncTask extends AsyncTask<NumberEntity, Void, Void> {
        @Override
        protected Void doInBackground(NumberEntity... numbers) {
            // The list observer shows the switch once the table changes.
            if (!this.isCancelled() && isAdded())
                ((AppController) getActivity().getApplicationContext())
                        .getRepository()
                        .changeActiveNumbersEntityLiveData(numbers[0].getNumber());
            // Void tasks must return null.
            return null;
        }
    }
}
