/*
 * Robolectric tests for the outlet map, the expired-programs list, receipt submission and history,
 * a program-details screen closed early, and several plain screens. syncedAs fills the local
 * program table by running UpdateProgramAsyncTask against the test server for each wallet entry.
 * select then loads one program and sets it as CommonUtil.SELECTEDPROGRAM along with its
 * merchant's outlets; the details, receipt and map screens read that static. A Geocoder shadow
 * answers address lookups from the same store. The receipt tests also cut the network through
 * CommonUtil.connectivitymanager.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sysalin.malaysia.account.InformationActivity;
import com.sysalin.malaysia.custommap.CustomMapActivity;
import com.sysalin.malaysia.utilities.adapter.ReceiptHistoryArrayAdapter;
import com.sysalin.malaysia.utilities.object.ParticipatingOutlet;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.object.ReceiptHistory;
import com.sysalin.malaysia.utilities.task.UpdateProgramAsyncTask;
import com.sysalin.malaysia.wallettab.WalletExpiredActivity;
import com.sysalin.malaysia.wallettab.WalletProgramDetailsFragment;
import com.sysalin.malaysia.wallettab.WalletReceiptConfirmActivity;
import com.sysalin.malaysia.wallettab.WalletReceiptHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import stubserver.Store;

/** J30: the outlet map (from the wallet's program details), expired programs, receipts, and the plain screens. */
public class ScreensTest extends AppTest {

