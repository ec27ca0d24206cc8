/*
 * Shows the programs that match the current keyword in a paged RecyclerView, loading each page
 * through BrowseTask with the device coordinates kept in CommonUtil, and lets the user open a
 * program's details, buy it, or add it to their wallet. Tapping either add button on a card stores
 * that program and row, asks for confirmation, and then calls verifyOtp. Its reply leads to an
 * unsuccessful-result dialog, to OtpVerficationActivity with the returned code and transaction
 * data, or straight to sendToDownloadProgram. Paging state is pageNo plus the browsePrograms list,
 * and refreshCard resets both. Finished flows are reported to the host activity through
 * BrowseCardListener.
 */
package com.sysalin.malaysia.add.search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sysalin.malaysia.add.OtpVerficationActivity;
import com.sysalin.malaysia.browse.BrowseCartActivity;
import com.sysalin.malaysia.browse.BrowseFragment;
import com.sysalin.malaysia.browse.BrowseProgramAdapter;
import com.sysalin.malaysia.browse.PoketItAction;
import com.sysalin.malaysia.decoration.LinearVerticalSpacing;
import com.sysalin.malaysia.retrifit.modals.CommonResponse;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.task.BrowseTask;
import com.sysalin.malaysia.utilities.task.OtpVerificationTask;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.alexbykov.nopaginate.paginate.Paginate;
import ru.alexbykov.nopaginate.paginate.PaginateBuilder;

import timber.log.Timber;

/**
 * BrowseCard Fragment Class
 */

public class BrowseCardFragment extends Fragment implements LocationListener {

    /**
     * Key under which newInstance stores the search query; onCreate reads it back into keyword.
     */
    private static final String BUNDLE_QUERY = "bundle_query";
    /**
     * Request codes for the details screen and the OTP screen; onActivityResult treats RESULT_OK
     * from either one the same way.
     */
    private static final int REQUEST_CODE_CARD = 1;
    private static final int REQUEST_CODE_CARD_OTP = 2;
    /**
     * Request code for the fine-location permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 2000;

    /**
     * These three values stay empty until verifyOtp gets a reply that needs an OTP, which fills
     * them from positions 3 to 5 of the result list; getOtp then passes them as extras.
     */
    private String OtpVerificationCode = "";
    private String transactionId = "";
    private String consumerMblNo = "";

    private Context context;
    private BrowseProgramAdapter adapter;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutComingSoon;
    private TextView headrTxtEmpty, descTxtEmpty;
    private Paginate paginate;
    /**
     * Built again in each onCreateView and handed to the adapter; refreshCard clears it before
     * reloading from page 1.
     */
    private ArrayList<BrowseProgram> browsePrograms;
    private ProgressDialog progressDialog;

    /**
     * Set together with selectedProgram when an add button is tapped, so the asynchronous OTP flow
     * still knows which row and program it is working on.
     */
    private BrowseProgramAdapter.ViewHolder selectedViewHolder;

    /**
     * getOtp reads the merchant, program id, type, country index and outlet from this field, so it
     * must be set before verifyOtp can reach getOtp.
     */
    private BrowseProgram selectedProgram;

    private String keyword = "";
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so an
     * empty or failed fetch asks for the same page again on the next load-more.
     */
    private int pageNo = 1;

