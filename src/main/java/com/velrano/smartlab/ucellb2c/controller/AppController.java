/*
 * Application subclass that sets up shared app state once per process and then loads account data
 * from the server into the local database. onCreate prepares the preference stores, the locale,
 * the screen size, the executors and crash reporting, so it must run before any static getter here
 * is used. GetNetworkData resets a counter and starts four independent network tasks; each stores
 * what it received through the repository and then calls chargeCount, which drives the
 * pull-to-refresh spinner until the fourth task is done. UpdateAuthToken swaps the refresh token
 * for new tokens and, on success, starts GetNetworkData again so every request uses the new auth
 * token.
 */
package com.velrano.smartlab.ucellb2c.controller;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.github.ajalt.reprint.core.Reprint;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.livedata.AppExecutors;
import com.velrano.smartlab.ucellb2c.livedata.DataRepository;
import com.velrano.smartlab.ucellb2c.livedata.db.AppDatabase;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends Application {

    /**
     * Upper-cased simple class name, so log lines read "APPCONTROLLER".
     */
    private final String TAG = AppController.class.getSimpleName().toUpperCase();

    WindowManager manager;

    public static final String SIGNIN = "signin";
    public static final String SIGNUP = "signup";
    public static final String TOKEN = "token";

    /**
     * Created in onCreate; the static getter returns null until then, so background work started
     * earlier would fail.
     */
    private static AppExecutors mAppExecutors;
    /**
     * Screen size in pixels, filled by Display.getSize in onCreate and read by views that pick
     * image sizes.
     */
    static Point point;
    /**
     * Set to true by chargeCount when the fourth data task finishes; nothing shown here sets it
     * back to false.
     */
    public static AtomicBoolean isAuthTokenUpdated = new AtomicBoolean(false);
    /**
     * Refresh-in-progress flag shared across threads; UpdateAuthToken clears it only after a
     * successful token exchange.
     */
    private static AtomicBoolean isRefreshing = new AtomicBoolean(false);

    private static Boolean checkAccesTokenState = false;
    JSONObject request;
    /**
     * Must be set before any GetNetworkData task finishes, because chargeCount touches it on the
     * main thread without a null check.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Number of GetNetworkData tasks finished in the current round; read and written only inside
     * the two synchronized methods.
     */
    int count = 0;

    /**
     * Each of the four tasks calls this once, even after a caught JSONException, so a round always
     * counts 1 to 4. Example: after three tasks count is 3 and the spinner is kept on; the fourth
     * makes it 4, marks the token as updated and hides the spinner. Calls past 4 change neither
     * the spinner nor the flag.
     */
    public synchronized void chargeCount(){
        count++;
        Logger.i("COUNTER","="+count);
        if(count == 4){
            isAuthTokenUpdated.set(true);
            // View calls are sent to the main thread because the counter is bumped on network
            // threads; the extra post repeats the state after the layout's pending work.
            getAppExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });

        }else if(count < 4){
            getAppExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Called at the start of GetNetworkData so a new round counts from 0 up to 4 again.
     */
    public synchronized void setCountNull(){
        count = 0;
        Logger.i("COUNTER_NULL","="+count);
    }


    static final String[] systemNames = {"INT", "SMS", "BASE","VOICE","OTHER"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    public WindowManager getWindowManager() {
        return manager;
    }

    public static Point getPoint() {
        return point;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG,"is working");
        // Runs before the preference stores are set up, so it does not depend on them.
        Reprint.initialize(this);
        UserDataPreferences.init(getBaseContext());
        DeviceDataPreferences.init(getBaseContext());
        WidgetDataPreferences.init(getBaseContext());
        // Reads the language from DeviceDataPreferences, so that store must be initialised on the
        // line above first; it defaults to "ru".
        LocaleHelper.setLocale(getBaseContext(), DeviceDataPreferences.getLang());
        manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        point = new Point();
        display.getSize(point);
        // Created before initCentry and before any caller can reach getAppExecutors.
        mAppExecutors = new AppExecutors();
        Fabric.with(this, new Crashlytics());
        initCentry();

    }

    void initCentry(){

    }


    public static AppExecutors getAppExecutors() {
        return mAppExecutors;
    }

    public AppDatabase getDatabase() {
        // Hands the executors to the database so it can run its own background work; called again
        // on every getRepository call.
        return AppDatabase.getInstance(this, mAppExecutors);
    }

    public DataRepository getRepository() {
        return DataRepository.getInstance(getDatabase());
    }


    /**
     * The context is cast to AppController, so callers must pass the application object. The
     * tables are cleared on an AsyncTask thread, not the caller's thread.
     */
    public static void clearDatabaseTables(final Context context) {
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objects) {
                ((AppController) context).getRepository().deleteAllTableData();
                return null;
            }
        }.execute();

    }

    public static Boolean isLogIn(){
        // True when at least one of the refresh token, phone number or auth token is stored; false
        // only when all three are null.
        return !(UserDataPreferences.getRefreshToken() == null && UserDataPreferences.getPhoneNumber() == null && UserDataPreferences.getAuthToken() == null);
    }

    public static String getDeviceData(){
        // Example: brand "acme", model "X1", release "9", SDK 28 gives "ACME X1, Android 9 SDK
        // 28".
        return Build.BRAND.toUpperCase()+" "+Build.MODEL+", Android "+ Build.VERSION.RELEASE +" SDK "+ Build.VERSION.SDK_INT;
    }

    public static void setIsRefreshing(Boolean aBoolean){
        isRefreshing.set(aBoolean);
    }

    public static Boolean getIsRefreshing(){
        return isRefreshing.get();
    }

    /**
     * The phone-number body is built once into the shared request field and used by the first
     * three tasks; the fourth builds its own. The four tasks run in any order on the networkIO
     * executor.
     */
    public void GetNetworkData(){
        setCountNull();
        try {
            request = new JSONObject();
            request.put("phoneNumber", UserDataPreferences.getPhoneNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject currentRateJSONObject = new NetworkRequest(
                            getApplicationContext(),
                            "https://api.operator-app.example/v2/balance/currency/", DeviceDataPreferences.getLang() , false, true).connect();
                    // A response counts as a success only when it has "code" equal to 0; otherwise
                    // nothing is stored and the next request still runs.
                    if(currentRateJSONObject.has("code") && currentRateJSONObject.getInt("code") == 0) {
                        getRepository().InsertData(new DataEntity("rate", currentRateJSONObject.getJSONObject("data").getString("rate")));
                    }

                    JSONObject balancesJSONObject = new NetworkRequest(
                            getApplicationContext(),
                            "https://api.operator-app.example/v2/balance/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), request).connect();

                    if(balancesJSONObject.has("code") && balancesJSONObject.getInt("code") == 0) {
                        List<BalanceEntity> balanceEntities = new ArrayList<>();
                        List<BalancesItemEntity> balancesItemEntities = new ArrayList<>();
                        // DataTransfer fills both lists from one response, so balances and their
                        // items are inserted as a matching pair.
                        DataTransfer.setBalancesList(balancesJSONObject, balanceEntities, balancesItemEntities);

                        getRepository().InsertBalancesData(balanceEntities);
                        getRepository().InsertBalancesItemData(balancesItemEntities);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                chargeCount();
            }
        });

        // The current offer is fetched first so that, if it also appears among the available
        // offers, the active version is kept.
        getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, OfferEntity> stringOfferEntityHashMap = new HashMap<>();
                try {
                    JSONObject myOfferJSONObject = new NetworkRequest(
                            getApplicationContext(),
                            "https://api.operator-app.example/v2/offer/current/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), request).connect();

                    if(myOfferJSONObject.has("code") && myOfferJSONObject.getInt("code") == 0) {
                        JSONObject data = myOfferJSONObject.getJSONObject("data");
                        String offerId =  data.getString("id");
                        // getString turns a JSON null into the text "null", so both an empty id
                        // and that text mean there is no active offer.
                        if(!offerId.isEmpty() && !offerId.equalsIgnoreCase("null")){
                            OfferEntity offerEntity = DataTransfer.getActiveOfferEntity(data, DataTransfer.ACTIVE_OFFER);
                            if(offerEntity != null ) {
                                stringOfferEntityHashMap.put(offerId, offerEntity);
                            }
                        }

                    }

                    JSONObject availableOffersJSONObject = new NetworkRequest(
                            getApplicationContext(),
                            "https://api.operator-app.example/v2/offer/available/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), request).connect();

                    if(availableOffersJSONObject.has("code") && availableOffersJSONObject.getInt("code") == 0) {
                        JSONArray data = availableOffersJSONObject.getJSONArray("data");
                        for(int i = 0; i < data.length(); i++){

                            String planId = data.getJSONObject(i).getString("id");
                            OfferEntity offerEntity = DataTransfer.getOfferEntity(data.getJSONObject(i), DataTransfer.NOT_ACTIVE_OFFER);

                            // The map keyed by offer id removes duplicates: an id already present,
                            // or an entry DataTransfer could not build, is only logged.
                            if(!stringOfferEntityHashMap.containsKey(planId) && offerEntity != null){
                                    stringOfferEntityHashMap.put(planId, offerEntity);
                            }else {
                                Logger.i("OFFER_EQUAL", "IS CONTAIN");
                            }
                        }
                    }

                    // Runs even when both responses failed, in which case an empty list is
                    // inserted. Order follows the HashMap, not the server.
                    getRepository().InsertOffersList(new ArrayList<>(stringOfferEntityHashMap.values()));

                }catch (JSONException e){
                    e.printStackTrace();
                }
                chargeCount();
            }
        });
        getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Service categories and their fields come from one response and are inserted
                    // as two separate lists.
                    JSONObject response = new NetworkRequest(getApplicationContext(), "https://api.operator-app.example/v2/service/categories/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), request).connect();
                    if(response.has("code") && response.getInt("code") == 0) {
                        getRepository().InsertServices(DataTransfer.getServiceEntities(response));
                        getRepository().InsertServicesFieldsList(DataTransfer.getServiceEntitiesFields(response));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chargeCount();
            }
        });
        getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                    JSONObject userInfo = new NetworkRequest(getApplicationContext(), "https://api.operator-app.example/v2/subscriber/info/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), jsonObject).connect();
                    if(userInfo.has("code") && userInfo.getInt("code") == 0){
                        JSONObject userData = userInfo.getJSONObject("data");
                        getRepository().InsertSubscriberInfo(DataTransfer.getUserInfo(userData));
                    }
                    JSONObject userNumbers = new NetworkRequest(getApplicationContext(), "https://api.operator-app.example/v2/subscriber/phone-numbers/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), jsonObject).connect();

                    if(userNumbers.has("code") && userNumbers.getInt("code") == 0){
                        JSONArray jsonArray = userNumbers.getJSONArray("data");
                        List<NumberEntity> numbers = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length(); i++){
                            String num = jsonArray.getString(i);
                            Boolean active = false;
                            // The number matching the stored phone number, ignoring case, is
                            // marked active; all others are inserted as inactive.
                            if(num.equalsIgnoreCase(UserDataPreferences.getPhoneNumber())){
                                active = true;
                            }
                            numbers.add(new NumberEntity(num, active));

                        }
                        // Inserts only when the server returned at least one number, so an empty
                        // array leaves stored numbers untouched.
                        if(numbers.size() > 0){
                            getRepository().InsertNumbers(numbers);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chargeCount();
            }
        });
    }

    /**
     * Runs on its own token executor and sends only the refresh token, with no auth token. On code
     * 0 it stores both new tokens, clears the refreshing flag and reloads all data. On any other
     * code or a JSON error nothing is saved and the flag stays as it was.
     */
    public void UpdateAuthToken() {
        getAppExecutors().getAuthTokenUpdateThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.i(TAG, "UPDATE_TOKEN");
                    JSONObject object = new JSONObject();
                    object.put("refreshToken", UserDataPreferences.getRefreshToken());

                    JSONObject jsonObject = new NetworkRequest(getApplicationContext(), "https://api.operator-app.example/v2/auth/tokens/", "POST", DeviceDataPreferences.getLang(), null, object).connect();
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        Logger.i(TAG, "UPDATING:" + Thread.currentThread().getName());
                        JSONObject updateData = jsonObject.getJSONObject("data");
                        UserDataPreferences.setAuthToken(updateData.getString("authToken"));
                        UserDataPreferences.setRefreshToken(updateData.getString("refreshToken"));
                        Logger.i(TAG, "TOKEN_UPDATED");
                        setIsRefreshing(false);
                        GetNetworkData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


}
