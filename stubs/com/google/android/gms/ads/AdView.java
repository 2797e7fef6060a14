/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/** A plain view in place of the banner. */
public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a banner 50dp high
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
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
