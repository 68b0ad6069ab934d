/*
 * Drives the call-history screen against the replacement backend and checks what it shows against
 * the subscriber's JSON there. Most tests log in through openCallHistory, edit the backend's data
 * inside synchronized(backend) blocks, then poll with waitUntil until the screen catches up.
 * pickDate and answerPermissionRequest stand in for the system dialogs. day and shown build dates
 * relative to today and format them as dd.MM.yyyy, the form the screen shows and the backend
 * stores.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
import com.velrano.smartlab.ucellb2c.fragments.AuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.RequestDetalizationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Expenses, refills and ordering a call history; downloading it. */
public class CallHistoryTest extends AppTestBase {

    @Test
    public void showsChargesAndOrdersACallHistory() throws Exception {
        openCallHistory();
        JSONObject s = backend.subscriber(NUMBER);
        JSONArray usage = s.getJSONArray("usage");
        // Every usage entry counts toward the total cost, but only VOICE entries count toward the
        // minutes.
        double spent = 0;
        int minutes = 0;
        for (int i = 0; i < usage.length(); i++) {
            spent += usage.getJSONObject(i).getDouble("cost");
            if (usage.getJSONObject(i).getString("type").equals("VOICE")) minutes += usage.getJSONObject(i).getInt("quantity");
        }
        // spent changes inside the loop, so the lambda gets this effectively-final copy.
        double expected = spent;
        // Math.round gives a whole number, so a total of 12.6 is expected as "$ 13".
        waitUntil("expenses", () -> text(R.id.common_expense).equals("$ " + Math.round(expected)));
        RecyclerView charges = view(R.id.charges_recycler_view);
        waitUntil("the calls row", () -> PlansTest.row(charges, "Calls") != null);
        assertEquals("calls counted in minutes", minutes + " min",
                ((TextView) PlansTest.row(charges, "Calls").findViewById(R.id.count)).getText().toString());
        // One refill row is expected for each refill in the backend.
        assertEquals(s.getJSONArray("refills").length(), this.<RecyclerView>view(R.id.refills_recycler_view).getAdapter().getItemCount());

        // From 30 days ago to today: inside the 90-day limit that periodRules checks.
        Calendar from = day(-30), to = day(0);
        pickDate(R.id.set_start_date, from);
        pickDate(R.id.set_finish_date, to);
        click(R.id.request_detalization);
        // Polls until the backend has stored exactly one order.
        waitUntil("order", () -> backend.subscriber(NUMBER).optJSONArray("orders").length() == 1);
        JSONObject order = backend.subscriber(NUMBER).getJSONArray("orders").getJSONObject(0);
        // The order keeps the picked dates in the same dd.MM.yyyy text the fields show.
        assertEquals(shown(from), order.getString("from"));
        assertEquals(shown(to), order.getString("to"));
        waitUntil("status", () -> text(R.id.detalization_status).contains(shown(from)));
        assertEquals("date row hidden while ordered", View.GONE, view(R.id.detalization_item).getVisibility());
    }