    /** The Geocoder of this test's world: at a stand-in outlet's position, that outlet's street. */
    @Implements(Geocoder.class)
    public static class OutletGeocoder {
        /**
         * A shadow is created by Robolectric, not by the test, so the store reaches it through
         * this static, which must be set before the screen looks up an address.
         */
        static Store store;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Store.Merchant merchant : store.merchants) {
                for (Store.Outlet outlet : merchant.outlets) {
                    if (outlet.latitude == latitude && outlet.longitude == longitude) {
                        Address address = new Address(Locale.getDefault());
                        // The single address line is built as "street, city and postal", which the
                        // map screen shows.
                        address.setAddressLine(0, outlet.address + ", " + outlet.cityAndPostal);
                        found.add(address);
                    }
                }
            }
            return found;
        }
    }

    /** Signs the consumer in and stores the wallet as the app's update step (CardUpdateCmd 61) brings it. */
    private void syncedAs(int consumerId) throws Exception {
        signedInAs(consumerId);
        for (Store.WalletEntry entry : server.store.wallet(consumerId)) {
            Store.Program program = server.store.program(entry.programId);
            // Every id is passed as a string, and the country index is taken from the server's
            // program.
            UpdateProgramAsyncTask task = new UpdateProgramAsyncTask(61, program.type, "" + program.id, "" + program.merchantId,
                    entry.serial, "" + program.countryIndex);
            // execute(...).get() blocks until the task finishes, and getUpdateResult61 then turns
            // that result into the Program that is stored.
            CommonUtil.Database_AddProgram(task.getUpdateResult61(task.execute("https://api.wallet.example/app/newapi/CardUpdateCmd").get()));
        }
    }

    /** Selects a stored program with its merchant's outlets, as the screen that opens the next one would. */
    private Program select(int programId) {
        // get(0) throws if syncedAs has not stored the program.
        Program program = CommonUtil.Database_GetProgram("" + programId).get(0);
        // The outlets are appended to the list, so selecting the same loaded program twice would
        // list them twice.
        for (Store.Outlet outlet : server.store.merchant(server.store.program(programId).merchantId).outlets) {
            ParticipatingOutlet participating = new ParticipatingOutlet();
            participating.setOutletID("" + outlet.id);
            participating.setOutletName(outlet.name);
            participating.setOutletLatitude(outlet.latitude);
            participating.setOutletLongitude(outlet.longitude);
            program.getOutletList().add(participating);
        }
        // The assignment both sets the static that the next screen reads and returns the program.
        return CommonUtil.SELECTEDPROGRAM = program;
    }

    private FragmentActivity showDetails() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WalletProgramDetailsFragment.newInstance()).commitNow();
        // The fragment loads its details asynchronously; the outlet rows exist only once its
        // progress layout is gone.
        waitFor(() -> host.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return host;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The decor view is searched so that views in the activity's whole window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    @Config(shadows = OutletGeocoder.class)
    public void outletMapShowsTheOutlet() throws Exception {
        OutletGeocoder.store = server.store;
        // Fine location is granted and location mode set to high accuracy, so that the map's
        // location setup does not stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        syncedAs(101);
        select(1);
        FragmentActivity host = showDetails();
        RecyclerView outlets = host.findViewById(R.id.layoutParticipatingOutletContent);
        for (int i = 0; i < 2; i++) {
            // Row i of the outlet list must belong to outlet i of merchant 11, program 1's
            // merchant.
            Store.Outlet outlet = server.store.merchant(11).outlets.get(i);
            outlets.getChildAt(i).findViewById(R.id.buttonMaps).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            CustomMapActivity map = Robolectric.buildActivity(CustomMapActivity.class, next).setup().get();
            GoogleMap[] googleMap = new GoogleMap[1];
            ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> googleMap[0] = ready);
            // getMapAsync delivers the map on the main looper, so idling is what runs the
            // callback.
            ShadowLooper.idleMainLooper();
            assertEquals(1, googleMap[0].getMarkers().size());
            assertEquals(outlet.name, googleMap[0].getMarkers().get(0).getTitle());
            assertEquals(outlet.latitude, googleMap[0].getMarkers().get(0).getPosition().latitude, 0);
            assertEquals(outlet.longitude, googleMap[0].getCameraPosition().target.longitude, 0);
            // The camera must centre on the outlet at zoom 17.
            assertEquals(17f, googleMap[0].getCameraPosition().zoom, 0);
            // The text comes from the Geocoder shadow above, which finds the outlet by its exact
            // coordinates.
            assertEquals(outlet.address + ", " + outlet.cityAndPostal, text(map, R.id.dis_dura_txt));
            // The map needs no location permission to show the outlet.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Test
    public void expiredScreenListsTheWalletsExpiredPrograms() throws Exception {
        // These expiries are set on the server before syncing, so the update step carries them
        // into the local rows.
        server.store.program(3).expiry = "01-01-2020";
        server.store.program(2).expiry = "15-06-2021";
        for (int consumerId : new int[] {101, 102}) {
            syncedAs(consumerId);
            WalletExpiredActivity screen = Robolectric.setupActivity(WalletExpiredActivity.class);
            ShadowLooper.idleMainLooper();
            RecyclerView cards = screen.findViewById(R.id.recyclerLayoutWalletCard);
            RecyclerView vouchers = screen.findViewById(R.id.recyclerLayoutWalletVoucher);
            // For consumer 101 the expired program is a voucher, and for 102 it is a card; the
            // other list must be empty.
            RecyclerView expired = consumerId == 101 ? vouchers : cards;
            assertEquals(0, (consumerId == 101 ? cards : vouchers).getAdapter().getItemCount());
            assertEquals(1, expired.getAdapter().getItemCount());
            // The expired entry is consumer 101's second wallet entry and consumer 102's first.
            Store.WalletEntry entry = server.store.wallet(consumerId).get(consumerId == 101 ? 1 : 0);
            View row = expired.getChildAt(0);
            assertEquals(server.store.program(entry.programId).title, text(row, R.id.txtProgramName));
            assertEquals(entry.serial, text(row, R.id.txtSerialNo));
            assertEquals(server.store.program(entry.programId).expiry, text(row, R.id.txtDate));
        }
    }

    /**
     * Fills the form in a fixed order: outlet position, receipt number, total, then a date from
     * the picker; month 0 is January.
     */
    private WalletReceiptConfirmActivity submitReceipt(Intent start, int outlet, String receiptNo, String total) {
        WalletReceiptConfirmActivity screen = Robolectric.buildActivity(WalletReceiptConfirmActivity.class, start).setup().get();
        ((Spinner) screen.findViewById(R.id.spinnerOutlet)).setSelection(outlet);
        ((EditText) screen.findViewById(R.id.txtReceiptNo)).setText(receiptNo);
        ((EditText) screen.findViewById(R.id.txtTotal)).setText(total);
        screen.findViewById(R.id.txtReceiptDate).performClick();
        ((DatePicker) screen.findViewById(R.id.datePickerDOB)).updateDate(2026, 0, 15);
        screen.findViewById(R.id.buttonDatePickerOK).performClick();
        screen.findViewById(R.id.buttonSubmit).performClick();
        return screen;
    }

    @Test
    public void receiptIsSubmittedOnceAndTheOverlayClears() throws Exception {
        syncedAs(101);
        select(1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WalletReceiptConfirmActivity.class);
        // Spinner position 1 maps to outlet 112, the id checked in the stored receipt below.
        WalletReceiptConfirmActivity screen = submitReceipt(start, 1, "A-1001", "25.50");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you. Your receipt A-1001 is being processed.", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progressbarLoading).getVisibility());
        Store.Receipt receipt = server.store.receipts.get(0);
        // The text "25.50" is stored as the double 25.5, and the date as day-month-year.
        assertEquals(Arrays.asList(1, 112, 0, "15-01-2026", 25.5),
                Arrays.asList(receipt.programId, receipt.outletId, receipt.uploadMode, receipt.date, receipt.total));
        // Confirming the thank-you dialog finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // The receipt number differs only in case, yet is refused as already submitted, so the
        // server compares numbers without regard to case.
        submitReceipt(start, 0, "a-1001", "9");
        assertEquals("This receipt has already been submitted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.store.receipts.size());

        // A program without outlets: the server asks for one.
        CommonUtil.SELECTEDPROGRAM = CommonUtil.Database_GetProgram("1").get(0);
        // The program is loaded from the database without select(), so its outlet list is empty
        // and no outlet can be chosen.
        screen = Robolectric.buildActivity(WalletReceiptConfirmActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.txtReceiptNo)).setText("A-3003");
        ((EditText) screen.findViewById(R.id.txtTotal)).setText("10");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // The server's answer names the merchant and asks for an outlet; no receipt is stored.
        assertEquals("Please choose an outlet of Kopi Corner.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.store.receipts.size());

        // Clearing both the mobile and the Wi-Fi network info makes the app see no connection.
        shadowOf(CommonUtil.connectivitymanager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(CommonUtil.connectivitymanager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        screen = submitReceipt(start, 0, "A-2002", "12");
        // With no connection, the submit leaves the loading overlay hidden and sends nothing.
        assertEquals(View.GONE, screen.findViewById(R.id.progressbarLoading).getVisibility());
        assertEquals(1, server.store.receipts.size());
    }

    @Test
    public void programDetailsClosedBeforeAFailedAnswerStaysClosed() throws Exception {
        syncedAs(101);
        select(1);
        // The details request gets a single null answer, and the latch counts it down when it has
        // been asked.
        CountDownLatch asked = answers("MerchantBrandDetailCmdNewVersion1", 1, request -> null);
        // The fragment is shown and removed before the answer arrives; the failed answer must then
        // leave it closed.
        shownAndGone(WalletProgramDetailsFragment.newInstance());
        delivered(asked);
    }

    @Test
    public void receiptHistoryRowOpensThatReceipt() {
        // The adapter reads the merchant name from the selected program, so one is set even though
        // no program is stored.
        CommonUtil.SELECTEDPROGRAM = new Program();
        CommonUtil.SELECTEDPROGRAM.setMerchantName("Kopi Corner");
        ArrayList<ReceiptHistory> receipts = new ArrayList<>();
        // Rows are built with status 2 and 3, the two statuses whose screens are checked below.
        for (int status = 2; status <= 3; status++) {
            ReceiptHistory receipt = new ReceiptHistory();
            // The fields are set by reflection because the test uses no setters for them.
            ReflectionHelpers.setField(receipt, "receiptID", "RC100" + status);
            ReflectionHelpers.setField(receipt, "status", status);
            ReflectionHelpers.setField(receipt, "point", "50");
            receipts.add(receipt);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new ReceiptHistoryArrayAdapter(host, receipts));
        host.setContentView(list);
        ShadowLooper.idleMainLooper();
        // A status-2 row shows its points as "+ 50 POINTS", while a status-3 row hides the points
        // view.
        assertEquals("+ 50 POINTS", text(list.getChildAt(0), R.id.txtPoints));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txtPoints).getVisibility());
        String[] shown = {"Successful", "Declined"};
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.layoutHistoryField).performClick();
            // A row click starts the receipt history screen, which must show that row's id and the
            // status label for it.
            Activity details = Robolectric.buildActivity(WalletReceiptHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            assertEquals("RC100" + (i + 2), text(details, R.id.txtReceiptHistoryId));
            assertEquals(shown[i], text(details, R.id.txtReceiptHistoryStatus));
        }
    }

    @Test
    public void plainScreensShowWhatTheyAreGiven() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each row gives the status extra, the message extra, and the expected status line and
        // header.
        String[][] given = {{"true", "Points added", "Transaction successful", "Success"}, {"false", "Card declined", "Transaction failed", "Failed"}};
        for (String[] status : given) {
            Activity screen = Robolectric.buildActivity(ShowSuccessFailureActivity.class,
                    new Intent(app, ShowSuccessFailureActivity.class).putExtra("status", status[0]).putExtra("message", status[1])).setup().get();
            // The header, status line and message are compared together, in that order.
            assertEquals(Arrays.asList(status[3], status[2], status[1]),
                    Arrays.asList(text(screen, R.id.txtHeader), text(screen, R.id.txt_tran_status), text(screen, R.id.txt_tran_msg)));
            screen.findViewById(R.id.buttonok).performClick();
            assertTrue(screen.isFinishing());
        }
        Activity information = Robolectric.buildActivity(InformationActivity.class,
                InformationActivity.start(app, "Verify your number", "We sent a code to +60 123456789.")).setup().get();
        assertEquals("Verify your number", text(information, R.id.headrTxt));
        assertEquals("We sent a code to +60 123456789.", text(information, R.id.desc_txt));
        information.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(information.isFinishing());

        // DemoActivity's cipher uses the IV it is given, both ways.
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        // The two IVs differ only in their first byte.
        byte[] iv = new byte[16];
        byte[] otherIv = new byte[16];
        otherIv[0] = 1;
        // Changing only the IV must change the ciphertext, which shows that encrypt uses the IV
        // passed in.
        assertFalse(Arrays.equals(DemoActivity.encrypt("Kopi Corner".getBytes(), key, iv), DemoActivity.encrypt("Kopi Corner".getBytes(), key, otherIv)));
        // Decrypting with the same key and IV must give back the original text.
        assertEquals("Kopi Corner", DemoActivity.decrypt(DemoActivity.encrypt("Kopi Corner".getBytes(), key, iv), key, iv));
    }
}
