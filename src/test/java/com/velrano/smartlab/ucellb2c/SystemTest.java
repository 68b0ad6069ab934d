/*
 * Tests three areas of the app under Robolectric against the in-process backend from AppTestBase:
 * the no-internet screen, the home-screen widget with its chosen number, and token refresh in the
 * app and in the widget. Each test changes the backend's data (token lifetime, balances) only
 * while holding the backend's lock, because the app's request threads may be reading it at the
 * same time. Widget tests obtain the list factory the way a launcher does through widgetRows, then
 * call onDataSetChanged and read rendered rows with rowText. signIn stores tokens without any
 * screen, so the widget depends only on stored preferences. Expected values are computed from the
 * backend's own data through sum and plain.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.WidgetDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.controller.network.WidgetNetworkRequest;
import com.velrano.smartlab.ucellb2c.controller.widget.VelranoWidgetProvider;
import com.velrano.smartlab.ucellb2c.controller.widget.VelranoWidgetService;
import com.velrano.smartlab.ucellb2c.fragments.tabs.NoNetActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.SetAppWidgetConfigure;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;
import com.velrano.smartlab.ucellb2c.utils.SecureHelper;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigDecimal;
import java.time.Duration;

/** The no-internet screen, the home-screen widget with its chosen number, and token refresh (app and widget). */
public class SystemTest extends AppTestBase {
    /**
     * The second number on the account. The widget test picks it, and the configure list is
     * expected to show it as "+998 94 1234567": country code, operator code and the rest,
     * separated by spaces.
     */
    static final String OTHER = "998941234567";

    @Test
    public void noInternetScreenClosesOnlyOnceConnected() {
        // The device's view of the network and the server are both cut, so the greeting request
        // fails whichever one the app checks.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        backend.stop();
        launch(); // the first screen asks the server for its greeting
        Intent started = null;
        // Polls for up to 30 s of wall time and calls idle() after each pass. Every
        // started-activity intent is drained, because other screens may be started before the
        // no-internet one, and the first NoNetActivity intent ends the loop.
        for (long end = System.currentTimeMillis() + 30000; started == null && System.currentTimeMillis() < end; idle()) {
            for (Intent i; started == null && (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(NoNetActivity.class.getName())) started = i;
        }
        assertTrue("no-internet screen not started", started != null);

        // Built from the very intent the app sent, so the screen gets the same extras.
        NoNetActivity noNet = Robolectric.buildActivity(NoNetActivity.class, started).setup().get();
        // With no active network the retry button must leave the screen open.
        assertTrue(noNet.findViewById(R.id.update).performClick());
        assertFalse(noNet.isFinishing());
        // The backend stays stopped, so closing the screen depends only on the device reporting a
        // connected Wi-Fi network, and it happens within the click itself.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(noNet.findViewById(R.id.update).performClick());
        assertTrue(noNet.isFinishing());
    }

    @Test
    public void widgetShowsTheChosenNumbersPlanAndBalances() throws Exception {
        logIn(NUMBER);
        // Waits until balances are shown, so the account's numbers are loaded before the configure
        // screen lists them.
        waitUntil("balances", () -> !text(R.id.balance_count).isEmpty());
        // the launcher binds a new widget id to the provider and starts its configure screen
        int id = 7;
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SetAppWidgetConfigure config = Robolectric.buildActivity(SetAppWidgetConfigure.class, configure).setup().get();
        // (Robolectric keeps widgets per context: bind it in the manager the configure screen uses)
        AppWidgetManager manager = AppWidgetManager.getInstance(config);
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(config, VelranoWidgetProvider.class));
        RecyclerView list = config.findViewById(R.id.numbers_recycler_view);
        // Exactly two numbers are expected, NUMBER first and then OTHER.
        waitUntil("numbers", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("+998 93 1234567", rowText(row(list, 0), R.id.title));
        assertEquals("+998 94 1234567", rowText(row(list, 1), R.id.title));
        // Choosing the second row must finish the screen with RESULT_OK and the widget id in the
        // result intent. The number is stored under the id as a string, and the widget view in the
        // manager is updated at once.
        assertTrue(row(list, 1).findViewById(R.id.item).performClick());
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(OTHER, WidgetDataPreferences.getKeyNumber(String.valueOf(id)));
        assertEquals("+998 94 1234567", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.number)).getText().toString());

