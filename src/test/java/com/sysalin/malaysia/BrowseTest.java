/*
 * Runs the consumer's program browsing under Robolectric against the test server's seeded store:
 * the card and voucher lists, program details, adding a program (directly or through the
 * merchant's code), purchase through the cart, the reward pager with QR scanning and name search,
 * the standalone scanner and the rate-review screen. Most tests begin with open, which signs a
 * consumer in, keeps the tab screen's controller in tabs so lifecycle steps can be driven later,
 * and taps a toolbar icon. The rows helper binds list rows through the adapter instead of relying
 * on layout, and started drains the app-wide queue of started intents to find one screen. Server
 * behaviour is changed per test by editing server.store or by replacing one command's handler with
 * server.on.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sysalin.malaysia.add.OtpVerficationActivity;
import com.sysalin.malaysia.add.merchant.MerchantActivity;
import com.sysalin.malaysia.add.scan.ScanActivity;
import com.sysalin.malaysia.add.search.BrowseCardFragment;
import com.sysalin.malaysia.add.search.BrowseProgramDetailsActivity;
import com.sysalin.malaysia.add.search.BrowseVoucherFragment;
import com.sysalin.malaysia.browse.BrowseCartActivity;
import com.sysalin.malaysia.browse.BrowseFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Browse (J20), program details (J21), adding a program (J22), purchase (J23), reward pager (J24). */
public class BrowseTest extends AppTest {

    /**
     * Set by open; tests that never call open leave it null and must not drive the lifecycle
     * through it.
     */
    private ActivityController<ConsumerTabActivity> tabs;

    /** Signs the consumer in, opens the tab screen and the page behind a toolbar icon. */
    private ConsumerTabActivity open(int consumerId, int icon) {
        // The saved photo URL is blanked after sign-in, because signedInAs writes the seeded
        // account's image there.
        signedInAs(consumerId);
        // As a sign-in through the launcher saves it (the seeded consumers have no photo).
        RuntimeEnvironment.getApplication().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("CONSUMER_ProfPicURL", "").commit();
        // setup brings the tab screen to the resumed, visible state before the icon is tapped.
        tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup();
        ConsumerTabActivity activity = tabs.get();
        activity.findViewById(icon).performClick();
        // Idling runs the work the tap posted, so the page behind the icon is shown before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Binds every row of the list (the last one may be the loading row) and returns its views. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so rows past the visible
            // area are read without scrolling; rows with no txtProgramName, such as a loading row,
            // are skipped. For example, two programs plus a loading row give a list of two views.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(R.id.txtProgramName) != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.txtProgramName)).getText().toString());
        }
        return names;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown yet, so waitFor conditions can
        // compare text before any dialog exists; the text comes from the standard
        // android.R.id.message view.
        return dialog == null ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDialogButton(int button) {
        // Throws if no dialog has been shown; idling afterwards runs whatever the button's handler
        // posted.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next start of the screen, passing over others (the launcher's, permission requests). */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Pulls intents from the application's queue until one targets the wanted screen;
            // intents that don't match are thrown away for good, and those with no component
            // (implicit ones) never match. If the queue runs dry, waitFor idles and tries again.
            for (Intent intent; found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName()) ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a list row and opens the details screen with the intent the row starts. */
    private static BrowseProgramDetailsActivity details(View row) throws InterruptedException {
        row.performClick();
        // The details screen gets exactly the extras the row put on its intent.
        return Robolectric.buildActivity(BrowseProgramDetailsActivity.class, started(BrowseProgramDetailsActivity.class)).setup().get();
    }

    private static void waitForContent(Activity activity) throws InterruptedException {
        // The details content becomes visible only after the program has loaded from the server.
        waitFor(() -> activity.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
    }

    private boolean holds(int consumerId, int programId) {
        // Reads the server's wallet store directly, so the check does not depend on what the app
        // shows.
        return server.store.wallet(consumerId).stream().anyMatch(entry -> entry.programId == programId);
    }

    /** The text a view shows ("" when hidden). */
    private static String text(View view) {
        // A hidden view reads as an empty string, so asserting on text also checks that the view
        // is shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void browseListsCardsAndVouchersPageByPageAndRefreshes() throws Exception {
        ConsumerTabActivity activity = open(101, R.id.imgBrowsePrograms);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBrowsePage).getVisibility());
        RecyclerView cards = activity.findViewById(R.id.recyclerLayoutBrowseCard);
        RecyclerView vouchers = activity.findViewById(R.id.recyclerLayoutBrowseVoucher);
        // Both lists fill in the background; their rows are read only once each has two programs.
        waitFor(() -> names(cards).size() == 2 && names(vouchers).size() == 2);
        // The programs of the consumer's country (Malaysia).
        assertEquals(Arrays.asList("Kopi Club Card", "Kopi Stamp Card"), names(cards));
        assertEquals(Arrays.asList("RM5 Off Voucher", "Kopi Breakfast Voucher"), names(vouchers));
        // Consumer 101 holds the Kopi card; the priced voucher is bought, not added.
        List<View> cardRows = rows(cards);
        // The held card shows the already-added button; the other card does not.
        assertEquals(View.VISIBLE, cardRows.get(0).findViewById(R.id.buttonPoketed).getVisibility());
        assertEquals(View.GONE, cardRows.get(1).findViewById(R.id.buttonPoketed).getVisibility());
        // The priced voucher's purchase button shows a currency prefix and two decimals.
        assertEquals("RM 15.00", text(rows(vouchers).get(1).findViewById(R.id.buttonPurchase)));

        // Pull to refresh loads every page again; a third card fills a second page.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainerBrowseCard);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The store is edited before the refresh, so the new title and three cards appear only if
        // the refresh really asks the server again.
        server.store.program(6).title = "Kopi Stamp Card Plus";
        server.store.program(2).countryIndex = 0;
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> names(cards).contains("Kopi Stamp Card Plus"));
        assertEquals(3, names(cards).size());
        // Scrolled to its end the list asks for the next page, which is empty: paging stops.
        cards.scrollToPosition(2);
        // With the last row visible and the count still three, the request for the next page added
        // nothing and left no loading row behind.
        waitFor(() -> ((LinearLayoutManager) cards.getLayoutManager()).findLastVisibleItemPosition() == 2
                && cards.getAdapter().getItemCount() == 3);

