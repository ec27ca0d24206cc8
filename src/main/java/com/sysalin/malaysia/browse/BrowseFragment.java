/*
 * Hosts a two-page tabbed pager of card and voucher listings, built as child fragments, plus
 * overlay notices for no internet and disabled location. The pager adapter's constructor stores
 * both page fragments in this fragment's fields, so refreshProgramList can call refreshCard and
 * refreshVoucher on them directly. Reloading is driven by shared CommonUtil flags: onResume, Retry
 * and OK all lead to refreshProgramList, which reloads each page whose flag is set. The notice
 * layouts live in static fields, set per view and cleared in onDestroyView.
 */
package com.sysalin.malaysia.browse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.ConsumerTabActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.search.BrowseCardFragment;
import com.sysalin.malaysia.add.search.BrowseVoucherFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class BrowseFragment extends Fragment  {
    private Context context;

    private View rootView;
    private ViewPager mViewPager;
    private BrowseTabPagerAdapter mBrowseTabPagerAdapter;
    /**
     * Static so showNoInternetConnection can be called without an instance. It holds the views of
     * the most recently created fragment view until that view is destroyed.
     */
    private static LinearLayout mLayoutNoInternet, mLayoutNoLocation;
    private TextView mLabelNoInternetDesc, mLabelNoLocation, mLabelNoLocationDesc;
    private Button mButtonInternetRetry, mButtonLocationOK;
    /**
     * A static reference to the host activity, set in onCreateView and cleared in onDestroyView.
     */
    private static Activity activity;

    private BrowseCardFragment browseCardFragment;
    private BrowseVoucherFragment browseVoucherFragment;

    public static BrowseFragment newInstance() {
        return new BrowseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browse, container, false);
        // context is kept for the location check in onResume.
        context = rootView.getContext();
        activity = getActivity();
        initializeLayout();

        return rootView;
    }

    private void initializeLayout(){
        // The pager is built on the child fragment manager, so the pages belong to this fragment.
        mBrowseTabPagerAdapter = new BrowseTabPagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) rootView.findViewById(R.id.container_browse);
        mViewPager.setAdapter(mBrowseTabPagerAdapter);
        // Page 0 is the cards tab, the first entry the adapter adds.
        mViewPager.setCurrentItem(0);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_browse);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        mLayoutNoInternet = (LinearLayout)rootView.findViewById(R.id.layoutNoInternet);
        mLabelNoInternetDesc = (TextView)rootView.findViewById(R.id.labelNoInternetDesc);
        mButtonInternetRetry = (Button)rootView.findViewById(R.id.buttonInternetRetry);
        mButtonInternetRetry.setOnClickListener(v -> {
            // Both flags are raised before the delayed refresh, so every page with a view reloads
            // when it runs.
            CommonUtil.REFRESHBROWSECARDPAGE = true;
            CommonUtil.REFRESHBROWSEVOUCHERPAGE = true;

            // The refresh runs 500 ms later through the button's handler, while the overlay is
            // hidden at once below.
            mButtonInternetRetry.postDelayed(() -> {
                refreshProgramList();
            }, 500);

            mLayoutNoInternet.setVisibility(View.GONE);
        });
        mLayoutNoInternet.setVisibility(View.GONE);

        mLayoutNoLocation = (LinearLayout)rootView.findViewById(R.id.layoutNoLocation);
        mLabelNoLocation = (TextView)rootView.findViewById(R.id.labelNoLocation);
        mLabelNoLocationDesc = (TextView)rootView.findViewById(R.id.labelNoLocationDesc);
        mButtonLocationOK = (Button)rootView.findViewById(R.id.buttonLocationOK);
        mButtonLocationOK.setOnClickListener(v -> {
            mLayoutNoLocation.setVisibility(View.GONE);
            onResume();
        });
        mLayoutNoLocation.setVisibility(View.GONE);
    }

    /**
     * Precondition: a view of this fragment must exist, or the static layouts are null and this
     * throws.
     */
    public static void showNoInternetConnection(){
        mLayoutNoInternet.setVisibility(View.VISIBLE);
        mLayoutNoLocation.setVisibility(View.GONE);
    }

    /**
     * This method is non-static but uses the same static layouts, so it has the same precondition
     * as showNoInternetConnection.
     */
    public void showNoLocationConnection(){
        mLayoutNoInternet.setVisibility(View.GONE);
        mLayoutNoLocation.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the statics drops their references to the destroyed views and the activity, so
        // these can be garbage collected.
        mLayoutNoInternet = mLayoutNoLocation = null;
        activity = null;
    }

    /**
     * With location off the no-location notice shows again (its OK runs this once more).
     */
    @Override
    public void onResume() {
        super.onResume();
        // The refresh below still runs when location is off; the notice only covers the pages.
        if (!ConsumerTabActivity.isLocationEnabled(context)) {
            showNoLocationConnection();
        }
        refreshProgramList();
    }

    /**
     * The pages whose CommonUtil flag is up (a new country, Retry) load again from their first
     * page; a page not made yet loads when it is.
     */
    public void refreshProgramList(){
        // Precondition: the adapter must have been built in onCreateView, or these fields are
        // null. A flag is cleared only when its page has a view, so it stays set until a later
        // call finds one. Example: if only the card page has a view, the card reloads and
        // REFRESHBROWSEVOUCHERPAGE stays true.
        if (CommonUtil.REFRESHBROWSECARDPAGE && browseCardFragment.getView() != null) {
            CommonUtil.REFRESHBROWSECARDPAGE = false;
            browseCardFragment.refreshCard();
        }
        if (CommonUtil.REFRESHBROWSEVOUCHERPAGE && browseVoucherFragment.getView() != null) {
            CommonUtil.REFRESHBROWSEVOUCHERPAGE = false;
            browseVoucherFragment.refreshVoucher();
        }
    }

    /**
     * Pages and titles are added in pairs to two parallel lists, so each page shares its title's
     * index; getCount uses the title list.
     */
    public class BrowseTabPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> tabTitleList = new ArrayList<>();

        BrowseTabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Assigning the outer fields here ties refreshProgramList to exactly the instances the
            // pager shows.
            browseCardFragment =  BrowseCardFragment.newInstance("");
            browseVoucherFragment = BrowseVoucherFragment.newInstance("");

            fragmentList.add(browseCardFragment);
            tabTitleList.add(getString(R.string.cards_caps));

            fragmentList.add(browseVoucherFragment);
            tabTitleList.add(getString(R.string.vouchers_caps));


        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return tabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }


}