        RemoteViewsService.RemoteViewsFactory rows = widgetRows(id);
        // The asserts that follow run right after this call, so the factory must finish loading
        // its rows within it.
        rows.onDataSetChanged();
        JSONObject other = backend.subscriber(OTHER);
        String plan = null;
        // Finds the plan name by matching OTHER's offerId against each offer's id. Both are
        // compared as strings, so a numeric id and a string id still match.
        for (int i = 0; i < backend.data().getJSONArray("offers").length(); i++) {
            JSONObject offer = backend.data().getJSONArray("offers").getJSONObject(i);
            if (offer.get("id").toString().equals(other.get("offerId").toString())) plan = offer.getString("name");
        }
        // Five rows are expected; only the plan row and the balance row are checked.
        assertEquals(5, rows.getCount());
        assertEquals(activity.getString(R.string.your_plan), rowText(rows, 0, R.id.title));
        assertEquals(plan, rowText(rows, 0, R.id.body));
        assertEquals(activity.getString(R.string.balance), rowText(rows, 1, R.id.title));
        // The expected body is the sum of the core balances plus " sum". For example, 1000 and
        // 250.5 give "1250.5 sum", and 1500.0 gives "1500 sum".
        assertEquals(plain(sum(OTHER)) + " sum", rowText(rows, 1, R.id.body));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestWorksAgain() throws Exception {
        synchronized (backend) {
            // Tokens issued from now on last 4 seconds, so the login token expires within the
            // test.
            backend.data().put("tokenSeconds", 4);
        }
        logIn(NUMBER);
        // Also waits for any refresh to end, since a 4-second token may already be refreshing by
        // the time balances appear.
        waitUntil("balances", () -> !text(R.id.balance_count).isEmpty() && !AppController.getIsRefreshing());
        synchronized (backend) {
            // Changes the balance, so the expected total can only appear after a new fetch.
            backend.subscriber(NUMBER).getJSONObject("balances").getJSONArray("core").getJSONObject(0).put("value", 1000);
        }
        // Both tokens are captured before expiry so the assertions below can show that both were
        // replaced.
        String expired = UserDataPreferences.getAuthToken(), refresh = UserDataPreferences.getRefreshToken();
        synchronized (backend) {
            // Later tokens last an hour, so the refreshed token does not expire again before the
            // checks.
            backend.data().put("tokenSeconds", 3600);
        }
        // Reads exp, in seconds, from the token's payload: the second dot-separated part,
        // Base64-decoded JSON.
        long exp = new JSONObject(new String(Base64.decode(expired.split("\\.")[1], Base64.DEFAULT))).getLong("exp");
        // Waits 1 s past expiry; for example, exp 100 waits until the clock passes 101000 ms.
        waitUntil("token expired", () -> System.currentTimeMillis() > exp * 1000 + 1000);

        ((MyVelranoFragment) screen()).onRefresh(); // what pulling the home screen down calls
        double expected = sum(NUMBER);
        // Matches only once the retried request has brought the changed balance.
        waitUntil("balance after the refresh", () -> Double.parseDouble(text(R.id.balance_count)) == expected);
        assertNotEquals(expired, UserDataPreferences.getAuthToken());
        assertNotEquals(refresh, UserDataPreferences.getRefreshToken());
        // Counts the backend sessions that hold the new refresh token; exactly one must.
        assertEquals(1, sessionsWithRefresh(UserDataPreferences.getRefreshToken()));
        assertFalse(AppController.getIsRefreshing());
    }

    @Test
    public void widgetRefreshesAnExpiredTokenEachTime() throws Exception {
        synchronized (backend) {
            backend.data().put("tokenSeconds", -60); // every token is issued expired
        }
        // Stores tokens without screens, so the widget relies only on what is kept in preferences.
        signIn();
        WidgetDataPreferences.setKeyNumber("7", NUMBER);
        RemoteViewsService.RemoteViewsFactory rows = widgetRows(7);

        String first = UserDataPreferences.getAuthToken();
        // Each load finds the stored token expired, refreshes it and saves a new one before
        // fetching.
        rows.onDataSetChanged();
        String second = UserDataPreferences.getAuthToken();
        assertNotEquals(first, second);
        // The flag must be down after the widget's refresh, and the next load is expected to
        // refresh again.
        assertFalse(AppController.getIsRefreshing());
        rows.onDataSetChanged();
        assertNotEquals(second, UserDataPreferences.getAuthToken());

        synchronized (backend) {
            backend.data().put("tokenSeconds", 3600);
        }
        // The first load refreshes the still-expired stored token into an hour-long one; the
        // second load uses it.
        rows.onDataSetChanged();
        rows.onDataSetChanged();
        assertEquals(5, rows.getCount());
        assertEquals(1, sessionsWithRefresh(UserDataPreferences.getRefreshToken()));
    }

