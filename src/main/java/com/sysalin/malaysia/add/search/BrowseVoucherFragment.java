/*
 * Lists vouchers page by page and lets the user open a program's details, add it to their wallet,
 * or go to purchase. onAttach takes the host as listener and onCreate reads the keyword.
 * onCreateView builds the adapter over browsePrograms and binds Paginate, whose load-more calls
 * getVouchers with the current pageNo. getVouchers first stores the last known location in
 * CommonUtil, then runs BrowseTask and appends each non-empty page. Because refreshVoucher and
 * setFilter touch the adapter and views, they need onCreateView to have run. Adding goes from an
 * accept dialog to the sendToDownloadProgram Retrofit call, which sets CommonUtil refresh flags
 * and then calls browseVoucherListener.onSuccess.
 */
package com.sysalin.malaysia.add.search;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.CustomLoading;
import com.sysalin.malaysia.browse.BrowseCartActivity;
import com.sysalin.malaysia.browse.BrowseFragment;
import com.sysalin.malaysia.browse.BrowseProgramAdapter;
import com.sysalin.malaysia.browse.PoketItAction;
import com.sysalin.malaysia.decoration.LinearVerticalSpacing;
import com.sysalin.malaysia.retrifit.modals.CommonResponse;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.task.BrowseTask;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.alexbykov.nopaginate.paginate.Paginate;
import ru.alexbykov.nopaginate.paginate.PaginateBuilder;

import timber.log.Timber;

/**
 * Shows a paged list of vouchers from BrowseTask, searched with the keyword from the arguments
 * or setFilter.
 * The host is told through BrowseVoucherListener when a program has been added.
 */
public class BrowseVoucherFragment extends Fragment {
    /**
     * Argument key for the search text. newInstance writes it and onCreate reads it.
     */
    private static final String BUNDLE_QUERY = "bundle_query";
    /**
     * Request code for the detail screen. onActivityResult matches it to forward RESULT_OK to the
     * listener.
     */
    private static final int REQUEST_CODE_VOUCHER = 2;
    private Context context;
    private LinearLayout mLayoutComingSoon;
    private TextView headrTxtEmpty, descTxtEmpty;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeContainer;
    private BrowseProgramAdapter adapter;
    /**
     * Given to the adapter when it is built. refreshVoucher clears this list and then notifies the
     * adapter.
     */
    private ArrayList<BrowseProgram> browsePrograms;
    private Paginate paginate;
    /**
     * The next page to request. It starts at 1, goes up only when a page returns items, and is
     * reset to 1 by refreshVoucher. After pages 1 and 2 both return items it is 3.
     */
    private int pageNo = 1;
    /**
     * Replaced in onCreate by a non-null query argument, and later by setFilter.
     */
    private String keyword = "";
    private RelativeLayout mainLayout;
    private ProgressDialog progressDialog;
    /**
     * Set in onAttach only when the host implements BrowseVoucherListener, and cleared in
     * onDetach.
     */
    private BrowseVoucherListener browseVoucherListener;
    /**
     * One instance is kept so that the listener registered in getLocation is the same one removed
     * in onDestroy.
     */
    private final MyLocationListener locationListener = new MyLocationListener();

