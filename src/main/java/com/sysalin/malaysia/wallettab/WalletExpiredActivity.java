/*
 * Lists the user's expired wallet programs on two tabs, cards first and vouchers second, each
 * backed by its own fragment. The static expiredPrograms filter is shared by both fragments, and
 * each of them calls it once when its view is built. The toolbar's up arrow closes the screen.
 */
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
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.utilities.object.Program;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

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
        // The toolbar's own title is blanked because the layout supplies a separate title
        // TextView.
        toolbar.setTitle("");
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container_walletexpired);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs_walletexpired);
        tabLayout.setupWithViewPager(mViewPager);
        setSupportActionBar(toolbar);

        // This must follow setSupportActionBar, since getSupportActionBar returns null until a
        // toolbar has been installed.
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
        // Finishes on the up arrow but still passes the item to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The signed-in consumer's stored programs whose expiry date (dd-MM-yyyy) has passed: the
     * vouchers, or the cards. A program without a date never expires.
     */
    static ArrayList<Program> expiredPrograms(boolean vouchers) {
        ArrayList<Program> expired = new ArrayList<>();
        // Reloads the CommonUtil lists from storage before reading them, so each call reflects
        // stored data. The two fragments each trigger their own reload.
        CommonUtil.getDataFromDB();
        for (Program program : vouchers ? CommonUtil.WALLETVOUCHERLIST : CommonUtil.WALLETCARDLIST) {
            try {
                Date expiry = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(program.getProgramExpiryDate());
                // A difference of 0 does not count as expired; only a result of -1 or lower adds
                // the program.
                if (CommonUtil.getDateDifference(MyDateUtil.getTodayDate(), expiry) <= -1) {
                    expired.add(program);
                }
            } catch (ParseException | NullPointerException e) {
                Timber.d("no expiry date: %s", program.getProgramExpiryDate());
            }
        }
        return expired;
    }

    /**
     * Fixed at two pages, with cards at index 0 and vouchers at 1. Fragments and titles sit in
     * parallel lists that share each index, and getCount uses the title list, so the two lists
     * must grow together. The class is non-static because getString needs the enclosing activity.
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
            return tabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }
}
