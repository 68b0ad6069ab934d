/*
 * Presents a full-width dialog at the top of the screen that searches the user's tickets by title
 * as they type. init binds the views, forces the keyboard open, creates both lists and observes
 * TicketsViewModel, which replaces allAvailableTickets on every emission. onViewCreated then gives
 * searchResults to a ConversationAdapter and adds a text watcher. On each edit the watcher refills
 * searchResults with tickets whose title contains the query, ignoring case. Tapping a result
 * dismisses the dialog and sends that ticket's id to the host activity.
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
import com.velrano.smartlab.ucellb2c.adapters.ConversationAdapter;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.TicketsViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchTicketDialogFragment extends DialogFragment implements View.OnClickListener {
    EditText title;
    Button backBtn, clearBtn;
    private RecyclerView.Adapter searchTicketAdapter;
    private RecyclerView SearchTicketRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * searchResults is the list handed to the adapter, so after init it is only cleared and
     * refilled in place.
     */
    public List<TicketEntity> searchResults, allAvailableTickets;

    ForwardToActivityWithData dataListener;
    ForwardToActivityWithDataTitle forwardToActivityWithDataTitle;
    TicketsViewModel ticketsViewModel;

    public SearchTicketDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement both listener interfaces, or attaching throws
            // ClassCastException.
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
        // mutate() limits the white tint to this field's own background drawable.
        title.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        title.setFocusableInTouchMode(true);
        title.setFocusable(true);
        // Focusing the field and forcing the keyboard open lets typing begin at once; onDismiss
        // toggles it back.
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
        // which is why init runs first in onViewCreated.
        searchResults = new ArrayList<>();
        allAvailableTickets = new ArrayList<>();
        SearchTicketRecyclerView = view.findViewById(R.id.search_recycler_view);
        // Takes its context from the parent fragment, so the dialog assumes it is shown from a
        // fragment's child manager.
        mLayoutManager = new LinearLayoutManager(getParentFragment().getContext());
        SearchTicketRecyclerView.setLayoutManager(mLayoutManager);
        SearchTicketRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), SearchTicketRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                getDialog().dismiss();
                // The ticket's tid is converted to a string and sent with code 33; position
                // indexes searchResults, the list the adapter renders.
                dataListener.sendData(33, String.valueOf(searchResults.get(position).getTid()));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        getTicketsObserver();
    }


    void getTicketsObserver(){
        TicketsViewModel.Factory factory = new
                TicketsViewModel.Factory(getActivity().getApplication());
        // The ViewModel is scoped to this fragment, so the ticket list lasts only as long as the
        // dialog does.
        ticketsViewModel = ViewModelProviders.of(this, factory).get(TicketsViewModel.class);

        // LiveData delivers to a fragment-owned observer only once the fragment has started, which
        // is after onViewCreated has assigned searchTicketAdapter.
        ticketsViewModel.getTickets().observe(this, new Observer<List<TicketEntity>>() {
            @Override
            public void onChanged(@Nullable List<TicketEntity> tickets) {
                // Unlike the services search, the list is cleared before the size check, so an
                // empty emission leaves no tickets to search. The tickets list is assumed
                // non-null.
                allAvailableTickets.clear();
                if (tickets.size() > 0) {
                    allAvailableTickets.addAll(tickets);
                    searchTicketAdapter.notifyDataSetChanged();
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
        searchTicketAdapter = new ConversationAdapter(getContext(),0, searchResults);
        SearchTicketRecyclerView.setAdapter(searchTicketAdapter);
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
                // The query must have at least three characters after trimming. For example "ne"
                // gives no results, while "net" matches a ticket titled "Network issue".
                if(title.getText().toString().trim().length()>2){
                    for(TicketEntity s : allAvailableTickets) {
                        if (s.getTtitle().toLowerCase().contains(title.getText().toString().trim().toLowerCase()))
                            searchResults.add(s);
                    }
                }
                searchTicketAdapter.notifyDataSetChanged();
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