    public static BrowseVoucherFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_QUERY, query);
        BrowseVoucherFragment fragment = new BrowseVoucherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BrowseVoucherListener) {
            browseVoucherListener = (BrowseVoucherListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets. A null query leaves keyword unchanged.
        if (getArguments().getString(BUNDLE_QUERY) != null) {
            keyword = getArguments().getString(BUNDLE_QUERY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse_voucher, container, false);
        // Kept for getLocation and onDestroy, which use it to reach the LocationManager.
        context = view.getContext();
        mLayoutComingSoon = view.findViewById(R.id.layoutComingSoonVoucher);
        mRecyclerView = view.findViewById(R.id.recyclerLayoutBrowseVoucher);
        mSwipeContainer = view.findViewById(R.id.swipeContainerBrowseVoucher);
        headrTxtEmpty = view.findViewById(R.id.headrTxtEmpty);
        descTxtEmpty = view.findViewById(R.id.descTxtEmpty);
        mainLayout = view.findViewById(R.id.layoutContentScrollView);

        headrTxtEmpty.setTypeface(CommonUtil.FONTSEMIBOLD);
        descTxtEmpty.setTypeface(CommonUtil.FONTREGULAR);
        //for set apply font
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mainLayout, tf);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new LinearVerticalSpacing(getActivity(), R.dimen.grid_spacing));
        browsePrograms = new ArrayList<>();
        adapter = new BrowseProgramAdapter(context, browsePrograms);
        mRecyclerView.setAdapter(adapter);
        mLayoutComingSoon.setVisibility(View.GONE);
        // No page is requested directly here. Loading comes from the paginate load-more listener,
        // or from refreshVoucher and setFilter.
        setupPagination();
        mSwipeContainer.setOnRefreshListener(this::refreshVoucher);
        adapter.setOnClickListener(new BrowseProgramAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, BrowseProgram browseProgram) {
                // Details are opened for a result, so an add made there reaches the listener
                // through onActivityResult.
                gotoDetail(browseProgram.getProgramID(), browseProgram.getMerchantID(),
                        browseProgram.getProgramRewardsID(), browseProgram.getProgramType(),
                        browseProgram.getProgramName(), browseProgram.getOriginalPrice(),
                        browseProgram.getCurrentPrice(), browseProgram.getOutletID(), browseProgram.getCurrency(),
                        browseProgram.getProgramImageURL(), browseProgram.getMerchantName(),
                        browseProgram.getCountryIndex(), browseProgram.getDisplayPoketed());
            }

            @Override
            public void onPoketButtonClick(int position, BrowseProgram browseProgram,
                                           BrowseProgramAdapter.ViewHolder holder) {
                showAlert(browseProgram, holder);
            }

            @Override
            public void onPurchaseButtonClick(int position, BrowseProgram browseProgram) {
                showPurchaseAlert(browseProgram);
            }

            @Override
            public void onPoketedtButtonClick(int position, BrowseProgram browseProgram,
                                              BrowseProgramAdapter.ViewHolder holder) {

            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        browseVoucherListener = null;
    }

    @Override
    public void onDestroy() {
        // Unbinding detaches paginate from the recycler so it stops asking for more pages, and the
        // location listener is let go.
        if (paginate != null) {
            // Both calls sit under the paginate check because paginate and context are set
            // together in onCreateView, before which no location listener can be registered.
            paginate.unbind();
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results from the detail screen are handled. Any other request code or result is
        // ignored.
        if (requestCode == REQUEST_CODE_VOUCHER) {
            if (resultCode == Activity.RESULT_OK) {
                browseVoucherListener.onSuccess();
            }
        }
    }

    private void setupPagination() {
        // The lambda reads pageNo when it fires, so each load asks for the page after the last
        // non-empty one.
        paginate = new PaginateBuilder().with(mRecyclerView)
                .setOnLoadMoreListener(() -> getVouchers(pageNo))
                .setCustomLoadingItem(new CustomLoading()).build();
    }

    public void refreshVoucher() {
        // pageNo goes back to 1 before the reload. That lets an empty first response show the
        // empty layout, because onSuccess checks the field.
        pageNo = 1;
        browsePrograms.clear();
        adapter.notifyDataSetChanged();
        getVouchers(pageNo);
    }

    /**
     * Requests one page. A page with items is appended and advances pageNo. An empty page ends
     * pagination, and the empty layout is shown only if it was page 1. With no network, the
     * refresh spinner is stopped and the browse page's no-internet notice shows.
     */
    private void getVouchers(final int pageNumber) {
        mLayoutComingSoon.setVisibility(View.GONE);
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            // Runs at once, before the coordinates are read. With no permission or no fix, the
            // coordinates already in CommonUtil are sent unchanged.
            getLocation();
            double latitude = CommonUtil.locallatitude;
            double longitude = CommonUtil.locallongitude;
            // Sends the country index, the coordinates, the requested page number and the current
            // keyword to the search endpoint.
            new BrowseTask(CommonUtil.COUNTRY_INDEX, latitude, longitude, 2,
                    0, 0, 1, pageNumber, keyword,
                    new BrowseTask.Callback() {
                        @Override
                        public void onSuccess(List<BrowseProgram> list) {
                            mSwipeContainer.setRefreshing(false);
                            // The loading item and the refresh spinner are stopped on both success
                            // and error, so neither is left showing.
                            paginate.showLoading(false);
                            if (list.size() > 0) {
                                adapter.addAll(list);
                                mLayoutComingSoon.setVisibility(View.GONE);
                                // Advances the field rather than computing from pageNumber. A page
                                // 1 with 10 items makes pageNo 2, so the next load-more asks for
                                // page 2.
                                pageNo += 1;
                                paginate.setNoMoreItems(false);
                            } else {
                                // Tests the field, not the requested page. An empty reply after a
                                // refresh shows the empty layout, while an empty later page only
                                // stops further loading.
                                if (pageNo == 1) {
                                    mLayoutComingSoon.setVisibility(View.VISIBLE);
                                }
                                paginate.setNoMoreItems(true);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // pageNo stays the same and no-more-items is not set, so the same page
                            // can be requested again.
                            Timber.d("on error: %s", message);
                            mSwipeContainer.setRefreshing(false);
                            paginate.showLoading(false);
                        }
                    }).execute("https://api.example/app/newapi/SearchProgramsAndroidCmd");
        } else {
            mSwipeContainer.setRefreshing(false);
            BrowseFragment.showNoInternetConnection();
        }
    }

    /**
     * Copies the last known network-provider fix into CommonUtil.locallatitude and locallongitude.
     * It does this only when the network provider is enabled and at least one location permission
     * is granted.
     */
    private void getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isNetworkEnable) {
            if (isNetworkEnable) {
                Location location = null;
                // Returns only when both fine and coarse location are denied; either grant is
                // enough.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // The one listener is registered with a 60 000 ms (1000 * 60) minimum interval and
                // a 1000 m minimum distance. Its callbacks are empty, so only the last known
                // location read below is used.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        1000 * 60, 1000, locationListener);
                if (locationManager != null) {
                    // Returns the provider's cached fix, which can be null when there is none. In
                    // that case the stored coordinates are left as they are.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        CommonUtil.locallatitude = location.getLatitude();
                        CommonUtil.locallongitude = location.getLongitude();
                    }
                }
            }

        }
    }

    /**
     * A new search keyword loads the list again from page 1.
     */
    public void setFilter(String search) {
        Timber.d("Search text: %s", search);
        keyword = search;
        refreshVoucher();
    }

    /**
     * All four callbacks do nothing. The class only gives requestLocationUpdates and removeUpdates
     * an object to register and unregister.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Passes each field under its own string key and adds pageFrom with the value BrowseVoucher.
     * The request code lets onActivityResult tell the listener about an add made on the detail
     * screen.
     */
    private void gotoDetail(String program_Id, String merchant_Id, String welcome_birthday_ids,
                            int programType, String programName, String originalPrice, String currentPrice,
                            String outlet_Id, String currency, String proImageURL, String mercName,
                            String CountryIndex, String displayPoketed) {
        Intent intent = new Intent(getActivity(), BrowseProgramDetailsActivity.class);
        intent.putExtra("programID", program_Id);
        intent.putExtra("merchantID", merchant_Id);
        intent.putExtra("welcome_birthday_ids", welcome_birthday_ids);
        intent.putExtra("programType", programType);
        intent.putExtra("programName", programName);
        intent.putExtra("originalPrice", originalPrice);
        intent.putExtra("currentPrice", currentPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("outletID", outlet_Id);
        intent.putExtra("merchantName", mercName);
        intent.putExtra("programImageURL", proImageURL);
        intent.putExtra("countryIndex", CountryIndex);
        intent.putExtra("displayPoketed", displayPoketed);
        intent.putExtra("pageFrom", "BrowseVoucher");
        this.startActivityForResult(intent, REQUEST_CODE_VOUCHER);
    }

    /**
     * Started without a result, so nothing done on the cart screen calls back into this fragment.
     * The name comes before currency here, and showPurchaseAlert passes them in that order.
     */
    private void gotoPurchase(String program_Id, String merchant_Id, String welcome_birthday_ids, int programType,
                              String programName, String originalPrice, String currentPrice, String outlet_Id,
                              String mercName, String currency, String proImageURL) {
        Intent intent = new Intent(getActivity(), BrowseCartActivity.class);
        intent.putExtra("programID", program_Id);
        intent.putExtra("merchantID", merchant_Id);
        intent.putExtra("welcome_birthday_ids", welcome_birthday_ids);
        intent.putExtra("programType", programType);
        intent.putExtra("programName", programName);
        intent.putExtra("merchantName", mercName);
        intent.putExtra("originalPrice", originalPrice);
        intent.putExtra("currentPrice", currentPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("outletID", outlet_Id);
        intent.putExtra("programImageURL", proImageURL);
        this.startActivity(intent);
    }

    /**
     * On accept, the wallet tab choice is stored in CommonUtil. The download request is then sent
     * only when StringUtil.checkEmptyNullNone returns false for the program's country index.
     * Cancel only dismisses.
     */
    private void showAlert(BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
        Timber.d("Program Voucher details -> country index: %d, program id: %s, type: %s, outlet id: %s",
                CommonUtil.COUNTRY_INDEX, program.getProgramID(), program.getProgramType(), program.getOutletID());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.accept_message, program.getMerchantName()))
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    dialog.dismiss();
                    // A program of type 3 sets SHOWWALLETTABMAIN to 2, and any other type sets it
                    // to 1.
                    if (program.getProgramType() == 3) {
                        CommonUtil.SHOWWALLETTABMAIN = 2;
                    } else {
                        CommonUtil.SHOWWALLETTABMAIN = 1;
                    }
                    if (!StringUtil.checkEmptyNullNone(program.getCountryIndex())) {
                        sendToDownloadProgram(program);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        // An AlertDialog's message and button views are built when it is shown, so the typeface
        // lookups below must come after show().
        alertDialog.show();
        //  for set Alert Butttan Font
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button btn1 = alertDialog.findViewById(android.R.id.button1);
        Button btn2 = alertDialog.findViewById(android.R.id.button2);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
        btn2.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Uses the same accept message as showAlert, but accepting opens the cart screen instead of
     * sending the download request.
     */
    private void showPurchaseAlert(BrowseProgram browseProgram) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.accept_message, browseProgram.getMerchantName()))
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    dialog.dismiss();
                    gotoPurchase(browseProgram.getProgramID(), browseProgram.getMerchantID(),
                            browseProgram.getProgramRewardsID(), browseProgram.getProgramType(),
                            browseProgram.getProgramName(), browseProgram.getOriginalPrice(),
                            browseProgram.getCurrentPrice(), browseProgram.getOutletID(),
                            browseProgram.getMerchantName(), browseProgram.getCurrency(),
                            browseProgram.getProgramImageURL());
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        //  for set Alert Butttan Font
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button btn1 = alertDialog.findViewById(android.R.id.button1);
        Button btn2 = alertDialog.findViewById(android.R.id.button2);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
        btn2.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void poketIt(int countryIndex, String programId, int programType, String outletId) {
        if (NetworkChecker.isInternetConnected(getActivity())) {
            showProgressDialog();
            new PoketItAction(1, countryIndex, 1, programId, programType,
                    outletId, 16, "0", false, new PoketItAction.Callback() {
                @Override
                public void onSuccess() {
                    Timber.d("Program download successfully");
                    cancelProgressDialog();
                    browseVoucherListener.onSuccess();
                }

                @Override
                public void onShowMessage(String message) {
                    Timber.d("Message: %s", message);
                    cancelProgressDialog();
                    showAlertWithOk(message);
                }

                @Override
                public void onError(String message) {
                    cancelProgressDialog();
                    showShortToast(message);
                }
            });
        } else {
            showShortToast(getString(R.string.no_internet_connection));
        }
    }

    private void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a server message with a single OK button that only dismisses. The typeface lookups
     * follow show() for the same reason as in showAlert.
     */
    private void showAlertWithOk(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        //  for set Alert Butttan Font
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button btn1 = alertDialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void showProgressDialog() {
        // Each call creates a new dialog in the field, so cancelProgressDialog dismisses only the
        // latest one. It cannot be cancelled by the user, so it stays until the response or
        // failure callback.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        // Skips dismissing once the fragment has no activity.
        if (getActivity() != null && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the progress dialog, then queues the request asynchronously with the device and app
     * values from CommonUtil plus the program's country index, program ID, outlet ID and merchant
     * ID. The Retrofit callbacks update flags and dialogs when the reply arrives.
     */
    void sendToDownloadProgram(final BrowseProgram browseProgram) {
        showProgressDialog();
        System.out.println("Programm IDd " + browseProgram.getProgramID());
        Call<CommonResponse> call =
                CommonUtil.services.getDownloadProgramByBrowsing(String.valueOf(2),
                        CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION,
                        CommonUtil.DEVICE_MODEL, CommonUtil.DEVICE_IMEI, CommonUtil.TIME_ZONE,
                        String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                        MyDateUtil.getCurrentTimeStamp(), String.valueOf(CommonUtil.DEVICE_TOKEN_ID),
                        browseProgram.getCountryIndex(), String.valueOf(CommonUtil.CONSUMER_ID),
                        browseProgram.getProgramID(), browseProgram.getOutletID(),
                        browseProgram.getMerchantID());
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call,
                                   Response<CommonResponse> response) {
                cancelProgressDialog();
                // The dialog is dismissed first, so it closes even when the method returns here
                // because the fragment is detached or there is no body.
                if (getActivity() == null || response.body() == null) return;
                String result = response.body().getStatus();
                String responseMessage = response.body().getMessage();
                System.out.println("status " + result);
                // The status is compared case-insensitively with True. Any other status shows the
                // server message in an OK dialog.
                if (result.equalsIgnoreCase("True")) {

                    int programType = browseProgram.getProgramType();
                    // Type 4 is treated as type 3. Types 3 and 4 set REFRESHWALLETVOUCHER, and
                    // every other type, for example 1, sets REFRESHWALLETCARD.
                    if (programType == 4) {
                        programType = 3;
                    }
                    if (programType != 3) {
                        CommonUtil.REFRESHWALLETCARD = true;
                    } else {
                        CommonUtil.REFRESHWALLETVOUCHER = true;
                    }

                    // A non-empty message waits for the user to tap OK on the thank-you dialog
                    // before telling the listener. Otherwise the listener is told at once.
                    if (!StringUtil.checkEmptyAndNone(responseMessage)) {
                        showAlertSucces(responseMessage);
                    } else {
                        browseVoucherListener.onSuccess();
                    }
                } else {
                    showAlertWithOk(responseMessage);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // On a network or conversion failure the dialog is only dismissed. The user sees
                // no message and the listener is not told.
                cancelProgressDialog();
            }
        });
    }

    /**
     * The listener is called only from the OK button. The dialog keeps the default cancelable
     * setting, so closing it with back skips onSuccess.
     */
    private void showAlertSucces(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, ((dialog, which) -> {
                    browseVoucherListener.onSuccess();
                    dialog.dismiss();
                })).create();
        alertDialog.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button buttonOk = alertDialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        buttonOk.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * The host activity implements this to hear that a program was added, whether here or on the
     * detail screen.
     */
    public interface BrowseVoucherListener {
        void onSuccess();
    }
}