    @Test
    public void aWidgetRequestWithoutABodyIsSent() throws Exception {
        signIn();
        // A DELETE with no body must still reach the backend and return its reply, code 0.
        JSONObject reply = new WidgetNetworkRequest(RuntimeEnvironment.getApplication(), "https://api.example/v2/auth/all/", "DELETE", "en",
                UserDataPreferences.getAuthToken()).connect();
        assertEquals(0, reply.getInt("code"));
        assertEquals(1, backend.subscriber(NUMBER).getJSONArray("sessions").length());
    }

    @Test
    public void aDayMonthTimeReadsAsDayMonthTime() {
        // Text already in day-month time form is expected back unchanged.
        assertEquals("05-03 14:07", Utilities.getDayMonthHourMinuteFromString("05-03 14:07"));
    }

    @Test
    public void secureHelperDecryptsWhatItEncrypted() {
        SecureHelper helper = new SecureHelper("0123456789abcdef");
        String once = helper.encrypt("1234"), twice = helper.encrypt("1234");
        assertEquals("1234", helper.dencrypt(once));
        // Two encryptions of the same text must differ, while each one still decrypts to that
        // text.
        assertNotEquals(once, twice);
    }

    /** The widget's list factory, as the launcher gets it from the widget's service. */
    private RemoteViewsService.RemoteViewsFactory widgetRows(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelranoWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The factory gets the same intent, carrying the widget id. onCreate runs first, as the
        // host calls it before any onDataSetChanged.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(VelranoWidgetService.class, intent).create().get().onGetViewFactory(intent);
        factory.onCreate();
        return factory;
    }

    /** Logs in through the backend (no screen), storing the tokens as the login screen does. */
    private void signIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first request makes the backend send the login code by SMS.
        new NetworkRequest(app, "https://api.example/v2/auth/" + NUMBER, "en", null, false, true).connect();
        // Keeps only the digits of the SMS text; for example, "Code: 1234" gives "1234".
        String code = backend.lastSms(NUMBER).replaceAll("\\D", "");
        JSONObject body = new JSONObject().put("otp", code).put("deviceName", "test").put("deviceUUID", "widget");
        JSONObject data = new NetworkRequest(app, "https://api.example/v2/auth/" + NUMBER, "POST", "en", body).connect().getJSONObject("data");
        UserDataPreferences.setPhoneNumber(NUMBER);
        UserDataPreferences.setAuthToken(data.getString("authToken"));
        UserDataPreferences.setRefreshToken(data.getString("refreshToken"));
    }

    /**
     * Returns how many of NUMBER's backend sessions hold the given refresh token; 0 when none do.
     */
    private int sessionsWithRefresh(String refresh) throws Exception {
        int n = 0;
        JSONArray sessions = backend.subscriber(NUMBER).getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++) if (sessions.getJSONObject(i).getString("refresh").equals(refresh)) n++;
        return n;
    }

    /**
     * Adds up the core balance values; an empty array gives 0.
     */
    private double sum(String msisdn) throws Exception {
        JSONArray core = backend.subscriber(msisdn).getJSONObject("balances").getJSONArray("core");
        double sum = 0;
        for (int i = 0; i < core.length(); i++) sum += core.getJSONObject(i).getDouble("value");
        return sum;
    }

    private static String plain(double v) {
        // Goes through the double's string form and strips trailing zeros; toPlainString avoids an
        // exponent. For example, 1250.0 gives "1250" and 1.0E7 gives "10000000".
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    private String rowText(RemoteViewsService.RemoteViewsFactory rows, int position, int id) {
        // Applying the RemoteViews inflates a real view, with the activity as context and a
        // throwaway frame as parent.
        View row = rows.getViewAt(position).apply(activity, new FrameLayout(activity));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's view once the list has laid it out (the frame clock is advanced if need be). */
    private static View row(RecyclerView list, int position) {
        // Allows up to 50 × 20 ms = 1 s of main-looper time. If the row is still not laid out, the
        // next line throws NullPointerException.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
