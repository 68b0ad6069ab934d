/*
 * Drives the first-run flow against the shared test backend: picking a language on the first
 * screen, paging through the greeting slides the backend serves, and browsing as a guest from the
 * login screen. chooseLanguage is the entry step for the slide tests. page reads what the current
 * introduction page shows, and slide reads what the backend says it should show. Expected texts,
 * slide counts and guest plan names are all taken from backend.data() at run time, so the
 * assertions follow whatever fixture the base class loads rather than fixed strings.
 */
package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
import com.velrano.smartlab.ucellb2c.fragments.AuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.MainIntroductionFragment;
import com.velrano.smartlab.ucellb2c.fragments.SetLangFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansAndServicesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Choosing the language, the introduction slides, and using the app as a guest. */
public class OnboardingTest extends AppTestBase {
    /** First start: the language screen; a tap on a language recreates the activity in it. */
    private MainIntroductionFragment chooseLanguage(int button) {
        launch();
        waitScreen(SetLangFragment.class);
        click(button);
        // The language tap recreates the activity, so the field is taken again from the
        // controller; later view lookups would otherwise go to the discarded instance.
        activity = controller.get();
        return waitScreen(MainIntroductionFragment.class);
    }

    /** The text of a view on the introduction page now shown. */
    private String page(int id) {
        ViewPager pager = view(R.id.intro_pager);
        // Asks the adapter for the fragment at the pager's current position. While that page has
        // no view yet, an empty string is returned so waitUntil keeps polling instead of failing
        // on null.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? "" : ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private JSONObject slide(int i, String lang) throws Exception {
        // Path into the fixture is greeting.slider[i].extra.<lang>; for example, slide(0, "ru") is
        // the Russian block of the first slide. It throws JSONException if any level is missing.
        return backend.data().getJSONObject("greeting").getJSONArray("slider").getJSONObject(i).getJSONObject("extra").getJSONObject(lang);
    }

    @Test
    public void choosingALanguageSwitchesTheTextsAndShowsTheIntroduction() throws Exception {
        chooseLanguage(R.id.lang_rus);
        assertEquals("ru", DeviceDataPreferences.getLang());
        // The expected label is resolved through a copy of the configuration set to a Russian
        // locale, so no translation is hard-coded. The assertNotEquals catches a Russian string
        // that falls back to the English one.
        Configuration ru = new Configuration(activity.getApplication().getResources().getConfiguration());
        ru.setLocale(new Locale("ru"));
        String russian = activity.getApplication().createConfigurationContext(ru).getString(R.string.intro_next);
        assertNotEquals("a Russian text for the next button", "Next", russian);
        String body = slide(0, "ru").getString("body");
        waitUntil("the first slide in Russian", () -> page(R.id.body).equals(body));
        assertEquals(russian, text(R.id.next));
    }

    @Test
    public void introductionShowsTheGreetingSlidesAndLeadsToLogin() throws Exception {
        chooseLanguage(R.id.lang_eng);
        // The slide count comes from the backend, so the loop walks every slide after the first.
        // With 3 slides, it presses Next twice and checks slides 1 and 2 by title and body.
        int slides = backend.data().getJSONObject("greeting").getJSONArray("slider").length();
        String first = slide(0, "en").getString("body");
        waitUntil("the first slide", () -> page(R.id.body).equals(first));
        waitUntil("all slides", () -> ((ViewPager) view(R.id.intro_pager)).getAdapter().getCount() == slides);
        for (int i = 1; i < slides; i++) {
            assertEquals(activity.getString(R.string.intro_next), text(R.id.next));
            click(R.id.next);
            JSONObject s = slide(i, "en");
            waitUntil("slide " + i, () -> page(R.id.theme).equals(s.optString("title")) && page(R.id.body).equals(s.optString("body")));
        }
        // After the last slide, the same button carries the start label and leads to the login
        // screen.
        assertEquals(activity.getString(R.string.intro_start), text(R.id.next));
        click(R.id.next);
        waitScreen(AuthenticationFragment.class);
    }

    /** Sent to the login screen while the greeting loads, the language screen closes its spinner. */
    @Test
    public void languageScreenLeftWhileTheGreetingLoadsClosesTheSpinner() {
        // The monitor on backend is held across the screen switch, so the greeting cannot finish
        // loading before the login screen replaces the language screen.
        synchronized (backend) {
            launch();
            waitScreen(SetLangFragment.class);
            assertTrue("spinner shown", ShadowDialog.getLatestDialog().isShowing());
            // An AUTH_NEEDED intent delivered to the running activity sends it to the login screen
            // while the language screen is still waiting with its spinner open.
            controller.newIntent(new Intent(VelranoBroadcastReceiver.AUTH_NEEDED));
            waitScreen(AuthenticationFragment.class);
        }
        // Checked after the lock is released, when the pending greeting can complete with the
        // language screen already gone.
        waitUntil("the spinner closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestSeesThePublicPlansButNotTheSettings() throws Exception {
        openLogin();
        click(R.id.settings_item);
        // As a guest, the settings item only raises the auth_needed toast, and the login screen
        // stays in place.
        assertEquals(activity.getString(R.string.auth_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof AuthenticationFragment);

        click(R.id.bag_item);
        waitScreen(PlansAndServicesFragment.class);
        click(R.id.plans_item);
        waitScreen(PlansFragment.class);
        List<String> expected = new ArrayList<>();
        JSONArray offers = backend.data().getJSONArray("offers");
        // Only offers whose type is "active" are expected in the guest list; for example, of four
        // offers with one archived, three names are expected.
        for (int i = 0; i < offers.length(); i++)
            if (offers.getJSONObject(i).getString("type").equals("active")) expected.add(offers.getJSONObject(i).getString("name"));
        RecyclerView list = view(R.id.plans_recycler_view);
        waitUntil("the guest plans", () -> list.getAdapter().getItemCount() == expected.size());
        // The list is measured and laid out by hand at 1080 by 20000 pixels, which is tall enough
        // that every row gets bound, so texts sees all plan names without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> shown = texts(list, new ArrayList<>());
        for (String name : expected) assertTrue(name + " in " + shown, shown.contains(name));
    }

    /**
     * Depth-first walk that appends the text of every TextView under v to out and returns out.
     * Views that are neither text nor groups add nothing.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
