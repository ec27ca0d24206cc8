/*
 * Shows one wallet program, handed in as a Parcels-wrapped intent extra, on a single-page pager
 * whose tab reads as a voucher or a card, and reacts to push notifications while the screen is in
 * the foreground. onCreate unwraps the program and builds the toolbar, pager and notification bar.
 * onResume refreshes the offline bar and registers a local receiver, which onPause removes again.
 * Each broadcast runs callPNS, which has a fresh NotificationManager process and report back a
 * type and a message, then branches on the type: "mpt" opens the transaction screen, most types
 * show a thank-you dialog, and a fixed set show a dialog whose dismissal triggers a follow-up
 * action. The hosted fragment reports back through the listener methods, which end this screen
 * with RESULT_OK.
 */
package com.sysalin.malaysia.wallettab;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.sysalin.malaysia.AutoSyncActivity;
import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.MainActivity;
import com.sysalin.malaysia.MyPagerAdapter;
import com.sysalin.malaysia.NotificationManager;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.LogoutAsyncTask;
import com.facebook.login.LoginManager;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Splitter;

import java.util.List;

import org.parceler.Parcels;

import timber.log.Timber;

/**
 * Implements the fragment's listener so that a completed action on the program page can close this
 * screen and return a result to whoever started it.
 */
