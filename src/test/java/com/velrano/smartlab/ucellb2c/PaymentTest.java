/*
 * Exercises the payment flows against the shared test backend: topping up another subscriber's
 * balance from the form reached by the replenish button, that form's refusals, the sign-up
 * redirect when the payment profile is off, and PaymentActivity's PIN screens and back stack. Each
 * top-up test reads TARGET's first core balance through mainBalance before acting and polls it
 * afterwards, so success is judged by the backend's state rather than by the UI. chooseCard, press
 * and payScreen drive widgets as a user would and idle after each step. Backend edits and reads
 * are made while holding its monitor.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.fragments.payments.FillBalancePaymentFragment;
import com.velrano.smartlab.ucellb2c.fragments.payments.PaymentActivity;
import com.velrano.smartlab.ucellb2c.fragments.payments.PaymentAuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.payments.SetPinPaymentFragment;
import com.velrano.smartlab.ucellb2c.fragments.payments.SignUpPaymentFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Topping up from a saved card, the sign-up for card payments, and the payment PIN. */
public class PaymentTest extends AppTestBase {
    /** The number topped up: another subscriber of the backend, not the one logged in. */
    static final String TARGET = "998941234567";

    @Test
    public void topsUpAnotherNumberFromASavedCard() throws Exception {
        // Read before the form opens, so the later comparison sees exactly the 500 added by this
        // submission.
        double before = mainBalance(TARGET);
        openTopUp();
        type(R.id.number, TARGET);
        type(R.id.sum, "500");
        // The logged-in subscriber's second saved card, picked through the popup rather than
        // typed.
        chooseCard(backend.subscriber(NUMBER).getJSONArray("cards").getJSONObject(1).getString("number"));
        click(R.id.execute);
        // Polled because the payment completes asynchronously; the comparison is an exact double
        // equality against the starting balance plus 500.
        waitUntil("top-up", () -> mainBalance(TARGET) == before + 500);
        waitUntil("server message", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("500"));
    }

    @Test
    public void topUpFormRules() throws Exception {
        synchronized (backend) {
            // a saved card whose number is not 16 characters: accepted only because it is in the list
            backend.subscriber(NUMBER).getJSONArray("cards").put(new JSONObject().put("id", 3).put("number", "6262 **** 7001"));
        }
        double before = mainBalance(TARGET);
        openTopUp();
        String fillField = activity.getString(R.string.fill_field);
        type(R.id.sum, "500");
        chooseCard("6262 **** 7001");
        // TARGET without its first character has 11 digits, one short of the 12 in TARGET, and the
        // form refuses it with the fill_field toast.
        type(R.id.number, TARGET.substring(1));
        assertRefused("11-digit number", fillField);
        type(R.id.number, TARGET);
        // 499 is refused, while 500 is accepted later, which pins the lower bound of the amount.
        type(R.id.sum, "499");
        assertRefused("amount below 500", fillField);
        type(R.id.sum, "500");
        // A hand-typed card number that is not one of the popup's items is refused, even though a
        // listed card was chosen earlier.
        type(R.id.card, "6262");
        assertRefused("card not in the list", fillField);
        // None of the three refused submissions reached the backend, so the balance is unchanged
        // within 0.001.
        assertEquals(before, mainBalance(TARGET), 0.001);

        // The bad entry overwrote the card field, so the listed card is chosen again before the
        // one accepted submission.
        chooseCard("6262 **** 7001");
        click(R.id.execute);
        waitUntil("top-up with the listed card", () -> mainBalance(TARGET) == before + 500);

        click(R.id.back_btn);
        waitScreen(MyVelranoFragment.class);
    }

