/*
 * Runs the home banners under Robolectric against the test server's seeded store. A signed-in
 * consumer opens the tab screen, whose banner list loads from the server; tapping a banner opens a
 * service list, and each service row starts a details page, a dial, a web page or a mail chooser.
 * The services helper walks one banner's two rows and returns the intents they start, so each test
 * only checks targets. Other tests cover a banner reply that is an error or arrives after its
 * fragment is gone, a voucher row with no details, and how the banner web page routes links and
 * handles Back while a video is full screen.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.homebanners.BrowseBannerActivity;
import com.sysalin.malaysia.homebanners.ServiceActivity;
import com.sysalin.malaysia.homebanners.ServiceDetailActivity;
import com.sysalin.malaysia.wallettab.TrendingFragment;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Store;

public class BannersTest extends AppTest {

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at the lookup itself.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the banner, then each of its two services, and returns what each tap started. */
    private Intent[] services(ConsumerTabActivity tabs, RecyclerView banners, int banner, String title) throws Exception {
        // The view holder is null until the list has been laid out, so callers wait for position 1
        // before calling this.
        banners.findViewHolderForAdapterPosition(banner).itemView.performClick();
        // Robolectric records every started intent, so this is the service screen the banner tap
        // asked for.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), intent.getComponent().getClassName());
        // Built from that intent, the screen gets the banner's extras; setup takes it through
        // create, start and resume.
        ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        assertEquals(title, text(screen, R.id.headerTxt));
        RecyclerView list = screen.findViewById(R.id.rv_shop);
        // The services arrive from the server after the screen is up, so both rows must be bound
        // before either is tapped.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The shadow returns the most recent start first: this pop gives the second row's intent
        // and the next pop gives the first row's, so the array is returned as {first row, second
        // row}.
        Intent second = shadowOf(screen).getNextStartedActivity();
        return new Intent[] {shadowOf(screen).getNextStartedActivity(), second};
    }

    @Test
    public void bannersListTheirServicesAndEachServiceOpensItsTarget() throws Exception {
        signedInAs(101);
        // A mail app on the device.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("mail.example", "mail.example.Compose");
        apps.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/html");
        apps.addIntentFilterForActivity(mail, filter);
        ConsumerTabActivity tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
        RecyclerView banners = tabs.findViewById(R.id.recyclerView);
        // Waits for both banners to be bound, because the first banner test reads rows 0 and 1.
        waitFor(() -> banners.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Kopi Week", ((TextView) banners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtBannerTitle)).getText().toString());

        Intent[] kopi = services(tabs, banners, 0, "Kopi Week");
        assertEquals(ServiceDetailActivity.class.getName(), kopi[0].getComponent().getClassName());
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, kopi[0]).setup().get();
        // The details page loads its HTML through loadDataWithBaseURL, and the shadow keeps the
        // last such call, so its data holds the service's text.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.webViewDetails)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("Every kopi earns double points."));
        assertEquals(Intent.ACTION_DIAL, kopi[1].getAction());
        // The dial intent holds the number percent-encoded, with the leading plus written as %2B.
        assertEquals("tel:%2B60312345678", kopi[1].getDataString());

        Intent[] mode = services(tabs, banners, 1, "Mode Sale");
        assertEquals(BrowseBannerActivity.class.getName(), mode[0].getComponent().getClassName());
        BrowseBannerActivity browse = Robolectric.buildActivity(BrowseBannerActivity.class, mode[0]).setup().get();
        assertEquals("Sale details", text(browse, R.id.headerTxt));
        // The browse page was given the service's link and loads it as an https URL.
        assertEquals("https://store.example/mode/sale", shadowOf((WebView) browse.findViewById(R.id.webViewforurl)).getLastLoadedUrl());
        assertEquals(Intent.ACTION_CHOOSER, mode[1].getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the address is read from the
        // wrapped intent.
        Intent send = mode[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("care@mode.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void bannersAnsweredWithAnErrorOrAfterTheTabIsGoneLeaveTheListEmpty() throws Exception {
        signedInAs(101);
        // A null reply makes the server answer this command with an HTTP error; the latch reaches
        // zero once that answer is given.
        CountDownLatch asked = answers("PoketListBrowseBannersCmd", 1, request -> null);
        ConsumerTabActivity tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
        // Waits for the error to go out, then idles the main looper so the app handles it before
        // the count is checked.
        delivered(asked);
        assertEquals(0, ((RecyclerView) tabs.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Resetting drops the error handler, so the next request gets the server's normal banner
        // answer.
        server.reset();
        CountDownLatch banners = answers("PoketListBrowseBannersCmd", 1);
        // The fragment is added and removed at once, so the banner reply reaches it after it is
        // gone; with no assertion, the test passes as long as handling that late reply throws
        // nothing.
        shownAndGone(TrendingFragment.newInstance());
        delivered(banners);
    }

    @Test
    public void servicesStandAnErrorAnswerAndAVoucherWithoutDetails() throws Exception {
        signedInAs(101);
        // The store is changed before the tab screen loads, so the first banner's first service
        // comes back as a voucher with null details.
        Store.Service voucher = server.store.banners.get(0).services.get(0);
        voucher.subbannertype = "voucher";
        voucher.details = null;
        ConsumerTabActivity tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
        RecyclerView banners = tabs.findViewById(R.id.recyclerView);
        waitFor(() -> banners.findViewHolderForAdapterPosition(1) != null);
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_shop);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Empties the app-wide queue of started intents, so the assertNull below sees only what
        // the voucher tap starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the tab screen's permission requests
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A voucher with no details starts no screen when tapped.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The server answers the services with an error status.
        server.on("PoketItemListViewCmd", request -> null);
        // The second banner's service request now gets the error handler set just above.
        banners.findViewHolderForAdapterPosition(1).itemView.performClick();
        ServiceActivity failed = Robolectric.buildActivity(ServiceActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The loading indicator going away shows the error reply has been handled; the list must
        // then still be empty.
        waitFor(() -> failed.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.rv_shop)).getAdapter().getItemCount());
    }

    @Test
    public void bannerPageRoutesLinksAndBackLeavesVideoThenPageThenScreen() {
        BrowseBannerActivity browse = Robolectric.buildActivity(BrowseBannerActivity.class,
                BrowseBannerActivity.start(RuntimeEnvironment.getApplication(), "store.example/mode/sale", "Sale")).setup().get();
        WebView web = browse.findViewById(R.id.webViewforurl);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://store.example/mode/sale", shadow.getLastLoadedUrl());
        // The shadow WebView records no history by itself; pushing each loaded page gives Back one
        // page to go back to later.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl()); // each page joins the history, as a browser's would
        // A tel link is taken over by the client (it returns true) and handed to a dialer intent
        // carrying the same data.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:+60312345678"));
        assertEquals("tel:+60312345678", shadowOf(browse).getNextStartedActivity().getDataString());
        // A device without a mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:care@mode.example"));
        assertNull(shadowOf(browse).getNextStartedActivity());
        assertEquals("No app on this device can open this link.", ShadowToast.getTextOfLatestToast());
        // An ordinary https link is loaded into the same WebView, as the last loaded URL shows;
        // the return value is not checked.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://store.example/mode/sale/shoes");
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        assertEquals("https://store.example/mode/sale/shoes", shadow.getLastLoadedUrl());

        View video = new View(browse);
        boolean[] hidden = {false};
        // The callback only records that the app asked the video to close.
        shadow.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // While the video is full screen, the page layout is hidden and the window gets
        // FLAG_FULLSCREEN.
        assertEquals(View.INVISIBLE, browse.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue((browse.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The first Back only closes the video: the callback runs, the layout and window flags
        // come back, and the page is unchanged.
        browse.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, browse.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, browse.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("https://store.example/mode/sale/shoes", shadow.getLastLoadedUrl());
        // The second Back steps back in the WebView history, with two pages pushed, instead of
        // closing the screen.
        browse.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(!browse.isFinishing());
        // With no page left to go back to, Back finishes the screen.
        browse.onBackPressed();
        assertTrue(browse.isFinishing());
    }
}
