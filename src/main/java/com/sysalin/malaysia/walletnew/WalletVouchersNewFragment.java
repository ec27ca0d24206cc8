/*
 * Shows wallet vouchers with the same adapter, layout setup and server request as the card screen,
 * but fills the list from the response's voucher list. onCreateView starts one load
 * unconditionally. onResume and setMenuVisibility(true) both call refreshVoucher, which reloads
 * only while the shared CommonUtil.REFRESHWALLETVOUCHER flag is set and then clears it. So those
 * hooks give one reload per setting of the flag, however many of them fire. onActivityResult only
 * logs when its own request code comes back with RESULT_OK.
 */
package com.sysalin.malaysia.walletnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.decoration.GridSpacingItemDecoration;
import com.sysalin.malaysia.retrifit.modals.WalletData;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class WalletVouchersNewFragment extends Fragment {
    private WalletProgramAdapter adapter;
    private RecyclerView mRecyclerView;
    private Group group;

    /**
     * The only request code this fragment's onActivityResult reacts to.
     */
    private static final int RC_VOUCHER = 350;
    private ConstraintLayout mainLayout;
    private TextView noVoucherHeader;

    public static WalletVouchersNewFragment newInstance() {
        return new WalletVouchersNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_vouchers_new, container, false);
        Context context = rootView.getContext();

        // Shown when the server returns no vouchers, hidden otherwise.
        group = rootView.findViewById(R.id.group3);
        mRecyclerView =  rootView.findViewById(R.id.recyclerView);
        mainLayout = (ConstraintLayout) rootView.findViewById(R.id.main_layout);
        noVoucherHeader = rootView.findViewById(R.id.tv_no_message);

        //To set font dynamically
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT);
        // The whole layout gets the regular font first; the no-voucher header is then given
        // semibold in a second call.
        TypefaceUtility.SetTypefaceOfView(mainLayout, regularFont);

        Typeface semiBoldFont = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(noVoucherHeader, semiBoldFont);

        // A span count of 1 gives a single-column list, matching the span count passed to the
        // spacing decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),1);
        mRecyclerView.setLayoutManager(layoutManager);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_mediumtiny);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, padding, true,0));

        List<WalletProgram> dataset = new ArrayList<>();
        // Stays null if getTodayDate throws, and the adapter then uses null for every days-left
        // calculation.
        Date mTodayDate = null;

        try {
            mTodayDate = MyDateUtil.getTodayDate();
        }catch (ParseException ex) {
            Timber.e(ex.getMessage());
        }

        // The adapter wraps this empty list and refills it in place when the response arrives.
        adapter = new WalletProgramAdapter(context, dataset, mTodayDate, getActivity());
        mRecyclerView.setAdapter(adapter);

        // This first load ignores the refresh flag.
        getWalletProgramFromServer();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to this fragment, but only if another part of the app has set the
        // voucher refresh flag.
        refreshVoucher();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_VOUCHER) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("onActivityResult called");
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Only a true value can trigger a reload; becoming hidden does nothing.
        if (menuVisible)
            refreshVoucher();
    }

    public void refreshVoucher() {
        // The flag is cleared right after enqueueing, because the call runs asynchronously, so
        // repeated hooks see it false at once.
        if (CommonUtil.REFRESHWALLETVOUCHER) {
            getWalletProgramFromServer();
            CommonUtil.REFRESHWALLETVOUCHER = false;
        }
    }

    void getWalletProgramFromServer() {
        // Same mapping as the card screen; for example, "Expiring" or its alternative-language
        // label gives "expiry", and no match sends an empty key.
        String mSorting = "";
        if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Newest") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("最新順")) {
            mSorting = "newest";
        } else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand A-Z") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順→")) {
            mSorting = "ascend";
        } else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand Z-A") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順←")) {
            mSorting = "descend";
        } else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Expiring") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("失効順")) {
            mSorting = "expiry";
        }

        // Same endpoint and arguments as the card screen; only the list read from the response
        // differs.
        Call<WalletData> walletCall = CommonUtil.services.getAllPrograms(String.valueOf(2),
                CommonUtil.APP_VERSION,
                CommonUtil.ANDROID_VERSION,
                CommonUtil.DEVICE_MODEL,
                CommonUtil.DEVICE_IMEI,
                CommonUtil.TIME_ZONE,
                String.valueOf(1),
                String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                MyDateUtil.getCurrentTimeStamp(),
                String.valueOf(CommonUtil.DEVICE_TOKEN_ID),
                String.valueOf(CommonUtil.COUNTRY_INDEX),
                String.valueOf(CommonUtil.CONSUMER_ID),
                mSorting);

        walletCall.enqueue(new Callback<WalletData>() {
            @Override
            public void onResponse(Call<WalletData> call, Response<WalletData> response) {
                // A response without a body leaves the list and empty message unchanged.
                if (response.body() == null)
                    return;
                System.out.println("sever response "+ response.code());
                System.out.println("sever response 1 "+ response.body().toString());

                List<WalletProgram> dataset = response.body().getData().getWalletVouchers();
                // If the adapter is still null, the data is dropped, including the empty-message
                // update.
                if (adapter != null) {

                    //to set no data msg logic
                    if(dataset.isEmpty()){
                        group.setVisibility(View.VISIBLE);
                    }else {
                        group.setVisibility(View.GONE);
                    }
                    adapter.addData(dataset);
                }
                // Logged whether or not the adapter was present.
                System.out.println("Data set size " + dataset.size());
            }

            @Override
            public void onFailure(Call<WalletData> call, Throwable t) {

            }
        });

    }
}
