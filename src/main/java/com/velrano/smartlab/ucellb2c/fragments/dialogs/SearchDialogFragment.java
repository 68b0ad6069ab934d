/*
 * Presents a full-width dialog at the top of the screen that searches the service list as the user
 * types. init binds the views, forces the keyboard open, creates both lists and starts observing
 * the ServicesListViewModel, which copies each non-empty emission into allAvailableServices.
 * onViewCreated then gives searchResults to a ServicesAdapter and adds a text watcher. On each
 * edit the watcher refills searchResults with the services whose titles contain the query,
 * ignoring case. Tapping a result dismisses the dialog and hands the choice to the host activity
 * through one of two listener interfaces.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ServicesAdapter;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.ServicesListViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogFragment extends DialogFragment implements View.OnClickListener {
    EditText title;
    Button backBtn, clearBtn;
    private RecyclerView.Adapter searchServicesAdapter;
    private RecyclerView SearchServicesRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter holds searchResults itself, so it is only ever cleared and refilled in place
     * after init; assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<ServiceEntity> searchResults, allAvailableServices;

    ForwardToActivityWithData dataListener;
    ForwardToActivityWithDataTitle forwardToActivityWithDataTitle;
    ServicesListViewModel viewModel;

    public SearchDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both ForwardToActivityWithData and
        // ForwardToActivityWithDataTitle, or attaching throws ClassCastException.
        try {
            dataListener = (ForwardToActivityWithData) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ForwardToActivity");
        }
        try {
            forwardToActivityWithDataTitle = (ForwardToActivityWithDataTitle) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ForwardToActivityWithDataTitle");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getDialog().dismiss();
                break;
            case R.id.clear_btn:
                // Clearing the text fires afterTextChanged, which empties the results and
                // refreshes the list.
                title.setText("");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.search_dialog, container);
    }

    void init(View view) {
        backBtn = view.findViewById(R.id.back_btn);
        clearBtn = view.findViewById(R.id.clear_btn);
        title = view.findViewById(R.id.title);
        // mutate() limits the white tint to this field's background drawable rather than to any
        // shared instance of that drawable.
        title.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        title.setFocusableInTouchMode(true);
        title.setFocusable(true);
        // Focusing the field and forcing the soft keyboard open lets typing begin at once;
        // onDismiss toggles the keyboard back.
        title.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        backBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        // The window is laid out full width, wrapped to its content height, pinned to the top and
        // given a transparent background.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        // Both lists must exist before the observer, the touch listener and the adapter use them,
        // which is why onViewCreated calls init first.
        searchResults = new ArrayList<>();
        allAvailableServices = new ArrayList<>();
        SearchServicesRecyclerView = view.findViewById(R.id.search_recycler_view);
        // Takes its context from the parent fragment, so the dialog assumes it is shown from a
        // fragment's child manager.
        mLayoutManager = new LinearLayoutManager(getParentFragment().getContext());
        SearchServicesRecyclerView.setLayoutManager(mLayoutManager);
        SearchServicesRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), SearchServicesRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes searchResults, the same list the adapter renders, so the tapped
                // row and the forwarded entry match.
                getDialog().dismiss();
                // An entry whose subcategory name is the text "null" is forwarded with code 25 and
                // its offer id. Any other entry is forwarded with code 10 plus its category and
                // subcategory names.
                if (searchResults.get(position).getSubCategoryName().equals("null"))
                    dataListener.sendData(25, searchResults.get(position).getOfferId());
                else
                    forwardToActivityWithDataTitle.sendData(10, searchResults.get(position).getCategoryName(), searchResults.get(position).getSubCategoryName());
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        GetServices();
    }

    /**
     * Each non-empty emission replaces the contents of allAvailableServices. New
     * data shows only after the next keystroke, because the filter is not re-run here.
     */
    private void GetServices() {
        ServicesListViewModel.Factory factory = new ServicesListViewModel.Factory(getActivity().getApplication(), "");
        // The ViewModel is scoped to this fragment and built by a factory given the application
        // and an empty string.
        viewModel = ViewModelProviders.of(this, factory).get(ServicesListViewModel.class);
        viewModel.getServices().observe(this, new Observer<List<ServiceEntity>>() {
            @Override
            public void onChanged(@Nullable List<ServiceEntity> services) {
                // Assumes a non-null list; the size check keeps an empty emission from wiping
                // services already loaded.
                Logger.i("SERVICE_SIZE", ":" + services.size());
                if (services.size() > 0) {
                    allAvailableServices.clear();
                    allAvailableServices.addAll(services);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        Logger.i("SEARCH_RESULT", "SIZE = " + searchResults.size());
        // Created after init, because init is where searchResults comes into being.
        searchServicesAdapter = new ServicesAdapter(searchResults);
        SearchServicesRecyclerView.setAdapter(searchServicesAdapter);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchResults.clear();
                // The query must have at least three characters after trimming. For example "ab"
                // gives no results, while "abc" matches a title such as "My ABC Plan".
                if (title.getText().toString().trim().length() > 2) {
                    for (ServiceEntity s : allAvailableServices) {
                        if (s.getTitle().toLowerCase().contains(title.getText().toString().trim().toLowerCase()))
                            searchResults.add(s);
                    }
                }
                searchServicesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
}
