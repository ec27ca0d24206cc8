/*
 * Shows the expired cards in a vertical RecyclerView. onCreateView inflates the layout, hides the
 * progress bar, then fills a list in one synchronous call to
 * WalletExpiredActivity.expiredPrograms(false) and hands it to a WalletExpiredRecycleAdapter.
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

public class WalletExpiredCardFragment extends Fragment {
    private String TAG = "WalletExpiredCardFragment";
    private int EnableThisLog = 0;
    private View rootView;
    private Context context;
    private LinearLayout mLayoutContent;
    private RecyclerView mRecyclerViewCard;
    private ProgressBar mProgressBarCard;
    /**
     * The list outlives the view: each time onCreateView runs on this instance, setupRecyclerView
     * appends to it again.
     */
    private ArrayList<Program> programCardList = new ArrayList<>();
    private WalletExpiredRecycleAdapter adapterCard;

    public static WalletExpiredCardFragment newInstance() {
        return new WalletExpiredCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_walletexpiredcard, container, false);

        // The inflated view's context is stored for the adapter built in setupRecyclerView.
        context = rootView.getContext();

        mRecyclerViewCard = (RecyclerView) rootView.findViewById(R.id.recyclerLayoutWalletCard);
        mRecyclerViewCard.setLayoutManager(new LinearLayoutManager(getActivity()));

        mProgressBarCard = (ProgressBar) rootView.findViewById(R.id.progressbarWalletCard);
        // The bar is hidden at once because the list is filled synchronously before this method
        // returns.
        mProgressBarCard.setVisibility(View.GONE);

        setupRecyclerView();

        return rootView;
    }

    /**
     * The wallet's expired cards.
     */
    private void setupRecyclerView() {
        // Runs on the main thread during view creation, including the storage reload inside
        // expiredPrograms.
        programCardList.addAll(WalletExpiredActivity.expiredPrograms(false));

        adapterCard = new WalletExpiredRecycleAdapter(context, programCardList);
        mRecyclerViewCard.setAdapter(adapterCard);
    }
}