    @Test
    public void unregisteredPaymentProfileOpensSignUp() throws Exception {
        logIn(NUMBER);
        synchronized (backend) {
            // Flipped after login and before the replenish tap, so the tap finds a subscriber
            // without a payment profile.
            backend.subscriber(NUMBER).put("paymentProfile", false);
        }
        click(R.id.replenish);
        waitScreen(SignUpPaymentFragment.class);
        // The toast must equal the backend's English profile_none message, taken from the fixture.
        assertEquals(backend.data().getJSONObject("messages").getJSONObject("profile_none").getString("en"),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * PaymentActivity is started by nothing in the app: it is started here after a login. Sign in opens its top-up
     * form, which tops up; the PIN screen (code 50) and its re-entry set the PIN on the backend's session.
     */
    @Test
    public void paymentActivityTopsUpAndSetsThePin() throws Exception {
        logIn(NUMBER);
        double before = mainBalance(TARGET);
        // setup() takes the activity through create, start and resume; idle then lets its first
        // screen settle before the check.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        idle();
        assertTrue(payScreen(pay) instanceof PaymentAuthenticationFragment);
        // Sign-in and then execute on the authentication screen lead to the top-up form. The wait
        // also requires the form's view, because the fields are set directly on it.
        press(payScreen(pay).getView(), R.id.sign_in);
        press(payScreen(pay).getView(), R.id.execute);
        waitUntil("the top-up form", () -> payScreen(pay) instanceof FillBalancePaymentFragment && payScreen(pay).getView() != null);
        View form = payScreen(pay).getView();
        ((TextView) form.findViewById(R.id.number)).setText(TARGET);
        ((TextView) form.findViewById(R.id.sum)).setText("500");
        ((TextView) form.findViewById(R.id.card)).setText(backend.subscriber(NUMBER).getJSONArray("cards").getJSONObject(0).getString("number"));
        press(form, R.id.execute);
        waitUntil("top-up", () -> mainBalance(TARGET) == before + 500);

        // forwardTo(50) switches the activity to the PIN-setting screen, the same mode number
        // PinTest waits for.
        pay.forwardTo(50);
        idle();
        View pin = payScreen(pay).getView();
        // Four digits leave OK hidden. The fifth digit shows OK and makes the other keys
        // unclickable, so the screen takes exactly five digits.
        press(pin, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4);
        assertEquals("OK before 5 digits", View.INVISIBLE, pin.findViewById(R.id.num_ok).getVisibility());
        press(pin, R.id.num_5);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.num_ok).getVisibility());
        assertFalse("keypad locked at 5 digits", pin.findViewById(R.id.num_6).isClickable());
        press(pin, R.id.num_ok);
        // The first entry is held in the static PaymentActivity.pin, which the re-entry screen
        // compares against.
        assertEquals("12345", PaymentActivity.pin);

        Fragment reEnter = payScreen(pay);
        assertTrue(reEnter instanceof SetPinPaymentFragment);
        View again = reEnter.getView();
        assertEquals(pay.getString(R.string.re_enter_pin), ((TextView) again.findViewById(R.id.header)).getText().toString());
        // A mismatching re-entry (54321 against 12345) shows no_equals_pin, wipes the entry and
        // re-enables the keys, staying on the re-entry screen.
        press(again, R.id.num_5, R.id.num_4, R.id.num_3, R.id.num_2, R.id.num_1, R.id.num_ok);
        assertEquals(pay.getString(R.string.no_equals_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("entry wiped", View.INVISIBLE, again.findViewById(R.id.num_ok).getVisibility());
        assertTrue(again.findViewById(R.id.num_1).isClickable());
        press(again, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_ok);
        // Only a matching re-entry stores the PIN locally. The backend session then holds
        // hash("12345"), not the digits.
        waitUntil("the PIN set", () -> "12345".equals(UserDataPreferences.getPinCode()));
        assertEquals(hash("12345"), session().getString("pin"));
    }

    @Test
    public void amountLongerThanAnIntIsLeftToTheServer() throws Exception {
        double before = mainBalance(TARGET);
        openTopUp();
        type(R.id.number, TARGET);
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647). The form still submits it,
        // the backend answers with its ussd_unknown message, and the balance stays put.
        type(R.id.sum, "12345678901");
        chooseCard(backend.subscriber(NUMBER).getJSONArray("cards").getJSONObject(0).getString("number"));
        click(R.id.execute);
        String refused = backend.data().getJSONObject("messages").getJSONObject("ussd_unknown").getString("en");
        waitUntil("server message", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, mainBalance(TARGET), 0.001);
    }

    /** The payment PIN check (code 52) opens the top-up form only for the session's PIN. */
    @Test
    public void paymentPinCheckOpensTheFormOnlyForTheRightPin() throws Exception {
        logIn(NUMBER);
        synchronized (backend) {
            // Puts the PIN hash on the session directly, so the check screen has 24680 to compare
            // against without running the set flow.
            session().put("pin", hash("24680"));
        }
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        pay.forwardTo(52);
        idle();
        View pin = payScreen(pay).getView();
        // A wrong PIN (13579) clears the entry and stays on the PIN screen; only 24680 then moves
        // on to the top-up form.
        press(pin, R.id.num_1, R.id.num_3, R.id.num_5, R.id.num_7, R.id.num_9, R.id.num_ok);
        waitUntil("the wrong PIN cleared", () -> pin.findViewById(R.id.num_ok).getVisibility() == View.INVISIBLE);
        assertTrue(payScreen(pay) instanceof SetPinPaymentFragment);
        press(pin, R.id.num_2, R.id.num_4, R.id.num_6, R.id.num_8, R.id.num_0, R.id.num_ok);
        waitUntil("the top-up form", () -> payScreen(pay) instanceof FillBalancePaymentFragment);
    }

    @Test
    public void paymentPinDigitsTypedBeforeLeavingAreNotKept() {
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class).setup();
        c.get().forwardTo(50);
        idle();
        press(payScreen(c.get()).getView(), R.id.num_9, R.id.num_8);
        // A full pause, stop, restart cycle after typing 9 and 8. The stored PIN equals exactly
        // the five digits typed afterwards, so the earlier two were dropped.
        c.pause().stop().restart().start().resume();
        idle();
        press(payScreen(c.get()).getView(), R.id.num_1, R.id.num_3, R.id.num_5, R.id.num_7, R.id.num_9, R.id.num_ok);
        assertEquals("13579", PaymentActivity.pin);
    }

