/*
 * Covers the PIN lock end to end: setting it after an SMS login, the required re-entry, its effect
 * on the backend session and on the auth token, turning fingerprint unlock on, unlocking on the
 * next launch, recovering a forgotten PIN, and changing or removing it from settings. waitPin
 * identifies each PIN screen by SetPinFragment's set_pin_action argument. pin types digits on the
 * keypad and then OK, so setPin is the first entry followed by the re-entry. Fingerprint tests
 * switch on simulated hardware through the reprint.hardware system property, which readerOff
 * clears after each test.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.ajalt.reprint.core.Reprint;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.fragments.AuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.SetPinFragment;
import com.velrano.smartlab.ucellb2c.fragments.UseFingerPrintFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.SettingsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Setting a PIN, fingerprint on/off, unlocking with the PIN or with a fingerprint, a forgotten PIN, changing or removing it. */
public class PinTest extends AppTestBase {
    /**
     * Indexed by digit value, so KEYS[c - '0'] maps '7' to num_7.
     */
    private static final int[] KEYS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
    @After
    public void readerOff() {
        // Cleared after each test so simulated fingerprint hardware does not carry over into the
        // next test.
        System.clearProperty("reprint.hardware");
    }

    /** Waits for the PIN screen in this mode (50 set, 51 update, 52 check, 53 re-enter). */
    private void waitPin(int mode) {
        // All three conditions matter: a SetPinFragment in another mode, or one without its view
        // yet, would let keys be clicked on the wrong screen.
        waitUntil("PIN screen " + mode, () -> screen() instanceof SetPinFragment && screen().getView() != null
                && screen().getArguments().getInt("set_pin_action") == mode);
        idle();
    }

    private void pin(String digits) {
        // Each character is turned into a KEYS index, so callers pass digit strings only.
        for (char c : digits.toCharArray()) click(KEYS[c - '0']);
        click(R.id.num_ok);
    }

    private void setPin(String digits) {
        // A first entry on the set screen, then the same digits on the re-enter screen.
        waitPin(50);
        pin(digits);
        waitPin(53);
        pin(digits);
    }

    private void logInWithPin(String digits) {
        openLogin();
        enterNumberAndCode(NUMBER);
        setPin(digits);
    }

    private void homeLoaded() {
        waitScreen(MyVelranoFragment.class);
        waitUntil("balances", () -> !text(R.id.balance_count).isEmpty());
    }

