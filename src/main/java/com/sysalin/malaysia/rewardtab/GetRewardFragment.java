/*
 * Hosts the reward tab: a ViewPager with three child pages (own QR code, QR scanner and name
 * search) linked to a TabLayout. onCreateView inflates the layout, and initializeLayout wires the
 * pager before the tabs and then applies the font to the whole layout.
 */
package com.sysalin.malaysia.rewardtab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.MyPagerAdapter;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.MyIdFragment;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.google.android.material.tabs.TabLayout;

import timber.log.Timber;

public class GetRewardFragment extends Fragment {


    private ViewPager mViewPager;
    private MyPagerAdapter myPagerAdapter;

    TabLayout tabLayout;
    CoordinatorLayout mainLayout;
    View rootView = null;
    Boolean isVisble = false;
    int currentTabPosition;

    public static GetRewardFragment newInstance() {
        return new GetRewardFragment();

    }


    public GetRewardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_get_reward, container, false);
        Timber.d("on create view called");
        initializeLayout(rootView);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * setupViewPager runs first so the adapter and its page titles exist when setupWithViewPager
     * builds the tabs from them.
     */
    private void initializeLayout(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.container_reward);
        setupViewPager(mViewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs_reward);
        mainLayout = (CoordinatorLayout) view.findViewById(R.id.main_layout);

        tabLayout.setupWithViewPager(mViewPager);
        currentTabPosition = tabLayout.getSelectedTabPosition();
        // The regular font and purple colour are applied only when the child at the selected index
        // is a TextView; otherwise nothing changes here.
        View tabView = tabLayout.getChildAt(currentTabPosition);
        if (tabView instanceof TextView) {
            if(tabView instanceof TextView) {
                ((TextView) tabView).setTypeface(CommonUtil.FONTREGULAR);
            }
            ((TextView) tabView).setTextColor(getResources().getColor(R.color.purple));
        }
        // Loads the semibold font from the app assets and applies it across mainLayout;
        // getActivity() is non-null here because this runs from onCreateView.
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses this fragment's child fragment manager, so the pages are owned by this fragment.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // The order of adding fixes the page indices: 0 is the QR page, 1 the scanner and 2 the
        // search page, and setCurrentItem(0) opens on the QR page.
        myPagerAdapter.add(MyIdFragment.newInstance(), getString(R.string.my_qr));
        myPagerAdapter.add(QrScannerFragment.newInstance(), getString(R.string.scan));
        myPagerAdapter.add(SearchNameFragment.newInstance(), getString(R.string.search));

        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
    }

}