    /** Back on the first payment screen closes the activity; a recreated activity keeps the screen it showed. */
    @Test
    public void paymentActivityBackStackSurvivesRecreation() {
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class).setup();
        // forwardTo(2) puts the sign-up screen above the authentication screen, and recreate then
        // rebuilds the activity from its saved state.
        c.get().forwardTo(2);
        idle();
        c.recreate();
        idle();
        PaymentActivity pay = c.get();
        assertTrue(payScreen(pay) instanceof SignUpPaymentFragment);
        // The first back returns to the authentication screen; the second, with nothing below it,
        // finishes the activity.
        pay.onBackPressed();
        idle();
        assertTrue(payScreen(pay) instanceof PaymentAuthenticationFragment);
        pay.onBackPressed();
        idle();
        assertTrue(pay.isFinishing());
    }

    private void openTopUp() {
        logIn(NUMBER);
        click(R.id.replenish);
        waitScreen(FillBalancePaymentFragment.class);
    }

    /** Opens the card field's popup and clicks the item with that number, as the user does. */
    private void chooseCard(String number) {
        click(R.id.card);
        // The card field opens a popup whose content view is a ListView of MenuItems, matched here
        // by title.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int i = 0;
        while (!((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(number)) i++;
        // Clicks the item at index i as the popup would; idle lets the field update before its
        // text is compared with the chosen number.
        list.performItemClick(null, i, i);
        idle();
        assertEquals(number, text(R.id.card));
    }

    private void assertRefused(String what, String toast) {
        // The toast record is cleared first, so the assertion sees only a toast raised by this
        // submission; no toast gives null and fails the assertion.
        ShadowToast.reset();
        click(R.id.execute);
        assertEquals(what, toast, ShadowToast.getTextOfLatestToast());
    }

    private double mainBalance(String msisdn) {
        synchronized (backend) {
            try {
                // First entry of balances.core for that number. A missing key becomes an
                // AssertionError, so polling lambdas need no checked exception.
                return backend.subscriber(msisdn).getJSONObject("balances").getJSONArray("core").getJSONObject(0).getDouble("value");
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Fragment payScreen(PaymentActivity pay) {
        // The fragment currently in the activity's container, that is, the payment screen now
        // shown.
        return pay.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void press(View screen, int... keys) {
        for (int key : keys) {
            // performClick returns false when no click listener ran, which catches a locked key.
            // The looper idles after each press so every press is handled before the next one.
            assertTrue(screen.findViewById(key).performClick());
            idle();
        }
    }
}
