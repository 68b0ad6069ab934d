/*
 * Exercises the support tab against the replacement backend: the call row and guest limits, FAQ
 * answers, drafting and sending tickets, ticket tabs and search, replies and reopening, useful
 * information and the about pages. Tests reach screens through openSupportItem and the other step
 * helpers, and read lists through PlansTest's row, rowCount and tap helpers. The server side is
 * checked through ticket, which copies the matching ticket JSON under the backend's monitor.
 * Holding that monitor around taps keeps the server from answering until the block ends, so tests
 * can see in-flight states or race the activity's lifecycle.
 */
package com.velrano.smartlab.ucellb2c;

import static com.velrano.smartlab.ucellb2c.PlansTest.row;
import static com.velrano.smartlab.ucellb2c.PlansTest.rowCount;
import static com.velrano.smartlab.ucellb2c.PlansTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.fragments.dialogs.CategoriesFragmentDialog;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SearchDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SearchTicketDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SupportConfirmDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.TermsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.AboutFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.ConversationDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.ConversationsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.MyConversationFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.QuestionsDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.QuestionsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.RequestSupportFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.SolutionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.SupportFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.UsefullInformationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Support tab, reached from the bottom bar's support item. */
public class SupportTest extends AppTestBase {

    /** The call row waits for the server's call-centre number, then dials it; tickets need a login. */
    @Test
    public void callRowDialsTheServersNumberAndGuestsGetNoTickets() throws Exception {
        openLogin();
        synchronized (backend) { // the server answers nothing while the test holds it
            click(R.id.support_item);
            waitScreen(SupportFragment.class);
            // While the reply is held back, only the call row must be disabled; the about row must
            // already be clickable.
            assertFalse("call row while the number is fetched", view(R.id.item_5).isClickable());
            assertTrue("about row while the number is fetched", view(R.id.item_6).isClickable());
        }
        waitUntil("the number", () -> view(R.id.item_5).isClickable());
        click(R.id.item_5);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is expected to be "tel:", then a space, a plus sign and the server's
        // number.
        assertEquals("tel: +" + backend.data().getString("callCenterNumber"), dial.getDataString());

        // For a guest, the new-ticket and my-tickets rows must each only show the auth-needed
        // toast and stay on the support screen. The toast store is reset before each tap so the
        // previous toast cannot satisfy the check.
        for (int item : new int[] {R.id.item_2, R.id.item_3}) {
            ShadowToast.reset();
            click(item);
            assertEquals(activity.getString(R.string.auth_need), ShadowToast.getTextOfLatestToast());
            assertTrue(screen() instanceof SupportFragment);
        }
    }

    /** FAQ themes, a theme's questions, and the server's answer to one. */
    @Test
    public void faqShowsTheAnswerToAQuestion() throws Exception {
        openLogin();
        openSupportItem(R.id.item_1, QuestionsFragment.class);
        // The theme list and the question list use the same recycler id, so pickRow serves both
        // steps.
        pickRow("Balance and payments");
        waitScreen(QuestionsDefinitionFragment.class);
        assertEquals("Balance and payments", text(R.id.title));
        pickRow("How do I top up from a card?");
        waitScreen(SolutionFragment.class);
        // The answer is trimmed so that whitespace around the rendered text does not matter.
        waitUntil("the answer", () -> text(R.id.answer).trim().equals("Open Home, tap Top up, choose a card and enter the amount (from 500 sum)."));
        assertEquals("How do I top up from a card?", text(R.id.question));
    }

    /** Category, title and message are required in that order; a draft is saved on the server. */
    @Test
    public void ticketNeedsEveryFieldAndIsSavedAsDraft() throws Exception {
        logIn(NUMBER);
        openSupportItem(R.id.item_2, RequestSupportFragment.class);
        String fill = activity.getString(R.string.fill_field);
        // Each save with a field missing flags only that field, and the field after it stays free
        // of errors. This shows the checks run in order and stop at the first gap.
        click(R.id.save);
        // getError returns a CharSequence. String.valueOf turns a missing error into "null", so
        // the comparison fails rather than throwing.
        assertEquals(fill, String.valueOf(((TextView) view(R.id.type_category)).getError()));
        assertNull(((TextView) view(R.id.theme)).getError());
        chooseCategory("Internet");
        click(R.id.save);
        assertEquals(fill, String.valueOf(((TextView) view(R.id.theme)).getError()));
        assertNull(((TextView) view(R.id.msg)).getError());
        type(R.id.theme, "No SMS");
        click(R.id.save);
        assertEquals(fill, String.valueOf(((TextView) view(R.id.msg)).getError()));
        type(R.id.msg, "SMS are not delivered");
        click(R.id.save);
        waitUntil("the draft", () -> ticket("No SMS") != null);
        // The saved ticket must carry state 1 and category 2 as the backend records them.
        assertEquals(1, ticket("No SMS").getInt("state"));
        assertEquals(2, ticket("No SMS").getInt("cat"));
        waitScreen(SupportFragment.class);
    }

