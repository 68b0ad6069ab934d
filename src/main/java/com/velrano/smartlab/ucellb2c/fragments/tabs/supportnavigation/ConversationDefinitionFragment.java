/*
 * Shows one support ticket as a conversation: a header with date, title, category and a status
 * badge, a scrolling list of phrases, and a send block for a new message or a claim that reopens
 * the ticket. Two LiveData observers, from ViewModels keyed by the "id" argument, are the only
 * code that fills the views. The AsyncTasks post to the server, parse the reply and store the
 * ticket and phrases through the application's repository instead of touching the views. The
 * ticket observer also keeps ticketId and tstate up to date, and the send path reads them to build
 * its request and pick its endpoint.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.PhraseAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.PhrasesViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.TicketViewModel;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the back, reopen and send buttons all share one
 * onClick and are told apart by view id.
 */
public class ConversationDefinitionFragment extends Fragment implements View.OnClickListener{
    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivity forwardToActivity;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    TextView time,status,theme,category;
    RelativeLayout sendBlock;
    ImageView send;
    NestedScrollView nestedScrollView;
    ImageButton openAgain;
    EditText msgText;

    /**
     * Starts as the "id" argument in init and is then replaced by the id of the ticket the
     * observer delivers; it is sent as ticket_id by the message and claim tasks.
     */
    int ticketId;
    /**
     * Defaults to 2 until the ticket observer reports the real state; only the value 1 changes
     * anything, by sending the next message to the draft endpoint, so sends made before the ticket
     * loads go to the ordinary message endpoint.
     */
    int tstate = 2;

    Boolean MAKE_CLAIM = false;
    Boolean CLOSE_TICKET = false;

    TicketViewModel ticketViewModel;
    PhrasesViewModel phrasesViewModel;
    /**
     * Each task is kept in a field only so onDestroy can cancel it; a new click overwrites the
     * reference, so only the most recent task of each kind can be cancelled.
     */
    PhrasesAsyncTask phrasesAsyncTask;
    CloseTicketAsyncTask closeTicketAsyncTask;
    MakeClaimTicketAsyncTask makeClaimTicketAsyncTask;
    SendMsgAsyncTask sendMsgAsyncTask;

    /**
     * The same list object is handed to PhraseAdapter in init, so the observer must change it in
     * place rather than assign a new list.
     */
    List<PhraseEntity> phraseEntities;

