/*
 * Shows one merchant's position on a map. A caller builds the launch Intent with newActivity,
 * passing latitude, longitude and name as strings. onCreate copies them into fields through
 * getIncomingIntent, applies the regular font and asks the map fragment for the map
 * asynchronously. When onMapReady fires, it parses the stored coordinates, centres the camera on
 * them, adds a red titled marker and reverse-geocodes the point into the text view. The string
 * fields carry the data between these two lifecycle steps, so getIncomingIntent has to run before
 * the map callback.
 */
package com.sysalin.malaysia.custommap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomMapActivity extends FragmentActivity implements OnMapReadyCallback {


    /**
     * The keys are private, so newActivity is the intended way for other classes to supply these
     * extras.
     */
    private static final String EXTRA_merchantLon = "extra_lon";
    private static final String EXTRA_merchantLat = "extra_lat";
    private static final String EXTRA_merchantName = "extra_name";

    /**
     * onMapReady appends the merchant location here; only index 0 gets the red icon, the title and
     * the address lookup.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<>();

    TextView disDuraTxt;
    /**
     * The coordinates stay strings until onMapReady parses them; they keep these empty defaults
     * when the extras are not all present.
     */
    String distance = "", duration = "", merchantLat = "", merchantLon = "", merchantLocation = "", merchantName = "";

    private GoogleMap mMap;
    private ConstraintLayout mainLayout;
    private ImageView mImgback;

    /**
     * Coordinates travel as text, for example "3.139" and "101.6869", and are converted later with
     * Double.parseDouble.
     */
    public static Intent newActivity(Context context, String lat, String lon, String merchantName) {
        Intent intent = new Intent(context, CustomMapActivity.class);
        intent.putExtra(EXTRA_merchantLat, lat);
        intent.putExtra(EXTRA_merchantLon, lon);
        intent.putExtra(EXTRA_merchantName, merchantName);
        return intent;
    }

    private void getIncomingIntent() {
        Intent intent = getIntent();
        // All three extras must be present; if any one is missing, none is copied and every field
        // keeps its empty default.
        if (intent.hasExtra(EXTRA_merchantLat) && intent.hasExtra(EXTRA_merchantLon) && intent.hasExtra(EXTRA_merchantName)) {
            merchantLat = intent.getStringExtra(EXTRA_merchantLat);
            merchantLon = intent.getStringExtra(EXTRA_merchantLon);
            merchantName = intent.getStringExtra(EXTRA_merchantName);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_map);
        disDuraTxt = (TextView) findViewById(R.id.dis_dura_txt);
        // The extras are read here, before getMapAsync is called, so the fields are filled by the
        // time onMapReady uses them.
        getIncomingIntent();
        mainLayout = (ConstraintLayout) findViewById(R.id.maincontentlayout);
        mImgback = (ImageView) findViewById(R.id.backImg);
        mImgback.setOnClickListener(v -> finish());
        Typeface typefaceRegular = Typeface.createFromAsset(this.getAssets(), CommonUtil.REGULAR_FONT);
        // Passes the regular font from assets, together with the root layout, to TypefaceUtility.
        TypefaceUtility.SetTypefaceOfView(mainLayout, typefaceRegular);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Registers this activity's onMapReady to be called once the map is available.
        mapFragment.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng location = new LatLng(Double.parseDouble(merchantLat), Double.parseDouble(merchantLon));

        // Zoom level 17 centres the camera on the merchant at a close, street-level view.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17));

        markerPoints.add(location);
        // The first point gets the red icon, the title and geocoding; any later point would get a
        // plain default marker.
        for (int i = 0; i < markerPoints.size(); i++) {
            MarkerOptions options = new MarkerOptions();
            options.position(markerPoints.get(i));
            if (i == 0) {
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                options.title(merchantName);

                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

                try {
                    double lat = markerPoints.get(i).latitude;
                    double lon = markerPoints.get(i).longitude;
                    // Asks for at most one address matching the merchant's coordinates.
                    addresses = geocoder.getFromLocation(lat, lon, 1);
                    // With no match, placeholder text is shown instead of an address.
                    if (addresses.isEmpty()) {

                        disDuraTxt.setText("Waiting for Location");
                    } else {
                        if (addresses.size() > 0) {
                            // Uses the first address line of the single returned Address.
                            merchantLocation = addresses.get(0).getAddressLine(0);
                            disDuraTxt.setText(merchantLocation);
                        }
                    }
                } catch (Exception e) {
                    // A lookup failure is only logged, so the text view keeps its current text and
                    // the marker below is still added.
                    e.printStackTrace(); // getFromLocation() may sometimes fail
                }
            }

            // The marker is added whether or not the address lookup succeeded.
            mMap.addMarker(options);

        }
    }


}
