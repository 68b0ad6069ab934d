/*
 * Calls NetworkRequest directly against the test backend and records which local broadcasts it
 * sends. A receiver registered before each test collects every intent for the actions in ACTIONS,
 * and actions idles the main looper and lists those actions in arrival order. signIn goes through
 * the SMS-code login and stores the tokens in UserDataPreferences, which balanceRequest then
 * reads. Backend state is changed inside synchronized (backend) blocks. The After step unregisters
 * the receiver and clears AppController's refreshing flag so it does not carry into the next test.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.model.ErrorMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The replies NetworkRequest turns into local broadcasts (and what it returns), with the backend in each state. */
public class NetworkRulesTest extends AppTestBase {
    /**
     * Only broadcasts with one of these actions reach received, so no other action can appear in
     * the lists the tests compare.
     */
    static final String[] ACTIONS = {VelranoBroadcastReceiver.NO_NET, VelranoBroadcastReceiver.ERROR_MESSAGE,
            VelranoBroadcastReceiver.AUTH_NEEDED, VelranoBroadcastReceiver.LOCK_SCREEN, VelranoBroadcastReceiver.PREPAID_REQUIRED,
            VelranoBroadcastReceiver.UPDATE_REQUIRED, VelranoBroadcastReceiver.UPDATE_AUTH_TOKEN_REQUIRED};

