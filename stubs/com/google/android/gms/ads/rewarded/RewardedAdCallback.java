/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
    /** The ad was closed. */
    public void onRewardedAdClosed() {
    }

    /** The ad failed to show. */
    public void onRewardedAdFailedToShow(AdError error) {
    }

    /** The user earned the reward. */
    public abstract void onUserEarnedReward(RewardItem rewardItem);

    /** The ad was opened. */
    public void onRewardedAdOpened() {
    }
}
