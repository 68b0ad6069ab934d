package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ExcellentDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.AllNewsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.ComparePlansFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.NewsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlanDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansAndServicesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PromotionDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PromotionsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.RoumingFragment;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Plans & services tab, reached from the bottom bar's bag item. */
public class PlansTest extends AppTestBase {

    /** The menu's plans item lists the plans, the subscriber's own plan first under "my plan". */
    @Test
    public void plansListShowsTheCurrentPlanFirst() throws Exception {
        logIn(NUMBER);
        RecyclerView list = openPlans(3);
        View first = list.getChildAt(0);
        assertEquals("Smart 20", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(activity.getString(R.string.my_plan), ((TextView) first.findViewById(R.id.header)).getText().toString());
        assertEquals(activity.getString(R.string.archive_plans), ((TextView) list.getChildAt(2).findViewById(R.id.header)).getText().toString());
    }

    /** A reused row that showed a plan without a description shows the next plan's description. */
    @Test
    public void reusedPlanRowShowsTheDescription() throws Exception {
        synchronized (backend) {
            JSONArray offers = backend.data().getJSONArray("offers");
            offers.put(new JSONObject(offers.getJSONObject(0).toString()).put("id", 104).put("name", "Max").put("desc", ""));
        }
        logIn(NUMBER);
        RecyclerView list = openPlans(4);
        int start = list.getChildAdapterPosition(row(list, "Start"));
        View max = row(list, "Max");
        assertEquals(View.GONE, max.findViewById(R.id.title).getVisibility());
        rebind(list, max, start);
        assertEquals(View.VISIBLE, max.findViewById(R.id.title).getVisibility());
        assertEquals("Pay only for what you use", ((TextView) max.findViewById(R.id.title)).getText().toString());
    }

    /** A plan's page shows the server's tabs; changing to it switches the subscriber's plan on the server. */
    @Test
    public void changingPlanOnItsPageSwitchesTheSubscribersPlan() throws Exception {
        logIn(NUMBER);
        openPlans(3);
        openPlan("Start");
        assertEquals(5, ((TabLayout) view(R.id.tabs)).getTabCount());
        // the first tab page (calls) lists the server's call prices
        waitUntil("the calls tab", () -> {
            rowCount(view(R.id.tabs)); // lays the pager out, which makes its pages
            RecyclerView calls = view(R.id.properties_recycler_view);
            return calls != null && row(calls, "Calls within the network") != null;
        });
        assertEquals(View.VISIBLE, view(R.id.change_plan_btn).getVisibility());
        click(R.id.change_plan_btn);
        DialogFragment confirm = (DialogFragment) screen().getChildFragmentManager().findFragmentByTag("connect");
        assertTrue(confirm.getView().findViewById(R.id.connect).performClick());
        waitUntil("the plan change", () -> backend.subscriber(NUMBER).optInt("offerId") == 101);
        waitUntil("the done dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("connect") instanceof ExcellentDialogFragment);
    }

    /** No change button on the subscriber's own plan nor on an archived one. */
    @Test
    public void ownAndArchivedPlansCannotBeChangedTo() throws Exception {
        logIn(NUMBER);
        openPlans(3);
        openPlan("Smart 20");
        assertEquals(View.GONE, view(R.id.change_plan_btn).getVisibility());
        activity.onBackPressed();
        waitScreen(PlansFragment.class);
        openPlan("Classic");
        waitUntil("archive offer hides the button", () -> view(R.id.change_plan_btn).getVisibility() == View.GONE);
    }

    /** On a slow network, a page left with its first request still running (the app was switched away and back) does not crash. */
    @Test
    public void leavingTheOwnPlansPageDuringItsRequestDoesNotCrash() throws Exception {
        logIn(NUMBER);
        RecyclerView list = openPlans(3);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            AsyncTask<?, ?, ?> first;
            synchronized (backend) { // the backend answers once the user has left
                assertTrue(row(list, "Smart 20").findViewById(R.id.item).performClick());
                PlanDefinitionFragment page = waitScreen(PlanDefinitionFragment.class);
                waitUntil("the page's request", () -> ReflectionHelpers.getField(page, "getOfferDataAsyncTask") != null);
                first = ReflectionHelpers.getField(page, "getOfferDataAsyncTask");
                controller.pause().resume();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the page's posted fetch
                waitUntil("a second request", () -> ReflectionHelpers.getField(page, "getOfferDataAsyncTask") != first);
                activity.onBackPressed();
                waitScreen(PlansFragment.class);
            }
            waitUntil("the first request's end", () -> first.getStatus() == AsyncTask.Status.FINISHED);
            idle();
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A plan page's compare item opens the plans list for that plan, on top of the page. */
    @Test
    public void comparePlanItemOpensThePlansListForThatPlan() throws Exception {
        logIn(NUMBER);
        openPlans(3);
        openPlan("Start");
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        click(R.id.compare_plan_item);
        PlansFragment plans = waitScreen(PlansFragment.class);
        assertEquals(101, plans.getArguments().getInt("id"));
        assertEquals(depth + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** At most 3 plans are picked (a 4th is refused with a toast); the compare screen shows each once. */
    @Test
    public void comparesUpToThreePlansEachShownOnce() throws Exception {
        synchronized (backend) {
            JSONArray offers = backend.data().getJSONArray("offers");
            offers.put(new JSONObject(offers.getJSONObject(0).toString()).put("id", 104).put("name", "Max"));
        }
        logIn(NUMBER);
        RecyclerView list = openPlans(4);
        click(R.id.compare_layout);
        assertEquals("0", text(R.id.item_count));
        pick(list, "Smart 20");
        assertEquals(View.GONE, view(R.id.compare_offers_item).getVisibility());
        pick(list, "Start");
        assertEquals(View.VISIBLE, view(R.id.compare_offers_item).getVisibility());
        pick(list, "Max");
        ShadowToast.reset();
        pick(list, "Classic");
        assertEquals("3", text(R.id.item_count));
        assertEquals(activity.getString(R.string.compare_tariff_limits), ShadowToast.getTextOfLatestToast());

        click(R.id.compare_selected);
        waitScreen(ComparePlansFragment.class);
        RecyclerView titles = view(R.id.titles_recycler_view);
        waitUntil("3 titles", () -> titles.getAdapter().getItemCount() == 3);
        assertNotNull(row(titles, "Max"));
        assertNull(row(titles, "Classic"));
        // the offers table changes while the screen is open (as a plan page's fetch does): a new emission
        OfferEntity renamed = new OfferEntity(1, 0, "101", "Start X", "");
        AppController.getAppExecutors().networkIO().execute(() -> ((AppController) activity.getApplication()).getRepository().InsertOffer(renamed));
        waitUntil("the new title", () -> row(titles, "Start X") != null);
        assertEquals(3, titles.getAdapter().getItemCount());
    }

    /** In compare mode a reused row shows the icon of its own plan, picked or not. */
    @Test
    public void reusedRowShowsItsOwnPlansCompareIcon() throws Exception {
        logIn(NUMBER);
        RecyclerView list = openPlans(3);
        click(R.id.compare_layout);
        pick(list, "Start");
        View picked = row(list, "Start"), other = row(list, "Smart 20");
        int start = list.getChildAdapterPosition(picked), smart = list.getChildAdapterPosition(other);
        rebind(list, picked, smart);
        rebind(list, other, start);
        assertEquals(R.drawable.ic_add_violet_24dp, compareIcon(picked));
        assertEquals(R.drawable.ic_remove_grey_24dp, compareIcon(other));
    }

    /** A row of the compare table keeps one divider between its values when it is bound again. */
    @Test
    @SuppressWarnings("unchecked")
    public void compareRowBoundAgainKeepsOneDivider() throws Exception {
        logIn(NUMBER);
        RecyclerView list = openPlans(3);
        click(R.id.compare_layout);
        pick(list, "Smart 20");
        pick(list, "Start");
        click(R.id.compare_selected);
        waitScreen(ComparePlansFragment.class);
        waitUntil("the compared values", () -> {
            rowCount(view(R.id.tabs));
            RecyclerView values = view(R.id.properties_recycler_view);
            return values != null && values.getAdapter().getItemCount() > 0;
        });
        RecyclerView values = view(R.id.properties_recycler_view);
        RecyclerView.Adapter adapter = values.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(values, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(1, ((RecyclerView) holder.itemView.findViewById(R.id.tabs_recycler_view)).getItemDecorationCount());
    }

    /** A compare request cut short by leaving the app (the screen cancels it on pause) closes its progress bar. */
    @Test
    public void compareRequestCancelledOnPauseClosesItsProgressBar() throws Exception {
        logIn(NUMBER);
        RecyclerView list = openPlans(3);
        click(R.id.compare_layout);
        pick(list, "Smart 20");
        pick(list, "Start");
        assertTrue(view(R.id.compare_selected).performClick());
        controller.pause();
        idle();
        controller.resume();
        waitUntil("the progress bar closed", () -> activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG") == null);
        assertTrue(screen() instanceof PlansFragment);
    }

    /** A promotion's page shows the server's code; tapping it opens the dialler with it. */
    @Test
    public void promotionPageDialsItsCode() throws Exception {
        openMenuItem(R.id.prize_item, PromotionsFragment.class);
        RecyclerView list = view(R.id.prize_recycler_view);
        waitUntil("promotions", () -> row(list, "Double internet") != null);
        tap(list, row(list, "Double internet"));
        waitScreen(PromotionDefinitionFragment.class);
        waitUntil("the code", () -> text(R.id.main_value).equals("*111*55#"));
        click(R.id.main_value);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("*111*55#", dial.getData().getSchemeSpecificPart());
    }

    /** Scrolling about at the end of the promotions while the next page loads adds that page once. */
    @Test
    public void promotionsNextPageIsAddedOnce() throws Exception {
        morePages("promotions", 20);
        openMenuItem(R.id.prize_item, PromotionsFragment.class);
        RecyclerView list = view(R.id.prize_recycler_view);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        scrollAboutTheEnd(list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() >= 20);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** Scrolling about at the end of the news while the next page loads loads only that page. */
    @Test
    public void newsLoadOnePageAtATime() throws Exception {
        morePages("news", 22);
        openMenuItem(R.id.news_item, AllNewsFragment.class);
        RecyclerView list = view(R.id.news_recycler_view);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        scrollAboutTheEnd(list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() >= 20);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** The roaming page loads the address the server gives. */
    @Test
    public void roamingPageLoadsTheServersAddress() throws Exception {
        openMenuItem(R.id.rouming_item, RoumingFragment.class);
        String url = backend.data().getJSONObject("roaming").getString("url");
        WebView web = view(R.id.rouming_web_view);
        waitUntil("roaming page", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** The news list and one news item, from the server. */
    @Test
    public void newsItemShowsItsText() throws Exception {
        openMenuItem(R.id.news_item, AllNewsFragment.class);
        RecyclerView list = view(R.id.news_recycler_view);
        waitUntil("news", () -> row(list, "New app version") != null);
        tap(list, row(list, "New app version"));
        waitScreen(NewsFragment.class);
        waitUntil("news text", () -> text(R.id.news_title).equals("New app version"));
        assertEquals("Choose up to three plans and compare them.", text(R.id.news_description).trim());
    }

    // ---- steps

    /** Pages of 10, with more items in the backend's list (copies of its first). */
    void morePages(String name, int more) throws Exception {
        synchronized (backend) {
            JSONArray items = backend.data().getJSONArray(name);
            for (int i = 0; i < more; i++) items.put(new JSONObject(items.getJSONObject(0).toString()).put("id", 100 + i).put("title", name + " " + i));
            backend.data().put("pageSize", 10);
        }
    }

    /** To the list's end, back a little and to the end again, while the backend holds the next page back. */
    void scrollAboutTheEnd(RecyclerView list) {
        rowCount(list);
        synchronized (backend) {
            list.scrollBy(0, 100000);
            list.scrollBy(0, -50);
            list.scrollBy(0, 100000);
        }
        sleep(1000); // the requests started end before the screen handles their answers
    }

    /** As a guest (from the login screen): the bag item, then one item of the menu. */
    void openMenuItem(int item, Class<? extends android.support.v4.app.Fragment> screen) {
        openLogin();
        click(R.id.bag_item);
        waitScreen(PlansAndServicesFragment.class);
        click(item);
        waitScreen(screen);
    }

    RecyclerView openPlans(int count) {
        click(R.id.bag_item);
        waitScreen(PlansAndServicesFragment.class);
        click(R.id.plans_item);
        waitScreen(PlansFragment.class);
        RecyclerView list = view(R.id.plans_recycler_view);
        waitUntil(count + " plans", () -> rowCount(list) == count);
        return list;
    }

    void openPlan(String name) {
        RecyclerView list = view(R.id.plans_recycler_view);
        waitUntil(name, () -> row(list, name) != null);
        assertTrue(row(list, name).findViewById(R.id.item).performClick());
        waitScreen(PlanDefinitionFragment.class);
        waitUntil(name + "'s page", () -> text(R.id.title).equals(name));
    }

    void pick(RecyclerView list, String name) {
        assertTrue(row(list, name).findViewById(R.id.item).performClick());
        idle();
    }

    // ---- helpers shared with SupportTest

    /** Lays out the list's window (the paused looper draws no frames) and counts the list's rows. */
    static int rowCount(View list) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return list instanceof ViewGroup ? ((ViewGroup) list).getChildCount() : 0;
    }

    /** The laid-out row that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        rowCount(list);
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A finger tap on a row, for lists whose rows are picked by a RecyclerTouchListener. */
    static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Binds the row's holder to another position, as the list does when it reuses a scrolled-out row. */
    @SuppressWarnings("unchecked")
    static void rebind(RecyclerView list, View row, int position) {
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), position);
    }

    static int compareIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.compare_helper)).getDrawable()).getCreatedFromResId();
    }
}