    private static boolean tokenSaysPin() throws Exception {
        // The middle dot-separated segment of the token is Base64-decoded and parsed as JSON. The
        // method returns true only when its isPinEnabled value is 1.
        String payload = UserDataPreferences.getAuthToken().split("\\.")[1];
        return new JSONObject(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8)).getInt("isPinEnabled") == 1;
    }

    @Test
    public void pinSetAfterLoginIsHeldByTheBackendAndTheToken() throws Exception {
        logInWithPin("2580");
        waitScreen(MyVelranoFragment.class);
        // The session keeps the PIN as a hash, which is upper-cased before comparing so that
        // letter case does not matter.
        assertEquals(hash("2580"), session().getString("pin").toUpperCase());
        assertTrue(tokenSaysPin());
    }

    @Test
    public void reEnteredPinMustEqualTheFirst() {
        launch();
        // Asking for the check screen on a fresh launch still lands on the set screen (50),
        // because no PIN exists yet.
        activity.forwardTo(52);
        waitPin(50);
        pin("1234");
        waitPin(53);
        pin("4321");
        assertEquals(activity.getString(R.string.no_equals_pin), ShadowToast.getTextOfLatestToast());
        // A mismatch wipes the entry, which hides OK, and after the looper idles the screen is
        // still in mode 53.
        assertEquals("the entry is cleared", View.INVISIBLE, view(R.id.num_ok).getVisibility());
        idle();
        assertEquals(53, screen().getArguments().getInt("set_pin_action"));
    }

    @Test
    public void digitsTypedBeforeLeavingTheAppAreNotKept() {
        launch();
        activity.forwardTo(52);
        waitPin(50);
        click(R.id.num_9);
        click(R.id.num_8);
        // The 9 and 8 typed before the lifecycle round trip must be discarded: the stored PIN is
        // exactly the four digits typed afterwards.
        controller.pause().stop().restart().start().resume();
        idle();
        pin("1357");
        assertEquals("1357", MyVelranoActivity.pin);
    }

    @Test
    public void fingerprintIsTurnedOnAfterLoginAndOffWhenThePinChanges() throws Exception {
        System.setProperty("reprint.hardware", "true");
        logInWithPin("2580");
        waitScreen(UseFingerPrintFragment.class);
        click(R.id.use_finger_print);
        homeLoaded();
        assertTrue(UserDataPreferences.getFingerPrintState());

        click(R.id.settings_item);
        waitScreen(SettingsFragment.class);
        // item_6 opens the update screen (51), which takes the current PIN before setPin runs the
        // set and re-entry pair.
        click(R.id.item_6);
        waitPin(51);
        pin("2580");
        setPin("1379");
        waitScreen(UseFingerPrintFragment.class);
        // Skipping the fingerprint offer after a PIN change leaves the fingerprint state off,
        // though it was on before the change.
        click(R.id.skip_btn);
        waitScreen(SettingsFragment.class);
        assertFalse(UserDataPreferences.getFingerPrintState());
    }

    @Test
    public void nextStartAsksForThePinAndAWrongOneIsCleared() throws Exception {
        logInWithPin("2580");
        homeLoaded();
        // A second launch with a PIN set opens the check screen (52).
        launch();
        waitPin(52);
        pin("9999");
        // Polled because the rejection arrives after the PIN is checked; the screen remains a
        // SetPinFragment.
        waitUntil("the wrong PIN cleared", () -> view(R.id.num_ok).getVisibility() == View.INVISIBLE);
        assertTrue(screen() instanceof SetPinFragment);
        pin("2580");
        waitScreen(MyVelranoFragment.class);
        assertNotNull("the tokens of the unlocked session", session());
    }

    @Test
    public void nextStartUnlocksWithTheEnrolledFinger() throws Exception {
        System.setProperty("reprint.hardware", "true");
        logInWithPin("2580");
        waitScreen(UseFingerPrintFragment.class);
        click(R.id.use_finger_print);
        homeLoaded();
        launch();
        waitPin(52);
        waitUntil("fingerprint dialog", () -> {
            Fragment f = screen().getChildFragmentManager().findFragmentByTag("fingerprint");
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        });
        // touch(false) gives the "not recognized" toast and leaves the PIN screen; touch(true)
        // then unlocks to the home screen.
        Reprint.touch(false);
        assertEquals("Fingerprint not recognized. Try again.", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(screen() instanceof SetPinFragment);
        Reprint.touch(true);
        waitScreen(MyVelranoFragment.class);
        assertNotNull("the tokens of the unlocked session", session());
    }

    @Test
    public void forgottenPinLeadsToAnSmsLoginAndANewPin() throws Exception {
        logInWithPin("2580");
        homeLoaded();
        launch();
        waitPin(52);
        // The restore link opens the login screen with the restore-code view shown. After the SMS
        // login the set screen returns, and the new token no longer has isPinEnabled equal to 1.
        click(R.id.restore_pin_code);
        waitScreen(AuthenticationFragment.class);
        assertEquals(View.VISIBLE, view(R.id.restore_code).getVisibility());
        enterNumberAndCode(NUMBER);
        waitPin(50);
        assertFalse(tokenSaysPin());
    }

    @Test
    public void pinIsSetChangedAndRemovedFromSettings() throws Exception {
        logIn(NUMBER);
        click(R.id.settings_item);
        waitScreen(SettingsFragment.class);
        click(R.id.item_6);
        setPin("1111");
        waitScreen(SettingsFragment.class);
        assertEquals(hash("1111"), session().getString("pin").toUpperCase());

        click(R.id.item_6);
        waitPin(51);
        pin("1111");
        setPin("2222");
        waitScreen(SettingsFragment.class);
        assertEquals(hash("2222"), session().getString("pin").toUpperCase());
        assertTrue(tokenSaysPin());

        click(R.id.item_6);
        waitPin(51);
        pin("2222");
        waitPin(50);
        // Confirming the current PIN and then skipping the set screen removes the PIN: the session
        // loses its pin key and the token flag is off.
        click(R.id.skip_btn);
        waitScreen(SettingsFragment.class);
        assertFalse(session().has("pin"));
        assertFalse(tokenSaysPin());
    }
}
