/*
 * Runs the consumer's main screen: a pager of six fragments that cannot be swiped and is driven by
 * a bottom tab bar, plus two toolbar pages (browse and get reward) laid over the tabs. onCreate
 * copies the stored login session from shared preferences into static CommonUtil fields, then
 * builds the toolbar, the views and the pager in that order, and asks for permissions. onResume
 * and onPause pair the registration of the local notification receiver and of GPS updates.
 * Notifications fetched through NotificationManager are dispatched by a type string to alerts,
 * wallet or inbox refreshes, a member transaction screen, an update prompt or sign-out. The first
 * GPS fix is geocoded to a country, which is stored, picks the app language and restarts the
 * activity.
 */
package com.sysalin.malaysia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.add.AddFragment;
import com.sysalin.malaysia.add.MyIdFragment;
import com.sysalin.malaysia.add.search.BrowseCardFragment;
import com.sysalin.malaysia.add.search.BrowseVoucherFragment;
import com.sysalin.malaysia.browse.BrowseFragment;
import com.sysalin.malaysia.home.HomeFragment;
import com.sysalin.malaysia.inbox.InboxFragment;
import com.sysalin.malaysia.job.ReminderJob;
import com.sysalin.malaysia.retrifit.modals.PPNResponse;
import com.sysalin.malaysia.rewardtab.GetRewardFragment;
import com.sysalin.malaysia.rewardtab.QrScannerFragment;
import com.sysalin.malaysia.rewardtab.SearchNameFragment;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.CustomViewPager;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.task.LogoutAsyncTask;
import com.sysalin.malaysia.utilities.task.UpdateProgramAsyncTask;
import com.sysalin.malaysia.wallettab.MemberTransactionActivity;
import com.sysalin.malaysia.wallettab.TrendingFragment;
import com.sysalin.malaysia.wallettab.WalletFragment;
import com.sysalin.malaysia.wallettab.WalletProgramFragment;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements its child fragments' listener interfaces, so their events (an item added, an unread
 * count, a redeem, a scan) land here and become wallet or inbox refreshes. It is also the GPS
 * LocationListener that onResume registers.
 */
public class ConsumerTabActivity extends BaseActivity implements AddFragment.AddFragmentListener, InboxFragment.InboxListener, LocationListener, CustomModel.OnCustomStateListener, SearchNameFragment.SearchNameFragmentListener, QrScannerFragment.QrScannerFragmentListener, WalletProgramFragment.WalletProgramDetailsListener, BrowseCardFragment.BrowseCardListener, BrowseVoucherFragment.BrowseVoucherListener {

    private static final String TAG = ConsumerTabActivity.class.getSimpleName();
    /**
     * TAB_ADD to TAB_MORE are pager positions and must stay in step with the order in which
     * setupViewPager adds fragments. Position 0 (TAB_ADD) shows TrendingFragment, and position 2
     * (TAB_HOME) shows HomeFragment.
     */
    private static final int TAB_ADD = 0;
    private static final int TAB_WALLET = 1;
    private static final int TAB_HOME = 2;
    private static final int TAB_INBOX = 3;
    private static final int TAB_MORE = 4;
    /**
     * Reached only from the toolbar ID image; it has its own title case in setToolbarTitle and no
     * bottom button.
     */
    private static final int TAB_MYID = 6;
    private static final String EXTRA_TAB = "current_tab";
    /**
     * Request code shared by checkPermission and onRequestPermissionsResult.
     */
    private static final int PHONE_PERMISSION_REQUEST = 1000;

    /**
     * Passed as the pager's offscreen page limit, so pages next to the shown one are kept alive
     * instead of rebuilt when the user switches tabs.
     */
    private static final int TOTAL_TABS = 5;
    /**
     * Request code of the system location-settings dialog started in displayLocationSettingsReq;
     * its result comes back through onActivityResult.
     */
    static final int REQUEST_CHECK_SETTINGS = 199;
    /**
     * Static, so it outlives one activity instance. It is set to -1 while a toolbar page covers
     * the tabs, and onResume compares it with TAB_WALLET.
     */
    private static int currentTab;
    /**
     * Set by onUserLeaveHint when the user leaves with Home or a task switch; onResume clears it
     * and fetches notifications again.
     */
    private static boolean inBackgroundHome;

    /**
     * Holds the application context, not the activity, so a static reference here does not keep a
     * finished activity alive.
     */
    static Context context;

    private CustomViewPager mConsumerTabViewPager;

    private RelativeLayout mLayoutTabButtonBrowse, mLayoutTabButtonWallet, mLayoutTabButtonMyID, mLayoutTabButtonInbox, mLayoutTabButtonMore, mLayoutNotifBar, mainLayout;
    private ImageView mTabButtonBrowse, mTabButtonWallet, mTabButtonMyID, mTabButtonInbox, mTabButtonMore, mImgNoNotif, mImgWalletSort, mImgMYId;
    private TextView mTabButtonBrowseTitle, mTabButtonWalletTitle, mTabButtonMyIDTitle, mTabButtonInboxTitle, mTabButtonMoreTitle, mTabButtonInboxNotif, mTxtNotif, mTxtActivityTitle;

    /**
     * The tab highlighted last, so setCurrentTab can clear just that button before highlighting
     * the new one.
     */
    private int previousSelectedTab = 0;

    private boolean locationStatus = true;

    /**
     * Assigned only in onResume, and only while no country is stored; it stays null otherwise,
     * which is why onPause checks it first.
     */
    protected LocationManager locationManager;

    protected LocationListener locationListener;

    protected String latitude, longitude;

    /**
     * Built once in setupViewPager; the wallet and inbox helpers look their fragments up in it by
     * pager position.
     */
    private MyPagerAdapter myPagerAdapter;
    private static final int REQUEST_APP_SETTINGS = 168;