        // Choosing a tab hides the page again.
        activity.findViewById(R.id.layoutTabButtonInbox).performClick();
        // Tapping a tab hides the browse page that was opened over the tabs.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBrowsePage).getVisibility());
    }

    @Test
    public void browseInACountryWithoutProgramsSaysSo() throws Exception {
        // signedInAs takes the country from the part of the number before the space, so this
        // consumer is put into another country before signing in.
        server.store.account(102).mobile = "81 9012345678"; // Japan
        ConsumerTabActivity activity = open(102, R.id.imgBrowsePrograms);
        // Both the card and voucher pages switch to their empty notices.
        waitFor(() -> activity.findViewById(R.id.layoutComingSoonCard).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.layoutComingSoonVoucher).getVisibility() == View.VISIBLE);
        assertTrue(names(activity.findViewById(R.id.recyclerLayoutBrowseCard)).isEmpty());
    }

    @Test
    public void browseOfflineOrWithoutLocationSaysSoUntilRetried() throws Exception {
        // The mobile network info is kept so it can be restored later, and both networks are then
        // cleared so the app sees no connection.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ConsumerTabActivity activity = open(101, R.id.imgBrowsePrograms);
        View offline = activity.findViewById(R.id.layoutNoInternet);
        // The offline notice shows as soon as the page opens.
        assertEquals(View.VISIBLE, offline.getVisibility());
        // Retry while still offline says so again; online, both pages load.
        activity.findViewById(R.id.buttonInternetRetry).performClick();
        // Runs one second of delayed work, so anything the retry scheduled has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        activity.findViewById(R.id.buttonInternetRetry).performClick();
        // Once online, the retry hides the notice at once; the lists then load.
        assertEquals(View.GONE, offline.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> names(activity.findViewById(R.id.recyclerLayoutBrowseCard)).size() == 2
                && names(activity.findViewById(R.id.recyclerLayoutBrowseVoucher)).size() == 2);

        // Back with location off, the page asks for it; OK looks again.
        View noLocation = activity.findViewById(R.id.layoutNoLocation);
        assertEquals(View.GONE, noLocation.getVisibility());
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With location off, the next resume rechecks and shows the location notice.
        shadowOf(locations).setLocationEnabled(false);
        tabs.pause().resume();
        assertEquals(View.VISIBLE, noLocation.getVisibility());
        activity.findViewById(R.id.buttonLocationOK).performClick();
        // OK while location is still off leaves the notice up.
        assertEquals(View.VISIBLE, noLocation.getVisibility());
        shadowOf(locations).setLocationEnabled(true);
        activity.findViewById(R.id.buttonLocationOK).performClick();
        assertEquals(View.GONE, noLocation.getVisibility());
    }

    @Test
    public void browseUsesTheNetworkLocationAndLetsItGoWhenClosed() throws Exception {
        // With location permission granted, the pages can ask for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // CommonUtil's static coordinates are reset first, so the result does not depend on what
        // earlier code left there.
        CommonUtil.locallatitude = CommonUtil.locallongitude = 0;
        ConsumerTabActivity activity = open(101, R.id.imgBrowsePrograms);
        RecyclerView cards = activity.findViewById(R.id.recyclerLayoutBrowseCard);
        RecyclerView vouchers = activity.findViewById(R.id.recyclerLayoutBrowseVoucher);
        waitFor(() -> names(cards).size() == 2 && names(vouchers).size() == 2);
        // GPS off, network location on at Kopi Corner Bangsar; both pages are pulled to refresh.
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is on, with its last fix at the first outlet of merchant 11.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(server.store.merchant(11).outlets.get(0).latitude);
        here.setLongitude(server.store.merchant(11).outlets.get(0).longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ViewPager pages = activity.findViewById(R.id.container_browse);
        ((BrowseCardFragment) ((BrowseFragment.BrowseTabPagerAdapter) pages.getAdapter()).getItem(0)).refreshCard();
        ((BrowseVoucherFragment) ((BrowseFragment.BrowseTabPagerAdapter) pages.getAdapter()).getItem(1)).refreshVoucher();
        // The refresh calls reload both pages, which then pick up the new fix.
        waitFor(() -> names(cards).size() == 2 && names(vouchers).size() == 2);
        // The distance to that outlet is zero and is shown with the outlet's name.
        assertEquals("0.0 km Kopi Corner Bangsar", text(rows(cards).get(0).findViewById(R.id.txtDistance)));
        assertEquals("0.0 km Kopi Corner Bangsar", text(rows(vouchers).get(0).findViewById(R.id.txtDistance)));
        // Closed, the pages stop listening for locations.
        tabs.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void aNewSearchStartsAfreshAndFailedAddsLeaveTheListStanding() throws Exception {
        // Dropping consumer 101's entry for program 3 makes that voucher addable rather than
        // already held.
        server.store.wallet.removeIf(entry -> entry.consumerId == 101 && entry.programId == 3);
        ConsumerTabActivity activity = open(101, R.id.imgBrowsePrograms);
        RecyclerView cards = activity.findViewById(R.id.recyclerLayoutBrowseCard);
        RecyclerView vouchers = activity.findViewById(R.id.recyclerLayoutBrowseVoucher);
        waitFor(() -> names(cards).size() == 2 && names(vouchers).size() == 2);
        ViewPager pages = activity.findViewById(R.id.container_browse);
        ((BrowseCardFragment) ((BrowseFragment.BrowseTabPagerAdapter) pages.getAdapter()).getItem(0)).setFilter("stamp");
        ((BrowseVoucherFragment) ((BrowseFragment.BrowseTabPagerAdapter) pages.getAdapter()).getItem(1)).setFilter("breakfast");
        // Each filter starts a new search, and the lists hold only the matching program.
        waitFor(() -> names(cards).equals(Arrays.asList("Kopi Stamp Card")) && names(vouchers).equals(Arrays.asList("Kopi Breakfast Voucher")));

        // The server answers the add with an error status: nothing is added and the list stays.
        server.on("GetProgramCmd", request -> null);
        // Tapping the add button asks for confirmation; button1 is the dialog's positive button.
        rows(cards).get(0).findViewById(R.id.buttonPoketIt).performClick();
        clickDialogButton(android.R.id.button1);
        // The dialog closing shows the failed add has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((BrowseVoucherFragment) ((BrowseFragment.BrowseTabPagerAdapter) pages.getAdapter()).getItem(1)).setFilter("rm5");
        waitFor(() -> names(vouchers).equals(Arrays.asList("RM5 Off Voucher")));
        rows(vouchers).get(0).findViewById(R.id.buttonPoketIt).performClick();
        clickDialogButton(android.R.id.button1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Neither failed add may reach the wallet.
        assertFalse(holds(101, 6) || holds(101, 3));

        // The screen is left while an add is on its way.
        CountDownLatch left = new CountDownLatch(1);
        // Set on the server's thread once the blocked request is answered.
        boolean[] answered = {false};
        // The handler blocks until the latch is released, which happens only after the screen is
        // destroyed, so the answer arrives with no screen left.
        server.on("GetProgramCmd", request -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            answered[0] = true;
            return StubServer.json(Map.of("status", "True", "message", "RM5 Off Voucher is now in your wallet."));
        });
        rows(vouchers).get(0).findViewById(R.id.buttonPoketIt).performClick();
        clickDialogButton(android.R.id.button1);
        tabs.pause().stop().destroy();
        left.countDown();
        waitFor(() -> answered[0]);
        // The sleep lets the answer cross back to the app; idling then runs its handling with the
        // screen gone, and the test passes as long as nothing throws.
        Thread.sleep(500); // the reply reaches the app after the screen has gone
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void programDetailsShowTheProgramItsMerchantAndOutlets() throws Exception {
        // Blank image, hours and contact and a zero latitude test how the details and outlet rows
        // show missing fields.
        server.store.program(3).image = "";
        server.store.merchant(11).outlets.get(0).opHours = "";
        server.store.merchant(11).outlets.get(0).contact = "";
        server.store.merchant(11).outlets.get(0).latitude = 0;
        ConsumerTabActivity activity = open(101, R.id.imgBrowsePrograms);
        RecyclerView cards = activity.findViewById(R.id.recyclerLayoutBrowseCard);
        RecyclerView vouchers = activity.findViewById(R.id.recyclerLayoutBrowseVoucher);
        waitFor(() -> names(cards).size() == 2 && names(vouchers).size() == 2);

        BrowseProgramDetailsActivity kopi = details(rows(cards).get(0));
        waitForContent(kopi);
        assertEquals("Kopi Corner", text(kopi.findViewById(R.id.header_txt)));
        assertEquals("Kopi Club Card", text(kopi.findViewById(R.id.txtProgramName)));
        assertEquals("31-12-2099", text(kopi.findViewById(R.id.txtExpiry)));
        // The card shows two rewards and two outlets.
        assertEquals(2, ((RecyclerView) kopi.findViewById(R.id.layoutRewardsContent)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) kopi.findViewById(R.id.layoutParticipatingOutletContent)).getAdapter().getItemCount());
        // One outlet row shows KLCC, then Bangsar (no hours, phone or place), then KLCC again.
        RecyclerView outlets = kopi.findViewById(R.id.layoutParticipatingOutletContent);
        // One holder is bound to positions 1, 0 and 1 again, so the test checks that a reused
        // holder shows the hours and contact again after a row that hid them; the row whose
        // latitude is zero hides its maps button.
        RecyclerView.ViewHolder outlet = outlets.getAdapter().createViewHolder(outlets, 0);
        outlets.getAdapter().bindViewHolder(outlet, 1);
        outlets.getAdapter().bindViewHolder(outlet, 0);
        assertEquals(View.GONE, outlet.itemView.findViewById(R.id.buttonMaps).getVisibility());
        outlets.getAdapter().bindViewHolder(outlet, 1);
        assertEquals(View.VISIBLE, outlet.itemView.findViewById(R.id.operating_hrs_lay).getVisibility());
        assertEquals(View.VISIBLE, outlet.itemView.findViewById(R.id.contact_num_lay).getVisibility());
        // Consumer 101 already holds it; the merchant has no gallery.
        assertEquals(View.VISIBLE, kopi.findViewById(R.id.buttonPoketed).getVisibility());
        assertEquals(View.GONE, kopi.findViewById(R.id.imgMerchantGallery).getVisibility());
        // The website link starts an intent carrying the merchant's URL.
        kopi.findViewById(R.id.txtwebsite_).performClick();
        assertEquals("https://store.example/kopi", shadowOf(kopi).getNextStartedActivity().getDataString());
        // Back from the details, the page opened over the wallet tab is still shown.
        activity.findViewById(R.id.layoutTabButtonWallet).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.imgBrowsePrograms).performClick();
        tabs.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBrowsePage).getVisibility());

        // A voucher without banners or rewards.
        BrowseProgramDetailsActivity voucher = details(rows(vouchers).get(0));
        waitForContent(voucher);
        assertEquals("RM5 Off Voucher", text(voucher.findViewById(R.id.txtProgramName)));
        assertEquals(View.GONE, voucher.findViewById(R.id.layoutRewards).getVisibility());
        // The voucher is not held, so its add button is offered.
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.buttonPoketIt).getVisibility());

        // A program no longer offered.
        server.store.programs.remove(server.store.program(7));
        BrowseProgramDetailsActivity gone = details(rows(vouchers).get(1));
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, gone.findViewById(R.id.layoutContent).getVisibility());
    }

    @Test
    public void poketItFromDetailsThatFailsSaysSoAndOffersItAgain() throws Exception {
        ConsumerTabActivity activity = open(101, R.id.imgBrowsePrograms);
        RecyclerView cards = activity.findViewById(R.id.recyclerLayoutBrowseCard);
        waitFor(() -> names(cards).size() == 2);
        BrowseProgramDetailsActivity stamp = details(rows(cards).get(1));
        waitForContent(stamp);
        // An error status, then a reply that is not the server's.
        for (StubServer.Reply reply : Arrays.asList(null, StubServer.html("Service unavailable"))) {
            // Each pass of the loop swaps in a handler that returns that pass's reply.
            server.on("GetProgramCmd", request -> reply);
            stamp.findViewById(R.id.buttonPoketIt).performClick();
            // The confirmation message names the merchant through the accept_message string.
            waitFor(() -> dialogMessage().equals(stamp.getString(R.string.accept_message, "Kopi Corner")));
            clickDialogButton(android.R.id.button1);
            waitFor(() -> dialogMessage().equals("Try again, Somthing went wrong"));
            clickDialogButton(android.R.id.button1);
            // After the failure the add button is still active, so the consumer can try again.
            assertEquals(View.VISIBLE, stamp.findViewById(R.id.layoutPoketItActive).getVisibility());
            assertEquals(View.GONE, stamp.findViewById(R.id.buttonPoketed).getVisibility());
        }
        assertFalse(holds(101, 6));
    }

    @Test
    public void poketItFromAListRowAndFromDetailsWithTheMerchantsCode() throws Exception {
        // Clearing consumer 102's wallet makes both cards addable.
        server.store.wallet.removeIf(entry -> entry.consumerId == 102);
        ConsumerTabActivity activity = open(102, R.id.imgBrowsePrograms);
        RecyclerView cards = activity.findViewById(R.id.recyclerLayoutBrowseCard);
        waitFor(() -> names(cards).size() == 2);

        // A free card without a code: straight into the wallet.
        rows(cards).get(0).findViewById(R.id.buttonPoketIt).performClick();
        clickDialogButton(android.R.id.button1);
        waitFor(() -> dialogMessage().equals("Mode Store Card is now in your wallet."));
        // This card needs no code, so confirming alone puts it in the wallet.
        assertTrue(holds(102, 2));

        // Mode Members asks for the code its merchant gives, first mistyped.
        BrowseProgramDetailsActivity members = details(rows(cards).get(1));
        waitForContent(members);
        members.findViewById(R.id.buttonPoketIt).performClick();
        // Adding this program opens the code screen instead of adding it directly.
        Intent otp = started(OtpVerficationActivity.class);
        // The number has its space replaced by a comma, as signedInAs saved it.
        assertEquals("65,91234567", otp.getStringExtra("extra_consumer_mbl_no"));
        OtpVerficationActivity verification = Robolectric.buildActivity(OtpVerficationActivity.class, otp).setup().get();
        TextView code = verification.findViewById(R.id.txtOtpCode);
        code.setText("1111");
        verification.findViewById(R.id.buttonVerifyOtp).performClick();
        // The wrong-code message is read straight after the tap, with no wait, and nothing is
        // added.
        assertEquals(verification.getString(R.string.otp_wrong_code), dialogMessage());
        assertFalse(holds(102, 4));
        code.setText("4321");
        verification.findViewById(R.id.buttonVerifyOtp).performClick();
        waitFor(() -> dialogMessage().equals("Mode Members is now in your wallet."));
        clickDialogButton(android.R.id.button1);
        // Accepting the code ends the code screen with RESULT_OK once the dialog is closed.
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        assertTrue(holds(102, 4));
        // Passing that result back to the details screen makes it finish.
        shadowOf(members).receiveResult(otp, Activity.RESULT_OK, null);
        assertTrue(members.isFinishing());
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndAddsNothing() throws Exception {
        ConsumerTabActivity activity = open(102, R.id.imgBrowsePrograms);
        RecyclerView vouchers = activity.findViewById(R.id.recyclerLayoutBrowseVoucher);
        // Consumer 102's country lists one voucher.
        waitFor(() -> names(vouchers).size() == 1);

        // From a list row.
        rows(vouchers).get(0).findViewById(R.id.buttonPurchase).performClick();
        clickDialogButton(android.R.id.button1);
        BrowseCartActivity gift = Robolectric.buildActivity(BrowseCartActivity.class, started(BrowseCartActivity.class)).setup().get();
        assertEquals("Mode Gift Voucher S$20", text(gift.findViewById(R.id.txtCartProgramName)));
        // The cart shows the price with the currency prefix and two decimals.
        assertEquals("S$ 18.00", text(gift.findViewById(R.id.txtCartPrice)));
        gift.findViewById(R.id.buttonCartPay).performClick();
        waitFor(() -> gift.findViewById(R.id.txtCartPaymentStatus).getVisibility() == View.VISIBLE);
        // Paying is answered as not completed, and the cart stays open.
        assertEquals(gift.getString(R.string.cart_payment_not_completed), text(gift.findViewById(R.id.txtCartPaymentStatus)));
        assertFalse(gift.isFinishing());

        // From its details.
        BrowseProgramDetailsActivity voucher = details(rows(vouchers).get(0));
        waitForContent(voucher);
        voucher.findViewById(R.id.buttonPurchase).performClick();
        clickDialogButton(android.R.id.button1);
        BrowseCartActivity cart = Robolectric.buildActivity(BrowseCartActivity.class, started(BrowseCartActivity.class)).setup().get();
        assertEquals("S$ 18.00", text(cart.findViewById(R.id.txtCartPrice)));
        cart.findViewById(R.id.buttonCartPay).performClick();
        waitFor(() -> cart.findViewById(R.id.txtCartPaymentStatus).getVisibility() == View.VISIBLE);
        // Neither purchase adds the voucher to the wallet.
        assertFalse(holds(102, 5));
    }

    /** A camera preview frame (its luminance plane) showing the text's QR code in the middle. */
    private static byte[] frame(String text, Point size) throws Exception {
        // The code is a square half the frame's height; the buffer is 3/2 of width times height,
        // leaving room for the chroma bytes after the luminance plane of a YUV 4:2:0 frame.
        // Everything starts white (255), and the code is drawn a quarter in from the top and left:
        // for a 640x480 preview, a 240x240 code starting at row 120, column 160.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.y / 2, size.y / 2);
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(y + size.y / 4) * size.x + x + size.x / 4] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void rewardPagerShowsMyQrScansAMerchantAndSearchesByName() throws Exception {
        // Declares a camera feature and one back camera, so the scanner page can open a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ConsumerTabActivity activity = open(101, R.id.imgGetReward);
        View page = activity.findViewById(R.id.layoutRewardPage);
        ViewPager pager = page.findViewById(R.id.container_reward);
        // The consumer's own QR code is drawn once its image view has a drawable.
        waitFor(() -> ((ImageView) page.findViewById(R.id.imgQRImageSmall)).getDrawable() != null);

        // The camera shows a merchant's QR code.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        QRCodeReaderView reader = page.findViewById(R.id.surfaceView);
        // The surface callbacks are driven by hand; surfaceChanged gets a proxy holder whose
        // methods all return a new Surface.
        reader.surfaceCreated(reader.getHolder());
        reader.surfaceChanged((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> new Surface()), 0, reader.getWidth(), reader.getHeight());
        // The reader's private camera manager gives the preview size, so the frame built below
        // matches what the reader decodes.
        Field cameraManager = QRCodeReaderView.class.getDeclaredField("mCameraManager");
        cameraManager.setAccessible(true);
        Point size = ((CameraManager) cameraManager.get(reader)).getPreviewSize();
        // Decoding the merchant's code starts the merchant screen with the scanned URL.
        reader.onPreviewFrame(frame("https://store.example/kopi", size), null);
        Intent kopi = started(MerchantActivity.class);
        assertEquals("https://store.example/kopi", kopi.getStringExtra("url_merchant"));
        // Back from that merchant, another one.
        shadowOf(activity).receiveResult(kopi, Activity.RESULT_CANCELED, null);
        reader.onPreviewFrame(frame("https://store.example/mode/sale", size), null);
        assertEquals("https://store.example/mode/sale", started(MerchantActivity.class).getStringExtra("url_merchant"));
        // The camera runs again when the screen resumes on the scanner page, and stays off away from it.
        Object camera = cameraManager.get(reader);
        // Resuming on the scanner page restarts the preview.
        tabs.pause().resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "previewing"));
        // Leaving for page 2 stops the preview, and resuming there keeps it off.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "previewing"));
        tabs.pause().resume();
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "previewing"));

        // Searching by name finds cards and vouchers; a name nobody has finds nothing.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView search = page.findViewById(R.id.txtSearchName);
        RecyclerView found = page.findViewById(R.id.recyclerSearchName);
        search.setText("kopi");
        page.findViewById(R.id.buttonSearchName).performClick();
        // The search has finished once its progress view is gone.
        waitFor(() -> page.findViewById(R.id.progressSearchName).getVisibility() == View.GONE);
        // Both cards and vouchers match the name, in this order.
        assertEquals(Arrays.asList("Kopi Club Card", "Kopi Stamp Card", "RM5 Off Voucher", "Kopi Breakfast Voucher"), names(found));
        search.setText("noodles");
        page.findViewById(R.id.buttonSearchName).performClick();
        // A name that matches nothing shows the empty notice and no rows.
        waitFor(() -> page.findViewById(R.id.txtSearchNameEmpty).getVisibility() == View.VISIBLE);
        assertTrue(names(found).isEmpty());
    }

    @Test
    public void scanReturnsTheScannedText() throws Exception {
        // Draws a 300x300 code as black modules on white and saves it as a PNG file.
        BitMatrix code = new QRCodeWriter().encode("https://store.example/mode", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        ImageIO.write(image, "png", file);
        // The file's path is set in the camera.frame property, which the finally block clears, and
        // the file is deleted afterwards.
        System.setProperty("camera.frame", file.getPath());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Also after a pause and resume (a partial overlay) that keeps the surface.
            for (boolean overlaid : new boolean[] {false, true}) {
                ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
                ScanActivity scan = controller.get();
                SurfaceView surface = scan.findViewById(R.id.surfaceView);
                // The fake holder never creates a surface by itself, so every registered callback
                // is told one exists.
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
                if (overlaid) {
                    controller.pause().resume();
                }
                // The scanner finishes itself once it has read the code.
                waitFor(scan::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
                assertEquals("https://store.example/mode", shadowOf(scan).getResultIntent().getStringExtra(ScanActivity.EXTRACT_DATA));
            }
        } finally {
            System.clearProperty("camera.frame");
            file.delete();
        }
    }

    @Test
    public void rateReviewIsSavedOnceRated() throws Exception {
        signedInAs(101);
        RateReviewActivity review = Robolectric.setupActivity(RateReviewActivity.class);
        // Submitting without a rating shows a prompt and sends nothing.
        review.findViewById(R.id.buttonSubmitReview).performClick();
        assertEquals(review.getString(R.string.rate_review_choose_rating), dialogMessage());
        ((RatingBar) review.findViewById(R.id.ratingBarReview)).setRating(4);
        ((TextView) review.findViewById(R.id.txtReviewComment)).setText("Good kopi");
        review.findViewById(R.id.buttonSubmitReview).performClick();
        waitFor(() -> dialogMessage().equals("Thank you for your review."));
        clickDialogButton(android.R.id.button1);
        assertTrue(review.isFinishing());
        // Exactly one review is stored, with the rating and comment entered.
        assertEquals(1, server.store.reviews.size());
        assertEquals(4, server.store.reviews.get(0).rating);
        assertEquals("Good kopi", server.store.reviews.get(0).comment);
    }
}
