/*
 * Shows a paged list of news items: pages are fetched from a server in the background, and the
 * list is displayed from a view model's live list. onViewCreated builds the list and starts the
 * first GetAllNewsAsyncTask, and a scroll listener starts later ones. Each task reads the shared
 * page counter, parses one page and hands the entities to the application repository. The tasks
 * never touch the adapter: allNews is rebuilt only by the observer registered in newsListObserver.
 * page and availableNewData are shared between the scroll listener and the tasks.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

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
import com.velrano.smartlab.ucellb2c.adapters.PromotionsAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.NewsListViewModel;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllNewsFragment extends Fragment implements View.OnClickListener {

    ImageButton backBtn;

    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivityWithData forwardToActivityWithData;
    ProgressBarListener progressBarListener;

    NewsListViewModel viewModel;

    /**
     * Every task started is appended here. The scroll listener only checks the most recent one, so
     * a new task starts only after that one has finished, and onDestroy cancels them all.
     */
    List<GetAllNewsAsyncTask> asyncNewsTasklist;
    /**
     * Rows handed to PromotionsAdapter; cleared and refilled from the entities on every observer
     * emission.
     */
    public ArrayList<Plans> allNews;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Next page number to request. Each task appends it to the base address and raises it by one
     * after a page with results, so requests start at page 0.
     */
    Integer  page = 0;

    /**
     * Cleared by a task that receives an empty results array; once false, scrolling starts no more
     * tasks.
     */
    Boolean availableNewData = true;

    @Override
    public void onResume() {
        super.onResume();
        // Passes 0 to the host every time the fragment resumes.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
        try {
            forwardToActivityWithData = (ForwardToActivityWithData) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivityWithData");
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
        return inflater.inflate(R.layout.all_news_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The task list and allNews are created before their users: the adapter, the click
        // handler, the first task and the observer.
        asyncNewsTasklist = new ArrayList<>();
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        allNews = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.news_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PromotionsAdapter(allNews);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position comes from a touch, so it is checked against the current size in
                // case the list was refilled with fewer rows. The row id is forwarded with the
                // fixed code 31.
                if (allNews != null && allNews.size()>position) {
                    forwardToActivityWithData.sendData(31, allNews.get(position).getId());
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The first page is fetched at once, without waiting for a scroll.
        asyncNewsTasklist.add(new GetAllNewsAsyncTask());
        asyncNewsTasklist.get(0).execute("https://newsapp.example/v2/news/page/");


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.i("APP ALL NEWS", "PAGE " + page + " NEW DATA " + availableNewData + " isLastVisible "+isLastVisible());
                // A scroll callback that finds the last item fully visible while more data is
                // expected starts another task once the previous one has finished. The page value
                // is read when that task runs.
                if(isLastVisible() && availableNewData && asyncNewsTasklist.get(asyncNewsTasklist.size()-1).getStatus() == AsyncTask.Status.FINISHED) {
                    Logger.i("APP ALL NEWS", "GET NEXT PAGE "+ page);
                    asyncNewsTasklist.add(new GetAllNewsAsyncTask());
                    asyncNewsTasklist.get(asyncNewsTasklist.size()-1).execute("https://newsapp.example/v2/news/page/");
                }
            }
        });

        // Registered last, because the callback writes to allNews and mAdapter, which must already
        // exist.
        newsListObserver();

    }

    void newsListObserver() {
        NewsListViewModel.Factory factory = new NewsListViewModel.Factory(getActivity().getApplication());
        // The view model is scoped to this fragment, while the observation follows the view
        // lifecycle, so callbacks stop once the view is destroyed.
        viewModel = ViewModelProviders.of(this, factory).get(NewsListViewModel.class);
        /*
        * If we have changes, the news list will change accordingly
        * */
        viewModel.getAllNews().observe(getViewLifecycleOwner(), new Observer<List<NewsEntity>>() {
            @Override
            public void onChanged(@Nullable List<NewsEntity> newsEntities) {
                allNews.clear();
                // An empty emission leaves allNews empty and the progress bar as it was; only a
                // non-empty one hides it.
                if (newsEntities.size()>0){
                    progressBarListener.setVisibility(false);

                    for (int i=0;i<newsEntities.size();i++){
                        NewsEntity model = newsEntities.get(i);
                        // Each entity becomes a row from false, its id as text, title, description
                        // and an empty string; body and thumbnail are not used.
                        allNews.add(new Plans(false, String.valueOf(model.getId()), model.getTitle(), model.getDesc(), ""));
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when the last fully visible position plus one reaches the item count. With 10 items and
     * position 9 fully visible, 9 + 1 = 10 >= 10. With nothing fully visible the layout manager
     * returns -1, so an empty list gives 0 >= 0 and also counts as the end.
     */
    boolean isLastVisible() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) marks each task cancelled, so a task still in doInBackground skips the
        // repository insert through its isCancelled check.
        if(asyncNewsTasklist != null
                && asyncNewsTasklist.size() > 0) {
            for(int i = 0; i< asyncNewsTasklist.size(); i++) {
                if (!asyncNewsTasklist.get(i).isCancelled()){
                    asyncNewsTasklist.get(i).cancel(true);
                }
            }
        }
    }

    /**
     * Fetches one page and writes it to the repository. Its result is always an empty object and
     * onPostExecute ignores it, so all output goes through the insert and the shared fields.
     */
    private class GetAllNewsAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // page is read on the background thread when the task runs; for example, page 2
                // requests the base address followed by 2.
                JSONObject object = new NetworkRequest(getActivity(), params[0]+page, DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(), false, true).connect();
                // Any other code leaves page, availableNewData and the repository unchanged, so
                // the same page is requested on the next qualifying scroll.
                if (object.getInt("code") == 0) {
                    JSONArray data = object.getJSONObject("data").getJSONArray("results");
                    List<NewsEntity> newsEntityList = new ArrayList<>();
                    if (data.length()>0){
                        for (int i=0;i<data.length();i++){
                            // id is required: getInt throws JSONException when it cannot be read
                            // as an int. The rest of the page is then skipped, page stays
                            // unchanged and nothing is inserted. The other fields use optString
                            // and fall back to an empty string.
                            int newsId = data.getJSONObject(i).getInt("id");
                            String newsTitle = data.getJSONObject(i).optString("title");
                            String newsDesc = data.getJSONObject(i).optString("desc");
                            String body = data.getJSONObject(i).optString("body");
                            String img = data.getJSONObject(i).optString("thumbnail");
                            newsEntityList.add(new NewsEntity(newsId, newsTitle, newsDesc, body, img));
                            Logger.i("NEWS PAGE", "PAGE "+page+" "+newsId);
                        }
                        // Advances once per non-empty page, not once per item.
                        page++;
                    } else {
                        availableNewData = false;
                    }

                    // Skipped when the task was cancelled or the fragment is detached, since
                    // getActivity is needed to reach the repository. A page with empty results
                    // also reaches here and inserts an empty list.
                    if (!isCancelled() && isAdded()) ((AppController) getActivity().getApplication()).getRepository().InsertNewsData(newsEntityList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
        }

    }

}