    /**
     * The id is stored under "id", where init and both ViewModel factories read it back; a null
     * Integer throws NullPointerException when it is unboxed for putInt.
     */
    public static ConversationDefinitionFragment newInstance(Integer id){
        ConversationDefinitionFragment fragment = new ConversationDefinitionFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation every time the fragment resumes; this relies on onAttach
        // having already cast the host activity.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both listener interfaces; if it does not, attaching
        // fails here with a ClassCastException that names the activity.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()+" must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()+" must implement ProgressBarListener");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.conversation_definition, container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because it reads ticketId and creates the views and adapter that
        // the observer callbacks write to.
        init(view);
        getTicketObserver();
        getPhrasesObserver();
        // Fetches the latest phrases from the server, using the id from the arguments, while the
        // observers show whatever is already stored.
        phrasesAsyncTask = new PhrasesAsyncTask();
        phrasesAsyncTask.execute(ticketId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task cancelled here gets onCancelled instead of onPostExecute, so it neither
        // re-enables the send button nor navigates back, and each doInBackground checks
        // isCancelled before it writes to the repository.
        if(phrasesAsyncTask != null && !phrasesAsyncTask.isCancelled()){
            phrasesAsyncTask.cancel(true);
        }
        if(sendMsgAsyncTask != null && !sendMsgAsyncTask.isCancelled()){
            sendMsgAsyncTask.cancel(true);
        }
        if(closeTicketAsyncTask != null && !closeTicketAsyncTask.isCancelled()){
            closeTicketAsyncTask.cancel(true);
        }
        if(makeClaimTicketAsyncTask != null && !makeClaimTicketAsyncTask.isCancelled()){
            makeClaimTicketAsyncTask.cancel(true);
        }
    }
    void init(View view){
        // getArguments is non-null only when the fragment was built by newInstance.
        ticketId = getArguments().getInt("id");
        time = view.findViewById(R.id.time);
        status = view.findViewById(R.id.status);
        theme = view.findViewById(R.id.theme);
        category = view.findViewById(R.id.type_category);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        phraseEntities = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.phrases_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter shares phraseEntities, so notifyDataSetChanged is enough to redraw it after
        // the list is refilled.
        mAdapter = new PhraseAdapter(phraseEntities);
        mRecyclerView.setAdapter(mAdapter);

        nestedScrollView = view.findViewById(R.id.nestedscrollview);
        sendBlock = view.findViewById(R.id.send_block);
        send = view.findViewById(R.id.send);
        send.setOnClickListener(this);
        openAgain = view.findViewById(R.id.open_again);
        openAgain.setOnClickListener(this);
        msgText = view.findViewById(R.id.msg);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden block takes no space; a null Boolean throws when it
     * is unboxed.
     */
    void setViewVisibility(Boolean visible, View view){
        if(visible){
            view.setVisibility(View.VISIBLE);
        }
        else{
            view.setVisibility(View.GONE);
        }
    }
    void getTicketObserver() {
        // ViewModelProviders.of(this, ...) scopes the ViewModel to this fragment, so the factory
        // runs only when no TicketViewModel exists for it yet.
        TicketViewModel.Factory factory = new TicketViewModel.Factory(
                getActivity().getApplication(),
                getArguments().getInt("id"));

        ticketViewModel = ViewModelProviders.of(this, factory).get(TicketViewModel.class);

        // Runs on the main thread each time the stored ticket changes, including after the tasks
        // below insert a new copy of it.
        ticketViewModel.getTicket().observe(this, new Observer<TicketEntity>() {
            @Override
            public void onChanged(@Nullable TicketEntity ticket) {
                time.setText(ticket.getTdate());
                theme.setText(ticket.getTtitle());
                category.setText(ticket.getTcat());
                // Copies the stored id and state so later sends use them; for example tstate 1
                // makes the next send go to the draft endpoint.
                ticketId = ticket.getTid();
                tstate = ticket.getTstate();
                // Tickets in group 2 always get badge code 9 whatever their state; every other
                // ticket's badge is chosen by its tstate inside Utilities.setBackgroundAndTitle.
                if(ticket.getTgroup() == 2){
                    Utilities.setBackgroundAndTitle(getContext(),9, status);
                }
                else{
                    Utilities.setBackgroundAndTitle(getContext(), ticket.getTstate(), status);
                }
                // The send block shows only when both flags are true: writeable true with couldAdd
                // false hides it. Tapping the reopen button shows it again until the next ticket
                // update recomputes it.
                setViewVisibility(ticket.getWriteable() && ticket.getCouldAdd(), sendBlock);
                setViewVisibility(ticket.getCouldClaim(), openAgain);
            }
        });
    }
    void getPhrasesObserver() {
        PhrasesViewModel.Factory factory = new PhrasesViewModel.Factory(
                getActivity().getApplication(),
                getArguments().getInt("id"));

        phrasesViewModel = ViewModelProviders.of(this, factory).get(PhrasesViewModel.class);

        phrasesViewModel.getPhrasesByTicketId().observe(this, new Observer<List<PhraseEntity>>() {
            @Override
            public void onChanged(@Nullable List<PhraseEntity> phrases) {
                // Replaced in place so the adapter keeps seeing the same list.
                phraseEntities.clear();
                phraseEntities.addAll(phrases);
                mAdapter.notifyDataSetChanged();
                // Posted so the scroll runs after the RecyclerView has laid out the new rows;
                // scrolling at once could stop short of the last phrase.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.open_again:
                // The next send goes to the claim endpoint. The flag is cleared once the server
                // accepts the claim, so later sends go to the message endpoints.
                MAKE_CLAIM = true;
                sendBlock.setVisibility(View.VISIBLE);
                break;
            case R.id.send:
                // Trimmed, so a message of only spaces has length 0 and nothing is sent.
                String msg = msgText.getText().toString().trim();
                if(msg.length() > 0){
                    if(MAKE_CLAIM){
                        makeClaimTicketAsyncTask = new MakeClaimTicketAsyncTask();
                        // The id is passed as a string and lands in ticket_id as a string, unlike
                        // the phrase fetch, which sends it as an int.
                        makeClaimTicketAsyncTask.execute(String.valueOf(ticketId), msg);
                    }
                    else{
                        sendMsgAsyncTask = new SendMsgAsyncTask();
                        sendMsgAsyncTask.execute(String.valueOf(ticketId),msg);
                    }
                }
                break;
        }
    }

    /**
     * Fetches the ticket's phrases and stores them; the returned JSONObject is always empty and
     * onPostExecute ignores it.
     */
    private class PhrasesAsyncTask extends AsyncTask<Integer, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Integer[] ids) {
            try{
                List<PhraseEntity> phraseEntities = new ArrayList<>();
                JSONObject ticketData = new JSONObject();
                // The body carries the user's phone number and the ticket id; the language and
                // auth token go to NetworkRequest beside it.
                ticketData.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                ticketData.put("ticket_id", ids[0]);
                JSONObject response = new NetworkRequest(getActivity(),
                        "https://app.operator.example/v2/ticket/onccgettckt/", "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),ticketData).connect();
                // Phrases are stored only when the top-level "code" and data.res are both 0; for
                // example {"code":0,"data":{"res":1}} stores nothing, and a reply without "data"
                // throws a JSONException that is only logged.
                if(response.has("code")){
                    int code = response.getInt("code");
                    if(code == 0){
                        int resCode = response.getJSONObject("data").getInt("res");
                        if(resCode == 0){
                            JSONArray phrasesArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("Phrases");
                            // Every element is converted before anything is inserted, so one
                            // malformed phrase throws and the whole batch is dropped.
                            for(int i = 0; i < phrasesArray.length(); i++){
                                phraseEntities.add(DataTransfer.getPhraseEntity(phrasesArray.getJSONObject(i)));
                            }
                            if(!isCancelled()) {
                                ((AppController) getActivity().getApplication()).getRepository().InsertPhrases(phraseEntities);
                            }
                        }
                    }
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return new JSONObject();
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The send button is made unclickable in onPreExecute and clickable again in onPostExecute, so
     * a second tap cannot start a parallel send.
     */
    private class SendMsgAsyncTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            send.setClickable(false);
        }

        @Override
        protected JSONObject doInBackground(String[] values) {
            try{
                String url = "";
                // a draft ticket (state 1) is turned into a ticket by its first message
                if(tstate == 1){
                    url = "https://app.operator.example/v2/ticket/onccdraft2tckt/";
                }
                else{
                    url = "https://app.operator.example/v2/ticket/onccnewphrsbs/";
                }
                List<PhraseEntity> phraseEntities = new ArrayList<>();
                JSONObject ticketData = new JSONObject();
                ticketData.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                ticketData.put("ticket_id", values[0]);
                ticketData.put("text", values[1]);
                JSONObject response = new NetworkRequest(getActivity(),url, "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),ticketData).connect();
                if(response.has("code")){
                    int code = response.getInt("code");
                    if(code == 0){
                        int resCode = response.getJSONObject("data").getInt("res");
                        if(resCode == 0){
                            JSONArray phrasesArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("Phrases");
                            // "Ticket" is read before anything is stored, so a successful reply
                            // without it throws and stores neither the ticket nor the phrases.
                            JSONObject ticketJsonObject = response.getJSONObject("data").getJSONObject("data").getJSONObject("Ticket");
                            if(!isCancelled()) {
                                // The ticket is stored first; once its observer reports the
                                // server's new state, a draft that has received its first message
                                // stops using the draft endpoint.
                                TicketEntity ticketEntity = DataTransfer.getTicket(ticketJsonObject);
                                ((AppController) getActivity().getApplication()).getRepository().InsertTicketData(ticketEntity);
                            }
                            for(int i = 0; i < phrasesArray.length(); i++){
                                phraseEntities.add(DataTransfer.getPhraseEntity(phrasesArray.getJSONObject(i)));
                            }
                            if(!isCancelled()) {
                                ((AppController) getActivity().getApplication()).getRepository().InsertPhrases(phraseEntities);
                            }
                            // A non-null result marks success for onPostExecute; every other path,
                            // including non-zero codes and JSON errors, reaches the null return
                            // below.
                            return new JSONObject();
                        }
                    }
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            send.setClickable(true);
            // Only a message the server accepted is cleared from the field; a refused one stays
            // to be sent again.
            if(result != null) msgText.setText("");
        }
    }

    /**
     * Posts a closing text to the close endpoint, stores the returned ticket and phrases the same
     * way as SendMsgAsyncTask, then leaves the screen.
     */
    private class CloseTicketAsyncTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            send.setClickable(false);
        }

        @Override
        protected JSONObject doInBackground(String[] values) {
            try{
                List<PhraseEntity> phraseEntities = new ArrayList<>();
                JSONObject ticketData = new JSONObject();
                ticketData.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                ticketData.put("ticket_id", values[0]);
                ticketData.put("text", values[1]);
                JSONObject response = new NetworkRequest(getActivity(),
                        "https://app.operator.example/v2/ticket/onccclosesbs/", "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),ticketData).connect();
                if(response.has("code")){
                    int code = response.getInt("code");
                    if(code == 0){
                        int resCode = response.getJSONObject("data").getInt("res");
                        if(resCode == 0){
                            JSONArray phrasesArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("Phrases");
                            JSONObject ticketJsonObject = response.getJSONObject("data").getJSONObject("data").getJSONObject("Ticket");
                            if(!isCancelled()) {
                                TicketEntity ticketEntity = DataTransfer.getTicket(ticketJsonObject);
                                ((AppController) getActivity().getApplication()).getRepository().InsertTicketData(ticketEntity);
                            }
                            for(int i = 0; i < phrasesArray.length(); i++){
                                phraseEntities.add(DataTransfer.getPhraseEntity(phrasesArray.getJSONObject(i)));
                            }
                            if(!isCancelled()) {
                                ((AppController) getActivity().getApplication()).getRepository().InsertPhrases(phraseEntities);
                            }
                        }
                    }
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            // Returns a non-null object even when the request failed, so onPostExecute goes back
            // in every case.
            return new JSONObject();
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            send.setClickable(true);
            // Leaves the conversation after the close request, whatever the server answered.
            getActivity().onBackPressed();
        }
    }
    /**
     * Sends the text as a claim to reopen the ticket and stores the returned ticket and phrases;
     * on success it clears MAKE_CLAIM, so the next send goes through SendMsgAsyncTask.
     */
    private class MakeClaimTicketAsyncTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            send.setClickable(false);
        }

        @Override
        protected JSONObject doInBackground(String[] values) {
            try{
                List<PhraseEntity> phraseEntities = new ArrayList<>();
                JSONObject ticketData = new JSONObject();ticketData.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                ticketData.put("ticket_id", values[0]);
                ticketData.put("text", values[1]);
                JSONObject response = new NetworkRequest(getActivity(),"https://app.operator.example/v2/ticket/onccmakeclm/", "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),ticketData).connect();
                if(response.has("code")){
                    int code = response.getInt("code");
                    if(code == 0){
                        int resCode = response.getJSONObject("data").getInt("res");
                        if(resCode == 0){
                            // Cleared as soon as both codes are 0 and before any parsing, so it
                            // stays cleared even if the "Phrases" or "Ticket" parsing below
                            // throws.
                            MAKE_CLAIM = false;
                            JSONArray phrasesArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("Phrases");
                            JSONObject ticketJsonObject = response.getJSONObject("data").getJSONObject("data").getJSONObject("Ticket");
                            if(!isCancelled()) {
                                TicketEntity ticketEntity = DataTransfer.getTicket(ticketJsonObject);
                                ((AppController) getActivity().getApplication()).getRepository().InsertTicketData(ticketEntity);
                            }
                            for(int i = 0; i < phrasesArray.length(); i++){
                                phraseEntities.add(DataTransfer.getPhraseEntity(phrasesArray.getJSONObject(i)));
                            }
                            if(!isCancelled()) {
                                ((AppController) getActivity().getApplication()).getRepository().InsertPhrases(phraseEntities);
                            }
                        }
                    }
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            // Always non-null, but onPostExecute does not look at it; after a claim the text stays
            // in the input field.
            return new JSONObject();
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Only re-enables the button; the screen updates through the observers once the
            // inserts land.
            send.setClickable(true);
        }
    }
}
