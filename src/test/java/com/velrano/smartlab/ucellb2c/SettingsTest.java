/*
 * Drives the settings tab of the running app under Robolectric against the in-process backend and
 * checks each screen against the backend's subscriber JSON. Most tests start from openSettings,
 * which logs in, waits for the home balances and taps the settings item. The private helpers read
 * rows out of RecyclerViews, search the visible view tree for a text, and find the app's own
 * session by matching the refresh token the app has stored. Blocks that hold the backend's monitor
 * either change its JSON without racing its replies, or hold answers back until the block ends so
 * that taps land before any reply.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrano.smartlab.ucellb2c.PlansTest.rowCount;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.fragments.SetLangFragment;
import com.velrano.smartlab.ucellb2c.fragments.SetPinFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.ActiveSessionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.ChangeLangFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.LockNumberFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.MailFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.NumbersFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.SettingsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.SmsNotificationFragment;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.SubscriberInfoViewModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The Settings tab: profile, numbers, the mail, SMS notification and lock number screens, language, PIN row, sessions, log out. */
public class SettingsTest extends AppTestBase {
    /**
     * The subscriber's second number. After the active number is switched in the numbers list, it
     * must become the stored phone number.
     */
    static final String OTHER = "998941234567";

    /**
     * The contract field is waited on because it fills only once the profile reply arrives. The
     * sale date is expected reshaped from the server's year-month-day prefix into day.month.year
     * by the substring picks 8–10, 5–7 and 0–4. The status is compared with its English text
     * entry.
     */
    @Test
    public void profileShowsTheServersSubscriberInfo() throws Exception {
        openSettings();
        waitUntil("profile", () -> !text(R.id.contract).isEmpty());
        JSONObject profile = backend.subscriber(NUMBER).getJSONObject("profile");
        assertEquals(profile.getString("name"), text(R.id.user));
        assertEquals(profile.getString("passportSerialNo"), text(R.id.passport));
        assertEquals(profile.getString("agreementNumber"), text(R.id.contract));
        String sale = profile.getString("saleDate");
        assertEquals(sale.substring(8, 10) + "." + sale.substring(5, 7) + "." + sale.substring(0, 4), text(R.id.sold_data));
        assertEquals(profile.getJSONObject("status").getJSONObject("text").getString("en"), text(R.id.status));
        assertEquals(View.VISIBLE, view(R.id.status_icon).getVisibility());
    }

    /**
     * Row 0 is the active number, marked by its visible icon. Clicking row 1 must move the chosen
     * number to the top and hide the icon on the row that drops to second place. The home screen
     * and the stored phone number then have to follow the switch.
     */
    @Test
    public void myNumbersListsBothAndSwitchesTheActiveOne() {
        openSettings();
        click(R.id.item_1);
        waitScreen(NumbersFragment.class);
        RecyclerView list = view(R.id.numbers_recycler_view);
        waitUntil("numbers", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("+998 93 1234567", rowText(row(list, 0), R.id.title));
        assertEquals("+998 94 1234567", rowText(row(list, 1), R.id.title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.icon).getVisibility());

        // performClick returns true only when a click listener is attached, so this also checks
        // that the row's item view is wired.
        assertTrue(row(list, 1).findViewById(R.id.item).performClick());
        waitUntil("other number active, first", () -> rowText(row(list, 0), R.id.title).equals("+998 94 1234567"));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.icon).getVisibility());

