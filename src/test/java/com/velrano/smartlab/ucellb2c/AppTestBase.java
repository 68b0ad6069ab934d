package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.fragments.AuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.SetPinFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;
import com.velrano.smartlab.ucellb2c.livedata.DataRepository;
import com.velrano.smartlab.ucellb2c.livedata.db.AppDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import backend.ReplacementBackend;

/** Shared steps of the tests: the replacement backend, the launcher activity, waiting, clicking and the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /** A number the backend's data lets log in, with a second number on the same account. */
    protected static final String NUMBER = "998931234567";

    protected ReplacementBackend backend;
    protected MyVelranoActivity activity;
    protected ActivityController<MyVelranoActivity> controller;

    @Before
    public void startBackend() throws Exception {
        // Robolectric keeps static fields between tests: each test gets its own database and broadcast manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        for (Class<?> c : new Class<?>[] {AppDatabase.class, DataRepository.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        backend = ReplacementBackend.start();
    }

    /** Starts the app; a start after the first closes the activity before it, as leaving the app does. */
    protected MyVelranoActivity launch() {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MyVelranoActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Lets the main looper and the app's background threads run for a while. */
    protected void idle() {
        for (int i = 0; i < 10; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitScreen(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
        idle();
        return (T) screen();
    }

    protected <T extends View> T view(int id) {
        T v = screen().getView().findViewById(id);
        return v != null ? v : activity.findViewById(id);
    }

    protected void click(int id) {
        View v = view(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not clickable", v.performClick());
        idle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Chooses English and goes to the login screen, as a first start after the introduction does. */
    protected AuthenticationFragment openLogin() {
        DeviceDataPreferences.setLangChanged(true);
        DeviceDataPreferences.setLang("en");
        launch();
        activity.forwardTo(100);
        return waitScreen(AuthenticationFragment.class);
    }

    /** Asks for a code for the number and types the one the backend sent by SMS. */
    protected void enterNumberAndCode(String msisdn) {
        ((android.widget.CheckBox) view(R.id.terms_checkbox)).setChecked(true);
        type(R.id.phone_num, "+" + msisdn.substring(0, 3) + "  " + msisdn.substring(3));
        click(R.id.get_code);
        waitUntil("SMS code", () -> backend.lastSms(msisdn) != null);
        String code = backend.lastSms(msisdn).replaceAll("\\D", "");
        waitUntil("code field", () -> view(R.id.confirmation_code).getVisibility() == View.VISIBLE);
        type(R.id.phone_code, code);
    }

    /** Logs in through the login screen and skips the PIN, ending on the home screen. */
    protected MyVelranoFragment logIn(String msisdn) {
        openLogin();
        enterNumberAndCode(msisdn);
        waitScreen(SetPinFragment.class);
        click(R.id.skip_btn);
        return waitScreen(MyVelranoFragment.class);
    }

    /** The backend's session of the stored refresh token. */
    protected JSONObject session() throws Exception {
        JSONArray sessions = backend.subscriber(NUMBER).getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++)
            if (sessions.getJSONObject(i).getString("refresh").equals(UserDataPreferences.getRefreshToken())) return sessions.getJSONObject(i);
        return null;
    }

    protected static String hash(String pin) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest((pin + UserDataPreferences.getDeviceHash()).getBytes(StandardCharsets.UTF_8));
        return String.format("%064X", new BigInteger(1, d));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
