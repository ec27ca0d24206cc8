/*
 * Answers whether the device has network access through static checks on a ConnectivityManager.
 * The two isNetworkConnected overloads query the mobile and Wi-Fi entries by type and report true
 * when either is connected or connecting, catching failures from missing entries.
 * isInternetConnected instead asks the system for the active network.
 */
package com.sysalin.malaysia.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * A class to check the network and internet connectivity
 */
public class NetworkChecker {

    private static String TAG = "NetworkChecker";
    private static int EnableThisLog = 0;

    /**
     * Returns true when the mobile or Wi-Fi entry reports connected or connecting. A null manager
     * throws at the first lookup, and the outer catch returns false.
     */
    public static boolean isNetworkConnected(ConnectivityManager cm) {

        boolean isNetworkAvailable = false;
        boolean connectedNetwork = false;
        boolean isConnectedMobile = false;
        boolean isConnectedWifi = false;

        try {
            NetworkInfo NwInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            try {
                isConnectedMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isConnectedWifi holds the Wi-Fi state. A null info for either type throws inside
            // its own try and leaves that flag false.
            try {
                isConnectedWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Stricter than the flag above, because it needs the mobile entry available and
                // fully connected, not merely connecting. A null mobile entry throws and is
                // swallowed here, leaving connectedNetwork false.
                if (NwInfoMobile.isAvailable() && NwInfoMobile.isConnected()) {
                    connectedNetwork = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            return false;
        }

        try {
            NetworkInfo NwInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null Wi-Fi entry throws here before the combined test below runs, so the result
            // becomes the mobile-only value. For example, a mobile entry that is still only
            // connecting sets isConnectedMobile true, yet this path returns false.
            if (NwInfoWifi.isAvailable()) {
                NwInfoWifi.isConnected();
            }
            if (isConnectedMobile || isConnectedWifi) {
                isNetworkAvailable = true;
            }
        } catch (Exception e) {
            // Wi-Fi info unavailable: fall back to the mobile connection state
            isNetworkAvailable = connectedNetwork;
        }
        return isNetworkAvailable;
    }


    /**
     * Gathers the same flags as the single-argument overload, but a null Wi-Fi entry no longer
     * changes the result. The exception is printed, and the answer is still whether mobile or
     * Wi-Fi is connected or connecting.
     */
    public static boolean isNetworkConnected(ConnectivityManager cm, Context context) {

        boolean isNetworkAvailable = false;
        boolean connectedNetwork = false;
        boolean isConnectedMobile = false;
        boolean isConnectedWifi = false;

        try {
            NetworkInfo NwInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            try {
                isConnectedMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                isConnectedWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (NwInfoMobile.isAvailable() && NwInfoMobile.isConnected()) {
                    connectedNetwork = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            return false;
        }

        try {
            NetworkInfo NwInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (NwInfoWifi.isAvailable()) {
                NwInfoWifi.isConnected();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                return connectedNetwork;
            }
        }

        if (isConnectedMobile || isConnectedWifi) {
            isNetworkAvailable = true;
        }
        return isNetworkAvailable;
    }

    /**
     * Relies on the active network alone. No active network yields false, and && stops before the
     * second getActiveNetworkInfo call in that case.
     */
    public static boolean isInternetConnected(Context context) {

        boolean connected = false;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        connected = cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();

        return connected;
    }
}
