/*
 * Lists the expired vouchers in the same way as the card tab. The view is inflated, the progress
 * bar is hidden, and the list comes from one synchronous call to
 * WalletExpiredActivity.expiredPrograms(true), which is then given to a
 * WalletExpiredRecycleAdapter for display.
 */
package com.sysalin.malaysia.wallettab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.adapter.WalletExpiredRecycleAdapter;
import com.sysalin.malaysia.utilities.object.Program;

import java.util.ArrayList;

public class WalletExpiredVoucherFragment extends Fragment {
    private String TAG = "WalletExpiredVoucherFragment";
    private int EnableThisLog = 0;
    private View rootView;
    private Context context;
    private LinearLayout mLayoutContent;
    private RecyclerView mRecyclerViewVoucher;
    private ProgressBar mProgressBarVoucher;
    /**
     * This field persists beyond the view's lifetime, so the list grows by another batch of
     * expired vouchers whenever this instance rebuilds its view.
     */
    private ArrayList<Program> programVoucherList = new ArrayList<>();
    private WalletExpiredRecycleAdapter adapterVoucher;

    public static WalletExpiredVoucherFragment newInstance() {
        return new WalletExpiredVoucherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_walletexpiredvoucher, container, false);

        // The adapter in setupRecyclerView receives the context taken from the inflated root view.
        context = rootView.getContext();

        mRecyclerViewVoucher = (RecyclerView) rootView.findViewById(R.id.recyclerLayoutWalletVoucher);
        mRecyclerViewVoucher.setLayoutManager(new LinearLayoutManager(getActivity()));

        mProgressBarVoucher = (ProgressBar) rootView.findViewById(R.id.progressbarWalletVoucher);
        // No background loading takes place, so the progress bar stays hidden from the start.
        mProgressBarVoucher.setVisibility(View.GONE);

        setupRecyclerView();

        return rootView;
    }

    /**
     * The wallet's expired vouchers.
     */
    private void setupRecyclerView() {
        // The expiredPrograms call, including its storage reload, executes on the main thread
        // while onCreateView runs.
        programVoucherList.addAll(WalletExpiredActivity.expiredPrograms(true));

        adapterVoucher = new WalletExpiredRecycleAdapter(context, programVoucherList);
        mRecyclerViewVoucher.setAdapter(adapterVoucher);
    }
}