    /**
     * Registered in onResume and removed in onPause, so only a visible activity reacts to a
     * NOTIFICATION_RECEIVED broadcast by fetching pending notifications.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("home tab broadcast receiver called");
            getPushNotification();
        }
    };

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity of the task first, so Back from
     * this screen leaves the app instead of going back to the caller.
     */
    public static Intent start(Context context) {
        Intent intent = new Intent(context, ConsumerTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    /**
     * Plain intent without flags, so the caller stays on the back stack beneath this screen.
     */
    public static Intent startNew(Context context) {
        return new Intent(context, ConsumerTabActivity.class);
    }


    public static Intent startOnTab(Context context, int tab) {
        Intent intent = new Intent(context, ConsumerTabActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

        /**
         * The order matters: the session and language must be restored before the views are built,
         * and setupToolbar must run before setupBottomTab, because setCurrentTab already uses the
         * toolbar's title and ID image.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_consumertab);
            Timber.d("on create called");
            // Registers this activity as the CustomModel singleton's listener, so state changes
            // reported through that singleton reach the callbacks implemented here.
            CustomModel.getInstance().setListener(this);

            context = getApplicationContext();

            // "MyPrefs" holds the detected country. An empty IS_USER_LANGUAGE means no country has
            // been stored yet, which turns on the location-settings prompt below and the GPS
            // updates in onResume.
            SharedPreferences   languagePrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            CommonUtil.IS_USER_LANGUAGE = languagePrefs.getString(CommonUtil.IS_USER_LANGUAGE_KEY,"");
            CommonUtil.USER_LANGUAGE = languagePrefs.getString(CommonUtil.USER_LANGUAGE_KEY,"");

            Timber.d("device token new home : %s", CommonUtil.DEVICE_TOKEN);


            // The session keys are read only while LoginStatus is true; signOut writes false. The
            // country fields default to their current CommonUtil values, so a missing key leaves
            // the in-memory value unchanged.
            SharedPreferences prefs = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);

            if (prefs.getBoolean("LoginStatus", false)) {
                CommonUtil.CONSUMER_ID = prefs.getInt("CONSUMER_ID", 0);
                CommonUtil.CONSUMER_Email = prefs.getString("CONSUMER_Email", null);
                CommonUtil.CONSUMER_Password = prefs.getString("CONSUMER_Password", null);
                CommonUtil.CONSUMER_Name = prefs.getString("CONSUMER_Name", null);
                CommonUtil.CONSUMER_Gender = prefs.getString("CONSUMER_Gender", null);
                CommonUtil.CONSUMER_MobileNo = prefs.getString("CONSUMER_MobileNo", null);
                CommonUtil.CONSUMER_MobileVerifiedFlag = prefs.getInt("CONSUMER_MobileVerifiedFlag", 0);
                CommonUtil.CONSUMER_ProfPicURL = prefs.getString("CONSUMER_ProfPicURL", null);
                CommonUtil.DEVICE_TOKEN_ID = prefs.getInt("DEVICE_TOKEN_ID", 0);
                CommonUtil.COUNTRY_INDEX = prefs.getInt("COUNTRY_INDEX", CommonUtil.COUNTRY_INDEX);
                CommonUtil.COUNTRY_NAME = prefs.getString("COUNTRY_NAME", CommonUtil.COUNTRY_NAME);
                CommonUtil.COUNTRY_CODE = prefs.getInt("COUNTRY_CODE", CommonUtil.COUNTRY_CODE);
                CommonUtil.COUNTRY_SHORT_CODE = prefs.getString("COUNTRY_SHORT_CODE", CommonUtil.COUNTRY_SHORT_CODE);
                CommonUtil.COUNTRY_CURRENCY = prefs.getString("COUNTRY_CURRENCY", CommonUtil.COUNTRY_CURRENCY);

                CommonUtil.SelectedWallet_SortBy = prefs.getString("SelectedWallet_SortBy", CommonUtil.SelectedWallet_SortBy);

                // The wallet is loaded from the local database only when the static list is empty,
                // so an instance created later reuses what is already in memory.
                if (CommonUtil.WALLETLIST.isEmpty()) {
                    CommonUtil.getDataFromDB();
                }

            }

            // initViews must run before setupBottomTab, because that method wires click listeners
            // and highlights buttons on the views found here.
            setupToolbar();
            initViews();
            setupBottomTab();
            checkPermission();

            // Asks to turn location on only while no country is stored and the device reports
            // location as off.
            if(CommonUtil.IS_USER_LANGUAGE.equalsIgnoreCase("")&&(!isLocationEnabled(getApplicationContext()))) {
                displayLocationSettingsReq(getApplicationContext());

            }
            // Reads the IMEI only if phone-state permission is already granted. On a first launch
            // the request from checkPermission is still pending, so this waits for a later
            // onCreate.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                CommonUtil.getIMEI(this);
            }
            ReminderJob.scheduleJob();

            // Picks up notifications that arrived while no instance was running.
            getPushNotification();

            // Call screen size in Inches
            CommonUtil.SCREEN_SIZE =CommonUtil.getScreenSizeInches(this);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager =(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            getScreenDimension();

        }



    /**
     * Runs after onCreate and on every return to the screen. It re-registers what onPause removed
     * and re-checks connectivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Timber.d("on resume called inBackground " + inBackgroundHome);

        // The flag is set only by onUserLeaveHint, so notifications are fetched again only after
        // the user has left the app, not after every return from one of its own screens.
        if (inBackgroundHome) {
            inBackgroundHome = false;
            getPushNotification();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.sysalin.malaysia.NOTIFICATION_RECEIVED"));
        // Shows the no-internet bar when offline and hides the whole notification bar when online.
        isInternetPresent();

        // Returning to the wallet tab always refreshes it. SHOW_WALLET_TAB is a one-shot flag set
        // elsewhere and cleared before use, so it switches to the wallet only once.
        if (currentTab == TAB_WALLET) {
            showWalletAndRefresh();
        }
        else if (CommonUtil.SHOW_WALLET_TAB) {

            CommonUtil.SHOW_WALLET_TAB = false;
            showWalletAndRefresh();
        }


        // GPS updates with zero minimum time and distance report every fix. They are requested
        // only until the country is stored; onLocationChanged and onPause remove them.
        if(CommonUtil.IS_USER_LANGUAGE.equalsIgnoreCase("")) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Without fine or coarse location permission no updates are requested, and the next
            // onResume tries again.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
        }
    }

    /**
     * Called when the user leaves through Home or a task switch, but not when another activity of
     * the app is started on top.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        inBackgroundHome = true;
    }

    /**
     * Removing the updates here stops GPS while the screen is not visible; onResume asks for them
     * again if the country is still unknown.
     */
    @Override
    protected void onPause() {
        Timber.d("on pause called");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onPause();
    }

    /**
     * The toolbar's own title is blanked because the visible title is the separate
     * txtActivityTitle view, which setToolbarTitle and showPage set.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        mImgMYId = (ImageView) findViewById(R.id.imgMyid);

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);

        setSupportActionBar(toolbar);
    }

    /**
     * Caches every tab and notification-bar view, then applies the regular font to the whole
     * content layout in one pass.
     */
    private void initViews() {

        mConsumerTabViewPager = (CustomViewPager) findViewById(R.id.container_consumertab);

        mLayoutTabButtonBrowse = (RelativeLayout) findViewById(R.id.layoutTabButtonBrowse);
        mLayoutTabButtonWallet = (RelativeLayout) findViewById(R.id.layoutTabButtonWallet);
        mLayoutTabButtonMyID = (RelativeLayout) findViewById(R.id.layoutTabButtonMyID);
        mLayoutTabButtonInbox = (RelativeLayout) findViewById(R.id.layoutTabButtonInbox);
        mLayoutTabButtonMore = (RelativeLayout) findViewById(R.id.layoutTabButtonMore);

        mTabButtonBrowse = (ImageView) findViewById(R.id.tabButtonBrowse);
        mTabButtonWallet = (ImageView) findViewById(R.id.tabButtonWallet);
        mTabButtonMyID = (ImageView) findViewById(R.id.tabButtonMyID);
        mTabButtonInbox = (ImageView) findViewById(R.id.tabButtonInbox);
        mTabButtonMore = (ImageView) findViewById(R.id.tabButtonMore);

        mTabButtonBrowseTitle = (TextView) findViewById(R.id.tabButtonBrowseTitle);
        mTabButtonWalletTitle = (TextView) findViewById(R.id.tabButtonWalletTitle);
        mTabButtonMyIDTitle = (TextView) findViewById(R.id.tabButtonMyIDTitle);
        mTabButtonInboxTitle = (TextView) findViewById(R.id.tabButtonInboxTitle);
        mTabButtonMoreTitle = (TextView) findViewById(R.id.tabButtonMoreTitle);

        mTabButtonInboxNotif = (TextView) findViewById(R.id.tabButtonInboxNotif);

        mLayoutNotifBar = (RelativeLayout) findViewById(R.id.layoutNotifBar);
        mImgNoNotif = (ImageView) findViewById(R.id.imgnonotif);
        mImgWalletSort = (ImageView)findViewById(R.id.imgWalletSort);
        mTxtNotif = (TextView) findViewById(R.id.txtnotif);

        mainLayout = (RelativeLayout) findViewById(R.id.content_layout);
        Typeface regularFont = Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(mainLayout, regularFont);
    }

    /**
     * setup view pager
     */
    private void setupViewPager(CustomViewPager viewPager) {
        // The order of add calls fixes each page's position and must match the TAB_ constants.
        // Swiping is turned off, so only the tab buttons and code change the page.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.add(TrendingFragment.newInstance(), getString(R.string.consumer_tab_title_home));
        myPagerAdapter.add(WalletFragment.newInstance(), getString(R.string.consumer_tab_title_wallet));
        myPagerAdapter.add(HomeFragment.newInstance(), getString(R.string.consumer_tab_title_home));
        myPagerAdapter.add(InboxFragment.newInstance(), getString(R.string.consumer_tab_title_inbox));
        myPagerAdapter.add(MoreFragment.newInstance(), getString(R.string.consumer_tab_title_more));
        myPagerAdapter.add(MyIdFragment.newInstance(), getString(R.string.consumer_tab_title_my_id));
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOffscreenPageLimit(TOTAL_TABS);
        viewPager.setSwipeEnabled(false);
    }

    /**
     * Set up bottom tab for consumer page
     */
    private void setupBottomTab() {

        // The pager must have its adapter before setCurrentTab calls setCurrentItem on it.
        setupViewPager(mConsumerTabViewPager);

        // current tab
        setCurrentTab(TAB_ADD);


        // One-shot flags set elsewhere; the first true one wins, in the order wallet, home, inbox,
        // more, and each is cleared so a later create starts on TAB_ADD. The earlier call has
        // already made TAB_ADD the previous tab, so the chosen one un-highlights it.
        if (CommonUtil.TO_WALLET) {
            CommonUtil.TO_WALLET = false;
            setCurrentTab(TAB_WALLET);
        }
        else if (CommonUtil.TO_HOME) {
            CommonUtil.TO_HOME = false;
            setCurrentTab(TAB_HOME);
        }
        else if (CommonUtil.TO_INBOX) {
            CommonUtil.TO_INBOX = false;
            setCurrentTab(TAB_INBOX);
        }
        else if (CommonUtil.TO_MORE) {
            CommonUtil.TO_MORE = false;
            setCurrentTab(TAB_MORE);
        }
        else setCurrentTab(TAB_ADD);

        mLayoutTabButtonBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentTab(TAB_ADD);
            }
        });

        // setCurrentTab switches at once, and showWalletAndRefresh switches again and reloads the
        // wallet about a second later.
        mLayoutTabButtonWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalletAndRefresh();
                setCurrentTab(TAB_WALLET);
            }
        });

        // The button's views are named MyID, but it selects TAB_HOME, the HomeFragment page.
        mLayoutTabButtonMyID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentTab(TAB_HOME);
            }
        });

        mLayoutTabButtonInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentTab(TAB_INBOX);
            }
        });

        mLayoutTabButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentTab(TAB_MORE);
            }
        });

        // Visible only on the wallet tab (see setCurrentTab); it opens the wallet's filter screen
        // in its sort mode.
        mImgWalletSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoWalletFilter();

            }
        });

        // setToolbarTitle shows this image only on the wallet tab; it jumps to the ID page, which
        // has no bottom button.
        mImgMYId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setCurrentTab(TAB_MYID);
            }
        });

        // Browse (cards, vouchers) and get reward (my QR, scan, search) open over the tabs from
        // the toolbar; choosing a tab hides them again.
        findViewById(R.id.imgBrowsePrograms).setOnClickListener(v -> showPage(R.id.layoutBrowsePage, BrowseFragment.newInstance(), R.string.consumer_tab_title_browse));
        findViewById(R.id.imgGetReward).setOnClickListener(v -> showPage(R.id.layoutRewardPage, GetRewardFragment.newInstance(), R.string.get_reward_title));
    }

    /**
     * The page is made once and kept in its container, which is shown over the tabs.
     */
    private void showPage(int containerId, Fragment page, int title) {
        // Hiding both containers first keeps at most one page over the tabs.
        hidePages();
        // A fragment is added only the first time a container is used. On later clicks the freshly
        // built page argument is dropped and the first instance, with its state, is shown again.
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, page).commit();
        }
        findViewById(containerId).setVisibility(View.VISIBLE);
        mTxtActivityTitle.setText(title);
        currentTab = -1; // no tab shows under the page, so onResume does not switch back to one
    }

    /**
     * Every setCurrentTab calls this, so choosing any tab closes an open page; the page fragments
     * stay in their containers.
     */
    private void hidePages() {
        findViewById(R.id.layoutBrowsePage).setVisibility(View.GONE);
        findViewById(R.id.layoutRewardPage).setVisibility(View.GONE);
    }

    /**
     * Set current tab
     */
    private void setCurrentTab(int tabNumber) {
        // Closes any toolbar page so the chosen tab is not hidden under it.
        hidePages();

        mConsumerTabViewPager.setCurrentItem(tabNumber);
        currentTab = tabNumber;

        // Hidden on every switch; setToolbarTitle shows it again only for TAB_WALLET.
        mImgMYId.setVisibility(View.GONE);

        // Example: going from wallet to inbox, previousSelectedTab is 1, so the wallet button is
        // deactivated; tabNumber 3 then activates the inbox button, and 3 is stored. For TAB_MYID
        // no branch in the next block matches, so no bottom button is highlighted.
        if (previousSelectedTab == TAB_ADD) {
            mTabButtonBrowse.setActivated(false);
            mTabButtonBrowseTitle.setTextColor(getNormalColor());
        } else if (previousSelectedTab == TAB_WALLET) {
            mTabButtonWallet.setActivated(false);
            mTabButtonWalletTitle.setTextColor(getNormalColor());
        } else if (previousSelectedTab == TAB_HOME) {
            mTabButtonMyID.setActivated(false);
            mTabButtonMyIDTitle.setTextColor(getNormalColor());
        } else if (previousSelectedTab == TAB_INBOX) {
            mTabButtonInbox.setActivated(false);
            mTabButtonInboxTitle.setTextColor(getNormalColor());
        } else if (previousSelectedTab == TAB_MORE) {
            mTabButtonMore.setActivated(false);
            mTabButtonMoreTitle.setTextColor(getNormalColor());
        }

        if (tabNumber == TAB_ADD) {
            mTabButtonBrowse.setActivated(true);
            mTabButtonBrowseTitle.setTextColor(getHighLightColor());
            mImgWalletSort.setVisibility(View.GONE);
        } else if (tabNumber == TAB_WALLET) {
            mTabButtonWallet.setActivated(true);
            mTabButtonWalletTitle.setTextColor(getHighLightColor());
            mImgWalletSort.setVisibility(View.VISIBLE);
        } else if (tabNumber == TAB_HOME) {
            mTabButtonMyID.setActivated(true);
            mTabButtonMyIDTitle.setTextColor(getHighLightColor());
            mImgWalletSort.setVisibility(View.GONE);
        } else if (tabNumber == TAB_INBOX) {
            mTabButtonInbox.setActivated(true);
            mTabButtonInboxTitle.setTextColor(getHighLightColor());
            mImgWalletSort.setVisibility(View.GONE);
        } else if (tabNumber == TAB_MORE) {
            mTabButtonMore.setActivated(true);
            mTabButtonMoreTitle.setTextColor(getHighLightColor());
            mImgWalletSort.setVisibility(View.GONE);
        }

        // Storing the tab here is what lets the next call clear the right button.
        previousSelectedTab = tabNumber;

        // Uses currentTab as just set, so the title always follows the tab the pager shows.
        setToolbarTitle(currentTab, mTxtActivityTitle);

    }

    /**
     * The first parameter is a tab number, not a string resource. TAB_ADD and TAB_HOME share the
     * home title, and any other number, such as -1, leaves the title unchanged.
     */
    private void setToolbarTitle(final int title, TextView mTxtActivityTitle) {
        switch (title) {
            case TAB_ADD:
                mTxtActivityTitle.setText(R.string.consumer_tab_title_home);
                break;
            case TAB_WALLET:
                mImgMYId.setVisibility(View.VISIBLE);
                mTxtActivityTitle.setText(R.string.consumer_tab_title_wallet);
                break;
            case TAB_HOME:
                mTxtActivityTitle.setText(R.string.consumer_tab_title_home);
                break;
            case TAB_INBOX:
                mTxtActivityTitle.setText(R.string.consumer_tab_title_inbox);
                break;
            case TAB_MORE:
                mTxtActivityTitle.setText(R.string.consumer_tab_title_more);
                break;

            case TAB_MYID:
                mTxtActivityTitle.setText(R.string.consumer_tab_title_my_id);
                break;
        }
    }

    /**
     * Primary colour marks the active tab's label; getNormalColor gives the inactive one.
     */
    private int getHighLightColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    private int getNormalColor() {
        return ContextCompat.getColor(this, R.color.textcolor_normal);
    }

    /**
     * Uses the ConnectivityManager kept in CommonUtil and passes the result to
     * setNoInternetLayout.
     */
    private void isInternetPresent() {
        ConnectivityManager cm = CommonUtil.connectivitymanager;
        boolean bInternetAvailable;
        bInternetAvailable = NetworkChecker.isNetworkConnected(cm, this);
        setNoInternetLayout(bInternetAvailable);
    }

    /**
     * When online this hides the whole notification bar, which also clears any location or
     * notification message the other set* methods had shown.
     */
    private void setNoInternetLayout(boolean b) {
        if (!b) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);

                mImgNoNotif.setVisibility(View.VISIBLE);
                mTxtNotif.setVisibility(View.VISIBLE);
                mTxtNotif.setText(getString(R.string.no_internet_connection_to_update));
                mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else
            mLayoutNotifBar.setVisibility(View.GONE);
    }

    /**
     * With false nothing changes, so a bar already showing stays. setSelected(true) is needed
     * because a TextView marquee scrolls only while selected or focused.
     */
    private void setNoLocationNotificationLayout(boolean b) {
        if (b) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);

            mTxtNotif.setText(LayoutManagement.BrowseActivity_AlertEnableNotifLocation);
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    /**
     * Same pattern as setNoLocationNotificationLayout, with the enable-notifications text.
     */
    private void setNoNotificationLayout(boolean b) {
        if (b) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);

            mTxtNotif.setText(LayoutManagement.BrowseActivity_AlertEnableNotif);
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    /**
     * Same pattern again, with the enable-location text.
     */
    private void setNoLocationLayout(boolean b) {
        if (b) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);

            mTxtNotif.setText(LayoutManagement.BrowseActivity_AlertEnableLocation);
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    /**
     * Example: a count of 3 sets the launcher icon badge to 3 and shows "3" on the inbox tab; 0 or
     * less removes the badge and hides the label.
     */
    private void setInboxNotificationCount(int count) {
        if (count > 0) {
            // show badge
            ShortcutBadger.applyCount(getApplicationContext(), count);
            mTabButtonInboxNotif.setVisibility(View.VISIBLE);
            mTabButtonInboxNotif.setText(String.valueOf(count));
        } else {
            // remove badge
            ShortcutBadger.removeCount(getApplicationContext());
            mTabButtonInboxNotif.setVisibility(View.GONE);
            mTabButtonInboxNotif.setText(String.valueOf(count));
        }
    }

    /**
     * A Handler built on the UI thread posts the work one second later. Each call schedules its
     * own run, so two quick calls switch and refresh twice. The static refresh flags are set
     * before refreshWallet so the wallet fragment reloads both its cards and its vouchers.
     */
    private void showWalletAndRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentTab(ConsumerTabActivity.TAB_WALLET);

                CommonUtil.REFRESHWALLETCARD = true;
                CommonUtil.REFRESHWALLETVOUCHER = true;

                // The fragment is found by its pager position in the adapter; a null result skips
                // the refresh.
                WalletFragment walletFragment = (WalletFragment) myPagerAdapter.getItem(ConsumerTabActivity.TAB_WALLET);
                if (walletFragment != null) {
                    walletFragment.refreshWallet();
                }
            }
        }, 1000);
    }

    /**
     * Also delayed one second. SHOWWALLETTABFROMFILTER equal to 1 skips one inbox refresh; the
     * flag is reset to 0 whenever the fragment is found, so only one refresh is skipped.
     */
    private void refreshInbox() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InboxFragment inboxFragment = (InboxFragment) myPagerAdapter.getItem(ConsumerTabActivity.TAB_INBOX);
                if (inboxFragment != null) {
                    if (CommonUtil.SHOWWALLETTABFROMFILTER != 1) {
                        inboxFragment.refreshInboxMsg();
                    }

                    CommonUtil.SHOWWALLETTABFROMFILTER = 0;
                }
            }
        }, 1000);
    }

    /**
     * Passes "Sort" so the wallet fragment opens its filter screen in sort mode.
     */
    void gotoWalletFilter()
    {
        WalletFragment walletFragment = (WalletFragment) myPagerAdapter.getItem(ConsumerTabActivity.TAB_WALLET);
        if (walletFragment != null) {
            walletFragment.navigateToBrowseFilter("Sort");
        }
    }

    /**
     * Unlike refreshInbox, this runs at once and ignores SHOWWALLETTABFROMFILTER.
     */
    private void refreshInboxpage() {
        InboxFragment inboxFragment = (InboxFragment) myPagerAdapter.getItem(ConsumerTabActivity.TAB_INBOX);
        if (inboxFragment != null) {
            inboxFragment.refreshInboxMsg();
        }

    }

    /**
     * The type string picks the reaction. "mpt" opens a member transaction screen. Reward types
     * show an alert and mostly refresh the wallet. Program updates show an alert, with a wallet
     * refresh only for "vvr" and "cashredemption". The sync, update and logout types show an alert
     * whose dismissal does the work. "callinbox" and "newsonly" refresh the inbox and then alert.
     * Any other type is ignored.
     */
    private void getPushNotification() {
        Timber.d("get push notification called consumer tab");
        new NotificationManager(new NotificationManager.Callback() {
            @Override
            public void onSuccess(final String type, String message) {
                Timber.d("type: %s, message: %s", type, message);
                if (type.equals("mpt")) {
                    // fields of the member transaction are separated by ",,"
                    List<String> list = Splitter.on(",,").splitToList(message);

                    if (list != null && list.size() > 0) {

                        // Fourteen fields in fixed order: message, customer name, gender, points,
                        // date, redeem code, IMEI, transaction id, balance, voucher value, voucher
                        // code, program name, program code and program voucher code. Example:
                        // "Done,,Ann,,F,,10,,…" gives points 10.0. Fewer fields throw
                        // IndexOutOfBoundsException, and non-numeric fields at index 3, 7 or 9
                        // throw NumberFormatException; neither is caught here.
                        final String strMessage = list.get(0);
                        final String strCustomerName = list.get(1);
                        final String strGender = list.get(2);
                        final Double dblPoints = Double.parseDouble(list.get(3));
                        final String strTransactionDate = list.get(4);
                        final String strRedeemCode = list.get(5);
                        final String striMEI = list.get(6);
                        int transactionID = Integer.parseInt(list.get(7));
                        final String strBalance = list.get(8);
                        final Double dblVoucherValue = Double.parseDouble(list.get(9));
                        final String strVoucherCode = list.get(10);
                        final String strProgramName = list.get(11);
                        final String strProgramCode = list.get(12);
                        final String strProgramVoucherCode = list.get(13);
                        gotoMemberTransaction(strMessage, strCustomerName, strGender, dblPoints, strTransactionDate, strRedeemCode, striMEI, transactionID, strBalance, dblVoucherValue, strVoucherCode, strProgramName, strProgramCode, strProgramVoucherCode);
                    }
                } else if (type.equals("rm") || type.equals("rv") || type.equals("rs") || type.equals("bundle")
                        || type.equals("gv") || type.equals("rgv") || type.equals("rgvstripes") || type.equals("bundle_paid_programs")|| type.equals("bundlevoucher")|| type.equals("sct")) {
                    // "bundle" also reloads the inbox at once. The other types in this branch only
                    // alert, and all but "rgv", "rgvstripes" and "sct" also refresh the wallet.
                    if (type.equals("bundle")) {
                        refreshInboxpage();
                    }

                    showAlert(message);
                    if (!type.equals("rgv") && !type.equals("rgvstripes") && !type.equals("sct")) {
                        showWalletAndRefresh();
                    }

                } else if (type.equals("package") || type.equals("punch")  || type.equals("program_date_update")||type.equals("vvr")
                        || type.equals("cashredemption")) {
                    showAlert(message);
                    if (type.equals("vvr") || type.equals("cashredemption")) {
                        showWalletAndRefresh();
                    }

                } else if (type.equals("walletsync") || type.equals("walletsyncnew") || type.equals("force_update") || type.equals("forcelogout")) {
                    // The action runs when the alert closes; see showAlertWithDismiss.
                    showAlertWithDismiss(type, message);
                }
                else if (type.equals("callinbox")|| type.equals("newsonly")) {

                    // The inbox reloads before the alert appears. These two types have no case in
                    // the dismiss switch, so closing the alert does nothing more.
                    refreshInboxpage();
                    showAlertWithDismiss(type, message);
                }

            }

            @Override
            public void onError(String message) {
                // A failed fetch is only logged, and the screen does not change.
                Timber.e(message);
            }
        }).process();

    }

    /**
     * The fonts are set after show() because the dialog's message and button views exist only once
     * it has been shown; before that, findViewById returns null.
     */
    private void showAlert(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();

        dialog.show();

        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        Button btnPositive = (Button) dialog.findViewById(android.R.id.button1);
        messageText.setTypeface(CommonUtil.FONTREGULAR);
        btnPositive.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * The action runs in onDismiss, so it fires however the dialog closes: OK, Back or a touch
     * outside. "walletsync" and "walletsyncnew" refresh the wallet, "force_update" opens the store
     * page, "forcelogout" signs out and "vvr" finishes the activity. Any other action only closes
     * the dialog.
     */
    private void showAlertWithDismiss(final String action, String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                switch (action) {
                    case "walletsyncnew":
                    case "walletsync":
                        gotoSync();
                        break;
                    case "force_update":
                        gotoPlayStore();
                        break;
                    case "forcelogout":
                        signOut();
                        break;
                    case "vvr":
                        finish();
                        break;

                }
            }
        });

        builder.create().show();
    }

    /**
     * Replaces a null balance with "0" and a null voucher value with -1.0 before passing all
     * fourteen fields to MemberTransactionActivity.start.
     */
    private void gotoMemberTransaction(String strMessage,String strCustomerName,String strGender,Double dblPoints,String strTransactionDate,String strRedeemCode,String strImei,int transactionID,String strBalance,Double dblVoucherValue,String strVoucherCode,String strProgramName,String strProgramCode,String strProgramVoucherCode) {
    if(strBalance == null)
    {
        strBalance = "0";
    }
    if(dblVoucherValue == null)
    {
        dblVoucherValue = -1.0;
    }

        startActivity(MemberTransactionActivity.start(this, strMessage,strCustomerName,strGender,dblPoints,strTransactionDate,strRedeemCode,strImei,transactionID,strBalance,dblVoucherValue,strVoucherCode,strProgramName,strProgramCode,strProgramVoucherCode));
    }

    private void gotoSync() {
        showWalletAndRefresh();
    }

    /**
     * If no app can open the store link, ActivityNotFoundException is caught and logged, and
     * nothing else happens.
     */
    private void gotoPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sysalin.malaysia"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * Works in two phases. Command 60 sends every program id and download date joined with "*"
     * (for example "A*B*C") and gets back one flag per program. The code pairs reply entry i with
     * programList entry i, and each "1" triggers a command 61 fetch of that program, which is
     * written back through Database_ReUpdateProgram. Example: the reply ["0","1","0"] re-fetches
     * only B. get() waits for each task's result before the code continues.
     */
    private void startUpdateProgram() {
        CommonUtil.getDataFromDB();
        ArrayList<Program> programList = CommonUtil.WALLETLIST;

        // With an empty wallet it returns before any network call and without refreshing the
        // wallet.
        if (CommonUtil.WALLETLIST.isEmpty()) {
            Timber.d("wallet list is empty");
            return;
        }

        List<String> programIdList = new ArrayList<>();
        List<String> downloadDateList = new ArrayList<>();

        for (Program program : programList) {
            programIdList.add(program.getProgramID());
            downloadDateList.add(program.getDownloadDate());
        }

        String strProgramIdArray = TextUtils.join("*", programIdList);
        String strDownloadDateArray = TextUtils.join("*", downloadDateList);
        Timber.d("program id: %s", strProgramIdArray);
        Timber.d("download date: %s", strDownloadDateArray);

        ConnectivityManager cm = CommonUtil.connectivitymanager;
        // Offline, the network phase is skipped, but the wallet is still reloaded from the
        // database and refreshed below.
        if (!NetworkChecker.isNetworkConnected(cm, this)) {
            Timber.d("No internet");
        } else {
            String url;
            url = "https://api.wallet.example/app/newapi/CardUpdateCmd";

            UpdateProgramAsyncTask updateProgramAsyncTask = new UpdateProgramAsyncTask(60, strProgramIdArray, strDownloadDateArray);
            updateProgramAsyncTask.execute(url);
            try {
                String updateReply = updateProgramAsyncTask.get();
                if (updateReply != null) {
                    List<String> updateProgramList = updateProgramAsyncTask.getUpdateResult60(updateReply);
                    // An empty first entry is treated as no flags at all, so nothing is
                    // re-fetched.
                    if (updateProgramList.size() > 0 && !updateProgramList.get(0).isEmpty()) {
                        for (int i = 0; i < updateProgramList.size(); i++) {
                            if (updateProgramList.get(i).equals("1")) { // 1 means to update
                                String programID = programList.get(i).getProgramID();
                                String merchantID = programList.get(i).getMerchantID();
                                String serialNo = programList.get(i).getSerialNumber();
                                String countryIndex = programList.get(i).getCountryIndex();
                                int programType = programList.get(i).getProgramType();

                                UpdateProgramAsyncTask programTask = new UpdateProgramAsyncTask(61, programType, programID, merchantID, serialNo, countryIndex);
                                programTask.execute(url);
                                try {
                                    String programResult = programTask.get();
                                    if (programResult != null) {
                                        Program program = programTask.getUpdateResult61(programResult);
                                        if (program != null) {
                                            CommonUtil.Database_ReUpdateProgram(program);
                                        }
                                    }
                                } catch (Exception e) {
                                    Timber.e("startUpdateProgram: %s", e.getMessage());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e("startUpdateProgram: %s", e.getMessage());
            }
        }
        // Reloads the static wallet list so that the refreshed fragment sees the programs written
        // above.
        CommonUtil.getDataFromDB();
        showWalletAndRefresh();
    }

    /**
     * Always refreshes the wallet; the inbox is refreshed too unless checkEmptyNullNone reports
     * VOUCHERTYPE2_VALUE as empty.
     */
    @Override
    public void onSuccessPoketIt() {

        showWalletAndRefresh();

        if (!StringUtil.checkEmptyNullNone(CommonUtil.VOUCHERTYPE2_VALUE)) {
            refreshInbox();
        }


    }

    /**
     * Fetches notifications again so the new one is dispatched through getPushNotification.
     */
    @Override
    public void onSuccessPns() {
        Timber.d("on success pns called");
        getPushNotification();
    }

    /**
     * Called with the unread count and passed on to the inbox label and launcher badge.
     */
    @Override
    public void unreadMessageCount(int count) {
        setInboxNotificationCount(count);
    }

    /**
     * Does nothing when offline, with no message to the user. Only a first result entry of "1"
     * clears the session; any other status leaves the user signed in.
     */
    private void signOut() {

        ConnectivityManager cm = CommonUtil.connectivitymanager;
        if (NetworkChecker.isNetworkConnected(cm, this)) {
            LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(new LogoutAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> result) {
                    String status = result.get(0);
                    if (status.equals("1")) {
                        // The social login SDK session is closed only for users who signed in
                        // through it.
                        if (CommonUtil.LOGINBYFACEBOOK) {
                            LoginManager.getInstance().logOut();
                        }

                        // The static fields are cleared as well as the stored keys, because other
                        // code reads the session from CommonUtil and not from preferences.
                        CommonUtil.LOGINBYFACEBOOK = false;
                        CommonUtil.CONSUMER_ID = 0;
                        CommonUtil.CONSUMER_Email = "";
                        CommonUtil.CONSUMER_Password = "";
                        CommonUtil.CONSUMER_Name = "";
                        CommonUtil.CONSUMER_Gender = "";
                        CommonUtil.CONSUMER_MobileNo = "";
                        CommonUtil.CONSUMER_MobileVerifiedFlag = 0;
                        CommonUtil.CONSUMER_ProfPicURL = "";

                        CommonUtil.WALLETPROGRAMAVAILABILITY = 0;

                        CommonUtil.DEVICE_TOKEN_ID = 0;
                        CommonUtil.DEVICE_TOKEN = "";
                        CommonUtil.inboxCount = 0;

                        // LoginStatus false is what stops onCreate from restoring any of these keys.
                        SharedPreferences prefs = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("LoginStatus", false);
                        editor.putBoolean("LOGINBYFACEBOOK", false);

                        editor.putInt("CONSUMER_ID", 0);
                        editor.putString("CONSUMER_Email", "");
                        // The password key is removed instead of blanked, so it is no longer
                        // stored at all.
                        editor.remove("CONSUMER_Password");
                        editor.putString("CONSUMER_Name", "");
                        editor.putString("CONSUMER_Gender", "");
                        editor.putString("CONSUMER_MobileNo", "");
                        editor.putInt("CONSUMER_MobileVerifiedFlag", 0);
                        editor.putString("CONSUMER_ProfPicURL", "");
                        editor.putInt("DEVICE_TOKEN_ID", 0);
                        editor.putString("DEVICE_TOKEN", "");
                        editor.apply();

                        // Clearing the task drops this activity and anything under it, so Back
                        // cannot return to the signed-out session.
                        Intent intent = new Intent(ConsumerTabActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(String message) {
                    Timber.e(message);
                }
            });
            logoutAsyncTask.execute("https://api.wallet.example/app/newapi/ConsumerLogoutCmd");
        }


    }

    /**
     * Reverse-geocodes one address in the device locale, so the country name arrives in the
     * device's language. Any failure (geocoder I/O error, no address) is swallowed by the empty
     * catch, and updates keep running until a later fix succeeds.
     */
    @Override
    public void onLocationChanged(Location location) {
        try
        {
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
                location.getLongitude(), 1);

            String country = addresses.get(0).getCountryName();
            CommonUtil.USER_COUNTRY_CODE = addresses.get(0).getCountryCode();
        CommonUtil.USER_LANGUAGE=country;
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        // commit() writes synchronously, so the value read back just after is the one just
        // written.
        settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(CommonUtil.IS_USER_LANGUAGE_KEY, "True");
        editor.putString(CommonUtil.USER_LANGUAGE_KEY,country);
        editor.putString(CommonUtil.USER_COUNTY_CODE_KEY,CommonUtil.USER_COUNTRY_CODE);

        editor.commit();
        CommonUtil.IS_USER_LANGUAGE = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString(CommonUtil.IS_USER_LANGUAGE_KEY,"");

        // Once a country is stored, GPS updates stop, and later onResume calls no longer request
        // them.
        if(!CommonUtil.IS_USER_LANGUAGE.equalsIgnoreCase("")) {

            locationManager.removeUpdates(this);
        }

        CommonUtil.IS_USER_LANGUAGE="True";

        // Example: a country name starting with "Japan", or with its name in the local script,
        // selects Japanese; China works the same way; anything else selects English. Each branch
        // starts a new ConsumerTabActivity and finishes this one, so the screen is rebuilt in the
        // chosen language. The new instance sees IS_USER_LANGUAGE set and neither prompts for
        // location nor requests GPS.
        if(country.startsWith("Japan") || country.startsWith("日本") ) {
            CommonUtil.SELECTEDLANGUAGE_ENGLISH = false;
            CommonUtil.SELECTEDLANGUAGE = getResources().getString(R.string.langu_jappanese);
            Intent i = new Intent(getApplicationContext(), ConsumerTabActivity.class);
            startActivity(i);
            finish();

        }
        else if (country.startsWith("China") || country.startsWith("中国")){
            CommonUtil.SELECTEDLANGUAGE_ENGLISH = false;
            CommonUtil.SELECTEDLANGUAGE = getResources().getString(R.string.langu_chinese);
            Intent i = new Intent(getApplicationContext(),ConsumerTabActivity.class);
            startActivity(i);
            finish();
        }

        else {
            CommonUtil.SELECTEDLANGUAGE_ENGLISH = true;
            CommonUtil.SELECTEDLANGUAGE = getResources().getString(R.string.langu_english);
            Intent i = new Intent(getApplicationContext(),ConsumerTabActivity.class);
            startActivity(i);
            finish();
        }
    }
        catch (Exception ex){}

    }

    /**
     * The three provider callbacks only log and change no state.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Latitude", "disable");

    }

    @Override
    public void onProviderEnabled(String provider) {

        Log.d("Latitude", "enable");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Latitude", "status");

    }

    /**
     * If any of the phone, camera or location permissions is missing, all of them are requested
     * together. When the system says a rationale for phone state should be shown, which happens
     * after an earlier denial, no request is made.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, PHONE_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the bar up until OK dismisses it. The text view is looked up by the
     * Material library's snackbar_text id to turn it white.
     */
    private void showSnackBar() {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.constraintLayout), R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        snackbar.show();

        //modify text view color
        TextView snackbarText = (TextView) snackbar.getView().findViewById(
                R.id.snackbar_text);
        snackbarText.setTextColor(getResources().getColor(R.color.white));

        snackbarText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }

        });
    }

    /**
     * Opens this app's system details page, where permissions can be granted by hand. The result
     * arrives in onActivityResult under REQUEST_APP_SETTINGS.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
    }

    /**
     * grantResults[0] belongs to READ_PHONE_STATE, the first entry of the array sent by
     * checkPermission. The rationale query here does not use its result, so a denial leads to no
     * further action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PHONE_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * On KitKat and later it reads LOCATION_MODE; if that setting is missing, locationMode stays
     * 0, which equals LOCATION_MODE_OFF, so location counts as disabled. Older versions treat a
     * non-empty allowed-provider list as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }


    }

    /**
     * Asks Play services whether high-accuracy location (10 s interval, 5 s fastest) is possible.
     * setAlwaysShow(true) makes the system dialog appear without a "never" choice.
     * RESOLUTION_REQUIRED starts that dialog from this activity, and its answer returns to
     * onActivityResult as REQUEST_CHECK_SETTINGS.
     */
    private void displayLocationSettingsReq(Context context) {
        final LocationRequest mLocationRequest;
        GoogleApiClient   mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(ConsumerTabActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;

                }
            }
        });
    }

    /**
     * Reloads the inbox at once, without the one-second delay.
     */
    @Override
    public void callInbox() {
        refreshInboxpage();
    }

    /**
     * Size in inches is the diagonal from pixels divided by dpi. Example: 1080×1920 at 480 dpi
     * gives 2.25 and 4.0 inches, sqrt(5.0625 + 16) ≈ 4.589, so "4.59 inches". String.format uses
     * the default locale, so the decimal separator can be a comma.
     */
    private String[] getScreenDimension() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens=dm.densityDpi;

        double wi=(double)width/(double)dens;
        double hi=(double)height/(double)dens;
        double x2 = Math.pow(wi,2);
        double y2 = Math.pow(hi,2);
        double screenInches2 = Math.sqrt(x2+y2);

        String[] dimen = new String[3];
        dimen[0] = String.valueOf(width) + " px";
        dimen[1] = String.valueOf(height) + " px";
        dimen[2] = String.format("%.2f",screenInches2) + " inches";
        return dimen;
    }

    /**
     * Sends the device, app and consumer identifiers with API id 2 and type 1 through the Retrofit
     * service. The non-cancelable progress dialog is closed in both onResponse and onFailure.
     */
    void callPPNCMD()
    {
        showProgressDialog(getString(R.string.please_wait));
        String strApiID = String.valueOf(2);
        String strAppVer = CommonUtil.APP_VERSION;
        String strAppPlatform = CommonUtil.ANDROID_VERSION;
        String strPhoneType = CommonUtil.DEVICE_MODEL;
        String strImei = CommonUtil.DEVICE_IMEI;
        String strTimeZone = CommonUtil.TIME_ZONE;
        String strPPNType = String.valueOf(1);
        String strAppLangID = String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID);
        String strCommandDate = MyDateUtil.getCurrentTimeStamp();
        String strDeviceTokenID = String.valueOf(CommonUtil.DEVICE_TOKEN_ID);
        String strConsumerID = String.valueOf(CommonUtil.CONSUMER_ID);

        Call<PPNResponse> call = CommonUtil.services.callPPNCmd(strApiID, strAppVer, strAppPlatform,
                strPhoneType, strImei, strTimeZone,
                strPPNType, strAppLangID, strCommandDate, strDeviceTokenID,
                strConsumerID);

        call.enqueue(new Callback<PPNResponse>() {
            @Override
            public void onResponse(Call<PPNResponse> call, Response<PPNResponse> response) {
                cancelProgressDialog();
                // A missing body ends quietly. Only a status equal to "True", ignoring case, shows
                // the alert; both branches pass the server's action to showAlertWithDismiss, so
                // the action decides what closing the alert does.
                if (response.body() == null) return;
                final String status,message,type;
                status = response.body().getStatus();
                message = response.body().getMessage();
                if (status.equalsIgnoreCase("True")) {
                    type = response.body().getAction();
                    if(type.equals("mpt"))
                    {
                        showAlertWithDismiss(type,message);
                    }
                    else
                    {
                        showAlertWithDismiss(type,message);
                    }

                }
            }

            @Override
            public void onFailure(Call<PPNResponse> call, Throwable t) {
                // A transport failure only removes the progress dialog, with no message to the
                // user.
                cancelProgressDialog();
            }
        });

    }

    /**
     * Replaced by every showProgressDialog call, so cancelProgressDialog dismisses only the most
     * recent one.
     */
    ProgressDialog progressDialog;

    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so neither Back nor an outside touch closes it; only
        // cancelProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onSuccess() {

        System.out.println("On success ");

    }

    @Override
    public void setMerchantName(String merchantName) {
    }

    /**
     * A successful redeem refreshes the wallet after the usual one-second delay.
     */
    @Override
    public void onRedeemSuccess() {

        System.out.println("On success redeem");

        showWalletAndRefresh();
    }

    private void startUpdateWalletProgram() {}

    /**
     * Every result is forwarded to the wallet fragment whatever its request code, including
     * REQUEST_CHECK_SETTINGS and REQUEST_APP_SETTINGS.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wallet rows start WalletContentActivity from this activity (request 11): WalletFragment handles it.
        myPagerAdapter.getItem(TAB_WALLET).onActivityResult(requestCode, resultCode, data);
    }

}