public class WalletContentActivity extends BaseActivity implements
        WalletProgramFragment.WalletProgramDetailsListener {
    /**
     * Key under which the caller stores the Parcels-wrapped WalletProgram that onCreate reads
     * back.
     */
    private final static String EXTRA_BUNDLE_DETAIL = "extra_bundle_detail";
    /**
     * Request code sent with the transaction screen launch when an "mpt" notification arrives.
     */
    private static final int RC_TRANSACTION = 399;
    CoordinatorLayout mainLayout;
    /**
     * Set once in onCreate from the intent extra. setupToolbar and setupViewPager read it.
     */
    WalletProgram selectedProgram;
    TabLayout tabLayout;
    private ViewPager mViewPager;

    private MyPagerAdapter myPagerAdapter;

    private RelativeLayout mLayoutNotifBar;
    private ImageView mImgNoNotif;
    private TextView mTxtNotif;
    View rootView = null;
    Boolean isVisble=false;

    /**
     * Filled in initializeLayout after the tabs are bound to the pager. At that point the pager
     * shows item 0.
     */
    int currentTabPosition;
    /**
     * The receiver ignores the intent's contents. Every broadcast simply triggers a new round of
     * notification processing, and it only fires between onResume and onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("on receive broadcast receiver called");
            callPNS();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_content);

        Intent intent = getIntent();
        // Without this extra selectedProgram stays null, and setupToolbar and setupViewPager
        // dereference it unconditionally, so callers must supply it.
        if (intent.hasExtra(EXTRA_BUNDLE_DETAIL)) {
            selectedProgram = Parcels.unwrap(intent.getParcelableExtra
                    (EXTRA_BUNDLE_DETAIL));
        }

        // setupToolbar and initializeLayout both read selectedProgram. initViews must run before
        // onResume, which uses the notification bar views.
        setupToolbar();
        initializeLayout();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the offline bar reflects the connection at
        // that moment and not the one seen at creation.
        isInternetPresent();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("com.sysalin.malaysia.NOTIFICATION_RECEIVED"));
    }

    @Override
    protected void onPause() {
        Timber.d("on pause called");
        // Unregistering before super.onPause pairs with the registration in onResume, so a
        // receiver is never registered twice across resume cycles.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Caches the three notification-bar views that setNoInternetLayout toggles. They must be found
     * before the first onResume.
     */
    private void initViews() {
        mLayoutNotifBar = (RelativeLayout) findViewById(R.id.layoutNotifBar);
        mImgNoNotif = (ImageView) findViewById(R.id.imgnonotif);
        mTxtNotif = (TextView) findViewById(R.id.txtnotif);
    }

    private void setupToolbar() {
        TextView mTxtTitleText = findViewById(R.id.txtActivityTitle);
        ImageView backImg = findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The title is set only when StringUtil accepts the merchant name as non-empty. Otherwise
        // the layout's own text stays, but the font below is applied either way.
        if(!StringUtil.checkEmptyNullNone(selectedProgram.getMerchantName())){
            mTxtTitleText.setText(selectedProgram.getMerchantName());
        }

        TypefaceUtility.SetTypefaceOfView(mTxtTitleText, Typeface.createFromAsset(getAssets(),
                CommonUtil.SEMIBOLD_FONT));
    }

    /**
     * The adapter must be set on the pager before setupWithViewPager, because the tabs take their
     * count and titles from that adapter.
     */
    private void initializeLayout() {

        mViewPager = (ViewPager) findViewById(R.id.container_reward);
        setupViewPager(mViewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs_reward);
        mainLayout = (CoordinatorLayout) findViewById(R.id.main_layout);
        tabLayout.setupWithViewPager(mViewPager);
        currentTabPosition = tabLayout.getSelectedTabPosition();

        // Styling happens only when the child found at the selected index is a TextView. Any other
        // kind of child is left untouched.
        View selectedTab = tabLayout.getChildAt(currentTabPosition);
        if (selectedTab instanceof TextView) {
            if (selectedTab instanceof TextView) {
                ((TextView) tabLayout.getChildAt(currentTabPosition)).setTypeface(CommonUtil.FONTREGULAR);
            }
            ((TextView) tabLayout.getChildAt(currentTabPosition)).setTextColor(getResources().getColor(R.color.purple));
        }
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
    }

    /**
     * Always builds exactly one page, and both branches use the same fragment. Only the tab title
     * differs: a type of "VoucherCard" matches regardless of case and gets the voucher title,
     * while any other type gets the card title.
     */
    private void setupViewPager(ViewPager mViewPager) {
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        // The program type must be non-null here, since equalsIgnoreCase is called on it.
        if(selectedProgram.getProgramType().equalsIgnoreCase("vouchercard"))
            myPagerAdapter.add(WalletProgramFragment.newInstance(), getString(R.string.my_voucher));
        else
            myPagerAdapter.add(WalletProgramFragment.newInstance(), getString(R.string.my_card));

        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void isInternetPresent() {
        // Reads the connection through the shared CommonUtil.connectivitymanager rather than
        // looking one up from this context.
        boolean networkStatus = NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager);

        setNoInternetLayout(networkStatus);
    }

    /**
     * Offline shows the bar, its icon and the message. Online hides only the bar, which leaves the
     * children's visibility as last set, so they reappear with the bar the next time the device
     * goes offline.
     */
    private void setNoInternetLayout(boolean isNetworkConnected) {
        if (!isNetworkConnected) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setText(getString(R.string.no_internet_connection_to_update));
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            mLayoutNotifBar.setVisibility(View.GONE);
        }
    }

    private void callPNS() {
        Timber.d("on callPNS called");
        // A new NotificationManager is built for each broadcast. Its callback decides what the
        // screen does with the reported type and message.
        NotificationManager notificationManager = new NotificationManager(new
                NotificationManager.Callback() {
                    @Override
                    public void onSuccess(String type, String message) {
                        Timber.d("type: %s, message: %s", type, message);
                        // These defaults are only passed on in the "mpt" branch. Every other type
                        // uses just the message.
                        String name="", code="", reference="", currency = "", description = "",
                                status="", branch_name="", terminal_name="", member_code="", customer_name="";
                        Double amount =0.0;
                        int points=0;
                        String punch_quantity=null;
                        Double card_balance=null;


                        switch (type) {



                            case "mpt":

                                // An "mpt" message is a list of fields joined by ",,", read by
                                // position: 0 name, 1 code, 2 reference, 3 amount, 4 currency, 5
                                // description, 6 status, 7 points, 8 punch quantity, 9 card
                                // balance, 10 member code, 11 customer name, 12 branch, 13
                                // terminal. For example, "12.50" at position 3 becomes an amount
                                // of 12.5, and "20" at position 7 becomes 20 points.
                                List<String> stringList = Splitter.on(",,").splitToList(message);

                                if (stringList != null && stringList.size() > 0) {

                                    name = stringList.get(0);
                                    code = stringList.get(1);
                                    reference = stringList.get(2);
                                    amount  = Double.parseDouble(stringList.get(3));
                                    currency = stringList.get(4);
                                    description = stringList.get(5);
                                    status = stringList.get(6);
                                    points = Integer.parseInt(stringList.get(7));
                                    punch_quantity = stringList.get(8);
                                    card_balance = Double.parseDouble(stringList.get(9));
                                    member_code = stringList.get(10);
                                    customer_name = stringList.get(11);
                                    branch_name = stringList.get(12);
                                    terminal_name = stringList.get(13);


                                    gotoMemberTransaction(name, code, reference, amount,
                                            currency, description, status, points,
                                            punch_quantity, card_balance, member_code, customer_name,
                                            branch_name, terminal_name);
                                }

                                break;
                        case "rm":
                            case "rv":
                                case "rs":
                                    case "bundle":
                                        case "gv":
                                            case "rgv":
                                                case "rgvstripes":
                                                    case "bundle_paid_programs":
                                                        case "bundlevoucher":
                                                        case "sct":
                                                        case "package":
                            case "punch":
                                            case "program_date_update":
                                                        case "cashredemption":
                                                            // Every type in this group gets the same thank-you
                                                            // dialog carrying the server's message, with no
                                                            // follow-up action after it closes.
                                                            showAlert(message);
                                                            break;
                            case "vvr":
                                case "walletsync":
                                    case "walletsyncnew":
                                        case "force_update":
                                            case "forcelogout":

                                                // These types get a dialog whose dismissal triggers
                                                // a type-specific action in showAlertWithDismiss.
                                                showAlertWithDismiss(type, message);
                                                break;
                            case "callinbox":
                                // Flags the inbox for refresh before the dialog appears.
                                // "callinbox" has no case in the dismiss switch, so closing this
                                // dialog does nothing more.
                                refreshInbox();
                                showAlertWithDismiss(type, message);
                                break;
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Failures are only logged; the user sees nothing.
                        Timber.e(errorMessage);
                    }
                });
        notificationManager.process();

    }

    /**
     * A null punch quantity becomes "0", and a null card balance becomes -1.0, which serves as the
     * no-balance value. For example, card_balance null gives balance -1.0, while 5.0 passes
     * through unchanged.
     */
    private void gotoMemberTransaction(String name, String code, String reference, Double amount, String currency,
                                       String description, String status, int points, String punch_quantity, Double card_balance,
                                       String member_code, String customer_name, String branch_name, String terminal_name){

        String punch = punch_quantity == null? "0" : punch_quantity;
        Double balance = card_balance == null? -1 : card_balance;

        startActivityForResult(MemberTransactionActivity.start(WalletContentActivity.this, name, code, reference, amount,
                currency, description, status, points, punch, balance, member_code, customer_name, branch_name, terminal_name), RC_TRANSACTION);

    }

    private void showAlert(String message) {
        androidx.appcompat.app.AlertDialog alertDialog = new
                androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        // The dialog's views exist only after show() has created its content, so the typefaces
        // below must be set after this call.
        alertDialog.show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        Button buttonOk = alertDialog.findViewById(android.R.id.button1);
        messageView.setTypeface(CommonUtil.FONTREGULAR);
        buttonOk.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * The follow-up action lives in the dismiss listener, not the button, so it runs however the
     * dialog closes, whether by tapping OK, pressing back or touching outside.
     */
    private void showAlertWithDismiss(String type, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new
                androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.setOnDismissListener(dialog -> {

            // Types without a case here, such as "callinbox", just close the dialog.
            switch (type) {
                case "force_update":

                    gotoPlayStore();
                    break;
                case "forcelogout":

                    signOut();
                    break;
                case "walletsync":
                case "walletsyncnew":

                    gotoSync();
                    break;
                case "vvr":

                    finish();
                    break;
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        Button buttonOk = alertDialog.findViewById(android.R.id.button1);
        messageView.setTypeface(CommonUtil.FONTREGULAR);
        buttonOk.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void gotoSync() {
        Intent intent = new Intent(WalletContentActivity.this, AutoSyncActivity.class);
        // Clearing the task makes the sync screen the only activity, so pressing back cannot
        // return to this program.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void gotoPlayStore() {
        try {
            // If no app can open the store page, the exception is logged and the user stays on
            // this screen.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                    ".google.com/store/apps/details?id=" + "com.sysalin.malaysia")));
        } catch (ActivityNotFoundException anfe) {
            Timber.e(anfe.getMessage());
        }
    }

    private void signOut() {
        // When offline, nothing happens: the dialog closes and the session stays signed in.
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(new
                    LogoutAsyncTask.Callback() {
                        @Override
                        public void onSuccess(List<String> result) {
                            // A first result element of "1" counts as a successful logout. Any
                            // other value leaves both the in-memory and the stored session as they
                            // are.
                            if (result.get(0).equals("1")) {
                                // The Facebook session is ended only when the flag shows the login
                                // came through Facebook, and the flag is read before it is cleared
                                // below.
                                if (CommonUtil.LOGINBYFACEBOOK) {
                                    LoginManager.getInstance().logOut();
                                }

                                // The in-memory session fields in CommonUtil are cleared first,
                                // then the same keys in preferences, so the running app and any
                                // later launch both see a signed-out user.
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

                                SharedPreferences.Editor editor = getSharedPreferences
                                        ("PoketSharedPreferences", MODE_PRIVATE).edit();
                                editor.putBoolean("LoginStatus", false);
                                editor.putBoolean("LOGINBYFACEBOOK", false);
                                editor.putInt("CONSUMER_ID", 0);
                                editor.putString("CONSUMER_Email", "");
                                // The password key is removed outright, while the other keys are
                                // overwritten with empty or zero values.
                                editor.remove("CONSUMER_Password");
                                editor.putString("CONSUMER_Name", "");
                                editor.putString("CONSUMER_Gender", "");
                                editor.putString("CONSUMER_MobileNo", "");
                                editor.putInt("CONSUMER_MobileVerifiedFlag", 0);
                                editor.putString("CONSUMER_ProfPicURL", "");
                                editor.putInt("DEVICE_TOKEN_ID", 0);
                                editor.putString("DEVICE_TOKEN", "");
                                editor.apply();

                                Intent intent = new Intent(WalletContentActivity.this, MainActivity.class);
                                // Restarting at MainActivity with a cleared task drops every
                                // screen that belonged to the signed-out session.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Timber.e(errorMessage);

                        }
                    });
            logoutAsyncTask.execute("https://api.example/app/newapi/ConsumerLogoutCmd");
        }
    }

    private void refreshInbox() {
        // Signals the inbox refresh by setting the shared CustomModel singleton's state to true.
        CustomModel.getInstance().changeState(true);
    }

    @Override
    public void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRedeemSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