    private RelativeLayout mainLayout;
/**
 * Set in onAttach only when the host activity implements BrowseCardListener, and cleared in
 * onDetach.
 */
private BrowseCardListener browseCardListener;
public interface BrowseCardListener {
    void onSuccess();
    void setMerchantName(String merchantName);
}
/**
 * onCreate reads the arguments bundle without checking it, so the fragment is meant to be created
 * through this factory, which always sets one.
 */
public static BrowseCardFragment newInstance(String query) {
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_QUERY, query);
        BrowseCardFragment fragment = new BrowseCardFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BrowseCardFragment.BrowseCardListener) {
            browseCardListener = (BrowseCardFragment.BrowseCardListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null query leaves keyword at its field default.
        if (getArguments().getString(BUNDLE_QUERY) != null) {
            keyword = getArguments().getString(BUNDLE_QUERY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse_card, container, false);
        // This context is kept for the LocationManager lookups in getLocation and onDestroy.
        context = view.getContext();

        mLayoutComingSoon = (LinearLayout) view.findViewById(R.id.layoutComingSoonCard);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerLayoutBrowseCard);
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerBrowseCard);
        headrTxtEmpty = (TextView) view.findViewById(R.id.headrTxtEmpty);
        descTxtEmpty = (TextView) view.findViewById(R.id.descTxtEmpty);
        mainLayout = (RelativeLayout) view.findViewById(R.id.contentlayout);

        headrTxtEmpty.setTypeface(CommonUtil.FONTSEMIBOLD);
        descTxtEmpty.setTypeface(CommonUtil.FONTREGULAR);

        // The semibold font is loaded from assets each time the view is created and passed to
        // TypefaceUtility for the whole content layout.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mainLayout,type);



        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new LinearVerticalSpacing(getActivity(), R.dimen.grid_spacing));

        browsePrograms = new ArrayList<>();
        adapter = new BrowseProgramAdapter(context, browsePrograms);

        mRecyclerView.setAdapter(adapter);
        // The empty-state view starts hidden; onSuccess shows it only when page 1 comes back
        // empty.
        mLayoutComingSoon.setVisibility(View.GONE);

        // onCreateView requests no data itself. Pages are loaded only from the load-more listener
        // set up here, from a swipe refresh, or from setFilter.
        setupPagination();
        mSwipeContainer.setOnRefreshListener(this::refreshCard);

        // A row tap opens the details screen, both add buttons share one confirmation flow, and
        // the purchase button confirms and then opens the cart.
        adapter.setOnClickListener(new BrowseProgramAdapter.ClickListener() {
            @Override
            public void onItemClick(int pos, BrowseProgram program) {
                gotoDetail(program.getProgramID(),
                        program.getMerchantID(),
                        program.getProgramRewardsID(),
                        program.getProgramType(),
                        program.getProgramName(),
                        program.getOriginalPrice(),
                        program.getCurrentPrice(),
                        program.getOutletID(),
                        program.getCurrency(),
                        program.getProgramImageURL(),
                        program.getMerchantName(),
                        program.getCountryIndex(),
                        program.getDisplayPoketed());
            }

            @Override
            public void onPoketButtonClick(int pos, BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
                // Kept in fields because verifyOtp answers asynchronously and getOtp reads
                // selectedProgram afterwards.
                selectedProgram = program;
                selectedViewHolder = holder;
                showAlert(selectedProgram, selectedViewHolder);
            }

            @Override
            public void onPoketedtButtonClick(int pos, BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
                selectedProgram = program;
                selectedViewHolder = holder;
                showAlert(selectedProgram, selectedViewHolder);
            }

            @Override
            public void onPurchaseButtonClick(int pos, BrowseProgram program) {
                showPurchaseAlert(program);
            }
        });

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        browseCardListener = null;
    }

    @Override
    public void onDestroy() {
        // Location updates are removed inside the same check, so both steps run only when
        // onCreateView got as far as setupPagination.
        if (paginate != null) {
            paginate.unbind();
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled. A denial for which the system still allows a
        // rationale shows an indefinite snackbar whose OK asks again; a grant does nothing here,
        // and coordinates are fetched on the next getBrowsePrograms call.
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Snackbar.make(mRecyclerView, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.text_ok,
                                    view -> requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION))
                            .show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code is ignored.
        if (requestCode == REQUEST_CODE_CARD && resultCode == Activity.RESULT_OK) {
            browseCardListener.onSuccess();
        } else if (requestCode == REQUEST_CODE_CARD_OTP && resultCode == Activity.RESULT_OK) {
            browseCardListener.onSuccess();
        }
    }

    /**
     * Restarts paging: e.g. after three pages pageNo is 4, and this sets it back to 1, empties the
     * list, tells the adapter so old rows disappear, and then requests page 1.
     */
    public void refreshCard() {
        pageNo = 1;
        browsePrograms.clear();
        adapter.notifyDataSetChanged();
        getBrowsePrograms(pageNo);
    }

    private void setupPagination() {
        // Each load-more asks for the current pageNo, which moves forward only in the success
        // callback of getBrowsePrograms.
        paginate = new PaginateBuilder()
                .with(mRecyclerView)
                .setOnLoadMoreListener(() -> {
                    getBrowsePrograms(pageNo);
                })
                .setCustomLoadingItem(new CustomLoading())
                .build();
    }

    /**
     * Builds a new non-cancelable dialog on each call, so the user is blocked until
     * cancelProgressDialog dismisses the one stored last.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        // Dismissing is skipped once the fragment has no activity.
        if (getActivity() != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void getBrowsePrograms(int pageNo) {
        // The empty state is hidden at the start of every fetch and shown again only for an empty
        // first page.
        mLayoutComingSoon.setVisibility(View.GONE);
        // When offline, no request is made and pageNo is unchanged; the spinner stops and
        // BrowseFragment shows the no-connection message.
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager))
        {
            mSwipeContainer.setRefreshing(false);
            BrowseFragment.showNoInternetConnection();
        } else {

            // getLocation may update the shared coordinates right away from the last known
            // location. Without permission it only asks for it, so this request uses whatever
            // CommonUtil already holds.
            getLocation();

            final double latitude = CommonUtil.locallatitude;
            final double longitude = CommonUtil.locallongitude;

            // The fixed numeric arguments are the same for every page; only pageNo and keyword
            // change between requests.
            BrowseTask task = new BrowseTask(CommonUtil.COUNTRY_INDEX, latitude, longitude, 1, 0, 0, 1, pageNo, keyword, new BrowseTask.Callback() {
                @Override
                public void onSuccess(List<BrowseProgram> list) {
                    mSwipeContainer.setRefreshing(false);
                    paginate.showLoading(false);
                    // For a non-empty page, the first row's merchant name goes to the host and the
                    // rows are appended. For example, ten rows on page 2 are added and pageNo
                    // moves from 2 to 3.
                    if (list.size() > 0) {
                        // Reported again for every non-empty page, so the host sees the merchant
                        // of the latest page's first row.
                        browseCardListener.setMerchantName(list.get(0).getMerchantName());
                        adapter.addAll(list);
                        mLayoutComingSoon.setVisibility(View.GONE);
                        BrowseCardFragment.this.pageNo += 1;
                        paginate.setNoMoreItems(false);
                    } else {
                        // Checks the field, not the parameter. An empty page 1 shows the
                        // coming-soon view, while an empty later page keeps the rows and only
                        // stops paging.
                        if (BrowseCardFragment.this.pageNo == 1) {
                            mLayoutComingSoon.setVisibility(View.VISIBLE);
                        }
                        // Stops further load-more calls; the next non-empty page, for example
                        // after refreshCard, sets this back to false.
                        paginate.setNoMoreItems(true);
                    }
                }

                @Override
                public void onError(String error) {
                    // An error keeps pageNo and the rows, so the next load-more retries the same
                    // page.
                    Timber.d("on error: %s", error);
                    mSwipeContainer.setRefreshing(false);
                    paginate.showLoading(false);
                }
            });
            task.execute("https://service.example/api/newapi/SearchProgramsAndroidCmd");
        }
    }


    /**
     * Get Current Location
     * */
    private void getLocation() {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnabled = false;
        boolean isGPSEnabled = false;

        if (locationManager != null) {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        // Only the network provider is used to read or request a location here.
        if (isNetworkEnabled) {
            // Without fine-location permission no coordinates are updated on this call: either a
            // rationale snackbar is shown or the permission is requested directly.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Display UI and wait for user interaction
                    Snackbar.make(mRecyclerView, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.text_ok, view -> ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION))
                            .show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                }
            } else {
                // Asks for updates at most every 60000 ms and every 1000 m, delivered to
                // onLocationChanged; onDestroy removes this listener.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        60000, 1000, this);
                // The last known fix gives coordinates at once for the request about to be built;
                // if it is null, the earlier CommonUtil values stay.
                Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastKnownLocation != null) {
                    CommonUtil.locallatitude = lastKnownLocation.getLatitude();
                    CommonUtil.locallongitude = lastKnownLocation.getLongitude();
                }
            }
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Writes the shared coordinates that the next getBrowsePrograms call reads.
        if (location != null) {
            CommonUtil.locallatitude = location.getLatitude();
            CommonUtil.locallongitude = location.getLongitude();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Replaces the keyword and reloads from page 1, so results for the old text are dropped.
     */
    public void setFilter(String text) {
        Timber.d("Search text: %s", text);
        this.keyword = text;
        refreshCard();
    }

    /**
     * Copies the program's fields into extras for the details screen, tags the source with
     * pageFrom, and opens it for a result so RESULT_OK reaches onActivityResult.
     */
    private void gotoDetail(
            String programId,
            String merchantId,
            String welcome_birthday_ids,
            int program_type,
            String programName,
            String originalPrice,
            String currentPrice,
            String outletId,
            String currency,
            String programImageURL,
            String merchantName,
            String countryIndex,
            String displayPoketed) {

        Intent intent = new Intent(getActivity(), BrowseProgramDetailsActivity.class);
        intent.putExtra("programID", programId);
        intent.putExtra("merchantID", merchantId);
        intent.putExtra("welcome_birthday_ids", welcome_birthday_ids);
        intent.putExtra("programType", program_type);
        intent.putExtra("programName", programName);
        intent.putExtra("originalPrice", originalPrice);
        intent.putExtra("currentPrice", currentPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("outletID", outletId);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("programImageURL", programImageURL);
        intent.putExtra("countryIndex", countryIndex);
        intent.putExtra("displayPoketed", displayPoketed);
        intent.putExtra("pageFrom", "BrowseCard");

        startActivityForResult(intent, REQUEST_CODE_CARD);
    }

    /**
     * The parameter order differs from gotoDetail, with merchantName before currency, so callers
     * must pass values in this order. The cart is started without waiting for a result.
     */
    private void gotoPurchase(String programId, String merchantId, String welcome_birthday_ids, int program_type, String programName, String originalPrice, String currentPrice, String outletId, String merchantName, String currency, String image) {
        Intent intent = new Intent(getActivity(), BrowseCartActivity.class);
        intent.putExtra("programID", programId);
        intent.putExtra("merchantID", merchantId);
        intent.putExtra("welcome_birthday_ids", welcome_birthday_ids);
        intent.putExtra("programType", program_type);
        intent.putExtra("programName", programName);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("originalPrice", originalPrice);
        intent.putExtra("currentPrice", currentPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("outletID", outletId);
        intent.putExtra("programImageURL", image);
        startActivity(intent);
    }

    /**
     * Asks the user to confirm before adding. Accepting sets SHOWWALLETTABMAIN to 2 for program
     * type 3 and to 1 for any other type, then starts the OTP check.
     */
    private void showAlert(BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
        Timber.d(
                "Program Card details -> country index: %d, program id: %s, type: %s, outlet id: %s",
                CommonUtil.COUNTRY_INDEX,
                program.getProgramID(),
                program.getProgramType(),
                program.getOutletID());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.accept_message, program.getMerchantName()))
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    dialog.dismiss();
                    if (program.getProgramType() == 3) {
                        CommonUtil.SHOWWALLETTABMAIN = 2;
                    } else {
                        CommonUtil.SHOWWALLETTABMAIN = 1;
                    }
                    verifyOtp(program.getProgramID(), program, holder);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });

        Dialog dialog = builder.create();
        dialog.show();

        // The message and button views can be found only after show(), so the font changes come
        // after it.
        TextView textView = dialog.findViewById(android.R.id.message);
        Button btn1 = dialog.findViewById(android.R.id.button1);
        Button btn2 = dialog.findViewById(android.R.id.button2);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
        btn2.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Uses the same confirmation text as the add flow, but accepting opens the cart instead of
     * checking for an OTP.
     */
    private void showPurchaseAlert(BrowseProgram program) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.accept_message, program.getMerchantName()))
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    dialog.dismiss();
                    gotoPurchase(program.getProgramID(), program.getMerchantID(), program.getProgramRewardsID(), program.getProgramType(), program.getProgramName(), program.getOriginalPrice(), program.getCurrentPrice(), program.getOutletID(), program.getMerchantName(), program.getCurrency(), program.getProgramImageURL());
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });

        Dialog dialog = builder.create();
        dialog.show();

        TextView textView = dialog.findViewById(android.R.id.message);
        Button btn1 = dialog.findViewById(android.R.id.button1);
        Button btn2 = dialog.findViewById(android.R.id.button2);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
        btn2.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void clickPoketIt(int countryIndex,
                              String programId,
                              int programType,
                              String outletId,
                              BrowseProgramAdapter.ViewHolder holder) {
        if (NetworkChecker.isInternetConnected(getActivity())) {
            showProgressDialog();

            new PoketItAction(1, countryIndex, 1, programId, programType, outletId, 16, "0", false, new PoketItAction.Callback() {
                @Override
                public void onSuccess() {
                    Timber.d("Program download successfully");
                    if (programType == 1) {
                        adapter.showPoketed(holder);
                    }
                    cancelProgressDialog();
                    browseCardListener.onSuccess();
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

    private void showShortToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single-button dialog used to show server messages and errors as they are.
     */
    private void showAlertWithOk(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                });
        Dialog dialog = builder.create();
        dialog.show();

        TextView textView = dialog.findViewById(android.R.id.message);
        Button btn1 = dialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Shows a failure message under a centered custom title with a single OK button.
     */
    private void showUnsuccessfulAlert(String msg) {

        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        // Set a title for alert dialog

        TextView title = new TextView(getActivity());
        title.setText(getString(R.string.un_success));
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(10, 30, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTypeface(CommonUtil.FONTSEMIBOLD);
        title.setTextSize(17);

        builder.setCustomTitle(title);

        // Set a message for alert dialog
        builder.setMessage(msg)

                .setPositiveButton(R.string.text_ok, (dialog, which) -> {
                    dialog.dismiss();
                });
        // Create the alert dialog
        AlertDialog dialog = builder.create();
        // Finally, display the alert dialog
        dialog.show();

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);

        // After show(), the button bar's child at index 1 is hidden and the bar is centered, so
        // the lone OK button sits in the middle; this depends on that child order in the dialog
        // layout.
        LinearLayout buttonBar = (LinearLayout) btn1.getParent();
        buttonBar.setGravity(Gravity.CENTER_HORIZONTAL);
        View leftSpacer = buttonBar.getChildAt(1);
        leftSpacer.setVisibility(View.GONE);


    }

    /**
     * Needs selectedProgram and the three OTP fields filled by verifyOtp; the OTP screen's
     * RESULT_OK comes back under REQUEST_CODE_CARD_OTP.
     */
    private void getOtp() {
        Intent intent = new Intent(getActivity(), OtpVerficationActivity.class);
        intent.putExtra("extra_otp", OtpVerificationCode);
        intent.putExtra("extra_merchant_name", selectedProgram.getMerchantName());
        intent.putExtra("extra_program_id", selectedProgram.getProgramID());
        intent.putExtra("extra_transaction_id", transactionId);
        intent.putExtra("extra_consumer_mbl_no", consumerMblNo);
        intent.putExtra("extra_program_type", selectedProgram.getProgramType());
        intent.putExtra("extra_country_index", selectedProgram.getCountryIndex());
        intent.putExtra("extra_outletid", selectedProgram.getOutletID());


        startActivityForResult(intent, REQUEST_CODE_CARD_OTP);

    }

    /**
     * The reply list holds the OTP flag, result flag and message at 0 to 2. For example, a reply
     * of "1","0",message,code,transaction,number stores the last three and opens the OTP screen,
     * while "1","1",message shows the unsuccessful dialog.
     */
    private void verifyOtp(String programId, BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
        showProgressDialog();
        OtpVerificationTask task = new OtpVerificationTask(programId, new OtpVerificationTask.Callback() {
            @Override
            public void onSuccess(List<String> dataFromResult) {
                cancelProgressDialog();
                String otpFlag = dataFromResult.get(0);
                String resultFlag = dataFromResult.get(1);
                String message = dataFromResult.get(2);

                // Any OTP flag other than "1" skips the OTP screen and downloads the program
                // directly; positions 3 to 5 are read only on the OTP path.
                if (otpFlag.equalsIgnoreCase("1")) {
                    if (resultFlag.equalsIgnoreCase("1")) {
                        showUnsuccessfulAlert(message);
                    } else {
                        OtpVerificationCode = dataFromResult.get(3);
                        transactionId = dataFromResult.get(4);
                        consumerMblNo = dataFromResult.get(5);
                        getOtp();
                    }
                } else {
                    sendToDownloadProgram(program, holder);
                }
            }

            @Override
            public void onError(String error) {
                cancelProgressDialog();
                // Every error shows the same generic retry message, whatever the cause.
                showAlertWithOk("Try again, Somthing went wrong");
            }
        });
        task.execute("https://service.example/api/newapi/CMAOtpVerificationCmdStep1");
    }

    /**
     * Sends device, app and consumer values from CommonUtil with the program's country, program,
     * outlet and merchant ids, and reacts to the status in the reply.
     */
    void sendToDownloadProgram(BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
        showProgressDialog();
        CommonUtil.services.getDownloadProgramByBrowsing(String.valueOf(2), CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION, CommonUtil.DEVICE_MODEL, CommonUtil.DEVICE_IMEI, CommonUtil.TIME_ZONE, String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), MyDateUtil.getCurrentTimeStamp(), String.valueOf(CommonUtil.DEVICE_TOKEN_ID), program.getCountryIndex(), String.valueOf(CommonUtil.CONSUMER_ID), program.getProgramID(), program.getOutletID(), program.getMerchantID()).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                cancelProgressDialog();
                // If the fragment is detached or there is no body, nothing more happens once the
                // progress dialog is closed.
                if (getActivity() == null || response.body() == null) return;

                String status = response.body().getStatus();
                String message = response.body().getMessage();
                System.out.println("status " + status);
                // The status is compared to "True" without regard to case; any other value shows
                // the server message in a dialog.
                if (status.equalsIgnoreCase("True")) {
                    int programType = program.getProgramType();

                    // Only type 1 programs switch their row to the added state.
                    if (programType == 1) {
                        adapter.showPoketed(holder);
                    }

                    // type 4 is refreshed like a voucher
                    if (programType == 4) {
                        // Folding type 4 into 3 makes it set the voucher refresh flag; types other
                        // than 3 and 4 set the card refresh flag.
                        programType = 3;
                    }

                    if (programType == 3) {
                        CommonUtil.REFRESHWALLETVOUCHER = true;
                    } else {
                        CommonUtil.REFRESHWALLETCARD = true;
                    }

                    // A message that is not empty goes to a thank-you dialog, and the host is
                    // notified when OK is tapped; otherwise the host is notified at once.
                    if (!StringUtil.checkEmptyAndNone(message)) {
                        showAlertSucces(message);
                    } else {
                        browseCardListener.onSuccess();
                    }
                } else {
                    showAlertWithOk(message);
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown.
                cancelProgressDialog();
            }
        });
    }

    /**
     * The host's onSuccess runs only when the user taps OK, so the dialog stays until it is
     * acknowledged.
     */
    private void showAlertSucces(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    browseCardListener.onSuccess();
                    dialogInterface.dismiss();
                }).create();
        dialog.show();

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        btn1.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void refreshInbox() {
        CustomModel.getInstance().changeState(true);
    }
}
