/* Stand-in for the mobile ads SDK (not served by any registry): loads always succeed, shows run
 * their callbacks in order and log to tag "Ads". */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    /** The reward amount. */
    public int getAmount() {
        return amount;
    }
}
