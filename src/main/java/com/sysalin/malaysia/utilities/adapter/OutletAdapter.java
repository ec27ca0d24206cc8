/*
 * Displays participating outlets in a RecyclerView, one row per outlet, with address, opening
 * hours, phone and a map button. onBindViewHolder pairs each outlet with an optional preformatted
 * address from merchantAddress at the same position. OutletHolder.bind fills the row and wires the
 * phone and map taps. The map tap first checks that location is on; if not,
 * displayLocationSettingsReq asks Google Play services to prompt the user. The hosting activity
 * receives that prompt's outcome under REQUEST_CHECK_SETTINGS.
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
import com.sysalin.malaysia.ConsumerTabActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.custommap.CustomMapActivity;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.ParticipatingOutlet;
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

/**
 * This class is used to render the items of the outletList in recyclerview
 */
public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.OutletHolder> {

    /**
     * The request code passed to startResolutionForResult, which the host activity's
     * onActivityResult receives for the location-settings dialog.
     */
    static final int REQUEST_CHECK_SETTINGS = 199;
    private static final String TAG = "Location";

    private Context context;
    private Activity activity;
    private final List<ParticipatingOutlet> outlets;
    /**
     * This list runs parallel to outlets: entry i is the HTML address for outlet i, when given.
     */
    private ArrayList<String>merchantAddress;

    public OutletAdapter(Context context, List<ParticipatingOutlet> outlets, Activity activity, ArrayList<String>merchantAddress) {
        this.context = context;
        this.activity = activity;
        this.outlets = outlets;
        this.merchantAddress = merchantAddress;
    }

    //call to inflate the layout for each row
    @Override
    public OutletHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_outlet, parent, false);
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(view, typeface);
        return new OutletHolder(view, context, activity);
    }

    //bind data with the layout view
    @Override
    public void onBindViewHolder(OutletHolder holder, int position) {
        ParticipatingOutlet participatingOutlet = outlets.get(position);
        // The address stays empty when merchantAddress is null or empty. Otherwise it must have at
        // least as many entries as outlets, or get(position) throws.
        String address = "";
        System.out.println("Outlet Name up "+participatingOutlet.getOutletName()+"position "+position);
        if(merchantAddress != null){
            if (merchantAddress != null && merchantAddress.size()>0){
                address = merchantAddress.get(position);
            }

        }

        // For a null outlet, bind is skipped and a recycled row keeps whatever the previous bind
        // set.
        if (participatingOutlet != null) {
            holder.bind(participatingOutlet,address);
        }
    }

    //number of items to display in the list
    @Override
    public int getItemCount() {
        return outlets.size();
    }

    //class used for display data in the recycler view
    //this class also handles click listener when an item is clicked
    static class OutletHolder extends RecyclerView.ViewHolder {

        private TextView mTxtOutletName;
        private TextView mTxtOutletAddress;
        private TextView mTxtOperatingHours;
        private TextView mTxtOutletPhone;
        private ImageView mButtonMaps;

        private LinearLayout mLayoutAddress;
        private LinearLayout mLayoutOperatingHrs;
        private LinearLayout mLayoutContactNum;

        private Context mContext;
        private Activity mActivity;

        OutletHolder(View itemView, Context context, Activity activity) {
            super(itemView);

            this.mContext = context;
            this.mActivity = activity;

            //set the ui instance variables with relevant id from layout .xml file
            this.mTxtOutletAddress = itemView.findViewById(R.id.txtOutletAddress);
            this.mTxtOperatingHours = itemView.findViewById(R.id.txtOperatingHours);
            this.mTxtOutletPhone = itemView.findViewById(R.id.txtOutletPhone);
            this.mButtonMaps = itemView.findViewById(R.id.buttonMaps);

            this.mLayoutOperatingHrs = itemView.findViewById(R.id.operating_hrs_lay);
            this.mLayoutContactNum = itemView.findViewById(R.id.contact_num_lay);
        }

        //method call by the onBindViewHolder method to
        //bind the outlet values to the layout
        void bind(final ParticipatingOutlet outlet,String address) {
            // The address text is cleared first, because the fallback below builds it up step by
            // step and rows are recycled.
            this.mTxtOutletAddress.setText("");
            System.out.println("Outlet Name "+outlet.getOutletName());

            // A supplied address wins and is rendered as HTML. Otherwise the text is built from
            // the outlet fields: name "A", building "B" and address "C" gives "A\nB\nC", and with
            // no building it gives "A\nC".
            if(!StringUtil.checkEmptyNullNone(address)){
                this.mTxtOutletAddress.setText(Html.fromHtml(address));
            }else {
                if(!StringUtil.checkEmptyNullNoneNil(outlet.getOutletName())){
                    this.mTxtOutletAddress.setText(outlet.getOutletName()+"\n");
                }

                if (!StringUtil.checkEmptyNullNoneNil(outlet.getOutletBuiding())) {
                    this.mTxtOutletAddress.setText(outlet.getOutletName()+"\n"+outlet.getOutletBuiding() + "\n");
                }

                if (!StringUtil.checkEmptyNullNoneNil(outlet.getOutletAddress())) {
                    this.mTxtOutletAddress.setText(this.mTxtOutletAddress.getText().toString()+outlet.getOutletAddress());
                }
            }



            // Opening hours are rendered as HTML, and the whole hours row is hidden when the value
            // is empty.
            if (!StringUtil.checkEmptyNullNoneNil(outlet.getOutletOpHours())) {
                this.mTxtOperatingHours.setText(Html.fromHtml(outlet.getOutletOpHours()));
                mLayoutOperatingHrs.setVisibility(View.VISIBLE);
            } else {
                mLayoutOperatingHrs.setVisibility(View.GONE);
            }

            Timber.d("op hours: %s", (outlet.getOutletOpHours())+" hr "+(outlet.getOutletAddress())+" Build "+outlet.getOutletBuiding());

            if (!StringUtil.checkEmptyNullNoneNil(outlet.getOutletContact())) {
                String outletContactNo = outlet.getOutletContact();

                //replace - with empty String
                String shownNumber;
                // Dashes are removed only for display; for example, "03-1234" shows as "031234".
                // The dial intent still uses the original contact string.
                if (outletContactNo.contains("-")) {
                    shownNumber = outlet.getOutletContact().replace("-", "");
                } else {
                    shownNumber = outletContactNo;
                }

                this.mTxtOutletPhone.setText((shownNumber));
                mLayoutContactNum.setVisibility(View.VISIBLE);
            } else {
                mLayoutContactNum.setVisibility(View.GONE);
            }

            // The map button appears only when both latitude and longitude are non-zero.
            if (outlet.getOutletLatitude() != 0 && outlet.getOutletLongitude() != 0
                    && !StringUtil.checkEmptyNullNone(outlet.getOutletLatitude() + "")
                    && !StringUtil.checkEmptyNullNone(outlet.getOutletLongitude() + "")) {

                this.mButtonMaps.setVisibility(View.VISIBLE);
            } else {
                this.mButtonMaps.setVisibility(View.GONE);
            }

            mTxtOutletPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(outlet.getOutletContact());
                }
            });

            mButtonMaps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When location is off, this only requests the settings dialog. The map does
                    // not open until the user taps again with location on.
                    boolean isGpsProviderEnabled = ConsumerTabActivity.isLocationEnabled(mContext);
                    if (!isGpsProviderEnabled) {

                       displayLocationSettingsReq(mActivity);

                    } else {
                        // Coordinates are passed to the map screen as strings, built by
                        // concatenation with "".
                        mContext.startActivity(CustomMapActivity.newActivity(mContext, outlet.getOutletLatitude() + "",
                                outlet.getOutletLongitude() + "", outlet.getOutletName()));
                    }
                }
            });
        }

        //make call to the number
        private void call(String phoneNumber) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
            mContext.startActivity(callIntent);
        }
    }

    /**
     * This method is static so the static OutletHolder can call it with its stored activity.
     */
    private static void displayLocationSettingsReq(final Activity mActivity) {


        // connect() is asynchronous. The settings check below is queued on the client and
        // delivered when the result is ready.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mActivity).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The request asks for high accuracy, updates every 10000 ms and no faster than every 5000
        // ms. setAlwaysShow asks for the dialog to be shown for this check.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE only log. RESOLUTION_REQUIRED shows the
                // system dialog, whose result returns to mActivity with REQUEST_CHECK_SETTINGS.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });

    }
}
