/* Stand-in for the mobile ads SDK (not served by any registry): loads succeed unless a test sets
 * MobileAds offline, shows run their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    /** Rewards granted by one ad. */
    static final int REWARD_AMOUNT = 2;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (MobileAds.isOffline()) {
            callback.onRewardedAdFailedToLoad(new LoadAdError());
            return;
        }
        loaded = true;
        callback.onRewardedAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        Log.d("Ads", "shown rewarded " + adUnitId);
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem(REWARD_AMOUNT));
        callback.onRewardedAdClosed();
    }
}
