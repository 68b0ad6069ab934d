/*
 * A dialog pinned to the top right of the screen that lists the user's phone numbers and switches
 * the active one. The view model's number list is copied into a local list with the active number
 * moved to the front, and the adapter draws from that list. Tapping the number already stored as
 * the current phone number only closes the dialog; tapping another raises a static flag on
 * MyVelranoActivity and runs a background task that tells the repository to make that number
 * active, after which the dialog closes. The task is cancelled when the fragment is destroyed.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.NumbersAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.NumberViewModel;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ChooseNumberFragmentDialog extends DialogFragment implements NumbersAdapter.ClickListener {

    List<NumberEntity> numberEntities;

    RecyclerView numberRecyclerView;

    NumbersAdapter numbersAdapter;
    NumberViewModel numberViewModel;

    Button backBtn;

    Button clearBtn;

    EditText title;

    ChangeNumberAsyncTask changeNumberAsyncTask;

    @Override
    public void ItemClicked(View view, int position) {
        switch (view.getId()){
            case R.id.item:
                NumberEntity number = numberEntities.get(position);
                // Compared case-insensitively against the number kept in preferences; a match
                // means nothing needs to change.
                if (UserDataPreferences.getPhoneNumber().equalsIgnoreCase(number.getNumber())) {
                    getDialog().dismiss();
                } else {
                    // Set before the task starts, so it stays true even if the task is later
                    // cancelled.
                    MyVelranoActivity.updateAfterNumberChanged = true;
                    changeNumberAsyncTask = new ChangeNumberAsyncTask();
                    changeNumberAsyncTask.execute(number);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.choose_number_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        getNumbersObserver();
    }

    void getNumbersObserver() {
        NumberViewModel.Factory factory = new NumberViewModel.Factory(getActivity().getApplication());
        numberViewModel = ViewModelProviders.of(this, factory).get(NumberViewModel.class);
        numberViewModel.getNumbers().observe(this, new Observer<List<NumberEntity>>() {
            @Override
            public void onChanged(@Nullable List<NumberEntity> numbers) {
                // An empty update leaves the previous rows in place.
                if (numbers.size() > 0) {
                    numberEntities.clear();
                    for (int i = 0; i < numbers.size(); i++) {
                        NumberEntity numberEntity = numbers.get(i);
                        // the active number is shown first
                        if(numberEntity.getActive()){
                            // Each active entry is inserted at index 0, so [A, B(active), C]
                            // becomes [B, A, C]; if several were active, the last one seen would
                            // end up first.
                            numberEntities.add(0, numberEntity);
                        } else {
                            numberEntities.add(numberEntity);
                        }
                    }
                    numbersAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    void init(View view) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Full width and only as tall as its content, anchored to the top right, with a
        // transparent background and without the dimmed backdrop a dialog normally gets.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        numberRecyclerView = view.findViewById(R.id.numbers_recycler_view);
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created here, before getNumbersObserver registers its observer, because onChanged clears
        // and fills this list and notifies the adapter built on it.
        numberEntities = new ArrayList<>();
        numbersAdapter = new NumbersAdapter(getContext(),numberEntities);
        numbersAdapter.setClickListener(ChooseNumberFragmentDialog.this);
        numberRecyclerView.setAdapter(numbersAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending number change from running after the fragment is gone; the field is
        // still null here if no other number was tapped.
        Utilities.cancelTask(changeNumberAsyncTask);
    }

    class ChangeNumberAsyncTask extends AsyncTask<NumberEntity, Void, Void> {
        @Override
        protected Void doInBackground(NumberEntity... numbers) {
            // Skips the repository call if the task was cancelled or the fragment is no longer
            // attached, since the repository is reached through the activity.
            if(!this.isCancelled() && isAdded() )
            ((AppController) getActivity().getApplicationContext())
                    .getRepository()
                    .changeActiveNumbersEntityLiveData(numbers[0].getNumber());
            // numbers[0] is the single argument execute receives in ItemClicked.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The null check covers a dialog already torn down before the background work
            // finished.
            if (getDialog() != null)
                getDialog().dismiss();
        }
    }

}
