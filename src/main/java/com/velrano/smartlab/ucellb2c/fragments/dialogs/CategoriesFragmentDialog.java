/*
 * A dialog that lists ticket categories from a view model and hands the one the user taps back to
 * the fragment that hosts it. onViewCreated builds the list view and adapter first and then starts
 * observing the view model, whose updates refill the list the adapter draws from. A tap on a row
 * looks up the entry by position in that same list, passes it to the parent fragment through
 * TicketCategoriesCallback and closes the dialog.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.TicketCategoriesAdapter;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.TicketsCategoryViewModel;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragmentDialog extends DialogFragment implements TicketCategoriesAdapter.ClickListener {

    List<TicketCategoryEntity> ticketCategoryEntities;
    TicketCategoriesCallback ticketCategoriesCallback;

    RecyclerView numberRecyclerView;

    TicketCategoriesAdapter categoriesAdapter;
    TicketsCategoryViewModel categoriesViewModel;

    Button backBtn;

    Button clearBtn;

    EditText title;


    /**
     * Implemented by the parent fragment that opens this dialog; it receives the category the user
     * chose.
     */
    public interface TicketCategoriesCallback {
        void setTicketCategory(TicketCategoryEntity ticketCategory);
    }

    @Override
    public void ItemClicked(View view, int position) {
        switch (view.getId()) {
            case R.id.item:
                // The cast happens at click time, so a parent fragment that does not implement the
                // callback fails here with ClassCastException rather than when the dialog opens.
                ticketCategoriesCallback = (TicketCategoriesCallback) getParentFragment();
                // The position indexes ticketCategoryEntities, which matches the adapter rows once
                // the observer has refilled that list and notified the adapter.
                ticketCategoriesCallback.setTicketCategory(ticketCategoryEntities.get(position));
                getDialog().dismiss();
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
        // init must run first because onChanged writes into the list and notifies the adapter that
        // init creates.
        init(view);
        getCategoriesObserver();
    }

    void getCategoriesObserver() {
        TicketsCategoryViewModel.Factory factory = new TicketsCategoryViewModel.Factory(getActivity().getApplication());
        // Scoped to this dialog, so the view model lives as long as this fragment instance; the
        // factory hands it the Application.
        categoriesViewModel = ViewModelProviders.of(this, factory).get(TicketsCategoryViewModel.class);
        categoriesViewModel.getTicketsCategories().observe(this, new Observer<List<TicketCategoryEntity>>() {
            @Override
            public void onChanged(@Nullable List<TicketCategoryEntity> ticketCategoryEntityList) {
                // An empty update is ignored, so rows from an earlier non-empty update stay on
                // screen.
                if (ticketCategoryEntityList.size() > 0) {
                    // Refilled in place, keeping the same list instance that init passed to the
                    // adapter.
                    ticketCategoryEntities.clear();
                    for (int i = 0; i < ticketCategoryEntityList.size(); i++) {
                        ticketCategoryEntities.add(ticketCategoryEntityList.get(i));
                    }
                    categoriesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    void init(View view) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberRecyclerView = view.findViewById(R.id.numbers_recycler_view);
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ticketCategoryEntities = new ArrayList<>();
        categoriesAdapter = new TicketCategoriesAdapter(ticketCategoryEntities);
        categoriesAdapter.setClickListener(CategoriesFragmentDialog.this);
        numberRecyclerView.setAdapter(categoriesAdapter);
    }

}
