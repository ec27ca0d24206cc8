/*
 * Drives the consumer app's wallet features end to end under Robolectric against a stub server,
 * checking both what the screens show and what the server's store holds afterwards. Each test
 * signs a consumer in through the launcher screen, then follows the chain of intents the app fires
 * (sync, tab screen, program screen, then the reward, code and gift screens) by building each
 * started activity itself. The helpers find fragments by searching nested fragment managers, bind
 * list rows straight through each adapter, and read the latest dialog's message. The tests alter
 * static fields of CommonUtil and the server's store, so the after-hook resets those statics.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysalin.malaysia.account.VerifyMobileNoActivity;
import com.sysalin.malaysia.browse.BrowseFilterActivity;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.walletnew.WalletCardNewFragment;
import com.sysalin.malaysia.walletnew.WalletVouchersNewFragment;
import com.sysalin.malaysia.wallettab.WalletContentActivity;
import com.sysalin.malaysia.wallettab.WalletFragment;
import com.sysalin.malaysia.wallettab.WalletProgramFragment;
import com.sysalin.malaysia.wallettab.WalletProgramRecycleAdapter;
import com.sysalin.malaysia.wallettab.WalletToFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import stubserver.Store;
import stubserver.StubServer;

/** J12-J18: the tab screen, the wallet sync, the wallet lists, the program screen, rewards, codes and gifts. */
public class WalletTest extends AppTest {

    /**
     * Indexed by consumerId - 101, so row 0 signs in consumer 101 and row 1 signs in consumer 102;
     * any other id throws ArrayIndexOutOfBoundsException.
     */
    private static final String[][] USERS = {{"aisyah@mail.example", "secret101"}, {"weiming@mail.example", "secret102"}};

    /**
     * Set by openTabs and by the tab-screen test so a test can later pause and resume the tab
     * activity; each openTabs call overwrites it, so it always refers to the most recently opened
     * tab screen.
     */
    private ActivityController<ConsumerTabActivity> tabsController;

