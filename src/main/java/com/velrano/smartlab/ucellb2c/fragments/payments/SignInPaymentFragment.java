/*
 * Runs the payment sign-in for the stored phone number as two POST requests in one background
 * task. The first request fetches the card list and posts it to the activity-scoped
 * CardListViewModel. The second request checks the profile, and its JSON decides which screen the
 * host switches to. The execute button stays unclickable from onPreExecute until onPostExecute.
 * The task is kept in a field so onDestroy can cancel it.
 */
package com.velrano.smartlab.ucellb2c.fragments.payments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.CardListViewModel;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.utils.Urls;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in to the payment profile of the current number. It loads the cards (*888*2#) into the
 * activity's CardListViewModel and checks the profile (*888*1#): code 0 opens the top-up screen
 * (3), code 11 (no profile) shows the message and opens the sign-up screen (2). Its host is
 * PaymentActivity (ForwardToActivity).
 */
public class SignInPaymentFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used only by onPostExecute to switch the host to another screen by its
     * number.
     */
    ForwardToActivity forwardToActivity;
    Button executeButton;
    ImageButton backBtn;
    /**
     * Holds the most recent task: null until the first click and replaced on every click.
     */
    SignInAsyncTask signInAsyncTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casts getActivity() rather than the context argument. A host without
            // ForwardToActivity therefore fails here at attach time, with a message naming the
            // host, instead of at the first forwardTo call.
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.payment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.number)).setText(Utilities.FormatPhone(UserDataPreferences.getPhoneNumber()));
        executeButton = view.findViewById(R.id.execute);
        executeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.execute:
                // A fresh task is created for each click because an AsyncTask instance can be
                // executed only once.
                signInAsyncTask = new SignInAsyncTask();
                signInAsyncTask.execute();
                break;
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running task, if any. doInBackground checks isCancelled before posting
        // cards, so a cancelled task won't write into the view model.
        Utilities.cancelTask(signInAsyncTask);
    }

    public class SignInAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks repeat clicks while the two requests run. onPostExecute makes the button
            // clickable again whatever the outcome.
            executeButton.setClickable(false);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // The first request sends the body {"ussd":"*888*2#"}, and its response holds the
                // card list.
                JSONObject cards = new NetworkRequest(getActivity(),
                        Urls.utolovCheckProfile + UserDataPreferences.getPhoneNumber(), "POST",
                        DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),
                        new JSONObject().put("ussd", "*888*2#")).connect();
                // isAdded guards getActivity(), which is null after detach and would break
                // ViewModelProviders.of. postValue is used because this runs off the main thread.
                // An invalid card response is skipped and does not stop the profile check.
                if (!isCancelled() && Utilities.isResponseValid(cards) && isAdded()) {
                    ViewModelProviders.of(getActivity()).get(CardListViewModel.class).getCards().postValue(DataTransfer.getCardsList(cards));
                }

                // The profile check uses the same URL and headers with {"ussd":"*888*1#"}, and its
                // response becomes the argument of onPostExecute.
                return new NetworkRequest(getActivity(),
                        Urls.utolovCheckProfile + UserDataPreferences.getPhoneNumber(), "POST",
                        DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),
                        new JSONObject().put("ussd", "*888*1#")).connect();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when building a request body throws JSONException, so onPostExecute
            // receives null.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            executeButton.setClickable(true);
            // A response accepted by isResponseValid opens screen 3. Otherwise, a response with a
            // code shows its message: for example, {"code":11,"message":"…"} toasts and opens
            // screen 2, while any other code only toasts. Null, or JSON without a code, just
            // re-enables the button.
            if (Utilities.isResponseValid(jsonObject)) {
                forwardToActivity.forwardTo(3);
            } else if (jsonObject != null && jsonObject.has("code")) {
                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                if (jsonObject.optInt("code") == 11) {
                    forwardToActivity.forwardTo(2);
                }
            }
        }
    }
}
