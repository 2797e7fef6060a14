/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/** A plain view in place of the banner. */
public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "loaded banner " + adUnitId);
    }
}
