/*
 * Exercises the login flow against the test backend: the two links in the terms line, the refusal
 * of a number not allowed to log in, the lock after the maximum number of wrong SMS codes, the
 * lock screen's countdown across relaunch, overlay and recreation, a stable device id, and the
 * checks on the number and code fields. Lock timing is driven through the lock start stored in
 * DeviceDataPreferences and by advancing the main looper clock. The expected figures assume a 30 s
 * lock measured from that stored time. started drains the activities the app asked to start until
 * one of the wanted class appears.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
import com.velrano.smartlab.ucellb2c.fragments.AuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.LockEntranceFragment;
import com.velrano.smartlab.ucellb2c.fragments.NoInternetFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.TermsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.LockScreenActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/** The terms pages, the prepaid-only refusal, the lock after too many codes, and the rules of the login screen. */
public class LoginRulesTest extends AppTestBase {
    /**
     * Ticks the terms box first, since get_code is refused without it. The number is then typed as
     * a plus, its first three digits, two spaces and the rest, matching the prefix the field
     * shows.
     */
    private void typeNumber(String msisdn) {
        ((CheckBox) view(R.id.terms_checkbox)).setChecked(true);
        type(R.id.phone_num, "+" + msisdn.substring(0, 3) + "  " + msisdn.substring(3));
        click(R.id.get_code);
    }