        click(R.id.back_btn);
        waitScreen(SettingsFragment.class);
        click(R.id.home_item);
        waitScreen(MyVelranoFragment.class);
        waitUntil("home on the other number", () -> text(R.id.phone).equals("+998 94 1234567"));
        assertEquals(OTHER, UserDataPreferences.getPhoneNumber());
    }

    /**
     * The mail, SMS notification and lock number rows only need to open a screen showing their
     * title and to return on back, so all three share one helper.
     */
    @Test
    public void mailOpensTitledAndBackReturns() {
        opensTitledAndBackReturns(R.id.item_2, MailFragment.class, R.string.settings_mail_title);
    }

    @Test
    public void smsNotificationsOpenTitledAndBackReturns() {
        opensTitledAndBackReturns(R.id.item_4, SmsNotificationFragment.class, R.string.settings_sms_notification_title);
    }

    @Test
    public void lockNumberOpensTitledAndBackReturns() {
        opensTitledAndBackReturns(R.id.item_5, LockNumberFragment.class, R.string.settings_lock_number_title);
    }

    /**
     * The first line of the language screen is picked and confirmed. Russian is then expected both
     * in the stored preference and in the recreated window.
     */
    @Test
    public void changingTheLanguageSwitchesTheTexts() throws Exception {
        openSettings();
        String english = activity.getString(R.string.nav_settings);
        click(R.id.item_3);
        waitScreen(ChangeLangFragment.class);
        click(R.id.line_1);
        click(R.id.set_lang);
        // the app recreates its activity in the new language
        ActivityController<?> controller = controllerOf(activity);
        // The ActivityController comes from the old activity's shadow, because only the controller
        // learns of the recreated instance. The activity field is then replaced so that later view
        // lookups hit the new window.
        waitUntil("recreated", () -> controller.get() != activity);
        activity = (MyVelranoActivity) controller.get();
        waitScreen(MyVelranoFragment.class);

        assertEquals("ru", DeviceDataPreferences.getLang());
        // The Russian label is resolved through a copied configuration so the app's own resources
        // stay untouched. It must differ from the English label, or the two on-screen checks below
        // would prove nothing.
        Configuration ru = new Configuration(activity.getResources().getConfiguration());
        ru.setLocale(new Locale("ru"));
        String russian = activity.createConfigurationContext(ru).getString(R.string.nav_settings);
        assertNotEquals(english, russian);
        assertTrue("no \"" + russian + "\" shown", shows(activity.getWindow().getDecorView(), russian));
        // shows looks only at visible views, so the English label must be absent from every
        // visible TextView of the new window.
        assertFalse(shows(activity.getWindow().getDecorView(), english));
    }

    /**
     * Before any PIN exists, the row opens the PIN screen with action 50 and state 40. After the
     * backend gives the app's session a PIN and the app fetches a fresh token, the same row must
     * pass action 51.
     */
    @Test
    public void pinRowOpensSetOrChangePinByTheToken() throws Exception {
        openSettings();
        click(R.id.item_6);
        SetPinFragment set = waitScreen(SetPinFragment.class);
        assertEquals(50, set.getArguments().getInt("set_pin_action"));
        assertEquals(40, set.getArguments().getInt("state"));

        // once the session has a PIN, the next token says so and the row offers to change it
        click(R.id.settings_item);
        waitScreen(SettingsFragment.class);
        // The old token is kept so that a changed token signals the refresh has finished and been
        // stored.
        String before = UserDataPreferences.getAuthToken();
        synchronized (backend) {
            // The PIN is written into the app's own session entry, found by its refresh token, as
            // a 64-character value.
            ownSession().put("pin", "AB".repeat(32));
        }
        ((AppController) activity.getApplication()).UpdateAuthToken();
        waitUntil("new token", () -> !before.equals(UserDataPreferences.getAuthToken()));
        click(R.id.item_6);
        SetPinFragment change = waitScreen(SetPinFragment.class);
        assertEquals(51, change.getArguments().getInt("set_pin_action"));
    }

    /**
     * The server's session count goes from 3 to 2 to 1 while the list goes from 2 to 1 to 0. The
     * one session left must be the app's own, matched by the refresh token the app still stores.
     */
    @Test
    public void sessionsEndOneThenAllOthers() throws Exception {
        RecyclerView list = openSessionsWithTwoOthers();
        assertEquals(View.VISIBLE, view(R.id.active_sessions_title).getVisibility());
        String device = rowText(row(list, 0), R.id.device);
        // The delete tap follows a tap on the row's data item, with an idle in between.
        assertTrue(row(list, 0).findViewById(R.id.data_item).performClick());
        idle();
        assertTrue(row(list, 0).findViewById(R.id.delete_item).performClick());
        waitUntil("one ended", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(2, sessionCount());
        // The remaining row must show a different device, so the ended session's row was removed
        // rather than some other row.
        assertNotEquals(device, rowText(row(list, 0), R.id.device));

        click(R.id.terminate_all);
        waitUntil("all others ended", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, sessionCount());
        assertEquals(UserDataPreferences.getRefreshToken(), ownSession().getString("refresh"));
    }

    /**
     * Both deletes are issued while the backend holds its replies, so the second tap hits row 1 of
     * a list that has not yet dropped row 0. Both sessions must still end, leaving only the app's.
     */
    @Test
    public void twoSessionsEndedInQuickSuccessionLeaveBothRows() throws Exception {
        RecyclerView list = openSessionsWithTwoOthers();
        synchronized (backend) { // both taps before the first reply
            for (int i = 0; i < 2; i++) {
                // Rows 0 and 1 are both still present here, because no reply can remove a row
                // before the block ends.
                assertTrue(row(list, i).findViewById(R.id.data_item).performClick());
                idle();
                assertTrue(row(list, i).findViewById(R.id.delete_item).performClick());
                idle();
            }
        }
        waitUntil("both ended", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, sessionCount());
    }

    @Test
    public void aFailedReloadOfTheSessionsLeavesNoStaleRows() throws Exception {
        // Stopping the backend makes the fetch on resume fail. The list must then be empty both by
        // adapter count and by laid-out rows, so no stale child view survives the failed reload.
        RecyclerView list = openSessionsWithTwoOthers();
        backend.stop();
        controller.pause().resume(); // back to the screen: the list is fetched again
        // Advancing the main looper's clock by 150 ms runs any posts delayed up to that long
        // before the waiting starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 0);
        idle();
        assertEquals(0, rowCount(list));
    }

    @Test
    public void leftSettingsNoLongerWatchesTheProfile() throws Exception {
        SettingsFragment settings = openSettings();
        click(R.id.item_2);
        waitScreen(MailFragment.class);
        click(R.id.back_btn);
        waitScreen(SettingsFragment.class);
        click(R.id.home_item);
        waitScreen(MyVelranoFragment.class);
        SubscriberInfoViewModel model = ReflectionHelpers.getField(settings, "model");
        assertFalse(model.getObservableSubscriberInfo().hasObservers());
    }

    @Test
    public void logOutEndsTheSessionClearsDataAndShowsTheLanguageScreen() throws Exception {
        openSettings();
        String refresh = UserDataPreferences.getRefreshToken();
        // Log out must leave one session on the server whose refresh token differs from the app's
        // old one. It must clear the stored auth token and phone number and end with an empty
        // numbers table.
        click(R.id.exit);
        waitScreen(SetLangFragment.class);
        assertEquals(1, sessionCount());
        assertNotEquals(refresh, backend.subscriber(NUMBER).getJSONArray("sessions").getJSONObject(0).getString("refresh"));
        assertNull(UserDataPreferences.getAuthToken());
        assertNull(UserDataPreferences.getPhoneNumber());
        AtomicReference<List<NumberEntity>> numbers = new AtomicReference<>();
        ((AppController) activity.getApplication()).getRepository().loadAllNumbersEntityLiveData().observeForever(numbers::set);
        waitUntil("numbers cleared", () -> numbers.get() != null && numbers.get().isEmpty());
    }

    private void opensTitledAndBackReturns(int row, Class<? extends Fragment> type, int title) {
        openSettings();
        click(row);
        waitScreen(type);
        // The title may sit anywhere in the visible view tree of the opened screen.
        assertTrue(shows(screen().getView(), activity.getString(title)));
        click(R.id.back_btn);
        waitScreen(SettingsFragment.class);
    }

    private SettingsFragment openSettings() {
        // The wait for the balance count makes sure the home screen has loaded before the settings
        // tap. The settings fragment is returned for tests that inspect it.
        logIn(NUMBER);
        waitUntil("balances", () -> !text(R.id.balance_count).isEmpty());
        click(R.id.settings_item);
        return waitScreen(SettingsFragment.class);
    }

    /** The sessions screen listing two sessions besides the app's own. */
    private RecyclerView openSessionsWithTwoOthers() throws Exception {
        openSettings();
        // The new session is a copy of the first entry, so it carries every field that entry has,
        // with only id, refresh and device name overridden. The write is done under the monitor so
        // it cannot race a reply that reads the list.
        synchronized (backend) {
            JSONArray sessions = backend.subscriber(NUMBER).getJSONArray("sessions");
            sessions.put(new JSONObject(sessions.getJSONObject(0).toString()).put("id", 901).put("refresh", "901").put("device_name", "Pixel 7"));
        }
        click(R.id.item_7);
        waitScreen(ActiveSessionFragment.class);
        // Delayed posts of up to 150 ms run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        RecyclerView list = view(R.id.numbers_recycler_view);
        waitUntil("two other sessions", () -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    /**
     * The entry is matched by the refresh token the app currently stores, so it stays correct
     * after the token is rotated. An AssertionError is thrown when no entry matches.
     */
    private JSONObject ownSession() throws Exception {
        JSONArray sessions = backend.subscriber(NUMBER).getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++)
            if (sessions.getJSONObject(i).getString("refresh").equals(UserDataPreferences.getRefreshToken())) return sessions.getJSONObject(i);
        throw new AssertionError("the app's session is gone");
    }

    /**
     * Counts every session of the subscriber, the app's own included.
     */
    private int sessionCount() throws Exception {
        return backend.subscriber(NUMBER).getJSONArray("sessions").length();
    }

    /**
     * ShadowActivity keeps the ActivityController in a private field named "controller". If that
     * field is absent, getDeclaredField throws NoSuchFieldException.
     */
    private static ActivityController<?> controllerOf(MyVelranoActivity a) throws Exception {
        java.lang.reflect.Field f = ShadowActivity.class.getDeclaredField("controller");
        f.setAccessible(true);
        return (ActivityController<?>) f.get(shadowOf(a));
    }

    /**
     * A depth-first search that stops at any view that is not VISIBLE, so text under an INVISIBLE
     * or GONE parent counts as not shown. contentEquals compares the whole CharSequence, so a
     * partial match does not count.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The row's view once the list has laid it out (the frame clock is advanced if need be). */
    private static View row(RecyclerView list, int position) {
        // Runs up to 50 rounds of 20 ms of main looper time, about one second. If the holder still
        // does not exist after that, the final lookup throws NullPointerException.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no view with that id.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
