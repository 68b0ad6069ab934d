/*
 * Lets the user compose a support ticket from a category, a title and a message, then either save
 * it as a draft or send it as a request. Tapping the category field starts a background fetch that
 * hands ticket categories to the app repository and opens a dialog that calls back into
 * setTicketCategory. Save posts the ticket at once. Send first fetches a currency rate and shows
 * the price in a confirmation dialog; only its OK button posts the ticket. The host activity must
 * implement three listener interfaces, which onAttach checks.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.CategoriesFragmentDialog;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SupportConfirmDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, save, send and category views, and as the callback
 * that receives the category picked in CategoriesFragmentDialog.
 */
public class RequestSupportFragment extends Fragment implements View.OnClickListener, CategoriesFragmentDialog.TicketCategoriesCallback {

    ImageButton backBtn, save;
    Button send;
    TextInputEditText categoryEdittext;
    TextInputEditText titleEdittext, msgEdittext;
    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivity forwardToActivity;
    ProgressBarListener progressBarListener;
    /**
     * Id of the chosen category as a string. It stays null until setTicketCategory gets a non-null
     * entity, and both submit paths stop while it is null.
     */
    String category;
    /**
     * These are sent as the ticket_state string, "1" for a draft and "2" for a request.
     */
    private static int DRAFT = 1, REQUEST = 2;

