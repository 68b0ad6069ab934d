/*
 * Drives the home screen after logIn and compares what it shows with the test backend's JSON: the
 * quoted plan title, the rate line, the formatted number, a picked start date, each core balance
 * row, and the switch to a second number. Expected values are read from the backend where they
 * come from server data. row advances the main looper clock until the RecyclerView has laid out
 * the requested position.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.fragments.DatePickerFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.BalansFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

/** The home screen: plan, rate, number and date line; balance details; switching the active number. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsPlanRateNumberAndPickedDate() throws Exception {
        MyVelranoFragment home = logIn(NUMBER);
        waitUntil("plan, rate and numbers", () -> !text(R.id.current_plan).isEmpty() && !text(R.id.current_rate).isEmpty()
                && view(R.id.numbers_indicator).getVisibility() == View.VISIBLE);
        // The plan title is shown wrapped in double quotes.
        assertEquals("\"Smart 20\"", text(R.id.current_plan));
        assertEquals("Exchange rate: 1 USD = " + backend.data().getString("rate") + " sum", text(R.id.current_rate));
        assertEquals("+998 93 1234567", text(R.id.phone));

        click(R.id.start_date);
        // The date dialog is a child of the home fragment, so dialog searches that fragment's
        // child manager.
        DatePickerDialog picker = (DatePickerDialog) dialog(home, DatePickerFragment.class).getDialog();
        // Calendar months start at 0, so MARCH, day 7, must show as 07.03.2024.
        picker.updateDate(2024, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07.03.2024", text(R.id.set_start_date));
    }

    @Test
    public void balanceDetailsListTheServersCoreBalances() throws Exception {
        logIn(NUMBER);
        click(R.id.balance);
        waitScreen(BalansFragment.class);
        JSONArray core = backend.subscriber(NUMBER).getJSONObject("balances").getJSONArray("core");
        RecyclerView list = view(R.id.balance_recycler_view);
        // Rows are read only once the adapter holds as many items as the backend has core
        // balances.
        waitUntil("balance rows", () -> list.getAdapter().getItemCount() == core.length());
        for (int i = 0; i < core.length(); i++) {
            JSONObject item = core.getJSONObject(i);
            View row = row(list, i);
            assertEquals(item.getJSONObject("title").getString("en"), rowText(row, R.id.balance_title));
            // Gives the amount without trailing zeros and without exponent, e.g. "100.50" gives
            // 100.5 and "200.0" gives 200.
            String value = new BigDecimal(item.get("value").toString()).stripTrailingZeros().toPlainString();
            assertEquals(value + " sum", rowText(row, R.id.balance_count));
            TextView limit = row.findViewById(R.id.balance_limit);
            if (item.isNull("expiresIn")) {
                assertEquals(View.GONE, limit.getVisibility());
            } else {
                // Only the first ten characters are parsed as yyyy-MM-dd, so any time part after
                // them is ignored; e.g. 2024-03-07 plus a time shows as 07.03.2024.
                String day = LocalDate.parse(item.getString("expiresIn").substring(0, 10))
                        .format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
                assertEquals("Valid until " + day, limit.getText().toString());
            }
        }
    }

    @Test
    public void choosingTheOtherNumberShowsItsBalance() throws Exception {
        String other = "998941234567";
        logIn(NUMBER);
        waitUntil("balances", () -> !text(R.id.balance_count).isEmpty());
        click(R.id.phone_item);
        // The numbers dialog is looked up by its tag in the activity's fragment manager, not among
        // the home fragment's children.
        DialogFragment numbers = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("numbers");
        RecyclerView list = numbers.getView().findViewById(R.id.numbers_recycler_view);
        waitUntil("numbers", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("+998 93 1234567", rowText(row(list, 0), R.id.title));
        assertEquals("+998 94 1234567", rowText(row(list, 1), R.id.title));
        // performClick returns true only when a click listener is attached, so this also checks
        // that the row reacts.
        assertTrue(row(list, 1).findViewById(R.id.item).performClick());

        waitUntil("other number", () -> text(R.id.phone).equals("+998 94 1234567"));
        double core = backend.subscriber(other).getJSONObject("balances").getJSONArray("core").getJSONObject(0).getDouble("value");
        waitUntil("its balance", () -> !text(R.id.balance_count).isEmpty()
                && Double.parseDouble(text(R.id.balance_count)) == core);
        // getDialog may already be null after dismissal, so both states count as closed.
        waitUntil("numbers closed", () -> numbers.getDialog() == null || !numbers.getDialog().isShowing());
    }

    private <T extends DialogFragment> T dialog(android.support.v4.app.Fragment parent, Class<T> type) {
        for (android.support.v4.app.Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The row's view once the list has laid it out (the frame clock is advanced if need be). */
    private View row(RecyclerView list, int position) {
        // Up to 50 steps of 20 ms, one second of looper time in all. If the row is still missing
        // after that, the next line throws a NullPointerException.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
