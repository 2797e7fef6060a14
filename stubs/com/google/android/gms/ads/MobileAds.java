/* Stand-in for the mobile ads SDK (not served by any registry): loads succeed unless a test sets
 * MobileAds offline, shows run their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean offline;

    /** For tests only: while set, interstitial and rewarded loads fail, as on a device that is offline. */
    public static void setOffline(boolean offline) {
        MobileAds.offline = offline;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