    Context app;
    /**
     * Kept in arrival order; tests clear it between steps so each check sees only that step's
     * broadcasts.
     */
    final List<Intent> received = new ArrayList<>();
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String a : ACTIONS) filter.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Reset whether or not the test ended by clearing it itself.
        AppController.setIsRefreshing(false);
    }

    @Test
    public void expiredTokenAsksForOneRefreshAndAnEndedSessionWipesTheUser() throws Exception {
        signIn();
        NetworkRequest ok = balanceRequest();
        assertEquals(0, ok.connect().getInt("code"));
        assertEquals(Arrays.asList(), actions());

        // tokens issued from now on are already expired: 401 with code 6 asks the app for one refresh at a time
        synchronized (backend) {
            backend.data().put("tokenSeconds", -60);
        }
        // The refresh runs under the new negative lifetime, so the auth token stored next is
        // already expired.
        JSONObject fresh = new NetworkRequest(app, "https://api.example/v2/auth/tokens/", "POST", "en", null,
                new JSONObject().put("refreshToken", UserDataPreferences.getRefreshToken())).connect();
        UserDataPreferences.setAuthToken(fresh.getJSONObject("data").getString("authToken"));
        UserDataPreferences.setRefreshToken(fresh.getJSONObject("data").getString("refreshToken"));
        NetworkRequest expired = balanceRequest();
        assertEquals(6, expired.connect().getInt("code"));
        assertEquals(401, (int) expired.getStatusCode());
        // The first 401 with code 6 sets the refreshing flag. A second such reply while the flag
        // is set sends nothing more, so UPDATE_AUTH_TOKEN_REQUIRED appears once.
        assertTrue(AppController.getIsRefreshing());
        assertEquals(6, balanceRequest().connect().getInt("code"));
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.UPDATE_AUTH_TOKEN_REQUIRED), actions());
        received.clear();

        // the session is ended elsewhere: 403 with code 15 wipes the user's data and asks for a login
        synchronized (backend) {
            // Removes the session holding the current refresh token. The loop walks backwards so
            // that removals do not shift the indexes still to visit.
            JSONArray sessions = backend.subscriber(NUMBER).getJSONArray("sessions");
            for (int i = sessions.length() - 1; i >= 0; i--)
                if (sessions.getJSONObject(i).getString("refresh").equals(UserDataPreferences.getRefreshToken())) sessions.remove(i);
        }
        NetworkRequest ended = balanceRequest();
        assertEquals(15, ended.connect().getInt("code"));
        assertEquals(403, (int) ended.getStatusCode());
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.AUTH_NEEDED), actions());
        // Code 15 clears both tokens, the phone number and the refreshing flag.
        assertNull(UserDataPreferences.getAuthToken());
        assertNull(UserDataPreferences.getRefreshToken());
        assertNull(UserDataPreferences.getPhoneNumber());
        assertFalse(AppController.getIsRefreshing());
    }

    @Test
    public void refusalsLockAndVersionBecomeTheirBroadcasts() throws Exception {
        signIn();
        // 400 with code 1 on a number's login-code request: the prepaid-only dialog, carrying the server's text
        assertEquals(1, get("https://api.example/v2/auth/998941234567").getInt("code"));
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.PREPAID_REQUIRED), actions());
        // The broadcast carries the server's text in EXTRA_MESSAGE.
        assertFalse(received.get(0).getStringExtra(VelranoBroadcastReceiver.EXTRA_MESSAGE).isEmpty());
        received.clear();

        // 400 with code 1 anywhere else is a plain error message
        JSONObject notMine = new NetworkRequest(app, "https://api.example/v2/balance/", "POST", "en",
                UserDataPreferences.getAuthToken(), new JSONObject().put("phoneNumber", "998000000000")).connect();
        // Asking for the balance of a number that is not logged in draws the same code 1, but
        // outside the login-code request it becomes ERROR_MESSAGE.
        assertEquals(1, notMine.getInt("code"));
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.ERROR_MESSAGE), actions());
        received.clear();

        // 429 with code 1: the lock screen
        synchronized (backend) {
            backend.subscriber(NUMBER).put("lockedUntil", System.currentTimeMillis() + 60000);
        }
        assertEquals(1, get("https://api.example/v2/auth/" + NUMBER).getInt("code"));
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.LOCK_SCREEN), actions());
        received.clear();

        // a reply from an API version this app is too old for: the update is required, the reply still returned
        synchronized (backend) {
            backend.data().put("apiversion", "3.3");
        }
        // The reply is still returned to the caller with code 0; only the broadcast changes.
        assertEquals(0, get("https://api.example/v2/greeting/").getInt("code"));
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.UPDATE_REQUIRED), actions());
    }

    @Test
    public void failuresGiveAnEmptyReplyAndNoNetworkIsAnnounced() throws Exception {
        // The backend is stopped while the shadow network is still online, so the failed call
        // sends no NO_NET.
        backend.stop();
        // the server is unreachable while the device is online: {} and no broadcast
        assertEquals(0, get("https://api.example/v2/greeting/").length());
        assertEquals(Arrays.asList(), actions());

        // the device is offline: {} and the no-internet screen is asked for
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Once the active network is removed, the same failure sends NO_NET. Both cases return an
        // empty JSONObject.
        assertEquals(0, get("https://api.example/v2/greeting/").length());
        assertEquals(Arrays.asList(VelranoBroadcastReceiver.NO_NET), actions());
    }

    @Test
    public void theCallRecordKeepsTheBodyAndHidesOnlyARefreshToken() throws Exception {
        ErrorMessage record = new ErrorMessage();
        record.setRequestBody(new JSONObject().put("phoneNumber", NUMBER));
        // A body without a refresh token is kept as its JSON text, unchanged.
        assertEquals("{\"phoneNumber\":\"" + NUMBER + "\"}", record.getRequestBody());
        record.setRequestBody(new JSONObject().put("refreshToken", "abc"));
        // The refresh token's value is replaced by fixed text, while its key stays.
        assertEquals("{\"refreshToken\":\"initially has been removed\"}", record.getRequestBody());
    }

    /** Asks for a login code and logs in with it through the backend, storing the tokens as the login screen does. */
    void signIn() throws Exception {
        get("https://api.example/v2/auth/" + NUMBER);
        // The code is the digits of the SMS text alone.
        String code = backend.lastSms(NUMBER).replaceAll("\\D", "");
        JSONObject body = new JSONObject().put("otp", code).put("deviceName", "test").put("deviceUUID", "network-rules");
        // This constructor takes no token. The POST goes to the same path as the code request and
        // carries the OTP and device fields.
        JSONObject data = new NetworkRequest(app, "https://api.example/v2/auth/" + NUMBER, "POST", "en", body).connect().getJSONObject("data");
        UserDataPreferences.setPhoneNumber(NUMBER);
        UserDataPreferences.setAuthToken(data.getString("authToken"));
        UserDataPreferences.setRefreshToken(data.getString("refreshToken"));
    }

    NetworkRequest balanceRequest() throws Exception {
        return new NetworkRequest(app, "https://api.example/v2/balance/", "POST", "en", UserDataPreferences.getAuthToken(),
                new JSONObject().put("phoneNumber", NUMBER));
    }

    JSONObject get(String url) throws Exception {
        // Every GET in this class sends no token and passes the booleans false then true.
        return new NetworkRequest(app, url, "en", null, false, true).connect();
    }

    /** The actions broadcast so far, once the main looper has delivered them. */
    List<String> actions() {
        // Local broadcasts arrive on the main looper, so it is run first; without that step,
        // received could still be empty.
        idle();
        List<String> a = new ArrayList<>();
        for (Intent i : received) a.add(i.getAction());
        return a;
    }
}
