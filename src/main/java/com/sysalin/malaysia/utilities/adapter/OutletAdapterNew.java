/*
 * Displays outlet locations in a RecyclerView. onCreateViewHolder inflates each row, applies the
 * regular font and gives the holder the adapter's context and activity. onBindViewHolder takes the
 * outlet at the position and passes it to the holder's bind. bind builds a multi-line address,
 * shows or hides the opening-hours and contact rows, and makes the phone text open the dialer. A
 * separate static helper checks the device's location settings through Google Play services. When
 * the settings can be resolved, it asks the given activity to show the settings dialog with a
 * fixed request code.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.modals.LocationDetails;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OutletAdapterNew extends RecyclerView.Adapter<OutletAdapterNew.OutletHolder> {

    /**
     * Holds the outlets by position. onBindViewHolder reads it by index and getItemCount by size,
     * so it must not be null.
     */
    private final List<LocationDetails> outlets;
    private Context context;
    private Activity activity;
    /**
     * A list parallel to outlets. When it has any entry, it must have one for every outlet
     * position, because onBindViewHolder indexes it with the same position and would otherwise
     * throw IndexOutOfBoundsException.
     */
    private ArrayList<String> merchantAddress;

    public OutletAdapterNew(Context context, List<LocationDetails> outlets, Activity activity, ArrayList<String> merchantAddress) {
        this.context = context;
        this.activity = activity;
        this.outlets = outlets;
        this.merchantAddress = merchantAddress;
    }

    static class OutletHolder extends RecyclerView.ViewHolder {

        private TextView mTxtOutletName;
        private TextView mTxtOutletAddress;
        private TextView mTxtOutletPhone;
        private TextView mTxtOperatingHours;
        private ImageView mButtonMaps;
        private Activity mActivity;
        private Context mContext;
        private LinearLayout mLayoutAddress;
        private LinearLayout mLayoutOperatingHrs;
        private LinearLayout mLayoutContactNum;

        /**
         * The holder keeps the adapter's context so that call() can start the dial intent without
         * reaching back into the adapter.
         */
        OutletHolder(View itemView, Context context, Activity activity) {
            super(itemView);
            mContext = context;
            mActivity = activity;

            mTxtOutletAddress = itemView.findViewById(R.id.txtOutletAddress);
            mTxtOperatingHours = itemView.findViewById(R.id.txtOperatingHours);
            mTxtOutletPhone = itemView.findViewById(R.id.txtOutletPhone);
            mButtonMaps = itemView.findViewById(R.id.buttonMaps);
            mLayoutOperatingHrs = itemView.findViewById(R.id.operating_hrs_lay);
            mLayoutContactNum = itemView.findViewById(R.id.contact_num_lay);



        }



        /**
         * Builds the address text step by step. Each non-blank part is appended with a newline,
         * except city/postal, which ends the text. For example, name "A", a blank building,
         * address "1 Jalan" and city "KL 50000" give "A\n1 Jalan\nKL 50000". If city is blank, the
         * text ends with a trailing newline.
         */
        void bind(final LocationDetails outlet,String outletAddress) {
            // Holders are recycled. Without this reset, an outlet with a blank name would append
            // its parts to the previous outlet's address.
            mTxtOutletAddress.setText("");
            System.out.println("Outlet Name "+ outlet.getOutletName());
            // A value the StringUtil helper judges blank is skipped, so no empty line is added for
            // it.
            if(!StringUtil.checkEmptyNullNoneNil(outlet.getOutletName())){

                mTxtOutletAddress.setText( outlet.getOutletName()+"\n");

            }


            if(!StringUtil.checkEmptyNullNoneNil(outlet.getOutletBuiding())){

                mTxtOutletAddress.setText( mTxtOutletAddress.getText().toString()+outlet.getOutletBuiding()+"\n");

            }
            if(!StringUtil.checkEmptyNullNoneNil(outlet.getOutletAddress())){

                mTxtOutletAddress.setText( mTxtOutletAddress.getText().toString()+outlet.getOutletAddress()+"\n");

            }
            if(!StringUtil.checkEmptyNullNoneNil(outlet.getCityAndPostal())){

                mTxtOutletAddress.setText( mTxtOutletAddress.getText().toString()+outlet.getCityAndPostal());

            }




            // The hours are parsed as HTML so that markup in the value renders as styled text. The
            // row is hidden when the hours are blank so that a recycled row never shows another
            // outlet's hours.
            if (!StringUtil.checkEmptyNullNoneNil(outlet.getOutletOpHours())) {

                mTxtOperatingHours.setText(Html.fromHtml(outlet.getOutletOpHours()));
                mLayoutOperatingHrs.setVisibility(View.VISIBLE);
            }
            else{
                mLayoutOperatingHrs.setVisibility(View.GONE);
            }
            Timber.d("op hours: %s", outlet.getOutletOpHours()+" hr "+outlet.getOutletAddress()+" Build "+outlet .getOutletBuiding());
            // Tildes are stripped only from the displayed number. The click listener below passes
            // the unmodified getOutletContact() value to call().
            if(!StringUtil.checkEmptyNullNoneNil(outlet.getOutletContact())) {
                String value = outlet.getOutletContact();
                if(value.contains("~")){
                    value = outlet.getOutletContact(). replace("~","");
                }
                mTxtOutletPhone.setText(value);
                mLayoutContactNum.setVisibility(View.VISIBLE);
            }
            else
            {
                mLayoutContactNum.setVisibility(View.GONE);
            }

            // A listener is set on every bind, replacing the previous one, so a recycled holder
            // dials the current outlet. It is set even when the contact row is hidden.
            mTxtOutletPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(outlet.getOutletContact());
                }
            });
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
         * Uri.fromParts puts the number into a tel: URI as its scheme-specific part.
         */
        private void call(String outletContact) {

              Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                    "tel", outletContact, null));
            mContext.startActivity(intent);
        }

    }

    /**
     * The regular font is loaded from assets each time a row is created and applied to the whole
     * inflated row.
     */
    @Override
    public OutletHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_for_outlet, viewGroup, false);
        TypefaceUtility.SetTypefaceOfView(view, Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT));
        return new OutletHolder(view, context, activity);
    }

    /**
     * address defaults to the empty string when merchantAddress is null or empty. A null outlet
     * entry leaves the recycled row unchanged.
     */
    @Override
    public void onBindViewHolder(final OutletHolder holder, int position) {

        LocationDetails outlet = outlets.get(position);
        System.out.println("Outlet Name up "+ outlet.getOutletName()+"position "+position);
        String address = "";
        if(merchantAddress != null && merchantAddress.size() >0)
            address = merchantAddress.get(position);
        if (outlet != null) {
            holder.bind(outlet,address);
        }
    }

    @Override
    public int getItemCount() {
        return outlets.size();
    }


    /**
     * The request code passed to startResolutionForResult. It is package-private so that code in
     * the same package can match it against the result's request code.
     */
    static final int REQUEST_CHECK_SETTINGS = 199;
    private static final String TAG = "Location";

    /**
     * Connects a GoogleApiClient for the location API. It then asks the SettingsApi whether the
     * device settings meet a high-accuracy request. The answer arrives asynchronously in the
     * callback, which runs on whatever activity was passed in.
     */
    private static void displayLocationSettingsReq(final Activity activity) {
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 10000 ms (10 s), and the fastest interval is 5 * 1000 = 5000 ms (5 s).
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only the three listed status codes are handled. Any other code falls through
                // without logging or action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }

            }
        });
    }

}
