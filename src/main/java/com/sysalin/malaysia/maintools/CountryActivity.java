/*
 * Country picker: onCreate first makes sure the local Country table is seeded from a bundled CSV,
 * then reads all rows sorted by country_name and hands them to CountryArrayAdapter with the list
 * type. loadCountries is public and static, so other code can seed the table too; it writes only
 * when the table has no rows.
 */
package com.sysalin.malaysia.maintools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.CountryArrayAdapter;
import com.sysalin.malaysia.utilities.object.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Lists the countries of the local Country table. The int extra "CountryListType" is handed to
 * CountryArrayAdapter: 1 picks a phone code, anything else (default 0) the user's country. A tap
 * sets the CommonUtil fields and closes this screen; no result is returned.
 */
public class CountryActivity extends BaseActivity {

    public static final String EXTRA_LIST_TYPE = "CountryListType";
    private static final String COUNTRIES_ASSET = "countries.csv";

    private TextView mTxtHeader;
    private ImageView mImgback;
    private LinearLayout mainLayout;
    private ListView mListCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        // Falls back to 0 when the extra is absent.
        int listType = getIntent().getIntExtra(EXTRA_LIST_TYPE, 0);

        mTxtHeader = (TextView) findViewById(R.id.headerTxt);
        mImgback = (ImageView) findViewById(R.id.backImg);
        mainLayout = (LinearLayout) findViewById(R.id.layoutContent);
        mListCountry = (ListView) findViewById(R.id.listCountry);
        mImgback.setOnClickListener(view -> finish());

        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));

        // Seeding must come before the query, or the first launch would list nothing.
        loadCountries(this);
        List<Country> countries = Country.listAll(Country.class, "country_name");
        mListCountry.setAdapter(new CountryArrayAdapter(this, this, R.layout.listrow_country, countries, listType));
    }

    /**
     * Fills the Country table from the countries.csv asset (a header line, then
     * country_id,country_name,country_code,country_short_code,country_currency_code per line) when
     * the table is empty, so the rows are loaded once.
     */
    public static void loadCountries(Context context) {
        // A table with even one row is left as it is, so later changes to the asset are not picked
        // up once seeded.
        if (Country.count(Country.class) > 0) {
            return;
        }
        List<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(COUNTRIES_ASSET), StandardCharsets.UTF_8))) {
            // The first line is read and discarded as the header; an empty file ends the loop at
            // once and nothing is saved.
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                // Split on every comma with no quoting; the limit of -1 keeps trailing empty
                // fields, so "1,Name,60,MY," still yields five fields.
                String[] fields = line.split(",", -1);
                // Blank lines split to one field and are skipped, as are any lines with fewer than
                // five; fields beyond the fifth are ignored.
                if (fields.length < 5) {
                    continue;
                }
                Country country = new Country();
                // A non-numeric id or code is stored as 0 instead of stopping the load, e.g. "abc"
                // gives 0.
                country.setCountryId(ConditionalCheckUtils.ParseAsInteger(fields[0]));
                country.setCountryName(fields[1].trim());
                country.setCountryCode(ConditionalCheckUtils.ParseAsInteger(fields[2]));
                country.setCountryShortCode(fields[3].trim());
                country.setCountryCurrencyCode(fields[4].trim());
                countries.add(country);
            }
        } catch (IOException e) {
            // A read error only logs; the rows parsed before it are still saved below.
            Timber.e(e.getMessage());
        }
        // All parsed rows are written in one batch call.
        Country.saveInTx(countries);
    }
}
