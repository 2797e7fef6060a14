/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** The ad was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The ad was shown. */
    public void onAdShowedFullScreenContent() {
    }
}
