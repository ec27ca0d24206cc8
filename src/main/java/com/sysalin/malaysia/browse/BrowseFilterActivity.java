/*
 * Shows a sort-or-filter screen whose layout depends on which caller opened it. onCreate reads the
 * "filtercomefrom" extra, sets filterpage and filtertype, then calls one of the show methods to
 * reveal the sort section, the filter section or the wallet variant of sort. Both sections start
 * hidden in initializeLayout. The show methods toggle their visibility and the activated state of
 * the sort and filter icons, and the icons switch sections only when filterpage is 1. Apply stores
 * the wallet sort choice through applyWalletSort before closing.
 */
package com.sysalin.malaysia.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;

public class BrowseFilterActivity extends BaseActivity {

    private Toolbar mToolbar;
    private ImageView mImgSort, mImgFilter, mImgArrow1, mImgArrow2;

    private LinearLayout mLayoutSortBy, mLayoutFilterBy;
    private TextView mLabelSortBy, mLabelFilterBy, mTxtActivityTitle;
    private RadioGroup mTxtSortBy, mTxtFilterBy;
    private RadioButton mRadioSortByNearest, mRadioSortByNewest, mRadioSortByExpiring, mRadioSortByPriceLowestHighest, mRadioSortByPriceHighestLowest, mRadioSortByBrandAZ, mRadioSortByBrandZA, mRadioFilterByAll;
    private View mViewSortByNearest, mViewSortByNewest, mViewSortByExpiring, mViewSortByPriceLowestHighest, mViewSortByPriceHighestLowest, mViewSortByBrandAZ, mViewSortByBrandZA;

    private Button mButtonCancel, mButtonApply;

    /**
     * The raw "filtercomefrom" extra; applyWalletSort compares it again on Apply, so it must keep
     * the value read in onCreate.
     */
    private String previouspage;

