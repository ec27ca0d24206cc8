/*
 * Shows the wallet's cards as a single-column list. onCreateView builds the list around a
 * WalletProgramAdapter that starts empty, then requests the programs from the server at once.
 * getWalletProgramFromServer turns the shared sort label in CommonUtil into a sort key and
 * enqueues an asynchronous Retrofit call. When a response with a body arrives, it replaces the
 * adapter's rows with the card list and shows or hides the empty-message group. refreshCard
 * repeats the request only while the shared CommonUtil.REFRESHWALLETCARD flag is set, and clears
 * it, so other code can ask for a reload by setting that flag.
 */
package com.sysalin.malaysia.walletnew;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class WalletCardNewFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private static final int REQUEST_CODE_WALLET = 11;
    private WalletProgramAdapter adapter;
    LinearLayout expiryLayout;
    View rootView = null;
    /**
     * Holds the empty-message views; the response callback shows it when the card list is empty
     * and hides it otherwise.
     */
    private Group group;
    private TextView noCardHeader;

    ConstraintLayout mainLayout;

    public static WalletCardNewFragment newInstance() {
        return new WalletCardNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wallet_card_new, container, false);
        Context context = rootView.getContext();

        group = rootView.findViewById(R.id.group3);
        noCardHeader = rootView.findViewById(R.id.tv_no_message);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mainLayout = (ConstraintLayout) rootView.findViewById(R.id.main_layout);

        // A span count of 1 makes this a vertical single-column list, and the spacing decoration
        // below is given the same span count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_mediumtiny);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, padding, true, 0));

        //To set font dynamically
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT);
        // The regular font goes on the whole main layout first. The header gets semibold in a
        // second call, so the header's typeface is set last.
        TypefaceUtility.SetTypefaceOfView(mainLayout, regularFont);

        Typeface semiBoldFont = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(noCardHeader, semiBoldFont);

        // The adapter keeps this very list object, and addData later clears and refills it in
        // place.
        List<WalletProgram> dataset = new ArrayList<>();
        Date mTodayDate = null;

        // If getTodayDate throws, only the message is logged, and null goes to the adapter as the
        // date that every row's days-left value is counted from.
        try {
            mTodayDate = MyDateUtil.getTodayDate();
        } catch (ParseException ex) {
            Timber.e(ex.getMessage());
        }

        // The host activity is passed so the adapter can start the details screen for result.
        adapter = new WalletProgramAdapter(context, dataset, mTodayDate, getActivity());
        mRecyclerView.setAdapter(adapter);

        // The adapter is already attached here, so the callback has a list to fill whenever the
        // response arrives.
        getWalletProgramFromServer();

        return rootView;
    }

    public void refreshCard() {
        // Reloads only once per setting of the flag. It is cleared right after the call is
        // enqueued, so a second refreshCard does nothing until the flag is set again.
        if (CommonUtil.REFRESHWALLETCARD) {
            getWalletProgramFromServer();
            CommonUtil.REFRESHWALLETCARD = false;
        }
    }

    void getWalletProgramFromServer() {
        // Stays empty, and is sent as an empty sort key, when the label matches none of the four
        // options.
        String mSorting = "";
        // Each option accepts the English label or its alternative-language label, compared
        // ignoring case. For example, "brand z-a" gives "descend".
        if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Newest") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("最新順")) {
            mSorting = "newest";
        } else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand A-Z") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順→")) {
            mSorting = "ascend";
        } else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand Z-A") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順←")) {
            mSorting = "descend";
        } else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Expiring") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("失効順")) {
            mSorting = "expiry";
        }

        // The literal values 2 and 1 are sent as strings, and the timestamp is taken when the
        // request is built, not when it is sent.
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

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // views directly.
        walletCall.enqueue(new Callback<WalletData>() {
            @Override
            public void onResponse(Call<WalletData> call, Response<WalletData> response) {
                // A response without a body leaves the list and the empty-message group as they
                // were.
                if (response.body() == null)
                    return;
                final String status = response.body().getStatus();
                System.out.println("status "+status);
                System.out.println("sever response "+ response.code());
                System.out.println("sever response 1 "+ response.body().toString());

                // Takes only the card list; the vouchers fragment reads the voucher list of the
                // same response.
                List<WalletProgram> dataset = response.body().getData().getWalletCards();

                if (adapter != null) {
                    //to set no data msg logic
                    if (dataset.isEmpty()) {
                        group.setVisibility(View.VISIBLE);
                    } else {
                        group.setVisibility(View.GONE);
                    }
                    adapter.addData(dataset);
                }
            }

            @Override
            public void onFailure(Call<WalletData> call, Throwable t) {

            }
        });
    }
}
