/*
 * Shows the details of one promotion fetched by id. newInstance stores the id in the arguments,
 * onCreateView binds the header, image and main-value views, and onViewCreated sets up an
 * expandable list over dataList, then starts GetPromotion when an id is present. GetPromotion
 * shows the host's progress bar, fetches JSON off the main thread, then fills the header and walks
 * the "fields" array: a "main" field reveals the dialable value block, "desc" fills the
 * description, and each "dropdown" becomes an expandable item. Tapping the main value opens the
 * dialer with that text, and the back button hands back to the activity.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.Utils;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ExpandableRecylerAdapter;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDefinitionFragment extends Fragment implements View.OnClickListener {
    BottomNavigationVisibility bottomNavigationVisibility;

    /**
     * Kept as a field so onPostExecute can still find the ussd_block layout after onCreateView has
     * returned.
     */
    View view;
    TextView mainTitle;
    TextView mainDescription;
    TextView mainValue;
    TextView headerTitle;
    TextView headerDescription;
    NetworkRelativeLayout networkImageView;
    ProgressBarListener progressBarListener;
    ImageButton backBtn;

    ForwardToActivity forwardToActivity;

    RecyclerView expandableRecyclerView;

    /**
     * The same list instance is handed to the adapter, so items appended in onPostExecute appear
     * once notifyDataSetChanged runs.
     */
    List<ItemModel> dataList;
    ExpandableRecylerAdapter expandableRecylerAdapter;

    /**
     * The id is stored under "id" and read back in onViewCreated. A null id means no request is
     * made and the screen keeps its layout defaults.
     */
    public static PromotionDefinitionFragment newInstance(String id) {
        PromotionDefinitionFragment myFragment = new PromotionDefinitionFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * The host activity must implement ForwardToActivity, BottomNavigationVisibility and
     * ProgressBarListener. Each cast that fails is rethrown as a ClassCastException naming the
     * activity, so attaching to any other host fails at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes 0 to the host on every resume, so coming back to this screen reapplies the same
        // bottom-navigation state.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.prize_definition, container, false);
        networkImageView = view.findViewById(R.id.network_image_view);
        headerTitle = view.findViewById(R.id.title);
        headerDescription = view.findViewById(R.id.description);
        mainTitle = view.findViewById(R.id.main_title);
        mainDescription = view.findViewById(R.id.main_description);
        mainValue = view.findViewById(R.id.main_value);
        // mainValue is clickable so its text can be dialed. It stays hidden until a usable "main"
        // value arrives, so it cannot be tapped while empty.
        mainValue.setOnClickListener(this);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list and adapter are created here rather than in onCreateView, and before the
        // request starts, so onPostExecute always has a list to append to.
        dataList = new ArrayList<>();
        expandableRecylerAdapter = new ExpandableRecylerAdapter(dataList);
        expandableRecyclerView = view.findViewById(R.id.expandable_recycler_view);
        expandableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        expandableRecyclerView.setAdapter(expandableRecylerAdapter);

        // Only an id passed through newInstance triggers the fetch. The id is appended to the
        // promotion path.
        if (getArguments().getString("id", null) != null)
            new GetPromotion().execute(new String[]{"https://mobileapp.example/v2/promotion/" + getArguments().getString("id")});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.main_value:
                // Uri.encode escapes characters the tel: URI would otherwise misread. For example,
                // "*100#" becomes "*100%23", so the "#" is not taken as a fragment. ACTION_DIAL
                // only fills in the dialer and places no call.
                String cToSend = "tel:" + Uri.encode(mainValue.getText().toString().trim());
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(cToSend));
                startActivity(i);
                break;
        }
    }

    private class GetPromotion extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden first thing in onPostExecute, so the bar is cleared even when
            // parsing fails.
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String[] objects) {
            JSONObject jsonObject;
            try {
                // Sends the device language and the stored auth token with the request. A
                // JSONException yields an empty object, whose missing "code" makes onPostExecute
                // throw and catch a JSONException, so nothing on screen changes.
                jsonObject = new NetworkRequest(getActivity(), objects[0], DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), false, true).connect();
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
                // Only a response with code 0 is shown. Any other code leaves the layout
                // untouched.
                if (jsonObject.getInt("code") == 0) {

                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    headerTitle.setText(dataObject.getString("title").trim());
                    headerDescription.setText(dataObject.getString("desc"));
                    // Passes the view's current height and width to the view before the image URL
                    // is set.
                    networkImageView.setPoint(networkImageView.getHeight(), networkImageView.getWidth());
                    networkImageView.setImageUrl(dataObject.getString("img"));

                    // A missing "fields" array throws after the header has already been filled, so
                    // the header shows while the lower blocks stay hidden.
                    JSONArray jsonArray = dataObject.getJSONArray("fields");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Entries without "type", and entries whose type is not one of the three
                        // handled, are skipped.
                        if (jsonObject1.has("type")) {
                            switch (jsonObject1.getString("type")) {
                                case "main":
                                    // The ussd_block layout stays hidden unless a "main" field is
                                    // present. Several "main" fields overwrite each other, and the
                                    // last one wins.
                                    RelativeLayout relativeLayout = view.findViewById(R.id.ussd_block);
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    mainTitle.setText(jsonObject1.getString("title"));
                                    // Paragraph tags are stripped before display. For example,
                                    // "<p>*100#</p>" shows as "*100#".
                                    mainValue.setText(jsonObject1.getString("value").replace("<p>", "").replace("</p>", ""));
                                    // The raw value is checked, so an empty string or the literal
                                    // text "null" (in any case) keeps the number hidden while its
                                    // title still shows.
                                    if (!jsonObject1.getString("value").isEmpty() && !jsonObject1.getString("value").equalsIgnoreCase("null"))
                                        mainValue.setVisibility(View.VISIBLE);
                                    break;
                                case "desc":
                                    // A "desc" field carries its text under "title". The
                                    // description stays hidden when that key is missing.
                                    if (jsonObject1.has("title")) {
                                        mainDescription.setVisibility(View.VISIBLE);
                                        mainDescription.setText(jsonObject1.optString("title"));
                                    }
                                    break;
                                case "dropdown":
                                    // Each dropdown becomes one expandable item with a trimmed
                                    // title, its raw value as body, and an accelerate-decelerate
                                    // interpolator for the expand animation.
                                    dataList.add(new ItemModel(jsonObject1.getString("title").trim(), jsonObject1.getString("value"), Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR)));
                                    break;
                            }
                        }
                    }
                    // Called once after the loop, so every dropdown added above appears in a
                    // single refresh.
                    expandableRecylerAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
