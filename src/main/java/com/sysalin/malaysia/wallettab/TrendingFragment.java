/*
 * Shows a vertical list of banners fetched from the browse-banners service and reacts to taps
 * according to each banner's type. onCreateView binds views with ButterKnife, reads an optional
 * WalletProgram from the host activity's intent, attaches an empty BannerAdapter, starts
 * loadBanner and registers the click handler. The Retrofit callback hides the spinner and puts the
 * server's list into the adapter. Depending on type, a tap opens the dialer, an email chooser, a
 * browser screen or an alert, or starts ServiceActivity or ServiceDetailActivity. A successful
 * result from ServiceActivity is passed to BannerListener.
 */
package com.sysalin.malaysia.wallettab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.decoration.LinearVerticalSpacing;
import com.sysalin.malaysia.homebanners.BannerAdapter;
import com.sysalin.malaysia.homebanners.BrowseBannerActivity;
import com.sysalin.malaysia.homebanners.ServiceActivity;
import com.sysalin.malaysia.homebanners.ServiceDetailActivity;
import com.sysalin.malaysia.retrifit.bannermodal.Banner;
import com.sysalin.malaysia.retrifit.bannermodal.BannersData;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TrendingFragment extends Fragment {

    /**
     * Banner type values; the click handler compares them to getBannerType() ignoring case.
     */
    public static final String ROAD_ASSIST_WITH_CALL = "roadassistwithcall";
    public static final String ROAD_ASSIST_WITHOUT_CALL = "roadassistwithoutcall";
    public static final String TRIGGER_URL = "triggerurl";
    public static final String TRIGGER_PHONE = "triggerphone";
    public static final String TRIGGER_EMAIL = "triggeremail";

    private static final String CMS = "cms";
    private static final String VOUCHER = "voucher";
    /**
     * Key of the Parceler-wrapped WalletProgram in the host activity's intent.
     */
    private static final String EXTRA_BUNDLE_DETAIL = "extra_bundle_detail";

    /**
     * Extras read from the RC_BROWSE result: a boolean success flag, then the matching message.
     */
    public static final String EXTRA_MESSAGE_TYPE = "extra_message_type";
    public static final String EXTRA_SUCCESS_MESSAGE = "extra_success_message";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";

    public static final String NORMAL = "normal";
    public static final String DETAILS = "details";
    public static final String ERROR_MESSAGE = "errormessage";
    public static final String DISPLAY_LABEL = "displaylabel";
    public static final String BANNER_TYPE = "bannertype";
    public static final String ONE_SUB_BANNER = "onesubbanner";

    /**
     * Request code used when a NORMAL banner starts ServiceActivity.
     */
    public static final int RC_BROWSE = 1000;
    public static final int REQUEST_CODE_REWARD = 666;

    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Released in onDestroyView; ButterKnife then sets the bound views to null, which is why the
     * network callbacks check pbLoading.
     */
    private Unbinder unbinder;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private BannerAdapter bannerAdapter;
    Context context;

    private View rootView;
    RelativeLayout mainLayout;
    WalletProgram selectedProgram;
    /**
     * Each listener may be null and is checked before use; browseListener is cleared in
     * onDestroyView.
     */
    private BannerListener listener;
    private BrowseListener browseListener;

    ProgressDialog progressDialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_trending, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Reads the host activity's intent, so the fragment must be attached when its view is
        // created.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(EXTRA_BUNDLE_DETAIL)) {
            selectedProgram = Parcels.unwrap(intent.getParcelableExtra(EXTRA_BUNDLE_DETAIL));
        }

        context = v.getContext();
        // The adapter is attached before loadBanner, so a response can update it directly.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearVerticalSpacing(getActivity(), R.dimen.banner_spacing));
        ArrayList<Banner> bannerList = new ArrayList<>();
        bannerAdapter = new BannerAdapter(bannerList);
        recyclerView.setAdapter(bannerAdapter);

        loadBanner();

        // The handler is registered in the same call as loadBanner, before any tap can reach it. A
        // type that matches none of the branches is ignored.
        bannerAdapter.setClickListener(banner -> {
            System.out.println("BAnner type here up " + banner.getBannerType());
            if (banner != null) {
                System.out.println("BAnner type here " + banner.getBannerType());
                Timber.d(banner.toString());
                // Both phone types treat details as a number and open the dialer only when
                // StringUtil.checkEmptyNullNone reports it non-empty.
                if (banner.getBannerType().equalsIgnoreCase(ROAD_ASSIST_WITH_CALL)
                        || banner.getBannerType().equalsIgnoreCase(TRIGGER_PHONE)) {
                    String phone = banner.getDetails();
                    if (!StringUtil.checkEmptyNullNone(phone)) {
                        call(phone);
                    }
                } else if (banner.getBannerType().equalsIgnoreCase(ROAD_ASSIST_WITHOUT_CALL)) {
                    // For road assist without a call, the banner's error message becomes the alert
                    // text.
                    String description = banner.getErrorMessage();
                    if (!StringUtil.checkEmptyNullNone(description)) {
                        showAlert(description);
                    }
                } else if (banner.getBannerType().equalsIgnoreCase(TRIGGER_URL)) {
                    String url = banner.getDetails();
                    if (!StringUtil.checkEmptyNullNone(url)) {
                        callBrowser(url, banner.getTitle());
                    }
                } else if (banner.getBannerType().equalsIgnoreCase(TRIGGER_EMAIL)) {
                    String email = banner.getDetails();
                    if (!StringUtil.checkEmptyNullNone(email)) {
                        sendEmail(email);
                    }
                } else if (banner.getBannerType().equalsIgnoreCase(NORMAL)) {
                    // Only NORMAL banners are started for a result, so only their screen reports
                    // back through onActivityResult.
                    startActivityForResult(ServiceActivity.newIntent(getActivity(), banner, ""), RC_BROWSE);
                } else if (banner.getBannerType().equalsIgnoreCase(CMS)) {
                    // CMS and ONE_SUB_BANNER banners both open ServiceDetailActivity with the
                    // banner's details.
                    startActivity(ServiceDetailActivity.start(getActivity(), banner.getDetails()));
                } else if (banner.getBannerType().equalsIgnoreCase(CMS)) {
                    startActivity(ServiceDetailActivity.start(getActivity(), banner.getDetails()));
                } else if (banner.getBannerType().equalsIgnoreCase(ONE_SUB_BANNER)) {
                    startActivity(ServiceDetailActivity.start(getActivity(), banner.getDetails()));
                }
            }
        });
        return  v;
    }

    @Override
    public void onDestroyView() {
        // Unbinds the views, disposes pending subscriptions and drops browseListener before the
        // view is destroyed.
        if (unbinder != null) unbinder.unbind();
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        browseListener = null;
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: RESULT_OK with the success flag true passes EXTRA_SUCCESS_MESSAGE to
        // listener.goToWallet. A missing flag reads as false and takes the else branch.
        if (requestCode == RC_BROWSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra(EXTRA_MESSAGE_TYPE, false);
                if (isSuccess) {
                    if (listener != null) {
                        String message = data.getStringExtra(EXTRA_SUCCESS_MESSAGE);
                        listener.goToWallet(message);
                    }
                } else {
                    data.getStringExtra(EXTRA_ERROR_MESSAGE);
                }
            }
        } else if (requestCode == RC_BROWSE && resultCode == Activity.RESULT_OK) {
            if (browseListener != null && data != null && data.hasExtra("program_type")) {
                int programType = data.getIntExtra("program_type", 3);
                browseListener.onBookedSuccess(programType);
            }
        }
    }

    /**
     * Does nothing once the view is unbound and recyclerView is null.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void call(String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
    }

    private void sendEmail(String email) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("plain/text");
        // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in a
        // one-element array.
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(i, ""));
    }

    private void callBrowser(String url, String title) {
        startActivity(BrowseBannerActivity.start(getActivity(), url, title));
    }

    /**
     * Both buttons pass null listeners, so either one only closes the dialog.
     */
    private void showAlert(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Road Assist")
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void loadBanner() {
        // The arguments are positional and passed through unchanged to listBrowseBannersCmd.
        if (NetworkChecker.isInternetConnected(getActivity())) {
            Call<BannersData> call = CommonUtil.services.listBrowseBannersCmd(
                    String.valueOf(2), CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION, CommonUtil.DEVICE_MODEL, CommonUtil.DEVICE_IMEI,
                    CommonUtil.TIME_ZONE, String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                    MyDateUtil.getCurrentTimeStamp(), String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "1", "", String.valueOf(CommonUtil.CONSUMER_ID));
            call.enqueue(new Callback<BannersData>() {
                @Override
                public void onResponse(@NonNull Call<BannersData> call, @NonNull Response<BannersData> response) {
                    // The spinner is hidden on both response and failure, so it does not stay
                    // visible after the call ends. Once the view is gone there is nothing to show.
                    if (pbLoading == null) return;
                    pbLoading.setVisibility(View.GONE);
                    // A null body, as with an error status, leaves the list as it was.
                    if (response.body() == null) return;
                    List<Banner> bannerList = response.body().getBannersList();
                    System.out.println("banner size " + bannerList.size());
                    // An empty list leaves the adapter's current data untouched.
                    if (!bannerList.isEmpty()) {
                        bannerAdapter.updateData(bannerList);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<BannersData> call, @NonNull Throwable t) {
                    // A failure only hides the spinner and shows no message.
                    if (pbLoading == null) return;
                    pbLoading.setVisibility(View.GONE);
                }
            });
        } else {
            // Reached only from onCreateView after ButterKnife.bind, so pbLoading is bound at this
            // point.
            pbLoading.setVisibility(View.GONE);
        }
    }

    private void showProgressDialog(String mMessage) {
        // Each call replaces the stored dialog, so cancelProgressDialog dismisses only the latest
        // one. setCancelable(false) keeps the dialog up until it is dismissed in code.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(mMessage);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    /**
     * Implemented by the host to move to the wallet, receiving the success message from the browse
     * screen.
     */
    public interface BannerListener {
        void goToWallet(String msg);

    }

    public interface BrowseListener {
        void onBookedSuccess(int programType);
    }
}
