/*
 * Lists countries for a picker screen and, when a row is tapped, records the chosen country and
 * closes the hosting activity. getView fills each recycled row and binds its click to
 * selectCountry. selectCountry reads from the list passed to the constructor, using the position
 * captured when the row was bound. listType picks which set of static CommonUtil fields the choice
 * is written to, and only the non-1 case also saves it to shared preferences.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Country;

import java.util.List;

/**
 * Adapter for list of Country to be displayed
 */
public class CountryArrayAdapter extends ArrayAdapter<Country> {

    private Context context;
    private int listType;
    private List<Country> myList;
    private Activity activity;


    private int totalHeight = 0;

    //constructor, call on creation
    public CountryArrayAdapter(Activity activity, Context context, int resource, List<Country> countries, int listType) {
        super(context, resource, countries);
        this.activity = activity;
        this.context = context;
        this.listType = listType;
        // myList is the same list handed to super, so the position shown by getView and the index
        // read in selectCountry refer to the same entry.
        this.myList = countries;
    }

    //called when rendering the list
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final Country item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        //to reuse views
        if (convertView == null) {
            // A null root means the row's layout params come from its own layout, not from the
            // parent list.
            convertView = inflater.inflate(R.layout.listrow_country, null);
            // well set up the ViewHolder
            holder = new ViewHolder();

            holder.mTxtCountry = (TextView) convertView.findViewById(R.id.txtCountry);


            // store the holder with the view.
            convertView.setTag(holder);
        }else{
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        // The font is loaded from assets on every getView call and applied to the whole row,
        // including recycled rows.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(convertView, typeface);

        // The listener is replaced on every bind, so a recycled row always reports the position it
        // currently shows rather than the position it was created for.
        convertView.setOnClickListener(v -> selectCountry(position));

        // For example, a country named X with code 60 shows as "X +60".
        holder.mTxtCountry.setText((item.getCountryName() + " +" + item.getCountryCode()));

        return convertView;
    }

    //class used to make the list items reusable
    //this removes lag when displaying the list items
    private class ViewHolder {

        TextView mTxtCountry;
    }

    //handler for when one of the list items are being clicked
    private void selectCountry(int position) {

        // listType 1 only sets the phone-code selection fields. Any other value replaces the
        // current country, persists it and raises refresh flags.
        if (listType == 1) {
            // SELECTEDCOUNTRYCODE stores the code with a "+" prefix, while
            // SELECTEDCOUNTRYCODENumber keeps the raw code.
            CommonUtil.SELECTEDCOUNTRYCODE = "+"+myList.get(position).getCountryCode();
            CommonUtil.SELECTEDCOUNTRYNAME = myList.get(position).getCountryName();
            CommonUtil.SELECTEDCOUNTRYCODENumber = (myList.get(position).getCountryCode());
            CommonUtil.REFRESHPHONECODE = true;
        }else{
            CommonUtil.COUNTRY_INDEX = myList.get(position).getCountryId();
            CommonUtil.COUNTRY_NAME = myList.get(position).getCountryName();
            CommonUtil.COUNTRY_CODE = myList.get(position).getCountryCode();
            CommonUtil.COUNTRY_SHORT_CODE = myList.get(position).getCountryShortCode();
            CommonUtil.COUNTRY_CURRENCY = myList.get(position).getCountryCurrencyCode();

            //update preference
            SharedPreferences pref = this.context.getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);

            // Each key matches the CommonUtil field it stores. apply() writes in the background,
            // so the static fields hold the new values before the write finishes.
            SharedPreferences.Editor PoketEditor = pref.edit();
            PoketEditor.putInt("COUNTRY_INDEX",CommonUtil.COUNTRY_INDEX);
            PoketEditor.putString("COUNTRY_NAME",CommonUtil.COUNTRY_NAME);
            PoketEditor.putInt("COUNTRY_CODE",CommonUtil.COUNTRY_CODE);
            PoketEditor.putString("COUNTRY_SHORT_CODE",CommonUtil.COUNTRY_SHORT_CODE);
            PoketEditor.putString("COUNTRY_CURRENCY",CommonUtil.COUNTRY_CURRENCY);
            PoketEditor.apply();

            // These flags tell other screens to reload for the new country when they next check
            // them.
            CommonUtil.REFRESHCOUNTRY = true;
            CommonUtil.REFRESHBROWSECARDPAGE = true;
            CommonUtil.REFRESHBROWSEVOUCHERPAGE =true;

        }

        // Both branches end here, so a tap always closes the picker.
        activity.finish();

    }


}
