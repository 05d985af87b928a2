/*
 * Answers whether the device has a connected network, and whether it is Wi-Fi, from
 * ConnectivityManager's active network.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) ResUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which both checks treat as offline.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Mobile, Ethernet and other types give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