    /** The next activity the app started of this type, waiting for it. */
    private Intent started(Class<?> type) {
        // A one-element array lets the polling lambda keep the intent it finds across calls.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            // Each poll pops started intents until a match is found or none are left. Intents for
            // other classes are consumed and not kept, and once a match is found nothing more is
            // popped.
            for (Intent i; found[0] == null && (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private String message(String key) throws Exception {
        return backend.data().getJSONObject("messages").getJSONObject(key).getString("en");
    }

    private String page(String name) throws Exception {
        return backend.data().getJSONObject("pages").getJSONObject(name).getJSONObject("title").getString("en");
    }

    private void openTerms(int which, String title) {
        Spanned terms = (Spanned) ((TextView) view(R.id.terms_title)).getText();
        ClickableSpan[] spans = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // Sorting by start position ties index 0 to the first link in the text and index 1 to the
        // second.
        Arrays.sort(spans, Comparator.comparingInt(terms::getSpanStart));
        assertEquals(2, spans.length);
        int[] names = {R.string.terms_1, R.string.terms_2};
        ClickableSpan span = spans[which];
        // The clicked span must cover exactly the text of terms_1 or terms_2, so which picks the
        // intended link.
        assertEquals(activity.getString(names[which]), terms.subSequence(terms.getSpanStart(span), terms.getSpanEnd(span)).toString());
        span.onClick(view(R.id.terms_title));
        waitScreen(TermsFragment.class);
        // A short advance of the looper clock lets delayed work on the terms screen run before the
        // title is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The terms screen shows its heading under the same terms_title id, so the same lookup now
        // reads the page title.
        waitUntil(title, () -> text(R.id.terms_title).equals(title));
        assertTrue(text(R.id.terms_definition).length() > 0);
    }

    @Test
    public void termsLineOpensThePublicOfferAndThePrivacyPolicy() throws Exception {
        openLogin();
        openTerms(0, page("public_offer"));
        activity.onBackPressed();
        waitScreen(AuthenticationFragment.class);
        openTerms(1, page("privacy_policy"));
    }

    @Test
    public void numberNotAllowedToLogInGetsTheServersMessageInADialog() throws Exception {
        openLogin();
        typeNumber("998941234567");
        // A refused number makes the app start its main activity with the PREPAID_REQUIRED action.
        // The test hands that intent back to the running activity to bring up the dialog.
        Intent intent = started(MyVelranoActivity.class);
        assertEquals(VelranoBroadcastReceiver.PREPAID_REQUIRED, intent.getAction());
        controller.newIntent(intent);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message("not_allowed"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No SMS code was sent to the refused number.
        assertNull(backend.lastSms("998941234567"));
    }

    @Test
    public void tooManyWrongCodesLockTheLoginUntilTheTimeIsUp() throws Exception {
        openLogin();
        typeNumber(NUMBER);
        waitUntil("SMS code", () -> backend.lastSms(NUMBER) != null);
        String code = backend.lastSms(NUMBER).replaceAll("\\D", "");
        // Adds 1 to the real code modulo 1000000 and pads it to six digits, so it always differs
        // from the real code; e.g. 999999 becomes 000000.
        String wrong = String.format(Locale.US, "%06d", (Integer.parseInt(code) + 1) % 1000000);
        int attempts = backend.data().getInt("maxAttempts");
        // attempts - 1 wrong codes only show the label and clear the field. The next one, the
        // attempts-th, must start the lock screen.
        for (int i = 1; i < attempts; i++) {
            type(R.id.phone_code, wrong);
            waitUntil("wrong code " + i, () -> view(R.id.wrong_code).getVisibility() == View.VISIBLE && text(R.id.phone_code).isEmpty());
        }
        type(R.id.phone_code, wrong);
        Intent lock = started(LockScreenActivity.class);

        ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup();
        String clock = ((TextView) lockScreen.get().findViewById(R.id.chronometer)).getText().toString();
        // 00:29 is accepted too, since a second boundary may pass between locking and reading the
        // clock.
        assertTrue(clock, clock.equals("00:30") || clock.equals("00:29"));
        assertNotEquals(0, DeviceDataPreferences.getLockedTime());
        lockScreen.pause().stop().destroy();

        // the app is opened again 12 s after the lock began
        DeviceDataPreferences.setLockedTime(DeviceDataPreferences.getLockedTime() - 12000);
        launch();
        waitScreen(LockEntranceFragment.class);
        // Time left on the 30 s lock, counted from the stored start. For example, a lock begun
        // 12.2 s ago leaves 17800 ms, so 17 to 19 seconds are accepted.
        long left = 30000 - (System.currentTimeMillis() - DeviceDataPreferences.getLockedTime());
        // substring(3) skips the "mm:" part of mm:ss, so only the seconds are read; this holds
        // while less than a minute is left.
        int shown = Integer.parseInt(text(R.id.chronometer).substring(3));
        assertTrue(text(R.id.chronometer) + " for " + left + " ms left", shown >= left / 1000 && shown <= left / 1000 + 2);
        // 1.5 s before the end the lock screen must still be up. Five more seconds pass the end,
        // which must lead back to login and reset the stored lock time to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left - 1500));
        assertTrue(screen() instanceof LockEntranceFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitScreen(AuthenticationFragment.class);
        assertEquals(0, DeviceDataPreferences.getLockedTime());
    }

    /** The app started as a lock begins shows the lock screen. */
    private void launchLocked() {
        // Storing the current time as the lock start gives the full lock on launch.
        DeviceDataPreferences.setLockedTime(System.currentTimeMillis());
        launch();
        waitScreen(LockEntranceFragment.class);
    }

    @Test
    public void lockScreenBackButtonLeavesTheApp() {
        launchLocked();
        click(R.id.back_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenShownAgainCountsDownOnce() {
        launchLocked();
        // Another screen is put over the running lock screen for 4.75 s, then back restores it.
        // The loop then checks, in 50 ms steps over 3 s, that the shown seconds never rise.
        activity.forwardTo(111);
        waitScreen(NoInternetFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4750));
        activity.onBackPressed();
        waitScreen(LockEntranceFragment.class);
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int shown = Integer.parseInt(text(R.id.chronometer).substring(3));
            assertTrue("the countdown went from " + last + " to " + shown, shown <= last);
            last = shown;
        }
    }

    @Test
    public void aDeviceWithoutPhoneStateAccessSendsTheSameIdAtEachLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is set so getDeviceId has a value to read; two calls must give the
        // same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(Utilities.getDeviceId(app), Utilities.getDeviceId(app));
    }

    @Test
    public void lockScreenRecreatedDuringTheLockCountsDownWhatIsLeft() {
        launch();
        ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();
        // the screen is turned 12 s after the lock began
        DeviceDataPreferences.setLockedTime(DeviceDataPreferences.getLockedTime() - 12000);
        // The stored start has moved 12 s earlier, so the recreated screen must show 18 s left, or
        // 17 if a second boundary passes.
        lockScreen.recreate();
        String clock = ((TextView) lockScreen.get().findViewById(R.id.chronometer)).getText().toString();
        assertTrue(clock, clock.equals("00:18") || clock.equals("00:17"));
    }

    @Test
    public void leavingATermsPageWhileItLoadsClosesTheSpinner() {
        openLogin();
        // The page is opened and left while this thread holds the backend's monitor. The spinner
        // must be showing before back is pressed, and must close once the monitor is released.
        synchronized (backend) {
            Spanned terms = (Spanned) ((TextView) view(R.id.terms_title)).getText();
            terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(view(R.id.terms_title));
            waitScreen(TermsFragment.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertTrue("spinner shown", ShadowDialog.getLatestDialog().isShowing());
            activity.onBackPressed();
            waitScreen(AuthenticationFragment.class);
        }
        waitUntil("the spinner closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginScreenChecksTermsNumberAndCode() throws Exception {
        openLogin();
        // The field starts with the country-code resource and two spaces. Typing a shorter text
        // restores it, so the prefix cannot be erased.
        String prefix = activity.getString(R.string.phone_code) + "  ";
        assertEquals(prefix, text(R.id.phone_num));
        type(R.id.phone_num, "+99");
        assertEquals("the prefix comes back", prefix, text(R.id.phone_num));

        // A number starting 95 is flagged at once, and a partial 93 number is not flagged but has
        // no get_code button yet. A complete 95 number still shows the error and no button.
        type(R.id.phone_num, prefix + "95");
        assertEquals(View.VISIBLE, view(R.id.wrong_num).getVisibility());
        type(R.id.phone_num, prefix + "9312345");
        assertEquals(View.GONE, view(R.id.wrong_num).getVisibility());
        assertNotEquals("get_code before the full number", View.VISIBLE, view(R.id.get_code).getVisibility());
        type(R.id.phone_num, prefix + "951234567");
        assertEquals(View.VISIBLE, view(R.id.wrong_num).getVisibility());
        assertNotEquals("get_code for a number not served", View.VISIBLE, view(R.id.get_code).getVisibility());
        type(R.id.phone_num, prefix + NUMBER.substring(3));
        assertEquals(View.VISIBLE, view(R.id.get_code).getVisibility());

        click(R.id.get_code);
        // Without the tick, get_code only shows the terms_error toast and requests no code.
        assertEquals(activity.getString(R.string.terms_error), ShadowToast.getTextOfLatestToast());
        idle();
        assertNull("no code without the terms", backend.lastSms(NUMBER));

        ((CheckBox) view(R.id.terms_checkbox)).setChecked(true);
        click(R.id.get_code);
        waitUntil("SMS code", () -> backend.lastSms(NUMBER) != null);
        waitUntil("code field", () -> view(R.id.confirmation_code).getVisibility() == View.VISIBLE);
        String code = backend.lastSms(NUMBER).replaceAll("\\D", "");
        // Uses the same off-by-one code as the lock test. One wrong entry clears the field and
        // shows the label, and the app stays on the login screen.
        type(R.id.phone_code, String.format(Locale.US, "%06d", (Integer.parseInt(code) + 1) % 1000000));
        waitUntil("wrong code label", () -> view(R.id.wrong_code).getVisibility() == View.VISIBLE);
        assertEquals("", text(R.id.phone_code));
        assertTrue(screen() instanceof AuthenticationFragment);
    }
}
