/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void k() {
    }

    public void n() {
    }

    public void A() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
