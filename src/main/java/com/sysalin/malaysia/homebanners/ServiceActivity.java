/*
 * Lists the sub-banner services of one banner and acts on the one the user taps. newIntent() packs
 * the banner, wrapped by Parceler, together with a merchant id. onCreate unpacks them and closes
 * at once if no banner arrived; otherwise it sets the header from the banner title and fills an
 * empty RecyclerView adapter through a Retrofit request. A tap is routed by the service's
 * sub-banner type to a content page, the in-app browser, the dialer or an email chooser. Results
 * from screens it launches come back through onActivityResult.
 */
package com.sysalin.malaysia.homebanners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.decoration.LinearVerticalSpacing;
import com.sysalin.malaysia.retrifit.bannermodal.Banner;
import com.sysalin.malaysia.retrifit.bannermodal.Service;
import com.sysalin.malaysia.retrifit.bannermodal.SubBannersData;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.google.common.base.Splitter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ServiceActivity extends AppCompatActivity {
    /**
     * The request codes RC_DETAIL and REQUEST_CODE_REWARD are matched in onActivityResult,
     * together with RESULT_OK.
     */
    public static final int REQUEST_CODE_REWARD = 666;
    public static final String DETAILS = "details";
    public static final String SUB_BANNER_TYPE = "subbannertype";
    private static final String EXTRA_BUNDLE = "extra_bundle";
    private static final String EXTRA_MERCHANTID = "extra_merchant_id";
    /**
     * These type strings are compared ignoring case in the click handler, so "CMS" and "cms" both
     * select the content page.
     */
    private static final String VOUCHER = "voucher";
    private static final String CMS = "cms";
    private static final String TRIGGER_URL = "triggerurl";
    private static final String TRIGGER_PHONE = "triggerphone";
    private static final String TRIGGER_EMAIL = "triggeremail";
    public static final int RC_DETAIL = 834;
    private ServiceAdapter serviceAdapter;
    @BindView(R.id.rv_shop)
    RecyclerView recyclerView;

    @BindView(R.id.tv_no_message)
    TextView tvNoMessage;

    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    private CompositeDisposable disposable = new CompositeDisposable();
    private Banner banner;

    /**
     * Starts empty, and getIncomingIntent replaces it with the merchant id extra, which can be
     * null if that extra was not set. It is sent with the service request.
     */
    private String merchantId = "";
    private TextView mTxtHeader;
    private ImageView mImgback;
    ConstraintLayout mainLayout;


    /**
     * Parcels.wrap makes the banner Parcelable under EXTRA_BUNDLE, and getIncomingIntent unwraps
     * it with the same key.
     */
    public static Intent newIntent(Context context, Banner banner, String mMerchantId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BUNDLE, Parcels.wrap(banner));
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra(EXTRA_MERCHANTID,mMerchantId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ButterKnife.bind(this);
        getIncomingIntent();

        if (banner == null) {
            // finish() does not end onCreate, so the return is what keeps the code below from
            // using a null banner.
            finish();
            return;
        }
        setupToolbar(banner.getTitle());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearVerticalSpacing(this, R.dimen.grid_spacing));
        // The adapter starts with an empty list, and loadService fills it through update() when
        // the reply arrives.
        ArrayList<Service> serviceList = new ArrayList<>();


        serviceAdapter = new ServiceAdapter(this, serviceList);

        recyclerView.setAdapter(serviceAdapter);

        // Without a banner id no request is sent, so the list stays empty with neither the spinner
        // nor the message shown.
        if (banner.getId() != null) {
            loadService(banner.getId());
        }

        serviceAdapter.setClickListener(service -> {
            System.out.println("BAnner type " + service.getSubBannerType());
            Timber.d((service.toString()));
            // Services whose type StringUtil.checkEmptyNullNone flags skip every branch, so
            // tapping them does nothing.
            if (!StringUtil.checkEmptyNullNone(service.getSubBannerType())) {
                if (service.getSubBannerType().equalsIgnoreCase(VOUCHER)) {
                    String details = service.getDetails();


                    // Voucher details are '~'-separated, for example "a~b~c~d~e~f" gives six
                    // fields in this order: date, type, retailer id, code, redemption id,
                    // require-code. With fewer fields nothing happens, and extra fields are
                    // ignored, as are missing details.
                    List<String> myList = details == null ? null : Splitter.on("~").splitToList(details);
                    if (myList != null && myList.size() >= 6) {
                        String redemDate = myList.get(0);
                        String redemType = myList.get(1);
                        final String retailerId = myList.get(2);
                        final String voucherCode = myList.get(3);
                        final String redemId = myList.get(4);
                        String requireCode = myList.get(5);


                    }
                }
                else if (service.getSubBannerType().equalsIgnoreCase(CMS)) {
                    // Unlike the branches below, the details are passed on unchecked.
                    startActivity(ServiceDetailActivity.start(this,service.getDetails()));
                }
                else if (service.getSubBannerType().equalsIgnoreCase(TRIGGER_URL)) {
                    String details = service.getDetails();
                    if (!StringUtil.checkEmptyNullNone(details)) {
                        // The service name becomes the browser's header title, and the details are
                        // the URL.
                        callBrowser(details,service.getName());
                    }
                }
                else if (service.getSubBannerType().equalsIgnoreCase(TRIGGER_PHONE)) {
                    String details = service.getDetails();
                    if (!StringUtil.checkEmptyNullNone(details)) {
                        call(details);
                    }
                }
                else if (service.getSubBannerType().equalsIgnoreCase(TRIGGER_EMAIL)) {
                    String details = service.getDetails();
                    if (!StringUtil.checkEmptyNullNone(details)) {
                        sendEmail(details);
                    }
                }

                else if (service.getSubBannerType().equalsIgnoreCase("onesubbanner")) {




                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Disposing only when not already disposed keeps onDestroy from acting twice on the same
        // container.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_DETAIL && resultCode == RESULT_OK) {
            if (data != null) {
                if (!data.hasExtra("program_type")) return;


            }
        } else if (requestCode == REQUEST_CODE_REWARD && resultCode == RESULT_OK && data != null) {

            // A missing extra_message_type reads as false. For example, a RESULT_OK reward result
            // carrying only extra_error_message shows that text in the dialog.
            if (!data.getBooleanExtra("extra_message_type", false)) {
                showSnackBar(data.getStringExtra("extra_error_message"));

            }
        }


    }

    /**
     * Only a present EXTRA_BUNDLE fills banner and merchantId; otherwise banner stays null and
     * onCreate finishes.
     */
    private void getIncomingIntent() {
        Intent incomingIntent = getIntent();
        if (incomingIntent.hasExtra(EXTRA_BUNDLE)) {
            banner = (Parcels.unwrap(incomingIntent.getParcelableExtra(EXTRA_BUNDLE)));
            merchantId=incomingIntent.getStringExtra(EXTRA_MERCHANTID);
        }
    }

    private void setupToolbar(String title) {


        mTxtHeader = findViewById(R.id.headerTxt);
        mImgback = findViewById(R.id.backImg);
        mainLayout = findViewById(R.id.main_layout);
        mImgback.setOnClickListener(v -> finish());

        mTxtHeader.setText(title);
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));


    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     * Uri.fromParts encodes the number as the tel URI's scheme-specific part.
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        startActivity(intent);
    }

    private void sendEmail(String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { email });
        // When no app can handle the send, nothing happens and the user gets no message. Otherwise
        // a chooser titled with send_mail lets the user pick an app.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_mail)));
        }
    }


    private void callBrowser(String url,String pagetitle) {

        Intent intent = BrowseBannerActivity.start(this,url,pagetitle);
        startActivity(intent);

    }


    /**
     * Hides the empty message and shows the spinner before asking. The spinner is hidden again on
     * every exit: a reply, a failure, or no connection.
     */
    private void loadService(String id) {
        tvNoMessage.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);

        if (NetworkChecker.isInternetConnected(this)) {

            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch the views directly.
            CommonUtil.services.bannersItemListCmd(String.valueOf(2), CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION, CommonUtil.DEVICE_MODEL, CommonUtil.DEVICE_IMEI, CommonUtil.TIME_ZONE, String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), MyDateUtil.getCurrentTimeStamp(), String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "1", merchantId,String.valueOf(CommonUtil.CONSUMER_ID),banner.getId()).enqueue(new Callback<SubBannersData>() {
                @Override
                public void onResponse(Call<SubBannersData> call, Response<SubBannersData> response) {
                    pbLoading.setVisibility(View.GONE);
                    System.out.println("banner size up ");
                    // An error status or a reply without a list shows nothing, as a failure does.
                    if (response.body() == null || response.body().getSubBannersList() == null) return;
                    List<Service> serviceList = response.body().getSubBannersList();
                    System.out.println("banner size "+ serviceList.size());

                    pbLoading.setVisibility(View.GONE);
                    // A non-empty list goes to the adapter, while an empty one shows "Nothing
                    // found" in place of the list.
                    if (!serviceList.isEmpty()) {
                        serviceAdapter.update(serviceList);
                    }
                    else {
                        tvNoMessage.setVisibility(View.VISIBLE);
                        tvNoMessage.setText("Nothing found");
                    }
                }

                @Override
                public void onFailure(Call<SubBannersData> call, Throwable t) {
                    // A failed call only hides the spinner, so the screen is left blank with no
                    // message.
                    System.out.println("banner size failed");
                    pbLoading.setVisibility(View.GONE);
                }
            });
        } else {
            pbLoading.setVisibility(View.GONE);
            showShortToast(getString(R.string.no_internet_connection));
        }


    }



    private void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message in a modal dialog titled with the redemption_error string; OK only
     * dismisses it.
     */
    private void showSnackBar(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.redemption_error)
                .setMessage(message)
                .setPositiveButton(R.string.text_ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