    /** Sending asks to confirm the price (rate x 0.05), then the server lists the request. */
    @Test
    public void ticketIsSentAfterConfirmingThePrice() throws Exception {
        logIn(NUMBER);
        openSupportItem(R.id.item_2, RequestSupportFragment.class);
        chooseCategory("Internet");
        type(R.id.theme, "No SMS");
        type(R.id.msg, "SMS are not delivered");
        click(R.id.send);
        waitUntil("the price", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The price is computed in float the same way, so its Float.toString form matches the
        // dialog text. For example, a rate of "200" gives 10.0.
        float price = Float.parseFloat(backend.data().getString("rate")) * 0.05f;
        assertEquals(activity.getString(R.string.data_packet_price) + " " + price + " " + activity.getString(R.string.currency_title),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the request", () -> ticket("No SMS") != null);
        assertEquals(3, ticket("No SMS").getInt("state"));
        // The confirmation dialog is looked up among the current screen's child fragments.
        waitUntil("the confirmation", () -> child(SupportConfirmDialogFragment.class) != null);
    }

    /** The app closed in the background while the price is fetched shows no price dialog when the rate arrives. */
    @Test
    public void priceArrivingAfterTheAppClosedShowsNothing() throws Exception {
        logIn(NUMBER);
        openSupportItem(R.id.item_2, RequestSupportFragment.class);
        chooseCategory("Internet");
        type(R.id.theme, "No SMS");
        type(R.id.msg, "SMS are not delivered");
        // The send tap and the destroy both happen while the backend holds its replies, so the
        // rate can only arrive after the activity is gone.
        synchronized (backend) {
            click(R.id.send);
            controller.pause().stop().destroy();
        }
        for (int i = 0; i < 5; i++) idle(); // the rate arrives
        // ShadowDialog's latest dialog must not be an AlertDialog at all, so no price dialog may
        // have been created.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** The status tabs filter the server's tickets; the search finds one by title (more than 2 letters). */
    @Test
    public void ticketTabsFilterByStatusAndSearchFindsByTitle() throws Exception {
        logIn(NUMBER);
        openSupportItem(R.id.item_3, MyConversationFragment.class);
        String open = "Internet package not working", closed = "Wrong charge";
        // Tab 0 must list both tickets, tabs 1 and 2 one each, and tab 4 the open one. The order
        // of titles matters.
        waitTab(0, open, closed);
        waitTab(1, closed);
        waitTab(2, open);
        waitTab(4, open);

        click(R.id.search_btn);
        View search = child(SearchTicketDialogFragment.class).getView();
        RecyclerView results = search.findViewById(R.id.search_recycler_view);
        ((TextView) search.findViewById(R.id.title)).setText("wr");
        idle();
        assertEquals(0, results.getAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.title)).setText("WRONG");
        idle();
        assertEquals(1, rowCount(results));
        tap(results, results.getChildAt(0));
        idle();
        waitScreen(ConversationDefinitionFragment.class);
        waitUntil("the ticket", () -> text(R.id.theme).equals(closed));
    }

    /** When the server has no tickets any more, the refreshed list shows no rows. */
    @Test
    public void ticketsGoneOnTheServerLeaveNoRows() throws Exception {
        logIn(NUMBER);
        openSupportItem(R.id.item_3, MyConversationFragment.class);
        waitTab(0, "Internet package not working", "Wrong charge");
        synchronized (backend) {
            // The server's ticket list is emptied under the monitor so no reply reads it while it
            // changes.
            backend.subscriber(NUMBER).put("tickets", new JSONArray());
        }
        controller.pause().resume(); // back to the screen: the tickets are fetched again
        // With no titles passed, waitTab waits for an empty title list.
        waitTab(0);
    }

    /** An open ticket shows its phrases; a reply reaches the server's ticket. */
    @Test
    public void replyReachesTheServersTicket() throws Exception {
        logIn(NUMBER);
        openTicket(0, "Internet package not working");
        RecyclerView phrases = view(R.id.phrases_recycler_view);
        // Two phrases must show at first and three after the reply. The reply has to reach both
        // the server and the phrase list.
        waitUntil("the phrases", () -> phrases.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, view(R.id.send_block).getVisibility());
        assertEquals(View.GONE, view(R.id.open_again).getVisibility());
        reply("Restarted, still no internet");
        waitUntil("the reply on the server", () -> ticket("Internet package not working").toString().contains("Restarted, still no internet"));
        waitUntil("the reply shown", () -> phrases.getAdapter().getItemCount() == 3);
    }

    /** A closed ticket offers only "open again", which reopens it (a claim) with the message. */
    @Test
    public void closedTicketIsReopenedWithAClaim() throws Exception {
        logIn(NUMBER);
        openTicket(1, "Wrong charge");
        waitUntil("open again", () -> view(R.id.open_again).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.send_block).getVisibility());
        click(R.id.open_again);
        // Tapping "open again" must show the send block at once, before any server round trip.
        assertEquals(View.VISIBLE, view(R.id.send_block).getVisibility());
        reply("Please check the charge again");
        // optBoolean reads a missing "claimed" flag as false, so the wait passes only once the
        // server has set it. The reopened ticket must then carry state 6 and the message.
        waitUntil("the claim", () -> ticket("Wrong charge").optBoolean("claimed"));
        assertEquals(6, ticket("Wrong charge").getInt("state"));
        assertTrue(ticket("Wrong charge").toString().contains("Please check the charge again"));
    }

    /** After the claim has reopened a ticket, the next message is a reply to it. */
    @Test
    public void messageAfterTheReopeningIsAReply() throws Exception {
        logIn(NUMBER);
        openTicket(1, "Wrong charge");
        waitUntil("open again", () -> view(R.id.open_again).getVisibility() == View.VISIBLE);
        click(R.id.open_again);
        reply("Please check the charge again");
        waitUntil("the claim", () -> ticket("Wrong charge").optBoolean("claimed"));
        // The second message is sent only once send is clickable again after the claim. It must
        // then reach the ticket on the server.
        waitUntil("send again", () -> view(R.id.send).isClickable());
        reply("It was charged twice");
        waitUntil("the reply on the server", () -> ticket("Wrong charge").toString().contains("It was charged twice"));
    }

    /** The useful information rows, a tap on one leaves the screen as it is, and its search opens the service search. */
    @Test
    public void usefulInformationListsItsRowsAndSearch() throws Exception {
        openLogin();
        openSupportItem(R.id.item_4, UsefullInformationFragment.class);
        // Three rows are listed. Picking the Russian-titled row must keep the same screen with the
        // same three rows.
        assertEquals(3, rowCount(view(R.id.questions_recycler_view)));
        pickRow("Как нас найти");
        assertTrue(screen() instanceof UsefullInformationFragment);
        assertEquals(3, rowCount(view(R.id.questions_recycler_view)));
        click(R.id.search_btn);
        // The search dialog is found by the tag "search" among the screen's child fragments.
        assertTrue(screen().getChildFragmentManager().findFragmentByTag("search") instanceof SearchDialogFragment);
    }

    /** The version text, and the links to the public offer and the privacy policy pages. */
    @Test
    public void aboutShowsTheVersionAndOpensBothPages() throws Exception {
        openLogin();
        openSupportItem(R.id.item_6, AboutFragment.class);
        // The about text is the about string formatted with the build's version name.
        assertEquals(activity.getString(R.string.about, BuildConfig.VERSION_NAME), text(R.id.about));
        click(R.id.terms_1);
        waitScreen(TermsFragment.class);
        waitUntil("the offer", () -> text(R.id.terms_title).equals("Public offer"));
        // Back from the terms screen must return to the about screen, from which the second page
        // opens.
        activity.onBackPressed();
        waitScreen(AboutFragment.class);
        click(R.id.terms_2);
        waitScreen(TermsFragment.class);
        waitUntil("the policy", () -> text(R.id.terms_title).equals("Privacy policy"));
    }

    // ---- steps

    void openSupportItem(int item, Class<? extends Fragment> screen) {
        // Goes through the bottom bar's support item, so it works from any tab.
        click(R.id.support_item);
        waitScreen(SupportFragment.class);
        click(item);
        waitScreen(screen);
    }

    /** Clicks the row of a list of the screen that shows the text (rows with their own click listener). */
    void pickRow(String text) {
        // Waits until a row showing the text exists. The row's own item view is clicked because
        // the listener sits there, and an idle then runs the click's posted work.
        RecyclerView list = view(R.id.questions_recycler_view);
        waitUntil(text, () -> row(list, text) != null);
        assertTrue(row(list, text).findViewById(R.id.item).performClick());
        idle();
    }

    void chooseCategory(String name) {
        // The category list lives in a dialog that is a child of the current screen. After a row
        // is picked, the field must show the category's name.
        click(R.id.type_category);
        RecyclerView list = child(CategoriesFragmentDialog.class).getView().findViewById(R.id.numbers_recycler_view);
        waitUntil(name, () -> row(list, name) != null);
        assertTrue(row(list, name).findViewById(R.id.item).performClick());
        idle();
        assertEquals(name, text(R.id.type_category));
    }

    @SuppressWarnings("unchecked")
    <T extends DialogFragment> T child(Class<T> type) {
        for (Fragment f : screen().getChildFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    /** The ticket titles the tab of My tickets lists, waited for until they are the expected ones. */
    void waitTab(int index, String... titles) {
        ((TabLayout) view(R.id.tabs)).getTabAt(index).select();
        // The tab is selected and the looper idled before waiting. The list comparison is
        // order-sensitive, so titles must be given in the order the tab shows them.
        idle();
        waitUntil("tab " + index, () -> titles(tab(index)).equals(Arrays.asList(titles)));
    }

    RecyclerView tab(int index) {
        // Looks for the ConversationsFragment whose "index" argument matches and whose view
        // exists. A tab that is not yet created yields null.
        for (Fragment f : screen().getChildFragmentManager().getFragments())
            if (f instanceof ConversationsFragment && f.getArguments().getInt("index") == index && f.getView() != null)
                return f.getView().findViewById(R.id.plans_recycler_view);
        return null;
    }

    static List<String> titles(RecyclerView list) {
        // Reads the name view of each of the first rowCount children. A null list yields an empty
        // list.
        List<String> titles = new ArrayList<>();
        if (list != null) for (int i = 0; i < rowCount(list); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return titles;
    }

    void openTicket(int tab, String title) {
        openSupportItem(R.id.item_3, MyConversationFragment.class);
        ((TabLayout) view(R.id.tabs)).getTabAt(tab).select();
        idle();
        // Waits for both the tab's view and the ticket row, since the tab fragment may not exist
        // yet right after it is selected.
        waitUntil(title, () -> tab(tab) != null && row(tab(tab), title) != null);
        tap(tab(tab), row(tab(tab), title));
        idle();
        waitScreen(ConversationDefinitionFragment.class);
        waitUntil("its title", () -> text(R.id.theme).equals(title));
    }

    /** Types into the send block's field (phrase rows have a "msg" view too) and sends. */
    void reply(String text) {
        ((TextView) view(R.id.send_block).findViewById(R.id.msg)).setText(text);
        // The field is taken from inside the send block, not from the screen, because phrase rows
        // also contain a view with this id.
        click(R.id.send);
    }

    /** The server's ticket with this title (a copy, read under the server's lock), or null. */
    JSONObject ticket(String title) {
        // The match is copied through toString, so callers read a snapshot after the monitor is
        // released. JSONException is wrapped as unchecked so ticket can be called where checked
        // exceptions are not declared.
        synchronized (backend) {
            try {
                JSONArray tickets = backend.subscriber(NUMBER).getJSONArray("tickets");
                for (int i = 0; i < tickets.length(); i++)
                    if (tickets.getJSONObject(i).getString("title").equals(title)) return new JSONObject(tickets.getJSONObject(i).toString());
                return null;
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