    /**
     * Each save or confirmed send replaces this with a new instance, because an AsyncTask can be
     * executed only once.
     */
    SendNewTicketsAsyncTask sendNewTicketsAsyncTask;
    /**
     * Cancelled in onDestroy if it is still running; its doInBackground checks isCancelled before
     * it writes the categories.
     */
    GetTicketsCategoriesAsyncTask getTicketsCategoriesAsyncTask;

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation every time the screen returns to the foreground.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast is checked on its own, so the rethrown exception names the exact interface the
        // host activity lacks.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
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
        return inflater.inflate(R.layout.request_support, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the category fetch is cancelled here. cancel(true) may interrupt its thread, and
        // the task's isCancelled check then skips the repository insert.
        if (getTicketsCategoriesAsyncTask != null && !getTicketsCategoriesAsyncTask.isCancelled())
            getTicketsCategoriesAsyncTask.cancel(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        save = view.findViewById(R.id.save);
        save.setOnClickListener(this);
        send = view.findViewById(R.id.send);
        send.setOnClickListener(this);
        categoryEdittext = view.findViewById(R.id.type_category);
        categoryEdittext.setOnClickListener(this);
        titleEdittext = view.findViewById(R.id.theme);
        msgEdittext = view.findViewById(R.id.msg);
        // Each field shows an active icon while it holds text and a grey icon once it is emptied.
        SetTextView(categoryEdittext, R.drawable.ic_expand_more_navigation_24dp, R.drawable.ic_expand_more_grey_24dp);
        SetTextView(titleEdittext, R.drawable.ic_file_navigation, R.drawable.ic_file_grey);
        SetTextView(msgEdittext, R.drawable.ic_pencil_navigation, R.drawable.ic_pencil_grey);

    }

    /**
     * Swaps the field's right-hand compound drawable on every edit: resId when the text is empty,
     * resIdActive otherwise. Nothing is set until the first edit.
     */
    void SetTextView(TextInputEditText textView, int resIdActive,int resId) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check uses only length, so whitespace-only text counts as filled and gets
                // the active icon.
                if (editable.toString().length() == 0)
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                else
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resIdActive, 0);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.save:
                // Validation stops at the first missing field, in the order category, title,
                // message, and flags only that field. A title of spaces passes because only length
                // is checked.
                if (category == null)
                    categoryEdittext.setError(getResources().getString(R.string.fill_field));
                else if (titleEdittext.getText().toString().length() == 0)
                    titleEdittext.setError(getResources().getString(R.string.fill_field));
                else if (msgEdittext.getText().toString().length() == 0)
                    msgEdittext.setError(getResources().getString(R.string.fill_field));
                else {
                    // A draft skips the price step and is posted at once on the shared network
                    // executor with ticket_state "1".
                    sendNewTicketsAsyncTask = new SendNewTicketsAsyncTask();
                    sendNewTicketsAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO(), String.valueOf(DRAFT));
                }
                break;
            case R.id.send:
                if (category == null)
                    categoryEdittext.setError(getResources().getString(R.string.fill_field));
                else if (titleEdittext.getText().toString().length() == 0)
                    titleEdittext.setError(getResources().getString(R.string.fill_field));
                else if (msgEdittext.getText().toString().length() == 0)
                    msgEdittext.setError(getResources().getString(R.string.fill_field));
                else {
                    // Sending a request first loads the rate so the price can be shown; the ticket
                    // itself is posted from showPricesDialog. This task runs on AsyncTask's
                    // default executor, not the network pool.
                    CurrencyAsyncTask currencyAsyncTask = new CurrencyAsyncTask();
                    currencyAsyncTask.execute();
                }
                break;

            case R.id.type_category:
                // The fetch and the dialog start together. The fetch does not pass its results to
                // the dialog; it only writes them to the repository.
                getTicketsCategoriesAsyncTask = new GetTicketsCategoriesAsyncTask();
                getTicketsCategoriesAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO());
                CategoriesFragmentDialog dialog = new CategoriesFragmentDialog();
                dialog.show(getChildFragmentManager(), "connect");
                break;
        }
    }


    /**
     * Called with the picked entity. A null selection leaves both the visible text and the stored
     * id unchanged.
     */
    @Override
    public void setTicketCategory(TicketCategoryEntity category) {
        if (category != null) {
            categoryEdittext.setText(category.getTitle());
            this.category = String.valueOf(category.getId());
        }
    }

    /**
     * Posts the phone number to the category endpoint and passes the parsed list to the
     * repository. It always returns an empty JSONObject, and onPostExecute adds nothing.
     */
    private class GetTicketsCategoriesAsyncTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[] strings) {
            try {
                List<TicketCategoryEntity> ticketCategoryEntities = new ArrayList<>();
                JSONObject ticketData = new JSONObject();
                ticketData.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                JSONObject response = new NetworkRequest(getActivity(), "https://mobile-api.example/v2/ticket/onccgetcats/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), ticketData).connect();
                if (Utilities.isResponseValid(response)) {
                    // Skips the work if the fragment was removed while the request ran, since
                    // getActivity is needed to reach the repository.
                    if (isAdded() && getActivity() != null) {
                        // A res other than 0 leaves the list empty, and the insert below still
                        // runs with that empty list.
                        if (response.getJSONObject("data").getInt("res") == 0) {
                            JSONArray ticketsCategoriesArray = response.getJSONObject("data").getJSONArray("categories");
                            // Each entry supplies an integer id and a text title. A missing key
                            // throws JSONException, which ends the task with no insert.
                            for (int i = 0; i < ticketsCategoriesArray.length(); i++)
                                ticketCategoryEntities.add(new TicketCategoryEntity(ticketsCategoriesArray.getJSONObject(i).getInt("id"), ticketsCategoriesArray.getJSONObject(i).getString("text")));
                        }
                        // Checked again after parsing, so a cancel from onDestroy or a detach
                        // during the loop skips the write.
                        if (isAdded() && getActivity() != null && !isCancelled())
                            ((AppController) getActivity().getApplication()).getRepository().InsertTicketsCategoriesData(ticketCategoryEntities);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
        }

    }

    /**
     * Posts the form as one ticket. The state string given to execute decides what happens
     * afterwards.
     */
    private class SendNewTicketsAsyncTask extends AsyncTask<String, Void, JSONObject> {
        String type;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String[] strings) {
            JSONObject object;
            // Kept for onPostExecute, which compares it with REQUEST.
            type = strings[0];
            try {
                JSONObject ticketData = new JSONObject();
                ticketData.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                // The field texts are read on the background thread when the task runs, not at the
                // moment the button was pressed.
                ticketData.put("ticket_title", titleEdittext.getText().toString());
                ticketData.put("ticket_category", category);
                ticketData.put("ticket_question", msgEdittext.getText().toString());
                ticketData.put("ticket_state", type);
                object = new NetworkRequest(getActivity(), "https://mobile-api.example/v2/ticket/occnewtckt/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), ticketData).connect();
            } catch (JSONException e) {
                // A failure while building the JSON yields an empty object and no network call.
                object = new JSONObject();
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject objectt) {
            super.onPostExecute(objectt);
            // The progress bar is hidden even when the fragment is no longer added.
            progressBarListener.setVisibility(false);
            try {
                // The response is ignored entirely if it fails Utilities.isResponseValid or the
                // fragment is detached.
                if (Utilities.isResponseValid(objectt) && isAdded()) {
                    if (objectt.getJSONObject("data").getInt("res") == 0) {
                        // After a send, type is "2", so the confirmation dialog opens; after a
                        // saved draft ("1"), the screen is left through onBackPressed.
                        if (type.equalsIgnoreCase(String.valueOf(REQUEST))) {
                            SupportConfirmDialogFragment dialogFragment = new SupportConfirmDialogFragment();
                            dialogFragment.show(getChildFragmentManager(), "connect");
                        } else getActivity().onBackPressed();
                    } else {
                        // A failed result shows a generic error toast only when data carries an
                        // err key; otherwise nothing is shown.
                        if (objectt.getJSONObject("data").has("err"))
                            Toast.makeText(getContext(), getResources().getString(R.string.velrano_error), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a currency rate as a Float. It returns null when code is missing or non-zero, or
     * when a JSONException occurs.
     */
    private class CurrencyAsyncTask extends AsyncTask<Void, Void, Float> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected Float doInBackground(Void[] params) {
            try {
                JSONObject currentRateJSONObject = new NetworkRequest(getActivity(), "https://mobile-api.example/v2/balance/currency/", DeviceDataPreferences.getLang(), false, true).connect();
                // The rate arrives as a string under data.rate and is parsed with Float.valueOf.
                if (currentRateJSONObject.has("code") && currentRateJSONObject.getInt("code") == 0)
                    return Float.valueOf(currentRateJSONObject.getJSONObject("data").getString("rate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Float usdSom) {
            super.onPostExecute(usdSom);
            // A null rate hides the progress bar and shows no dialog or message.
            progressBarListener.setVisibility(false);
            // The request costs 0.05 in the fetched currency rate. A screen left meanwhile shows
            // nothing.
            if (usdSom != null && isAdded())
                showPricesDialog(usdSom * 0.05f + " " + getString(R.string.currency_title));
        }
    }

    /**
     * Builds a non-cancelable dialog with the price text. OK posts the ticket with ticket_state
     * "2"; the negative button only dismisses the dialog. For example, a rate of 12000 gives 12000
     * × 0.05 = 600.0, so the text reads "600.0" followed by the currency title.
     */
    void showPricesDialog(String priceTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.data_packet_price) + " " + priceTitle)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sendNewTicketsAsyncTask = new SendNewTicketsAsyncTask();
                        sendNewTicketsAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO(), String.valueOf(REQUEST));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