    /** A type not used in the period shows no count, also on a reused row that showed one. */
    @Test
    public void unusedTypeShowsNoCountOnAReusedRow() throws Exception {
        synchronized (backend) {
            JSONArray usage = backend.subscriber(NUMBER).getJSONArray("usage");
            // Removes entries from the end backwards, so a removal never shifts an index still to
            // be visited.
            for (int i = usage.length() - 1; i >= 0; i--) if (usage.getJSONObject(i).getString("type").equals("INTERNET")) usage.remove(i);
        }
        openCallHistory();
        RecyclerView charges = view(R.id.charges_recycler_view);
        waitUntil("the internet row", () -> PlansTest.row(charges, "Internet") != null);
        int internet = charges.getChildAdapterPosition(PlansTest.row(charges, "Internet"));
        View calls = PlansTest.row(charges, "Calls");
        // Rebinds the Calls row's view to the Internet position, as recycling would; the count the
        // row showed before must be cleared.
        PlansTest.rebind(charges, calls, internet);
        assertEquals("", ((TextView) calls.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void sessionEndedWhileTheChargesLoadLeavesNoProgressOnTheLogin() throws Exception {
        logIn(NUMBER);
        synchronized (backend) {
            click(R.id.request_detalization);
            waitScreen(RequestDetalizationFragment.class);
            // The charges are still loading here, so the progress dialog must be present.
            assertNotNull("progress while the charges load", activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG"));
            // the session was ended on another device: a request's answer sends the app to the login
            controller.newIntent(new Intent(activity, MyVelranoActivity.class).setAction(VelranoBroadcastReceiver.AUTH_NEEDED));
            waitScreen(AuthenticationFragment.class);
        }
        // After the lock is released, the progress dialog must close rather than stay over the
        // login screen.
        waitUntil("the progress closed", () -> activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG") == null);
    }

    @Test
    public void periodRules() throws Exception {
        openCallHistory();
        String selectDate = activity.getString(R.string.select_date), maxPeriod = activity.getString(R.string.max_period),
                wrongPeriod = activity.getString(R.string.wrong_period);
        // No dates are picked yet, so the order is refused.
        click(R.id.request_detalization);
        assertEquals(selectDate, ShadowToast.getTextOfLatestToast());

        pickDate(R.id.set_start_date, day(0));
        click(R.id.request_detalization);
        assertEquals("finish missing", selectDate, ShadowToast.getTextOfLatestToast());

        // Keeps the field's unset text so the test can show that refused picks leave it unchanged.
        String unset = text(R.id.set_finish_date);
        // A finish one day before the start gives wrong_period.
        pickDate(R.id.set_finish_date, day(-1));
        assertEquals(wrongPeriod, ShadowToast.getTextOfLatestToast());
        // 91 days after the start is over the limit; day 90 below is accepted, so 90 days is the
        // longest allowed period.
        pickDate(R.id.set_finish_date, day(91));
        assertEquals(maxPeriod, ShadowToast.getTextOfLatestToast());
        assertEquals("refused dates stay unset", unset, text(R.id.set_finish_date));

        pickDate(R.id.set_finish_date, day(90));
        assertEquals(shown(day(90)), text(R.id.set_finish_date));
        // With the finish at day 90, a start at day 91 falls after it.
        pickDate(R.id.set_start_date, day(91));
        assertEquals("start after finish", wrongPeriod, ShadowToast.getTextOfLatestToast());
        // Start at day -1 and finish at day 90 span 91 days, so this is refused and the start
        // stays today.
        pickDate(R.id.set_start_date, day(-1));
        assertEquals(maxPeriod, ShadowToast.getTextOfLatestToast());
        assertEquals(shown(day(0)), text(R.id.set_start_date));
        assertEquals("nothing ordered", 0, backend.subscriber(NUMBER).getJSONArray("orders").length());
    }

    @Test
    public void downloadsTheFinishedCallHistoryAfterStorageIsGranted() throws Exception {
        // as on a device, the public Downloads folder lies in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // nanoTime makes the name unique per run, so a file left by an earlier run cannot satisfy
        // the check.
        String file = "calls-" + NUMBER + "-1-" + System.nanoTime() + ".csv";
        synchronized (backend) {
            // a finished order whose processing time has passed; it runs to tomorrow, as the backend's day is Tashkent's
            backend.subscriber(NUMBER).getJSONArray("orders").put(new JSONObject().put("id", 1)
                    .put("from", shown(day(-30))).put("to", shown(day(1))).put("file", file)
                    .put("created", OffsetDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))));
        }
        openCallHistory();
        waitUntil("link", () -> view(R.id.detalization_link).getVisibility() == View.VISIBLE);
        click(R.id.detalization_link);

        // Grants the storage permission that the link click asked for.
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = activity.getString(R.string.downloaded);
        waitUntil("download", () -> shadowOf(nm).getNotification(1) != null
                && done.equals(String.valueOf(shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file).toPath());
        JSONArray usage = backend.subscriber(NUMBER).getJSONArray("usage");
        // One line per usage entry plus one more.
        assertEquals(usage.length() + 1, lines.size());
        for (int i = 0; i < usage.length(); i++)
            assertTrue(String.join("\n", lines).contains(";" + usage.getJSONObject(i).getString("party") + ";"));
    }

    private void openCallHistory() {
        logIn(NUMBER);
        click(R.id.request_detalization);
        waitScreen(RequestDetalizationFragment.class);
        // the login screen asked for the phone state; the user answered that dialog before going on
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
    }

    /** Answers the activity's last permission request the way the system's dialog does. */
    private void answerPermissionRequest(int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        // The grant is recorded only on success, so later permission checks match the answer
        // given.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Delivers the answer through the activity-result path the framework uses for permission
        // requests.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /** Opens the date picker of the field and sets the date, as the user does. */
    private void pickDate(int field, Calendar date) {
        // Clears earlier toasts, so the callers' assertions see only the toast from this pick.
        ShadowToast.reset();
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        // Keeps the current time of day; add rolls over month and year, so the last day of a month
        // plus 1 is the first of the next.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static String shown(Calendar c) {
        // Two-digit day and month, four-digit year, separated by dots.
        return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
    }
}
