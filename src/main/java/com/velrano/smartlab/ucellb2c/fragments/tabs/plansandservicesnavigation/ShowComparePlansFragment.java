/*
 * Shows a compare-plans screen whose menu button opens a popup; choosing its add item asks the
 * host activity to forward with code 27. Each time the view is created, init appends this
 * fragment's "name" argument to plansTitles, a static list shared by every instance, then binds
 * the menu button and the recycler view.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.SimpleListAdapter;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowComparePlansFragment extends Fragment implements View.OnClickListener{
    View                                                view;
    ForwardToActivity                                   forwardToActivity;
    RecyclerView.LayoutManager                          gridLayoutManager;





    /**
     * Static, so its titles outlive any single fragment; it is created on first use in init and is
     * not cleared in this class.
     */
    public static  List<String>                         plansTitles;



    SimpleListAdapter compareListAdapter;



    //THIS VIEW
    RecyclerView                                        comparePlansRecyclerView;
    ImageView                                           compareMenu;

    /**
     * The title goes under "name", which init reads back; the id goes under "id".
     */
    public static ShowComparePlansFragment newInstance(String title,Integer id) {
        ShowComparePlansFragment showComparePlansFragment = new ShowComparePlansFragment();
        Bundle bundle=new Bundle();
        bundle.putCharSequence("name", title);
        bundle.putInt("id", id);
        showComparePlansFragment.setArguments(bundle);
        return showComparePlansFragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ForwardToActivity, or attaching fails with a
            // message naming that interface.
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.show_compare_plans_definition,container,false);



        return view;
    }
    void init(View view){
        // A title is appended on every view creation, so recreating the view adds the same title
        // again.
        if (plansTitles==null)plansTitles=new ArrayList<String>();
        plansTitles.add(String.valueOf(getArguments().getCharSequence("name")));
        compareMenu=view.findViewById(R.id.compare_menu);
        compareMenu.setOnClickListener(this);
        comparePlansRecyclerView=view.findViewById(R.id.compare_recycler_view);
        comparePlansRecyclerView.setAdapter(compareListAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.compare_menu:
                showMenu();
                break;
        }
    }
    void showMenu(){
        // Wrapping the activity in R.style.popup applies that style to the popup menu.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popup);
        PopupMenu popup = new PopupMenu(wrapper, compareMenu);
        {
            popup.getMenuInflater().inflate(R.menu.compare_menu, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.add:
                        // Code 27 is passed to the host, which decides what follows.
                        forwardToActivity.forwardTo(27);
                        break;
                }
                // Returning true marks every menu click as handled, including items other than
                // add.
                return true;
            }
        });
        popup.show();
    }
}
