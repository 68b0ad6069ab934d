/*
 * Robolectric tests of the services screens. Each test logs a subscriber in, drives the real
 * fragments through clicks, synthetic touches and expandable-list item clicks, then checks both
 * the screen and the backend fixture's JSON: active offer ids and balance totals. Code that edits
 * or reads that JSON holds the backend's monitor, so it cannot interleave with other threads that
 * lock the same object. The private helpers at the end find and lay out rows, tap them, open
 * catalogue entries and confirm the "connect" dialog. Most steps call idle() afterwards so queued
 * main-looper work runs before the next assertion.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ExcellentDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.ServiceCategoriesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.VelranoServicesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.DataPacketFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansAndServicesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.ServicesDefinition;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Services: my services, buying a package, the catalogue, service details, search. */
public class ServicesTest extends AppTestBase {

    @Test
    public void disconnectingMyServiceRemovesItFromTheSubscriber() throws Exception {
        MyVelranoFragment home = logIn(NUMBER);
        RecyclerView mine = view(R.id.my_services_recycler_view);
        // The subscriber starts with two services; the later drop to one is how the list shows the
        // removal.
        waitUntil("my services", () -> mine.getAdapter().getItemCount() == 2);
        SwitchCompat toggle = row(mine, "Missed call alerts").findViewById(R.id.services_switch);
        assertTrue(toggle.isChecked());
        // Turning a checked switch off asks for confirmation instead of acting at once, so nothing
        // changes until confirm() presses "connect".
        toggle.performClick();
        idle();
        // The confirmation dialog belongs to whichever fragment sits in home's child container,
        // not to home itself, so that fragment is passed to confirm().
        confirm(home.getChildFragmentManager().findFragmentById(R.id.child_fragment_container));
        waitUntil("service gone on the backend", () -> !active(NUMBER).contains("missed_calls"));
        waitUntil("service gone from the list", () -> mine.getAdapter().getItemCount() == 1);
        // The result dialog is looked up in the activity's fragment manager under the same
        // "connect" tag as the confirmation dialog.
        waitUntil("done dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("connect") instanceof ExcellentDialogFragment);
    }

    @Test
    public void buyingAnInternetPackageChargesAndGrantsIt() throws Exception {
        logIn(NUMBER);
        // Balances are totalled before the purchase so the charge can be checked as a difference
        // rather than as absolute values.
        double core = sum(NUMBER, "core"), data = sum(NUMBER, "data");
        click(R.id.net_packet);
        waitScreen(ServiceCategoriesFragment.class);
        RecyclerView categories = view(R.id.services_categories_recycler_view);
        waitUntil("subcategories", () -> categories.getAdapter().getItemCount() == 1);
        // The categories list reacts to touch events, not clicks, so tap() sends a synthetic down
        // and up.
        tap(categories, 0);

        DataPacketFragment packets = waitScreen(DataPacketFragment.class);
        RecyclerView list = view(R.id.packet_recycler_view);
        waitUntil("packets", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Package \"1 GB\"", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Package \"5 GB\"", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
        assertTrue(row(list, 0).findViewById(R.id.connect).performClick());
        idle();
        confirm(packets);

        waitUntil("package on the backend", () -> active(NUMBER).contains("int_1gb"));
        // The 1 GB package is expected to cost 10000 from the "core" balances and add 1024 to the
        // "data" balances. For example, core 50000 and data 0 become 40000 and 1024.
        assertEquals(core - 10000, sum(NUMBER, "core"), 0.001);
        assertEquals(data + 1024, sum(NUMBER, "data"), 0.001);
        waitUntil("done dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("connect") instanceof ExcellentDialogFragment);
    }

    @Test
    public void packageRowsGoWhenTheirFieldsGo() throws Exception {
        // The extra field is added under the backend's lock and before login, so the first service
        // (index 0) already carries it when the app loads it.
        synchronized (backend) {
            JSONObject gb = backend.data().getJSONArray("services").getJSONObject(0);
            gb.getJSONArray("fields").put(new JSONObject().put("type", "dropdown").put("title", "Terms").put("value", "30 days"));
        }
        logIn(NUMBER);
        click(R.id.net_packet);
        waitScreen(ServiceCategoriesFragment.class);
        RecyclerView categories = view(R.id.services_categories_recycler_view);
        waitUntil("subcategories", () -> categories.getAdapter().getItemCount() == 1);
        tap(categories, 0);
        waitScreen(DataPacketFragment.class);
        RecyclerView rows = view(R.id.expandable_recycler_view);
        // One dropdown field gives one row in the expandable list.
        waitUntil("the terms row", () -> PlansTest.rowCount(rows) == 1);
        // the fields table is emptied (as a change of language does) while the screen is open
        AppController.getAppExecutors().networkIO().execute(() -> ((AppController) activity.getApplication()).getDatabase().fieldDao().deleteAllFieldsData());
        // The row count going to zero shows the screen follows the fields table, not a copy taken
        // when it opened.
        waitUntil("no rows", () -> PlansTest.rowCount(rows) == 0);
    }

    @Test
    public void catalogueGroupsServicesBySystemName() throws Exception {
        logIn(NUMBER);
        click(R.id.all_services);
        waitScreen(VelranoServicesFragment.class);
        ExpandableListView list = view(R.id.lvExp);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Group 2 getting children is the sign that the catalogue has loaded; the group titles are
        // only asserted after that.
        waitUntil("services", () -> groups.getChildrenCount(2) > 0);
        assertEquals(Arrays.asList("Internet packages", "SMS packages", "Services", "Minute packages"),
                Arrays.asList(groups.getGroup(0), groups.getGroup(1), groups.getGroup(2), groups.getGroup(3)));
        assertEquals(Arrays.asList("Monthly internet"), children(groups, 0));
        assertEquals(Arrays.asList("Monthly SMS"), children(groups, 1));
        assertEquals(Arrays.asList("Monthly minutes"), children(groups, 3));
        // The order within the "Services" group is not asserted, so its titles are sorted before
        // being compared.
        assertEquals(Arrays.asList("Missed call alerts", "Ringback tune"), sorted(children(groups, 2)));
        // The test expects no children reported for group index 4.
        assertEquals(0, groups.getChildrenCount(4));

        // The minutes package sits in group 3 and opens the same packet screen as the internet
        // packages, with its title as the header.
        openChild(list, 3, "Monthly minutes");
        waitScreen(DataPacketFragment.class);
        assertEquals("Monthly minutes", text(R.id.header));
        RecyclerView packetList = view(R.id.packet_recycler_view);
        waitUntil("packets", () -> packetList.getAdapter().getItemCount() == 1);
        assertEquals("Package \"200 minutes\"", ((TextView) row(packetList, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void guestCatalogueLeftWhileLoadingStopsItsSpinner() throws Exception {
        openLogin();
        click(R.id.bag_item);
        waitScreen(PlansAndServicesFragment.class);
        SwipeRefreshLayout spinner;
        // These steps run while the backend's monitor is held; the test expects the spinner to
        // still be refreshing, with the catalogue not yet loaded, when the app is paused and
        // stopped.
        synchronized (backend) {
            click(R.id.services_item);
            waitScreen(VelranoServicesFragment.class);
            spinner = view(R.id.swipe_refresh);
            assertTrue(spinner.isRefreshing());
            controller.pause().stop(); // the user leaves the app while the catalogue loads
        }
        // Once the lock is released, queued work runs while the activity is stopped. Resuming must
        // still end with the spinner off.
        idle();
        controller.start().resume(); // and comes back
        waitUntil("the spinner stopped", () -> !spinner.isRefreshing());
    }

    @Test
    public void switchingAServiceOnActivatesIt() throws Exception {
        logIn(NUMBER);
        ServicesDefinition details = openRingbackTune();
        // The ringback tune's page shows a cost of 3000 sum and an unchecked switch before it is
        // activated.
        assertEquals("3000 sum", text(R.id.cost));
        SwitchCompat toggle = view(R.id.connect_service);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        idle();
        confirm(details);
        waitUntil("service on the backend", () -> active(NUMBER).contains("beep"));
        // After confirmation the switch stays checked, matching the offer id now active on the
        // backend.
        assertTrue(toggle.isChecked());
    }

    @Test
    public void servicesThatCannotBeSwitchedKeepTheirState() throws Exception {
        synchronized (backend) {
            for (int i = 0; i < backend.data().getJSONArray("services").length(); i++) {
                JSONObject s = backend.data().getJSONArray("services").getJSONObject(i);
                // Setting "act" to 0 marks the ringback tune as one that may not be switched on.
                // The second half of the test relies on this.
                if (s.getString("offer_id").equals("beep")) s.put("act", 0);
            }
        }
        logIn(NUMBER);
        // the 5 GB package may not be switched off (deact 0)
        RecyclerView mine = view(R.id.my_services_recycler_view);
        waitUntil("my services", () -> mine.getAdapter().getItemCount() == 2);
        // The row's title is clicked rather than the row, because that is the view that opens the
        // details page.
        assertTrue(row(mine, "5 GB").findViewById(R.id.title).performClick());
        ServicesDefinition details = waitScreen(ServicesDefinition.class);
        waitUntil("details", () -> text(R.id.title).equals("\"5 GB\""));
        SwitchCompat toggle = view(R.id.connect_service);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        idle();
        // A refused switch shows this toast, leaves the switch in its old state and creates no
        // "connect" dialog.
        assertEquals(activity.getString(R.string.service_cant_be_disabled), ShadowToast.getTextOfLatestToast());
        assertTrue(toggle.isChecked());
        assertNull(details.getChildFragmentManager().findFragmentByTag("connect"));

        // the ringback tune may not be switched on (act 0)
        click(R.id.back_btn);
        waitScreen(MyVelranoFragment.class);
        details = openRingbackTune();
        SwitchCompat off = view(R.id.connect_service);
        off.performClick();
        idle();
        assertEquals(activity.getString(R.string.service_cant_be_enabled), ShadowToast.getTextOfLatestToast());
        assertFalse(off.isChecked());
        assertNull(details.getChildFragmentManager().findFragmentByTag("connect"));
        // The backend confirms the refused activation never reached it.
        assertFalse(active(NUMBER).contains("beep"));
    }

    @Test
    public void cancellingTheConnectDialogTurnsTheSwitchBackOff() throws Exception {
        synchronized (backend) { // the ringback tune may be switched on but not off (deact 0)
            for (int i = 0; i < backend.data().getJSONArray("services").length(); i++) {
                JSONObject s = backend.data().getJSONArray("services").getJSONObject(i);
                // With "deact" 0 the ringback tune can be switched on, but switching it off is
                // refused, so any path that treated the revert as a deactivation would show a
                // toast.
                if (s.getString("offer_id").equals("beep")) s.put("deact", 0);
            }
        }
        logIn(NUMBER);
        ServicesDefinition details = openRingbackTune();
        SwitchCompat toggle = view(R.id.connect_service);
        toggle.performClick();
        idle();
        // Toasts are cleared here so the later null check covers only what happens after cancel.
        ShadowToast.reset();
        DialogFragment dialog = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("connect");
        assertTrue(dialog.getView().findViewById(R.id.cancel).performClick());
        idle();
        // Cancel has to turn the switch back off without the "can't be disabled" toast and without
        // activating the offer.
        assertFalse(toggle.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(active(NUMBER).contains("beep"));
    }

    @Test
    public void searchFindsServicesByMoreThanTwoLettersOfTheirTitle() throws Exception {
        logIn(NUMBER);
        click(R.id.all_services);
        VelranoServicesFragment catalogue = waitScreen(VelranoServicesFragment.class);
        ExpandableListView list = view(R.id.lvExp);
        waitUntil("services", () -> list.getExpandableListAdapter().getChildrenCount(2) > 0);
        click(R.id.search);
        DialogFragment search = (DialogFragment) catalogue.getChildFragmentManager().findFragmentByTag("search");
        EditText query = search.getView().findViewById(R.id.title);
        RecyclerView results = search.getView().findViewById(R.id.search_recycler_view);

        // Padded "ca" is expected to give no results: after trimming it is only two letters.
        query.setText("  ca  ");
        idle();
        assertEquals(0, results.getAdapter().getItemCount());
        // Upper-case "CAL" is expected to match one service, so matching ignores case; the tap
        // opens that service's details.
        query.setText("CAL");
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        tap(results, 0);

        waitScreen(ServicesDefinition.class);
        waitUntil("details", () -> text(R.id.title).equals("\"Missed call alerts\""));
    }

    @Test
    public void aCatalogueServiceWithANullQuantityOrValidityPeriodIsRead() throws Exception {
        // The template relies on org.json's lenient parsing of unquoted keys and single-quoted
        // strings. The first %s is the offer id and the second adds the quantity and
        // validityPeriod pair.
        String service = "{offer_id: '%s', campaign_id: 601, bundle_id: 1, act: 1, deact: 1, category_name: 'Services', subcategory_name: 'null',"
                + " cost: '0', title: 'Alerts', desc: '', currency: 'SUM', thumbnail: '', unit: '', %s}";
        // The services sit two levels deep, as data[0].data, which is the shape getServiceEntities
        // is given here.
        JSONObject reply = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("data", new JSONArray()
                .put(new JSONObject(String.format(service, "a", "quantity: null, validityPeriod: {value: '30', unit: 'days'}")))
                .put(new JSONObject(String.format(service, "b", "quantity: {value: 5, title: '5 SMS'}, validityPeriod: null"))))));
        List<ServiceEntity> read = DataTransfer.getServiceEntities(reply);
        assertEquals(2, read.size());
        // Entry "a" has a null quantity; its validity value "30" still becomes the packet limit.
        assertEquals("30", read.get(0).getPacketLimit());
        // Entry "b" has a null validity period; its quantity value 5 still becomes the amount.
        assertEquals(5, read.get(1).getAmount());
    }

    /** Presses "connect" in the confirmation dialog the fragment shows. */
    private void confirm(Fragment parent) {
        // The dialog is looked up by the "connect" tag in the given fragment's child manager, so
        // the caller must pass the fragment that showed it.
        DialogFragment dialog = (DialogFragment) parent.getChildFragmentManager().findFragmentByTag("connect");
        assertTrue(dialog.getView().findViewById(R.id.connect).performClick());
        idle();
    }

    /**
     * Returns the subscriber's active offer ids from the backend JSON, read as strings under the
     * backend's lock.
     */
    private List<String> active(String msisdn) {
        synchronized (backend) {
            JSONArray a = backend.subscriber(msisdn).optJSONArray("services");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) ids.add(a.optString(i));
            return ids;
        }
    }

    /**
     * Adds the "value" of every entry in one balance group, such as "core" or "data". An empty
     * group totals 0.
     */
    private double sum(String msisdn, String group) throws Exception {
        synchronized (backend) {
            JSONArray a = backend.subscriber(msisdn).getJSONObject("balances").getJSONArray(group);
            double sum = 0;
            for (int i = 0; i < a.length(); i++) sum += a.getJSONObject(i).getDouble("value");
            return sum;
        }
    }

    private static List<String> children(ExpandableListAdapter groups, int group) {
        List<String> titles = new ArrayList<>();
        // Every child is cast to String, so the adapter's children must be plain titles.
        for (int i = 0; i < groups.getChildrenCount(group); i++) titles.add((String) groups.getChild(group, i));
        return titles;
    }

    private static List<String> sorted(List<String> list) {
        // A null comparator sorts by natural string order. The list passed in is changed in place
        // and returned.
        list.sort(null);
        return list;
    }

    /** From home: the catalogue, then the ringback tune's page. */
    private ServicesDefinition openRingbackTune() {
        click(R.id.all_services);
        waitScreen(VelranoServicesFragment.class);
        ExpandableListView list = view(R.id.lvExp);
        // openChild needs group 2's children listed, so this waits for them first.
        waitUntil("services", () -> list.getExpandableListAdapter().getChildrenCount(2) > 0);
        openChild(list, 2, "Ringback tune");
        ServicesDefinition details = waitScreen(ServicesDefinition.class);
        waitUntil("details", () -> text(R.id.title).equals("\"Ringback tune\""));
        return details;
    }

    /** Taps the group to open it, then the child with that title, as a user does. */
    private void openChild(ExpandableListView list, int group, String title) {
        // The group's packed position is turned into a flat list position, and clicking it expands
        // the group so its children get flat positions of their own.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
        // The child index comes from the adapter by title; -1 fails the next assertion instead of
        // clicking the wrong row.
        int child = children(list.getExpandableListAdapter(), group).indexOf(title);
        assertTrue(title + " listed", child >= 0);
        // Group and child indexes are passed as the id argument of the click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        idle();
    }

    /** A tap on a row of a list that takes taps through a RecyclerTouchListener. */
    private void tap(RecyclerView list, int position) {
        View v = row(list, position);
        // Both events go to the centre of the row in the list's coordinates. For example, left 0
        // and width 300 give x = 150.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down, well inside Android's long-press timeout, so
        // the pair reads as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row's view once the list has laid it out (the frame clock is advanced if need be). */
    private View row(RecyclerView list, int position) {
        // A row not yet bound is scrolled to first, so the list will create its view holder on a
        // later layout pass.
        if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position);
        // Main-looper time moves on 20 ms at a time, up to 50 steps (one second), until the holder
        // exists.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (((TextView) row(list, i).findViewById(R.id.title)).getText().toString().equals(title)) return row(list, i);
        // No row carrying the title fails the test with an AssertionError that names it.
        throw new AssertionError("no row " + title);
    }
}