    /**
     * filterpage 1 marks the browse callers, whose icons switch sections; 2 marks the wallet and
     * fallback cases, where the icons do nothing. filtertype 1 means sort and 2 means filter. Both
     * stay 0 when the intent has no extras.
     */
    private int filterpage, filtertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_filter);

        setupToolbar();
        initializeLayout();

        // Without extras no show method runs, so both sections stay hidden and filterpage stays 0,
        // which leaves the icons inert.
        Intent intent = getIntent();
        if (intent != null && getIntent().getExtras() != null) {
            previouspage = intent.getStringExtra("filtercomefrom");

            if (previouspage != null) {
                // Sources match ignoring case; for example "walletfragmentsort" still selects the
                // wallet layout.
                if (previouspage.equalsIgnoreCase("BrowseFragmentSort")) {
                    filtertype = 1;
                    filterpage = 1;
                    showAsSortBy();
                } else if (previouspage.equalsIgnoreCase("BrowseFragmentFilter")) {
                    filtertype = 2;
                    filterpage = 1;
                    showAsFilterBy();
                } else if (previouspage.equalsIgnoreCase("WalletFragmentSort")) {
                    filtertype = 1;
                    filterpage = 2;
                    showAsSortByWallet();
                } else {
                    filtertype = 1;
                    filterpage = 2;
                    showAsSortBy();
                }
            } else {
                filtertype = 1;
                filterpage = 2;
                showAsSortBy();
            }
        }
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar title is blanked so that txtActivityTitle supplies the visible heading.
        mToolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("Filter");

        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves like the system back key.
                onBackPressed();
            }
        });
    }

    private void initializeLayout() {
        mImgSort = (ImageView) findViewById(R.id.imgSort);
        mImgFilter = (ImageView) findViewById(R.id.imgFilter);

        mLayoutSortBy = (LinearLayout) findViewById(R.id.layoutSortBy);
        mLabelSortBy = (TextView) findViewById(R.id.labelSortBy);
        mTxtSortBy = (RadioGroup) findViewById(R.id.txtSortBy);
        mImgArrow1 = (ImageView) findViewById(R.id.imgArrow1);
        mImgArrow2 = (ImageView) findViewById(R.id.imgArrow2);
        mRadioSortByNearest = (RadioButton) findViewById(R.id.radioSortByNearest);
        mRadioSortByNewest = (RadioButton) findViewById(R.id.radioSortByNewest);
        mRadioSortByExpiring = (RadioButton) findViewById(R.id.radioSortByExpiring);
        mRadioSortByPriceLowestHighest = (RadioButton) findViewById(R.id.radioSortByPriceLowestHighest);
        mRadioSortByPriceHighestLowest = (RadioButton) findViewById(R.id.radioSortByPriceHighestLowest);
        mRadioSortByBrandAZ = (RadioButton) findViewById(R.id.radioSortByBrandAZ);
        mRadioSortByBrandZA = (RadioButton) findViewById(R.id.radioSortByBrandZA);
        mViewSortByNearest = (View) findViewById(R.id.viewSortByNearest);
        mViewSortByNewest = (View) findViewById(R.id.viewSortByNewest);
        mViewSortByExpiring = (View) findViewById(R.id.viewSortByExpiring);
        mViewSortByPriceLowestHighest = (View) findViewById(R.id.viewSortByPriceLowestHighest);
        mViewSortByPriceHighestLowest = (View) findViewById(R.id.viewSortByPriceHighestLowest);
        mViewSortByBrandAZ = (View) findViewById(R.id.viewSortByBrandAZ);
        mViewSortByBrandZA = (View) findViewById(R.id.viewSortByBrandZA);
        // Each section starts hidden; the show call made in onCreate decides which one appears.
        mLayoutSortBy.setVisibility(View.GONE);

        mLayoutFilterBy = (LinearLayout) findViewById(R.id.layoutFilterBy);
        mLabelFilterBy = (TextView) findViewById(R.id.labelFilterBy);
        mTxtFilterBy = (RadioGroup) findViewById(R.id.txtFilterBy);
        mRadioFilterByAll = (RadioButton) findViewById(R.id.radioFilterByAll);
        mLayoutFilterBy.setVisibility(View.GONE);

        mButtonCancel = (Button) findViewById(R.id.buttonCancel);
        mButtonApply = (Button) findViewById(R.id.buttonApply);

        // Cancel only closes the screen; Apply on the wallet's sort keeps the chosen order first.
        mButtonCancel.setOnClickListener(view -> {
            finish();
        });

        mButtonApply.setOnClickListener(view -> {
            applyWalletSort();
            finish();
        });

        // Wallet callers cannot tap this switch because showAsSortByWallet hides the filter icon;
        // in the fallback case the icon stays visible but inert.
        mImgSort.setOnClickListener(view -> {
            if (filterpage == 1) {
                showAsSortBy();
            }
        });

        mImgFilter.setOnClickListener(view -> {
            if (filterpage == 1) {
                showAsFilterBy();
            }
        });
    }

    private void showAsSortBy() {
        mImgSort.setActivated(true);
        mImgFilter.setActivated(false);
        mLayoutSortBy.setVisibility(View.VISIBLE);
        mLayoutFilterBy.setVisibility(View.GONE);

        // The expiring option is hidden for browse sort and filter; showAsSortByWallet leaves its
        // visibility unchanged.
        mRadioSortByExpiring.setVisibility(View.GONE);
        mViewSortByExpiring.setVisibility(View.GONE);
    }

    private void showAsSortByWallet() {
        mImgSort.setActivated(true);

        mLayoutSortBy.setVisibility(View.VISIBLE);

        // Wallet sort keeps the nearest, newest and brand orders and hides both price orders; each
        // radio's paired view is toggled with it below.
        mRadioSortByNearest.setVisibility(View.VISIBLE);
        mRadioSortByNewest.setVisibility(View.VISIBLE);
        mRadioSortByPriceLowestHighest.setVisibility(View.GONE);
        mRadioSortByPriceHighestLowest.setVisibility(View.GONE);
        mRadioSortByBrandAZ.setVisibility(View.VISIBLE);
        mRadioSortByBrandZA.setVisibility(View.VISIBLE);

        mViewSortByNearest.setVisibility(View.VISIBLE);
        mViewSortByNewest.setVisibility(View.VISIBLE);
        mViewSortByPriceLowestHighest.setVisibility(View.GONE);
        mViewSortByPriceHighestLowest.setVisibility(View.GONE);
        mViewSortByBrandAZ.setVisibility(View.VISIBLE);
        mViewSortByBrandZA.setVisibility(View.VISIBLE);


        // The filter icon, the second arrow and the filter section are hidden, so the wallet
        // caller can only sort.
        mImgFilter.setVisibility(View.GONE);
        mImgArrow2.setVisibility(View.GONE);
        mLayoutFilterBy.setVisibility(View.GONE);
    }

    /**
     * Opened from the wallet's sort: the checked order becomes CommonUtil.SelectedWallet_SortBy
     * (kept in the session), which the wallet lists send as their order when they refresh.
     */
    private void applyWalletSort() {
        // radios[i] maps to sorts[i], so the two arrays must keep the same length and order.
        // Example: with radioSortByBrandAZ checked, i = 3 selects filter_sortbybrandaz. The price
        // radios are absent. With nothing checked, getCheckedRadioButtonId returns -1. Either case
        // leaves the stored order unchanged.
        int[] radios = {R.id.radioSortByNearest, R.id.radioSortByNewest, R.id.radioSortByExpiring, R.id.radioSortByBrandAZ, R.id.radioSortByBrandZA};
        int[] sorts = {R.string.filter_sortbynearest, R.string.filter_sortbynewest, R.string.filter_sortbyexpiring, R.string.filter_sortbybrandaz, R.string.filter_sortbybrandza};
        // The caller check sits in the loop condition, so for any non-wallet source the loop runs
        // zero times and Apply only closes the screen.
        for (int i = 0; i < radios.length && "WalletFragmentSort".equalsIgnoreCase(previouspage); i++) {
            if (mTxtSortBy.getCheckedRadioButtonId() == radios[i]) {
                CommonUtil.SelectedWallet_SortBy = getString(sorts[i]);
                // The static field is set before the preference write, and apply() writes to disk
                // asynchronously. Readers in this process therefore see the new order at once.
                getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE).edit()
                        .putString("SelectedWallet_SortBy", CommonUtil.SelectedWallet_SortBy).apply();
            }
        }
    }

    private void showAsFilterBy() {
        // Unlike the wallet layout, this leaves the filter icon visible and only flips which icon
        // is activated.
        mImgSort.setActivated(false);
        mImgFilter.setActivated(true);


        mLayoutSortBy.setVisibility(View.GONE);
        mLayoutFilterBy.setVisibility(View.VISIBLE);

        mRadioSortByExpiring.setVisibility(View.GONE);
        mViewSortByExpiring.setVisibility(View.GONE);
    }
}
