/*
 * Holds a static GCM_ID string and a network connectivity check.
 */
package com.ralvalio.adsFragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class exitpage_Utils {

    public static String GCM_ID;

    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline, as does a network that exists but is
        // not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
