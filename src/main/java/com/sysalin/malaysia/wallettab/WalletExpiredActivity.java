package com.sysalin.malaysia.wallettab;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Two fixed tabs listing expired cards and vouchers. Up navigation closes the screen.
 */
public class WalletExpiredActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TextView mTxtActivityTitle;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletexpired);
        generateActionToolbar();
    }

    private void generateActionToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Empty toolbar title, since the layout's own title text view is used instead.
        toolbar.setTitle("");
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container_walletexpired);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs_walletexpired);
        tabLayout.setupWithViewPager(mViewPager);
        // Must come before getSupportActionBar, which returns null until an action bar is set.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_walletexpired, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up simply finishes instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragments are built once in the constructor and getItem returns those same instances. The
     * two lists stay paired by index: 0 for cards, 1 for vouchers.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> tabTitleList = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentList.add(WalletExpiredCardFragment.newInstance());
            tabTitleList.add(getString(R.string.cards_caps));
            fragmentList.add(WalletExpiredVoucherFragment.newInstance());
            tabTitleList.add(getString(R.string.vouchers_caps));
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, so both lists must keep the same length.
            return tabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }
}
