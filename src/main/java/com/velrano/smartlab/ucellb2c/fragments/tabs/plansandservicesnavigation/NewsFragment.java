/*
 * Shows one news item chosen by the "id" argument: its title twice, a short description, an HTML
 * body with tappable links and an optional image. onViewCreated binds the views and reads the id.
 * Only when the id is present does newsObserver create a NewsViewModel for it and observe its
 * LiveData. The back button returns through the activity. The host activity must implement
 * BottomNavigationVisibility, whose bottom navigation is made visible on every resume.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.NewsViewModel;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Logger;

public class NewsFragment extends Fragment
        implements
        View.OnClickListener {

    TextView  title,description,newsTitle,newsDescription;
    ImageButton backBtn;

    NetworkRelativeLayout networkImageView;

    NewsViewModel viewModel;

    String Id;

    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onResume()
    {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, with a message naming the
            // activity.
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        }
        catch (ClassCastException e)
        { throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");}
    }

    public static NewsFragment newInstance(String id) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        // Read back in onViewCreated; without it the id is null and no news is loaded.
        args.putString("id",id);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.news_definition, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be bound before the observer starts, since it writes into them.
        init(view);

        Id=getArguments().getString("id",null);
        Logger.i("VELRANO NEWS ID=",Id);

        //init
        backBtn=view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        // A null id leaves the screen showing only the layout's own content.
        if(Id!=null) {
            newsObserver();
        }
    }


    void init(View view)
    {
        networkImageView=view.findViewById(R.id.network_image_view);
        title=view.findViewById(R.id.title);
        description=view.findViewById(R.id.description);
        newsTitle=view.findViewById(R.id.news_title);
        newsDescription=view.findViewById(R.id.news_description);
        // Set once, before any text arrives, so the links in the HTML body respond to taps.
        newsDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //listeners
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }



    //end listeners
    void newsObserver()
    {

        // The id must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise.
        NewsViewModel.Factory factory = new NewsViewModel.Factory(getActivity().getApplication(),Integer.valueOf(Id));

        // Scoped to this fragment, so the same view model is reused across configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(NewsViewModel.class);

        viewModel.getNews().observe(getViewLifecycleOwner(), new Observer<NewsEntity>() {
            @Override
            public void onChanged(@Nullable NewsEntity newsEntity) {
                // A null entity changes nothing and leaves the earlier content in place.
                if (newsEntity != null) {
                        title.setText(newsEntity.getTitle());
                        description.setText(newsEntity.getDesc());
                        newsTitle.setText(newsEntity.getTitle());

                        // Only the body is parsed as HTML; the title and description are shown as
                        // plain text.
                        newsDescription.setText(FontUtil.fromHtml(newsEntity.getBody()));
                        // Without an image URL, the image view keeps what it had.
                        if(newsEntity.getImg()!=null)
                        {
                            Logger.i("NEWS_IMG",newsEntity.getImg());
                            networkImageView.setPoint(networkImageView.getHeight(),networkImageView.getWidth());
                            networkImageView.setImageUrl(newsEntity.getImg());
                          }
                }

            }
        });
    }
}
