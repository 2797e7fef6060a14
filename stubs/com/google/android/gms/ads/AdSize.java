/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** Adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
