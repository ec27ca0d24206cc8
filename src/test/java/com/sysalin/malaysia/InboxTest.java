/*
 * Drives the consumer inbox under Robolectric by signing a consumer in, opening the inbox tab of
 * ConsumerTabActivity, and reading the RecyclerView rows and the tab badge through small helpers.
 * The fields tabs and inbox are set by openInbox, or inline in the refresh race test, and must be
 * set before row, title, unread or badge are called. The tests check paging, opening a message,
 * refresh, deletion, and link handling in InboxDetailActivity against the messages expected for
 * consumers 101 and 102. One test swaps the AsyncTask executor for a list so it can order a
 * refresh against page loads, and restores the executor in finally.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.sysalin.malaysia.inbox.InboxDetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class InboxTest extends AppTest {

    private ConsumerTabActivity tabs;
    private RecyclerView inbox;

    private void openInbox(int consumerId, int rows) throws Exception {
        signedInAs(consumerId);
        tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
        tabs.findViewById(R.id.layoutTabButtonInbox).performClick();
        inbox = tabs.findViewById(R.id.recyclerLayoutInbox);
        // The wait also requires a view holder at position 0, so callers can read row(0) straight
        // after this returns.
        waitFor(() -> inbox.getAdapter().getItemCount() >= rows && inbox.findViewHolderForAdapterPosition(0) != null);
    }

    /** Lets late replies arrive. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep and a main looper idle give about a second for background
        // answers to post back. A fixed wait, unlike waitFor, lets a test show that nothing more
        // arrived, such as a second page load.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers scroll or wait before reading a row.
        return inbox.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.txtMessageContent)).getText().toString();
    }

    private boolean unread(int position) {
        return row(position).findViewById(R.id.layoutUnread).getVisibility() == View.VISIBLE;
    }

    private String badge() {
        TextView badge = tabs.findViewById(R.id.tabButtonInboxNotif);
        // A hidden badge reads as the empty string, so a count such as "12" matches only while the
        // badge shows.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** A pull to refresh ends in the listener the fragment set (after an animation the host does not run). */
    private void pullToRefresh() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the library's private field is not named
        // mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tabs.findViewById(R.id.swipeContainerInbox))).onRefresh();
    }

    @Test
    public void pagesOpenMarksReadAndRefreshReloads() throws Exception {
        openInbox(101, 10);
        // With 10 rows loaded the badge already shows 12, so the count covers messages beyond the
        // first page.
        assertEquals("12", badge());
        assertEquals("Kopi news 12", title(0));
        assertTrue(unread(0));
        // The next page comes once the last row shows, and only once.
        settle();
        assertEquals(10, inbox.getAdapter().getItemCount());
        // Showing row 9, the last of the first page, asks for the next page, which holds 2
        // messages and brings the total from 10 to 12.
        inbox.scrollToPosition(9);
        waitFor(() -> inbox.getAdapter().getItemCount() >= 12);
        settle();
        // Still 12 after a full settle, so reaching the end did not request the page a second
        // time.
        assertEquals(12, inbox.getAdapter().getItemCount());
        inbox.scrollToPosition(0);
        waitFor(() -> inbox.findViewHolderForAdapterPosition(0) != null);

        // Opening the newest message lowers the badge from 12 to 11 and starts an activity whose
        // messageid extra is "712".
        row(0).findViewById(R.id.front_layout).performClick();
        assertEquals("11", badge());
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals("712", opened.getStringExtra("messageid"));
        InboxDetailActivity detail = Robolectric.buildActivity(InboxDetailActivity.class, opened).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.webcontent)).getLastLoadedUrl();
        // The web view URL carries both the consumer id 101 and the message id 712.
        assertTrue(url, url.contains("/showwebview/getwebview/101/712/"));

        // A refresh starts again from the first page, with the server's unread marks.
        pullToRefresh();
        waitFor(() -> inbox.getAdapter().getItemCount() == 10 && inbox.findViewHolderForAdapterPosition(1) != null);
        assertEquals("12", badge());
        // Row 0 was opened earlier, yet shows unread again, because the refreshed list takes its
        // marks from the server's answer.
        assertTrue(unread(0) && unread(1));
    }

    @Test
    public void aRefreshWhileAPageLoadsShowsEachMessageOnce() throws Exception {
        // The app's tasks wait here until the test runs them.
        List<Runnable> held = new ArrayList<>();
        // AsyncTask bodies are added to held instead of running, so the test decides when each
        // request answers.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            signedInAs(101);
            tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
            tabs.findViewById(R.id.layoutTabButtonInbox).performClick();
            inbox = tabs.findViewById(R.id.recyclerLayoutInbox);
            // Idling lets the fragment start its first-page request, which waits in held.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The first page is asked for, and a pull to refresh asks for it again before it arrives.
            pullToRefresh();
            runAll(held);
            waitFor(() -> inbox.getAdapter().getItemCount() >= 10 && inbox.findViewHolderForAdapterPosition(0) != null);
            assertEquals(10, inbox.getAdapter().getItemCount());

            // The next page is asked for, and a refresh comes before its answer: the first page alone shows.
            inbox.scrollToPosition(9);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Exactly one held task shows that scrolling to the end queued a single next-page
            // request.
            assertEquals(1, held.size());
            pullToRefresh();
            // The next-page answer arrives first, then the refresh answer, and the list must start
            // over with the first page.
            runAll(held);
            inbox.scrollToPosition(0);
            waitFor(() -> inbox.findViewHolderForAdapterPosition(0) != null);
            assertEquals("Kopi news 12", title(0));
        } finally {
            // Restoring the default executor in finally keeps later tests from having their tasks
            // held.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** Runs the held tasks in the order they were started and delivers their answers. */
    private static void runAll(List<Runnable> held) throws InterruptedException {
        while (!held.isEmpty()) {
            // remove(0) takes tasks oldest first, and tasks started while one runs join the end of
            // the list and run in the same loop.
            held.remove(0).run();
        }
        // Task bodies only run in the background part, so settling lets their results be delivered
        // on the main looper.
        settle();
    }

    @Test
    public void messageLinksOpenOutsideTheMessage() throws Exception {
        signedInAs(101);
        InboxDetailActivity detail = Robolectric.buildActivity(InboxDetailActivity.class,
                new Intent().putExtra("messageid", "712").putExtra("merchantname", "Kopi Corner")).setup().get();
        WebView page = detail.findViewById(R.id.webcontent);
        String fallback = "https://store.example/kopi/opennewwindow";
        // The link is an intent URL with a browser_fallback_url; handling returns true and the
        // started activity's data equals the decoded fallback URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "intent://store.example/kopi#Intent;scheme=kopi;S.browser_fallback_url=" + Uri.encode(fallback) + ";end"));
        assertEquals(fallback, shadowOf(detail).getNextStartedActivity().getDataString());

        // A device without a dialer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:+60312345678"));
        // The tel link is still consumed, and the failure becomes a toast rather than a crash.
        assertEquals("Your device has no app to open this link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachConsumerSeesOwnMessagesAndDeletesOne() throws Exception {
        openInbox(102, 2);
        // Consumer 102 has two messages, so both rows must be laid out before titles are read.
        waitFor(() -> inbox.findViewHolderForAdapterPosition(1) != null);
        assertEquals("2", badge());
        assertEquals("Mode news 2", title(0));
        assertEquals("Mode news 1", title(1));

        ((SwipeRevealLayout) row(0)).open(false);
        row(0).findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One row remains, and it is the older message.
        waitFor(() -> inbox.getAdapter().getItemCount() == 1 && inbox.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Mode news 1", title(0));
    }
}
