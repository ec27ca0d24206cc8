// Stand-in for Google Play services location settings: answers from the device's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public final class SettingsApi {
    SettingsApi() {
    }

    /**
     * The check runs when the callback is set and is delivered on the main looper: SUCCESS when
     * the GPS or network provider is enabled, RESOLUTION_REQUIRED (resolution: the location source
     * settings screen) when both are off, SETTINGS_CHANGE_UNAVAILABLE when the device has neither.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>() {
            @Override
            public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                new Handler(Looper.getMainLooper()).post(
                        () -> callback.onResult(new LocationSettingsResult(check(client.getContext()))));
            }
        };
    }

    private static Status check(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager == null ? Collections.<String>emptyList() : manager.getAllProviders();
        boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
        if (!hasGps && !hasNetwork) {
            return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        }
        if ((hasGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                || (hasNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return new Status(LocationSettingsStatusCodes.SUCCESS);
        }
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
