/*
 * Lists promotions page by page and opens one when it is tapped. onViewCreated creates the plans
 * list shared with PromotionsAdapter, starts the first GetAllPromotion and adds a scroll listener
 * that may start more. Each task reads the shared page counter when it runs, appends its results
 * to plans and advances page, or clears availableNewData when a page comes back empty. Every task
 * is kept in asyncTasklist so that onDestroy can cancel them all, and a tap resets the paging
 * state before passing the promotion id to the host.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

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
import com.velrano.smartlab.ucellb2c.adapters.PromotionsAdapter;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of promotions. The next page is requested whenever the last item is completely
 * visible, the previous response was not empty and no page request is still running.
 */
public class PromotionsFragment extends Fragment implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PromotionsAdapter mAdapter;

    BottomNavigationVisibility bottomNavigationVisibility;
    ProgressBarListener progressBarListener;
    ImageButton backBtn;

    ForwardToActivityWithData sendData;

    List<Plans> plans;

    /**
     * Tasks are only ever appended. The last element is the one whose status gates the next page,
     * and the whole list is walked in onDestroy.
     */
    List<GetAllPromotion> asyncTasklist;
    /**
     * Appended to the page path. The first request asks for page 0, and page only advances after a
     * non-empty page.
     */
    Integer page = 0;
    Boolean availableNewData = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            sendData = (ForwardToActivityWithData) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.prize_layout, container, false);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        plans = new ArrayList<>();
        asyncTasklist = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.prize_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PromotionsAdapter(plans);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Resets page and availableNewData before handing the tapped promotion's id to the
                // host. The items already in plans are kept.
                page = 0;
                availableNewData = true;
                sendData.sendData(24, plans.get(position).getId());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        asyncTasklist.add(new GetAllPromotion());
        // This first task is what the scroll listener's last-element check finds until a second
        // task is added.
        asyncTasklist.get(0).execute(new String[]{"https://mobileapp.example/v2/promotions/page/"});

        //LOAD DATA WHEN PAGE END
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.i("VELRANO ALL NEWS", "PAGE " + page + " NEW DATA " + availableNewData + " isLastVisible " + isLastVisible());
                // Requiring the newest task to be FINISHED keeps at most one page request running
                // at a time, so page cannot be read twice before it is incremented.
                if (isLastVisible() && availableNewData && asyncTasklist.get(asyncTasklist.size() - 1).getStatus() == AsyncTask.Status.FINISHED) {
                    asyncTasklist.add(new GetAllPromotion());
                    asyncTasklist.get(asyncTasklist.size() - 1).execute(new String[]{"https://mobileapp.example/v2/promotions/page/"});
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter from plans on each resume, since plans outlives the view's redraw.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);
        Logger.i("PLANS_SIZE", "=" + plans.size());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reports true when the item after the last completely visible one would be past the end. With
     * 10 items and index 9 fully visible, pos is 10 and 10 >= 10 gives true. With index 7 fully
     * visible, pos is 8, giving false. When no item is fully visible, the finder returns -1, so
     * pos is 0, and this is true only for an empty list.
     */
    boolean isLastVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int pos = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
        int numItems = mRecyclerView.getAdapter().getItemCount();
        return (pos >= numItems);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    private class GetAllPromotion extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String[] objects) {
            JSONObject jsonObject;
            try {
                // page is read at execution time, so the second request (page 1) ends in "page/1".
                // The language and auth token travel with the request, and a JSONException becomes
                // an empty object.
                jsonObject = new NetworkRequest(getActivity(), objects[0] + page, DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), false, true).connect();
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            try {
                // An empty object or a non-zero code adds nothing and changes neither page nor
                // availableNewData.
                if (jsonObject.getInt("code") == 0) {

                    JSONObject object = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = object.getJSONArray("results");

                    // An empty results array is taken as the end of the list. Setting
                    // availableNewData to false stops the scroll listener from asking again.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            plans.add(new Plans(jsonObject1.getInt("id"), jsonObject1.getString("title"), jsonObject1.getString("desc")));
                        }
                        page++;
                    } else {
                        availableNewData = false;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every task not already cancelled gets cancel(true), which may interrupt a running
        // request.
        if (!(asyncTasklist == null) && asyncTasklist.size() > 0) {
            for (int i = 0; i < asyncTasklist.size(); i++) {
                if (!asyncTasklist.get(i).isCancelled())
                    asyncTasklist.get(i).cancel(true);
            }
        }
    }
}