    /** Places every fix in Malaysia (Robolectric's geocoder finds nothing). */
    @Implements(Geocoder.class)
    public static class MalaysiaGeocoder {
        /**
         * Ignores the coordinates and the result limit, so any simulated location resolves to the
         * same single country.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return place(Locale.US, "Malaysia", "MY");
        }
    }

    /** Places every fix in China, named in Chinese. */
    @Implements(Geocoder.class)
    public static class ChinaGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Same shape as the Malaysia shadow; the Chinese country name exercises the
            // language-switch path of the tab screen.
            return place(Locale.CHINA, "中国", "CN");
        }
    }

    /** The one address a stand-in geocoder finds for every fix. */
    private static List<Address> place(Locale locale, String countryName, String countryCode) {
        // Only the locale, country name and code are set; the address carries no coordinates or
        // lines.
        Address address = new Address(locale);
        address.setCountryName(countryName);
        address.setCountryCode(countryCode);
        // Arrays.asList gives a fixed-size list, enough for a caller that only reads the first
        // match.
        return Arrays.asList(address);
    }

    /**
     * The language, wallet sort and staff-program fields are static, so without this reset a
     * test's choices would leak into the next test run in the same JVM; the defaults restored here
     * are an empty language, the "Newest" sort and no staff program.
     */
    @After
    public void resetSharedState() {
        CommonUtil.USER_LANGUAGE = "";
        CommonUtil.SelectedWallet_SortBy = "Newest";
        CommonUtil.SELECTED_PROGRAMSTAFF = null;
    }

    /** Signs the consumer (101 or 102) in from the launcher and starts the wallet sync it goes on to. */
    private AutoSyncActivity signIn(int consumerId) throws Exception {
        // Clearing the saved session first keeps a previous test's or consumer's sign-in from
        // letting the launcher skip the login form or carry the wrong consumer into the sync.
        RuntimeEnvironment.getApplication().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.editTextEmail)).setText(USERS[consumerId - 101][0]);
        ((EditText) main.findViewById(R.id.editTextPassword)).setText(USERS[consumerId - 101][1]);
        // The sign-in answer comes back from the stub server asynchronously, so the
        // AutoSyncActivity intent only appears later; started() below polls until it is queued.
        main.findViewById(R.id.buttonSignIn).performClick();
        // setup() runs create, start and resume on the sync screen, which is what begins the
        // wallet download; callers then wait for the intent it fires next.
        return Robolectric.buildActivity(AutoSyncActivity.class, started(main, AutoSyncActivity.class)).setup().get();
    }

    private static boolean is(Intent intent, Class<?> type) {
        // Matches on the explicit component's class name; an implicit intent, such as the
        // location-settings action, has no component and never matches.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** The next screen of that class the app started, passing over the others (e.g. permission requests). */
    private static Intent started(Activity activity, Class<?> type) throws Exception {
        // Inside the poll, queued intents of other classes are popped and dropped until a matching
        // one heads the queue or the queue runs dry; the condition only holds once a match is at
        // the head. Dropped intents are lost, so a test that needs one must read it before calling
        // this.
        waitFor(() -> {
            while (shadowOf(activity).peekNextStartedActivity() != null && !is(shadowOf(activity).peekNextStartedActivity(), type)) {
                shadowOf(activity).getNextStartedActivity();
            }
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // Pops the match found above, so a second call waits for a newer start of that class.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The same skip-and-poll as started(), but on the for-result queue; the returned record keeps
     * the request code the caller started it with.
     */
    private static IntentForResult startedForResult(Activity activity, Class<?> type) throws Exception {
        waitFor(() -> {
            while (shadowOf(activity).peekNextStartedActivityForResult() != null
                    && !is(shadowOf(activity).peekNextStartedActivityForResult().intent, type)) {
                shadowOf(activity).getNextStartedActivityForResult();
            }
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Signs in, syncs and opens the tab screen the sync goes on to. */
    private ConsumerTabActivity openTabs(int consumerId) throws Exception {
        // The controller is kept in the field so tests can drive pause and resume on this same tab
        // screen later.
        tabsController = Robolectric.buildActivity(ConsumerTabActivity.class, started(signIn(consumerId), ConsumerTabActivity.class)).setup();
        return tabsController.get();
    }

    /** Opens the wallet tab (its delayed refresh included) and waits for the card list and the voucher list. */
    private ConsumerTabActivity openWallet(int consumerId) throws Exception {
        // Counted before the screens open so the wait below knows how many voucher rows to expect:
        // each wallet entry whose program has type 3 is one voucher row. For example, two type-3
        // entries mean the wait holds until the voucher list binds exactly two rows.
        long vouchers = server.store.wallet(consumerId).stream().filter(entry -> server.store.program(entry.programId).type == 3).count();
        ConsumerTabActivity tabs = openTabs(consumerId);
        tabs.findViewById(R.id.layoutTabButtonWallet).performClick();
        // Advancing the main looper's clock by one second lets the wallet tab's delayed refresh
        // run; without it the lists would never load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The wait needs at least one card row, so openWallet only suits consumers whose wallet
        // holds a card as well as any vouchers.
        waitFor(() -> !cards(tabs).isEmpty() && vouchers(tabs).size() == vouchers);
        return tabs;
    }

    /**
     * Searches from the activity's top-level fragments, which on the tab screen include the pager
     * pages and their child pages.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        return page(activity.getSupportFragmentManager(), type);
    }

    /** The first fragment of that class in the manager or in its fragments' own managers. */
    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth first: a non-matching fragment's children are searched before its later
            // siblings, so the first hit in that order wins; null means no fragment of the class
            // exists yet.
            T found = type.isInstance(fragment) ? type.cast(fragment) : page(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Binds each row of the list. */
    private static List<View> rows(View root, int listId) {
        // Rows are made by calling the adapter directly rather than by laying out the list, so
        // every item is bound even when the list has no size in the test window.
        RecyclerView list = root.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty result instead of throwing, which lets the
        // polling waits call this before the data arrives; each position gets its own freshly
        // created holder, so rows never share a recycled view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static List<View> rows(Activity activity, int listId) {
        return rows(activity.getWindow().getDecorView(), listId);
    }

    private static List<String> texts(List<View> rows, int textId) {
        List<String> texts = new ArrayList<>();
        // Each row must contain a TextView with that id; a row without one throws, so callers pass
        // only ids the row layout has.
        rows.forEach(row -> texts.add(((TextView) row.findViewById(textId)).getText().toString()));
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<View> cards(ConsumerTabActivity tabs) {
        Fragment cards = page(tabs, WalletCardNewFragment.class);
        // Returns an empty list while the card page is missing or has no view yet, so openWallet's
        // wait can poll before the pager has built it.
        return cards == null || cards.getView() == null ? new ArrayList<>() : rows(cards.getView(), R.id.recyclerView);
    }

    private static List<View> vouchers(ConsumerTabActivity tabs) {
        // Unlike cards(), this expects the voucher page and its view to exist already and throws
        // otherwise; openWallet checks cards first, so by the time it asks, the voucher page has
        // been built.
        return rows(page(tabs, WalletVouchersNewFragment.class).getView(), R.id.recyclerView);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An absent or dismissed dialog reads as the empty string, so a wait can compare against
        // an expected message without null checks; android.R.id.message is the message view of an
        // AlertDialog.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Running the main looper lets the click's posted work, such as dismissal and any
        // follow-up request, take effect before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a wallet row: the program screen it starts for its result (request 11), once its details arrive. */
    private static WalletContentActivity openProgram(ConsumerTabActivity tabs, View row) throws Exception {
        // The tab screen starts the program screen for a result; the queued intent carries the
        // program and serial of the row clicked.
        row.performClick();
        IntentForResult started = startedForResult(tabs, WalletContentActivity.class);
        assertEquals(11, started.requestCode);
        WalletContentActivity content = Robolectric.buildActivity(WalletContentActivity.class, started.intent).setup().get();
        // An empty expiry label means the details request has not finished, so the wait relies on
        // the loaded program showing a non-empty expiry; screens whose details fail are built by
        // hand instead, as in the failed-answer test.
        waitFor(() -> !text(content, R.id.txtProgramExpire).isEmpty());
        return content;
    }

    /** Hands the finished program screen's result back to the tab screen, whose wallet then reloads. */
    private static void returnToWallet(ConsumerTabActivity tabs, WalletContentActivity content) {
        // The program screen must have finished itself before its result is handed back; a screen
        // still open means the action it ran did not complete.
        assertTrue(content.isFinishing());
        // Delivers the program screen's own intent and result code back to the tab screen, with no
        // data; the tab screen's result handler is what triggers the wallet reload.
        shadowOf(tabs).receiveResult(content.getIntent(), shadowOf(content).getResultCode(), null);
        // Two seconds of looper time covers the reload's delayed refresh before the caller waits
        // on the lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** What the server's wallet holds for the consumer (program:serial:points), sorted. */
    private List<String> serverWallet(int consumerId) {
        List<String> held = new ArrayList<>();
        // Each entry becomes program, serial and points joined by colons, for example
        // 1:KC-0001:150; sorting makes the comparison independent of the store's order.
        server.store.wallet(consumerId).forEach(entry -> held.add(entry.programId + ":" + entry.serial + ":" + entry.points));
        Collections.sort(held);
        return held;
    }

    private List<String> pushes(int consumerId) {
        List<String> formats = new ArrayList<>();
        // Only the format string of each push to this consumer is kept, in the order the store
        // recorded them.
        server.store.pushes.stream().filter(push -> push.consumerId == consumerId).forEach(push -> formats.add(push.format));
        return formats;
    }

    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        // Reads the consumer id through reflection and joins it with program id and serial, for
        // example 101:1:KC-0001; sorting keeps the expected lists order-free.
        Program.listAll(Program.class).forEach(p -> rows.add(ReflectionHelpers.getField(p, "consumerId") + ":" + p.getProgramID() + ":" + p.getSerialNumber()));
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void syncStoresEachConsumersWalletAndAnEmptyOneGoesOn() throws Exception {
        // Waiting for the tab screen's intent proves the sync finished before the local table is
        // read.
        started(signIn(101), ConsumerTabActivity.class);
        assertEquals(Arrays.asList("101:1:KC-0001", "101:3:V-3001"), stored());

        started(signIn(102), ConsumerTabActivity.class);
        // Signing in as the second consumer adds that consumer's row without removing the first
        // consumer's rows, so the local table holds one wallet per consumer.
        assertEquals(Arrays.asList("101:1:KC-0001", "101:3:V-3001", "102:2:MS-0002"), stored());

        // The server's wallet is now empty: the local copy goes and the user goes on.
        server.store.wallet.removeIf(entry -> entry.consumerId == 102);
        // Even with nothing to download the sync still goes on to the tab screen rather than
        // stopping.
        started(signIn(102), ConsumerTabActivity.class);
        // Only consumer 102's local row goes; 101's two rows stay, so clearing is scoped to the
        // signed-in consumer.
        assertEquals(Arrays.asList("101:1:KC-0001", "101:3:V-3001"), stored());
        assertTrue(CommonUtil.WALLETLIST.isEmpty());
    }

    @Test
    @Config(shadows = MalaysiaGeocoder.class)
    public void tabScreenRestoresTheSessionShowsItsPagesAndDetectsTheCountry() throws Exception {
        // Location permission is granted but the location service is switched off, which sends the
        // tab screen's location check to the system settings instead of requesting updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Intent next = started(signIn(102), ConsumerTabActivity.class);
        // Blanking the session statics before the tab screen is created shows that the screen
        // restores the consumer id and name itself rather than relying on what the sign-in left
        // behind.
        CommonUtil.CONSUMER_ID = 0;
        CommonUtil.CONSUMER_Name = "";
        tabsController = Robolectric.buildActivity(ConsumerTabActivity.class, next).setup();
        ConsumerTabActivity tabs = tabsController.get();
        assertEquals(102, CommonUtil.CONSUMER_ID);
        assertEquals("Tan Wei Ming", CommonUtil.CONSUMER_Name);
        // The tab screen's pager holds six pages.
        assertEquals(6, ((ViewPager) tabs.findViewById(R.id.container_consumertab)).getAdapter().getCount());
        // Location is off: the Play services check asks for the location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());

        tabs.findViewById(R.id.layoutTabButtonWallet).performClick();
        // Tapping the wallet tab retitles the screen, marks the wallet button activated and shows
        // the sort icon, which is the wallet page's own control.
        assertEquals(tabs.getString(R.string.consumer_tab_title_wallet), text(tabs, R.id.txtActivityTitle));
        assertTrue(tabs.findViewById(R.id.tabButtonWallet).isActivated());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.imgWalletSort).getVisibility());
        waitFor(() -> texts(cards(tabs), R.id.txtProgramName).equals(Arrays.asList("Mode Store Card")));
        tabs.findViewById(R.id.layoutTabButtonInbox).performClick();
        assertEquals(tabs.getString(R.string.consumer_tab_title_inbox), text(tabs, R.id.txtActivityTitle));
        // With a connection available, the inbox tab keeps the offline bar hidden.
        assertEquals(View.GONE, tabs.findViewById(R.id.layoutNotifBar).getVisibility());

        // Back from the settings with location on, the first fix stores the country and restarts the screen.
        LocationManager locations = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        // While paused the screen holds no GPS listener, so the assertion below shows it
        // unregisters on pause; resuming registers again, and only then does the simulated
        // location reach it.
        tabsController.pause();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        tabsController.resume();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The coordinates are arbitrary here, because the shadow geocoder answers the same country
        // for any position.
        fix.setLatitude(3.1579);
        fix.setLongitude(101.7116);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The country name is stored under the language key and the country code under the
        // county-code key, both in the MyPrefs preferences.
        assertEquals("Malaysia", tabs.getSharedPreferences("MyPrefs", 0).getString(CommonUtil.USER_LANGUAGE_KEY, ""));
        assertEquals("MY", tabs.getSharedPreferences("MyPrefs", 0).getString(CommonUtil.USER_COUNTY_CODE_KEY, ""));
        // Storing the country makes the screen start a fresh tab screen and finish itself, which
        // is how the new setting takes effect.
        started(tabs, ConsumerTabActivity.class);
        assertTrue(tabs.isFinishing());

        // Offline, the next screen shows the bar.
        shadowOf(CommonUtil.connectivitymanager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(CommonUtil.connectivitymanager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ConsumerTabActivity offline = Robolectric.buildActivity(ConsumerTabActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layoutNotifBar).getVisibility());
        assertEquals(tabs.getString(R.string.no_internet_connection_to_update), text(offline, R.id.txtnotif));
    }

    @Test
    @Config(shadows = ChinaGeocoder.class)
    public void aFixInChinaRestartsTheTabScreenInChinese() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signedInAs(101);
        ConsumerTabActivity tabs = Robolectric.setupActivity(ConsumerTabActivity.class);
        // A location with default coordinates is enough, since the China shadow ignores the
        // position.
        shadowOf((LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // The China result selects Chinese as the app language before the restart.
        assertEquals(tabs.getString(R.string.langu_chinese), CommonUtil.SELECTEDLANGUAGE);
        ConsumerTabActivity chinese = Robolectric.buildActivity(ConsumerTabActivity.class, started(tabs, ConsumerTabActivity.class)).setup().get();
        // The restarted screen's resources run in the Chinese locale, so the language choice
        // reaches the configuration.
        assertEquals("zh", chinese.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void walletListsFollowTheChosenOrder() throws Exception {
        // Gson parses this loose JSON, with unquoted names and single-quoted strings, because its
        // fromJson reads leniently; the entry gives consumer 101 a second card, on program 4, with
        // 40 points.
        server.store.wallet.add(new Gson().fromJson("{consumerId: 101, programId: 4, serial: 'MM-0101', points: 40,"
                + " downloadDate: '2026-04-01 12:00:00'}", Store.WalletEntry.class));
        ConsumerTabActivity tabs = openWallet(101);
        // Under the default Newest order the added entry lists before the older card; the points
        // column follows the same order, 40 then 150.
        assertEquals(Arrays.asList("Mode Members", "Kopi Club Card"), texts(cards(tabs), R.id.txtProgramName));
        assertEquals(Arrays.asList("40", "150"), texts(cards(tabs), R.id.txtPoints));
        assertEquals(Arrays.asList("RM5 Off Voucher"), texts(vouchers(tabs), R.id.txtProgramName));

        tabs.findViewById(R.id.imgWalletSort).performClick();
        Intent sort = started(tabs, BrowseFilterActivity.class);
        // The extra tells the shared filter screen that it was opened to sort the wallet.
        assertEquals("WalletFragmentSort", sort.getStringExtra("filtercomefrom"));
        BrowseFilterActivity filter = Robolectric.buildActivity(BrowseFilterActivity.class, sort).setup().get();
        ((RadioButton) filter.findViewById(R.id.radioSortByBrandAZ)).setChecked(true);
        filter.findViewById(R.id.buttonApply).performClick();
        assertTrue(filter.isFinishing());
        // The chosen order only takes effect when the tab screen resumes and refreshes; the
        // one-second idle lets that delayed refresh run.
        tabsController.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sorting by brand A to Z puts the Kopi card before the Mode card, the reverse of the
        // Newest order above.
        waitFor(() -> texts(cards(tabs), R.id.txtProgramName).equals(Arrays.asList("Kopi Club Card", "Mode Members")));
        assertEquals(tabs.getString(R.string.filter_sortbybrandaz), text(tabs, R.id.txtSort));

    }

    @Test
    public void reusedRowsShowTheirOwnProgramAndOutlet() throws Exception {
        server.store.wallet.add(new Gson().fromJson("{consumerId: 101, programId: 4, serial: 'MM-0101', points: 40,"
                + " downloadDate: '2026-04-01 12:00:00'}", Store.WalletEntry.class));
        // The added program loses its expiry and picture and the first outlet of merchant 11 loses
        // its hours and phone, so binding a holder that last showed a complete item must clear
        // those fields.
        server.store.program(4).expiry = "";
        server.store.program(4).image = "";
        server.store.merchant(11).outlets.get(0).opHours = "";
        server.store.merchant(11).outlets.get(0).contact = "";
        ConsumerTabActivity tabs = openWallet(101);
        // One row, sized as on screen, shows Mode Members (no expiry, no picture), then Kopi Club Card, then Mode Members again.
        RecyclerView list = page(tabs, WalletCardNewFragment.class).getView().findViewById(R.id.recyclerView);
        // A single holder is measured at an exact width of 400 pixels with free height and laid
        // out, so the picture view has a real size when an image loads into it.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.itemView.layout(0, 0, 400, row.itemView.getMeasuredHeight());
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        // Bound first to the program without an expiry and then to one with an expiry, the reused
        // row must show the expiry again.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txtExpire).getVisibility());
        ImageView picture = row.itemView.findViewById(R.id.imgProgramPicture);
        // Each poll advances the looper by 250 ms so the image loader's batched result is
        // delivered to the view.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches its answers for 200 ms
            return picture.getDrawable() != null;
        });
        Drawable kopi = picture.getDrawable();
        list.getAdapter().bindViewHolder(row, 0);
        // Rebinding the row to the program without a picture must not leave the previous program's
        // picture in place.
        assertNotSame(kopi, picture.getDrawable());

        // The outlet list of Kopi Club Card: Bangsar has no hours or phone, KLCC has both.
        RecyclerView outlets = openProgram(tabs, cards(tabs).get(1)).findViewById(R.id.layoutParticipatingOutletContent);
        RecyclerView.ViewHolder outlet = outlets.getAdapter().createViewHolder(outlets, 0);
        // The same outlet holder is bound first to the outlet without hours and phone, then to the
        // one with both; the hours and phone sections must reappear.
        outlets.getAdapter().bindViewHolder(outlet, 0);
        outlets.getAdapter().bindViewHolder(outlet, 1);
        assertEquals(View.VISIBLE, outlet.itemView.findViewById(R.id.operating_hrs_lay).getVisibility());
        assertEquals(View.VISIBLE, outlet.itemView.findViewById(R.id.contact_num_lay).getVisibility());
    }

    @Test
    public void walletListsStayEmptyWhenTheServerFails() throws Exception {
        // A handler that returns null makes the wallet command fail, so neither list gets any
        // data.
        server.on("PoketWalletCmd", request -> null);
        ConsumerTabActivity tabs = openTabs(101);
        tabs.findViewById(R.id.layoutTabButtonWallet).performClick();
        // There is no condition to wait for on a failure, so the loop simply gives the request
        // time: twenty rounds of 100 ms of looper time and 50 ms of real sleep, about two seconds
        // and one second respectively, before emptiness is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(cards(tabs).isEmpty());
        assertTrue(vouchers(tabs).isEmpty());
    }

    @Test
    public void programScreenShowsCardRewardsTiersOutletsAndVoucherBarcode() throws Exception {
        ConsumerTabActivity tabs = openWallet(101);
        // The first card row under the default order is program 1, the Kopi Club Card.
        WalletContentActivity card = openProgram(tabs, cards(tabs).get(0));
        assertEquals("Kopi Corner", text(card, R.id.txtActivityTitle));
        assertEquals("150", text(card, R.id.point_txt));
        assertEquals("Classic", text(card, R.id.first_text));
        // The second tier label joins the tier name and its points threshold on two lines.
        assertEquals("Gold\n500", text(card, R.id.second_text));
        List<View> rewards = rows(card, R.id.layoutRewardsContent);
        assertEquals(Arrays.asList("Free kopi", "Kaya toast set"), texts(rewards, R.id.txtRewardsName));
        assertEquals(View.VISIBLE, rewards.get(1).findViewById(R.id.buttonRedeem).getVisibility());
        List<String> outlets = texts(rows(card, R.id.layoutParticipatingOutletContent), R.id.txtOutletAddress);
        assertEquals(2, outlets.size());
        // The outlet address label stacks the outlet name, building and street on separate lines;
        // the message argument prints the actual text on failure.
        assertTrue(outlets.get(1), outlets.get(1).startsWith("Kopi Corner KLCC\nSuria KLCC\nJalan Ampang"));

        WalletContentActivity voucher = openProgram(tabs, vouchers(tabs).get(0));
        assertEquals("V-3001", text(voucher, R.id.txtVoucherNo));
        // The barcode view must hold a BitmapDrawable with a bitmap; any other drawable type fails
        // the cast.
        assertNotNull(((BitmapDrawable) ((ImageView) voucher.findViewById(R.id.barCodeImage)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.gift_layout).getVisibility());

        // A membership with a single tier fills the first label only.
        server.store.program(1).tiers.subList(1, 3).clear();
        assertEquals("Classic", text(openProgram(tabs, cards(tabs).get(0)), R.id.first_text));

        // Another consumer's store card: credit and points.
        ConsumerTabActivity other = openWallet(102);
        // Consumer 102's only card is the store card, which shows a credit balance beside its
        // points.
        WalletContentActivity store = openProgram(other, cards(other).get(0));
        assertEquals("35.50", text(store, R.id.balance_txt));
        assertEquals("260", text(store, R.id.point_txt));
        assertEquals(Arrays.asList("S$10 voucher"), texts(rows(store, R.id.layoutRewardsContent), R.id.txtRewardsName));
    }

    @Test
    public void staffCardReloadsWithoutDoublingItsPunches() throws Exception {
        // Making consumer 101 staff of program 1 and turning that program into a punch card makes
        // the wallet tab show the staff program page with its punch grid.
        server.store.account(101).staffProgram = 1;
        server.store.program(1).cardType = "punchcard";
        ConsumerTabActivity tabs = openTabs(101);
        tabs.findViewById(R.id.layoutTabButtonWallet).performClick();
        // The staff page, its view and its punch rows appear at different times, so all three are
        // checked on each poll.
        waitFor(() -> page(tabs, WalletProgramFragment.class) != null && page(tabs, WalletProgramFragment.class).getView() != null
                && !rows(page(tabs, WalletProgramFragment.class).getView(), R.id.layoutpunchContent).isEmpty());
        View program = page(tabs, WalletProgramFragment.class).getView();
        // Eight slots: punched slots show no number and the rest show their position, here 4
        // through 8.
        assertEquals(Arrays.asList("", "", "", "4", "5", "6", "7", "8"), texts(rows(program, R.id.layoutpunchContent), R.id.status_icon));
        // A slot that showed its number, reused for a punched one, shows none.
        RecyclerView punches = program.findViewById(R.id.layoutpunchContent);
        // The slot is bound first to an unpunched position, which shows its number, and then to a
        // punched one, which must clear that number.
        RecyclerView.ViewHolder slot = punches.getAdapter().createViewHolder(punches, 0);
        punches.getAdapter().bindViewHolder(slot, 3);
        punches.getAdapter().bindViewHolder(slot, 0);
        assertEquals("", ((TextView) slot.itemView.findViewById(R.id.status_icon)).getText().toString());

        // The tab's refresh reloads the card.
        server.store.wallet(101).get(0).punches = 4;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> texts(rows(program, R.id.layoutpunchContent), R.id.status_icon).get(3).isEmpty());
        // After the reload the grid still has eight slots and exactly one item decoration, so a
        // refresh does not add a second decoration.
        assertEquals(8, rows(program, R.id.layoutpunchContent).size());
        assertEquals(1, ((RecyclerView) program.findViewById(R.id.layoutpunchContent)).getItemDecorationCount());
    }

    @Test
    public void redeemingARewardPaysWithPointsAndTheWalletShowsTheBalance() throws Exception {
        ConsumerTabActivity tabs = openWallet(101);
        WalletContentActivity card = openProgram(tabs, cards(tabs).get(0));
        List<View> rewards = rows(card, R.id.layoutRewardsContent);

        // Points spent elsewhere meanwhile: the server refuses and takes nothing.
        server.store.wallet(101).get(0).points = 100;
        rewards.get(1).findViewById(R.id.buttonRedeem).performClick();
        // Confirming the redeem dialog sends the request; the refusal then arrives as a new
        // dialog.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dialogText().equals("You need 120 points for Kaya toast set; you have 100."));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The refused redeem leaves both entries of consumer 101 unchanged on the server.
        assertEquals(Arrays.asList("1:KC-0001:100", "3:V-3001:0"), serverWallet(101));

        rewards.get(0).findViewById(R.id.buttonRedeem).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Free kopi costs 50, so the 100 points left become 50, as the message and the server's
        // wallet both show.
        waitFor(() -> dialogText().equals("You redeemed Free kopi for 50 points. Balance: 50 points."));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1:KC-0001:50", "3:V-3001:0"), serverWallet(101));
        // A successful redeem records one push to the consumer with the reward-redemption format
        // and program 1.
        assertEquals(Arrays.asList("1stepcard:type=rm;pi=1;ol=0;country_index=0"), pushes(101));
        returnToWallet(tabs, card);
        // Once the result reaches the tab screen the reloaded card list shows the new balance; the
        // voucher is not a card, so only one points label remains.
        waitFor(() -> texts(cards(tabs), R.id.txtPoints).equals(Arrays.asList("50")));

        ConsumerTabActivity other = openWallet(102);
        WalletContentActivity store = openProgram(other, cards(other).get(0));
        rows(store, R.id.layoutRewardsContent).get(0).findViewById(R.id.buttonRedeem).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dialogText().startsWith("You redeemed S$10 voucher"));
        // The store card's reward takes 200 points: 260 before, 60 after.
        assertEquals(Arrays.asList("2:MS-0002:60"), serverWallet(102));
    }

    @Test
    public void qrCodeShowsAndTheStoreCodeRedeemsTheVoucher() throws Exception {
        ConsumerTabActivity tabs = openWallet(101);
        WalletContentActivity voucher = openProgram(tabs, vouchers(tabs).get(0));
        voucher.findViewById(R.id.buttonqrcode).performClick();
        // The QR screen is started for a result from the voucher screen and draws its code once
        // built.
        QrcodeActivity code = Robolectric.buildActivity(QrcodeActivity.class, startedForResult(voucher, QrcodeActivity.class).intent).setup().get();
        waitFor(() -> ((ImageView) code.findViewById(R.id.imgQrCode)).getDrawable() != null);
        assertEquals("RM5 Off Voucher", text(code, R.id.txtProgramTitle));
        assertEquals(code.getString(R.string.qrcode_show_to_merchant), text(code, R.id.txtQrMessage));

        voucher.findViewById(R.id.button_storeCode).performClick();
        // The store-code screen is also started for a result; its intent is kept so its result can
        // be handed back to the voucher screen later.
        IntentForResult manual = startedForResult(voucher, ManualRedemptionActivity.class);
        ManualRedemptionActivity redeem = Robolectric.buildActivity(ManualRedemptionActivity.class, manual.intent).setup().get();
        ((EditText) redeem.findViewById(R.id.txtStoreCode)).setText("MF2024");
        redeem.findViewById(R.id.buttonRedeem).performClick();
        // An unknown store code is refused with a dialog, and the screen stays open so the
        // consumer can try again.
        waitFor(() -> dialogText().equals("The store code is not valid."));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(redeem.isFinishing());

        ((EditText) redeem.findViewById(R.id.txtStoreCode)).setText("KC1998");
        redeem.findViewById(R.id.buttonRedeem).performClick();
        // A valid code redeems the voucher, and the confirmation dialog's button closes the
        // screen.
        waitFor(() -> dialogText().equals("RM5 Off Voucher redeemed at Kopi Corner."));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(redeem.isFinishing());
        // After the redemption only the card remains in consumer 101's server wallet.
        assertEquals(Arrays.asList("1:KC-0001:150"), serverWallet(101));
        // The results are passed back in the order the app would see them: the store-code screen
        // to the voucher screen, then the voucher screen to the tab screen, whose reload empties
        // the voucher list.
        shadowOf(voucher).receiveResult(manual.intent, shadowOf(redeem).getResultCode(), null);
        returnToWallet(tabs, voucher);
        waitFor(() -> vouchers(tabs).isEmpty());

        ConsumerTabActivity other = openWallet(102);
        WalletContentActivity store = openProgram(other, cards(other).get(0));
        store.findViewById(R.id.buttonqrcode).performClick();
        // The QR button also works for a store card, titled with that card's program name.
        QrcodeActivity storeCode = Robolectric.buildActivity(QrcodeActivity.class, startedForResult(store, QrcodeActivity.class).intent).setup().get();
        waitFor(() -> ((ImageView) storeCode.findViewById(R.id.imgQrCode)).getDrawable() != null);
        assertEquals("Mode Store Card", text(storeCode, R.id.txtProgramTitle));
    }

    @Test
    public void giftMovesTheVoucherToTheFriendsWallet() throws Exception {
        // A second copy of the voucher, the newest: the one given is the one the row names by its serial.
        server.store.wallet.add(new Gson().fromJson("{consumerId: 101, programId: 3, serial: 'V-3002', downloadDate: '2026-03-01 09:00:00'}",
                Store.WalletEntry.class));
        ConsumerTabActivity tabs = openWallet(101);
        // Under the default Newest order the first voucher row is the newer copy, V-3002.
        WalletContentActivity voucher = openProgram(tabs, vouchers(tabs).get(0));
        voucher.findViewById(R.id.gift_layout).performClick();
        WalletToFriendActivity friend = Robolectric.buildActivity(WalletToFriendActivity.class,
                startedForResult(voucher, WalletToFriendActivity.class).intent).setup().get();
        assertEquals("RM5 Off Voucher", text(friend, R.id.txtProgramTitle));
        ((EditText) friend.findViewById(R.id.txtFriendCountryCode)).setText("+65");
        ((EditText) friend.findViewById(R.id.txtFriendMobileNo)).setText("99999999");
        friend.findViewById(R.id.buttonSendToFriend).performClick();
        // A number with no other member is refused; the message shows the country code without its
        // plus sign.
        waitFor(() -> dialogText().equals("No other member has the mobile number 65 99999999."));
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        ((EditText) friend.findViewById(R.id.txtFriendMobileNo)).setText("91234567");
        friend.findViewById(R.id.buttonSendToFriend).performClick();
        // The second number belongs to consumer 102, so the voucher is sent and the screen
        // finishes with RESULT_OK.
        waitFor(() -> dialogText().equals("RM5 Off Voucher was sent to Tan Wei Ming."));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(friend.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(friend).getResultCode());
        // The server moves only the gifted copy: 101 keeps V-3001, and 102 gains V-3002 next to
        // the store card.
        assertEquals(Arrays.asList("1:KC-0001:150", "3:V-3001:0"), serverWallet(101));
        assertEquals(Arrays.asList("2:MS-0002:260", "3:V-3002:0"), serverWallet(102));
        // The recipient gets one push with the gift format, naming the program and the serial
        // given.
        assertEquals(Arrays.asList("1stepcard:type=gv;pi=3;ol=0;serial=V-3002;country_index=0"), pushes(102));

        // The friend's wallet lists it; their own number is unverified, so giving it on asks to verify first.
        ConsumerTabActivity other = openWallet(102);
        waitFor(() -> texts(vouchers(other), R.id.txtProgramName).equals(Arrays.asList("RM5 Off Voucher")));
        WalletContentActivity given = openProgram(other, vouchers(other).get(0));
        given.findViewById(R.id.gift_layout).performClick();
        WalletToFriendActivity again = Robolectric.buildActivity(WalletToFriendActivity.class,
                startedForResult(given, WalletToFriendActivity.class).intent).setup().get();
        ((EditText) again.findViewById(R.id.txtFriendMobileNo)).setText("123456789");
        // Because consumer 102's own number is unverified, sending starts the mobile verification
        // screen instead of a gift.
        again.findViewById(R.id.buttonSendToFriend).performClick();
        started(again, VerifyMobileNoActivity.class);
        // Nothing moves on the server when the gift is stopped for verification.
        assertEquals(Arrays.asList("2:MS-0002:260", "3:V-3002:0"), serverWallet(102));
    }

    @Test
    public void walletBuildsItsOwnPagesWhenAddedAgainOrTheStaffCheckFails() throws Exception {
        // Gone before the staff check answers: nothing is built.
        signedInAs(101);
        CountDownLatch staff = answers("CheckStaffORUser", 1);
        // The fragment leaves the screen while the staff check is still outstanding; delivering
        // the answer afterwards must not build pages for a fragment that is gone.
        FragmentActivity host = shownAndGone(WalletFragment.newInstance());
        delivered(staff);

        // Two wallet fragments replace one another in the same host; each instance must create its
        // own list, including the second one added to a host that already showed a wallet.
        for (int i = 0; i < 2; i++) {
            WalletFragment wallet = WalletFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, wallet).commitNow();
            waitFor(() -> wallet.getView().findViewById(R.id.recyclerView) != null);
        }

        // A failed staff check, first one answering null and then one answering an HTML page, must
        // still leave the normal card and voucher lists; openWallet's wait is the check for both
        // consumers.
        server.on("CheckStaffORUser", request -> null);
        openWallet(101);
        server.on("CheckStaffORUser", request -> StubServer.html("busy"));
        openWallet(102);
    }

    @Test
    public void programScreenOutlivesAFailedAnswerAPunchTotalWithoutDashAndNoProgram() throws Exception {
        server.store.program(1).cardType = "punchcard";
        // The real details handler is kept so it can be wrapped here and put back later in the
        // test.
        Function<StubServer.Request, StubServer.Reply> details = server.handler("PoketWalletCardDetailsCmd");
        // The wrapper runs the real handler, reads the bytes of its reply as UTF-8 text, rewrites
        // each punch total of the form "8-2" to "8", and answers the edited JSON; the screen then
        // has to handle a total with no dash.
        server.on("PoketWalletCardDetailsCmd", request -> StubServer.json(new Gson().fromJson(new String(
                ReflectionHelpers.<byte[]>getField(details.apply(request), "bytes"), StandardCharsets.UTF_8)
                .replaceAll("\"totalpunches\":\"(\\d+)-\\d+\"", "\"totalpunches\":\"$1\""), JsonObject.class)));
        ConsumerTabActivity tabs = openWallet(101);
        WalletContentActivity card = openProgram(tabs, cards(tabs).get(0));
        // The punch grid still shows eight slots from the shortened total, and a punch card lists
        // no rewards.
        assertEquals(8, rows(card, R.id.layoutpunchContent).size());
        assertTrue(rows(card, R.id.layoutRewardsContent).isEmpty());

        // The server answers with an error status: the screen stays, unfilled; a redeem is left undone.
        server.on("PoketWalletCardDetailsCmd", request -> null);
        // The details request now fails, so the program screen is built by hand: openProgram would
        // wait for an expiry label that never fills.
        cards(tabs).get(0).performClick();
        WalletContentActivity failed = Robolectric.buildActivity(WalletContentActivity.class, startedForResult(tabs, WalletContentActivity.class).intent).setup().get();
        // Waiting for the latest dialog, the progress dialog, to close shows that the failed
        // request has finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(failed, R.id.txtProgramExpire));
        // With the card type and the real details handler restored, the screen loads again; only
        // the request that goes out when a redeem is confirmed fails now.
        server.store.program(1).cardType = "";
        server.on("PoketWalletCardDetailsCmd", details);
        server.on("GetProgramCmdWorking", request -> null);
        card = openProgram(tabs, cards(tabs).get(0));
        rows(card, R.id.layoutRewardsContent).get(0).findViewById(R.id.buttonRedeem).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failed redeem leaves the server's wallet untouched.
        assertEquals(Arrays.asList("1:KC-0001:150", "3:V-3001:0"), serverWallet(101));

        // Opened with no program at all.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // A program page created with no program must still reach the resumed state without
        // throwing.
        WalletProgramFragment none = WalletProgramFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, none).commitNow();
        assertTrue(none.isResumed());
    }

    @Test
    public void recycledWalletRowShowsItsLogoAndNoOtherProgramsExpiry() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        List<Program> programs = new ArrayList<>();
        // Two programs are built: the first expires ten days from now, 10 × 86,400,000 ms ahead,
        // written as day-month-year; the second has no expiry.
        for (String expiry : new String[] {new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 10 * 86400000L)), ""}) {
            Program program = new Program();
            program.setProgramTitle("Kopi Club Card");
            program.setProgramType(1);
            program.setDisplayTitleFlag("0");
            // The logo flag is on and the title flag off for both, so the row shows the small
            // merchant logo.
            program.setDisplayLogoFlag("1");
            program.setMerchantLogoURL("https://images.example/merchant_images/logo_11.png");
            program.setProgramExpiryDate(expiry);
            programs.add(program);
        }
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        RecyclerView.Adapter adapter = new WalletProgramRecycleAdapter(host, programs, new Date(), host);
        // One holder is bound to both positions in turn, the way a scrolling list reuses a row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imgSmallLogo).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.layoutExpire).getVisibility());
        // Rebinding the row to the program without an expiry must hide the expiry section and
        // clear its text, so the first program's date is not carried over.
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.layoutExpire).getVisibility());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txtExpire)).getText().toString());
    }
}
