/*
 * Tests updates: an update offered by the backend is downloaded and then refused by the signature
 * check, an update check is queued until after the activity is destroyed, and an unsupported API
 * version forces an update. The backend's advertised app version and API version are changed under
 * its lock before the app starts. Results are read from the dialogs, the download notification,
 * started intents, toasts and uncaught exceptions.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
import com.velrano.smartlab.ucellb2c.fragments.SetPinFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** The update outside the store (up to the update file's signature check) and the forced update. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndRefusedBySignatureCheck() throws Exception {
        synchronized (backend) {
            // The backend advertises 1.2.9, and the dialog title must show that version.
            backend.data().getJSONObject("androidApp").put("version", "1.2.9");
        }
        logIn(NUMBER); // no Play Store on this device: the home screen asks the backend for the latest version
        waitUntil("update dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("update_available") != null);
        // Lets the dialog create its view before it is read.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_available");
        assertEquals(String.format(activity.getString(R.string.update_available), "1.2.9"),
                ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());

        // With the permission granted, the click downloads at once instead of asking for
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(dialog.getView().findViewById(R.id.update).performClick());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-velrano-release-1.2.9.apk");
        // the whole file arrives, then the check finds it is not signed like this app and deletes it
        waitUntil("download refused", () -> shadowOf(nm).getNotification(1) != null
                && shadowOf(nm).getNotification(1).extras.getInt(Notification.EXTRA_PROGRESS) == 100 && !apk.exists());
        idle();
        // The notification text still reading "Downloading" shows that no install prompt replaced
        // it.
        assertEquals("no install prompt", "Downloading",
                String.valueOf(shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void updateCheckStartingAfterTheAppClosedDoesNotCrash() throws Exception {
        openLogin();
        enterNumberAndCode(NUMBER);
        waitScreen(SetPinFragment.class);
        // Blocks AsyncTask's serial executor, so tasks the home screen starts wait behind this
        // one.
        CountDownLatch busy = new CountDownLatch(1); // the app's tasks queue behind a slow one
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        click(R.id.skip_btn);
        waitScreen(MyVelranoFragment.class);
        // The activity is fully destroyed before the blocked tasks are let through.
        controller.pause().stop().destroy();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions from any thread while the queued tasks run. The previous handler is
        // restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            busy.countDown();
            for (int i = 0; i < 5; i++) idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void unsupportedApiVersionDemandsAnUpdate() throws Exception {
        synchronized (backend) {
            // "newest.oldest" API versions the backend serves: 4 down to 3, no longer this app's 2
            backend.data().put("apiversion", "4.3");
        }
        openLogin(); // the start's and the login screen's requests get replies with that version

        Intent[] restart = new Intent[1];
        waitUntil("restart for the update", () -> {
            // Drains every started intent and keeps the one with the UPDATE_REQUIRED action.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (VelranoBroadcastReceiver.UPDATE_REQUIRED.equals(i.getAction())) restart[0] = i;
            return restart[0] != null;
        });
        String updateRequired = activity.getString(R.string.update_required);
        assertTrue(ShadowToast.showedToast(updateRequired));
        controller.newIntent(restart[0]); // the running activity is single-task: the system hands it the intent
        idle();
        // The dialog must show the same update-required text as the toast.
        assertEquals(updateRequired, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
