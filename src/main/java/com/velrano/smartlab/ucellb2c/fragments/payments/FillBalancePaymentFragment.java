/*
 * Collects a phone number, an amount and a saved card, checks them in onClick and posts a USSD
 * string built from them for the signed-in user. Saved cards live in the activity-scoped
 * CardListViewModel: getCardsData observes its list and refills the popup menu, picking an item
 * writes the card number into the card field, and getCardId maps that text back to a card id.
 * ReFillAsyncTask sends the request and shows the server message. GetCardsListAsyncTask requests a
 * card list, stores it in the same view model and forwards the host by response code. The host
 * must implement ForwardToActivity, ProgressBarListener and PaymentForwarded.
 */
package com.velrano.smartlab.ucellb2c.fragments.payments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.szagurskii.patternedtextwatcher.PatternedTextWatcher;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.PaymentForwarded;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.CardListViewModel;
import com.velrano.smartlab.ucellb2c.model.Card;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillBalancePaymentFragment extends Fragment implements View.OnClickListener {

    ForwardToActivity forwardToActivity;
    ProgressBarListener progressBarListener;
    PaymentForwarded paymentForwarded;
    EditText numberEditText, sumEditText, cardEditText;

    Button executeButton;
    ImageButton backBtn;

    /**
     * Anchored to cardEditText; its items are the card numbers of the current list, refilled by
     * getCardsData.
     */
    PopupMenu cardsPopupMenu;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
        try {
            paymentForwarded = (PaymentForwarded) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement PaymentForwarded");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.payment_refill, container, false);
    }

    void init(View view) {
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        numberEditText = view.findViewById(R.id.number);
        sumEditText = view.findViewById(R.id.sum);
        cardEditText = view.findViewById(R.id.card);
        // The pattern holds 12 digit places after the plus, matching the 12-digit length check in
        // onClick.
        numberEditText.addTextChangedListener(new PatternedTextWatcher("+### ## ### ## ##"));
        executeButton = view.findViewById(R.id.execute);
        executeButton.setOnClickListener(this);
        cardEditText.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. init must find cardEditText before the popup is anchored to it, and
        // the popup must exist before getCardsData registers an observer that writes into
        // cardsPopupMenu on every change.
        init(view);
        setCardsPopupMenu();
        getCardsData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.execute:
                String num = Utilities.getNumbersOnly(numberEditText.getText().toString().trim());
                String sum = Utilities.getNumbersOnly(sumEditText.getText().toString().trim());
                String cardNum = cardEditText.getText().toString().trim();
                Boolean errorOccured = false;
                // Checks run in order and stop at the first failure. A number that is not 12
                // digits, an empty amount or one below 500 (for example 450), or an unmatched card
                // text each set errorOccured, which shows the fill_field toast.
                if (num.length() != 12) {
                    errorOccured = true;
                } else if (sum.isEmpty() || Double.valueOf(sum) < 500) {
                    errorOccured = true;
                } else if (cardNum.length() != 16) {
                    if (getCardId(cardNum) == 0) {
                        errorOccured = true;
                    } else {
                        new ReFillAsyncTask(num, getCardId(cardNum), sum).execute();
                    }
                } else {
                    new ReFillAsyncTask(num, getCardId(cardNum), sum).execute();
                }
                if (errorOccured) {
                    Toast.makeText(getContext(), getResources().getString(R.string.fill_field), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.card:
                // The menu holds only the cards from the observer's last update.
                cardsPopupMenu.show();
                break;
        }
    }

    /**
     * Maps a card number back to its id by a case-insensitive search of the view model's current
     * list, returning the first match. A null or empty list, or no match, gives 0, which onClick
     * treats as no card.
     */
    int getCardId(String cardNum) {
        List<Card> cardList = ViewModelProviders.of(getActivity()).get(CardListViewModel.class).getCards().getValue();
        if (cardList != null) {
            if (cardList.size() > 0) {
                for (int i = 0; i < cardList.size(); i++) {
                    if (cardNum.equalsIgnoreCase(cardList.get(i).getCardNumber())) {
                        return cardList.get(i).getCardId();
                    }
                }
            }
        }
        return 0;
    }

    void getCardsData() {
        // The view model is scoped to the activity, so fragments of the same host share one card
        // list. Observing with this fragment as owner stops updates once it is destroyed.
        ViewModelProviders.of(getActivity()).get(CardListViewModel.class).getCards().observe(this, new Observer<List<Card>>() {
            @Override
            public void onChanged(@Nullable List<Card> cards) {
                // Cleared before refilling so repeated updates do not pile up duplicate entries.
                cardsPopupMenu.getMenu().clear();
                if (cards != null) {
                    if (cards.size() > 0) {
                        for (int i = 0; i < cards.size(); i++) {
                            cardsPopupMenu.getMenu().add(cards.get(i).getCardNumber());
                        }
                    }
                }
            }
        });
    }

    void setCardsPopupMenu() {
        cardsPopupMenu = new PopupMenu(getActivity(), cardEditText);
        cardsPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The item title is the card number itself, which lets getCardId find the id from
                // the text field later.
                String cardN = menuItem.getTitle().toString();
                cardEditText.setText(cardN);
                return true;
            }
        });
    }

    public class GetCardsListAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Posts the USSD code for the signed-in phone number with the auth token, in the
                // device language.
                JSONObject jsonObject = new NetworkRequest(getActivity(),
                        "https://myucellapp.velrano.uz/v2/ussd/" + UserDataPreferences.getPhoneNumber(), "POST", DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(), new JSONObject().put("ussd", "*888*2#")).connect();

                // The list is posted from this background thread with postValue, and only while
                // the task is live, the response is valid and the fragment is still added, since
                // getActivity would be null after detach.
                if (!isCancelled() && Utilities.isResponseValid(jsonObject) && isAdded()) {
                    ViewModelProviders.of(getActivity()).get(CardListViewModel.class).getCards().postValue(DataTransfer.getCardsList(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            // A valid response forwards with code 3, which in PaymentActivity opens a new
            // FillBalancePaymentFragment. Otherwise a non-zero code shows the server message, and
            // code 11 also forwards with 2, the sign-up screen.
            if (Utilities.isResponseValid(jsonObject)) {
                paymentForwarded.paymentForwardTo(3);
            } else {
                if (jsonObject != null) {
                    if (jsonObject.has("code")) {
                        if (jsonObject.optInt("code") != 0) {
                            Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.optInt("code") == 11) {
                                paymentForwarded.paymentForwardTo(2);
                            }
                        }
                    }
                }
            }
        }
    }

    public class ReFillAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        String destinationData;

        public ReFillAsyncTask(String phoneNumber, int cardId, String amount) {
            // Joins the three values into one USSD text. For example, card id 7 and amount 1000
            // give "*888*4*<phone>*7*1000#", with the 12 digits in place of <phone>.
            this.destinationData = "*888*4" +
                    "*" + phoneNumber +
                    "*" + cardId +
                    "*" + amount + "#";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Starts as null, so a JSONException while building the body returns null and
            // onPostExecute shows no toast.
            JSONObject jsonObject = null;
            try {
                jsonObject = new NetworkRequest(getActivity(),
                        "https://myucellapp.velrano.uz/v2/ussd/" + UserDataPreferences.getPhoneNumber(), "POST",
                        DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),
                        new JSONObject().put("ussd", destinationData)).connect();
            } catch (JSONException e) {

            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            if (jsonObject != null) {
                // The server message is shown for any non-null response, success or failure alike.
                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            }
            if (Utilities.isResponseValid(jsonObject)) {

            }
        }
    }
}
