/*
 * Manages banner, interstitial and rewarded ads through one shared instance whose flags and cached
 * ads persist across screens. initialize must run first, because loadBanner and loadInterstitial
 * read the context it stores. The banner and interstitial paths check the ad-free flag set from
 * purchases. Interstitials are also held to a minimum interval and reloaded with a few retries,
 * and each one is dropped as soon as it is shown. A rewarded ad stays cached until
 * releaseRewardedAd clears it.
 */
package fr.talvedor.almafus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;

class AdManager {

    /**
     * Class.toString() yields the word "class" followed by the qualified name, so that whole
     * string becomes the log tag.
     */
    public static final String TAG = AdManager.class.toString();
    /**
     * Created lazily by getInstance and kept for the life of the process, so all callers share the
     * flags and cached ads below.
     */
    private static AdManager instance = null;

    /**
     * Epoch milliseconds of the last interstitial shown or dismissed; starting at 0 lets the first
     * interval check pass.
     */
    private long lastInterstitialTime = 0;
    /**
     * Decremented each time releaseRewardedAd discards an ad outside ad-free mode.
     */
    public int rewardedCount = 0;
    /**
     * Set from MainActivity.handlePurchase when the ad-free item is owned; the banner,
     * interstitial and rewarded-release paths consult it.
     */
    private boolean adFree = false;
    private boolean initialized = false;
    private boolean adShowing = false;

    /**
     * Holds the latest loaded interstitial until it is shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Weak so the singleton does not keep the context alive; MyApplication passes the application
     * context, which lasts as long as the process.
     */
    private WeakReference<Context> contextRef;
    /**
     * Non-null from the moment a load starts, not only once it has loaded, so its presence means a
     * load is pending or finished; isLoaded tells them apart.
     */
    private RewardedAd rewardedAd;

    private AdManager() {

    }

    public static AdManager getInstance() {
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager();
        }
        return AdManager.instance;
    }

    /**
     * Drops the cached rewarded ad so the next showRewardedAd starts a fresh load; does nothing in
     * ad-free mode.
     */
    public void releaseRewardedAd() {
        if(isAdFree()) {
            return;
        }

        rewardedAd = null;
        rewardedCount--;
    }

    /**
     * Shows the cached rewarded ad if it has finished loading. With none cached it starts a load
     * that shows on completion, and while a load is still pending the call does nothing.
     */
    public void showRewardedAd(Activity activity, RewardedAdCallback callback) {
        // Display only if loaded
        if(rewardedAd == null) {
            loadRewardedAd(activity, callback, true);
            return;
        }

        if (rewardedAd.isLoaded()) {
            rewardedAd.show(activity, callback);
        }
    }

    /**
     * Starts a rewarded load unless one is cached or pending, in which case it defers to
     * showRewardedAd when showAfterLoad is true. The two methods call each other only on opposite
     * null checks, so they cannot loop.
     */
    public void loadRewardedAd(Activity activity, RewardedAdCallback callback, boolean showAfterLoad) {
        if(rewardedAd != null) {
            if(showAfterLoad) {
                showRewardedAd(activity,callback);
            }
            return;
        }

        String rewardedAdUnitId = AppUtils.rewardedAdUnitId;
        // Assigned before loading, so a second call during the load takes the early-return branch
        // instead of issuing another request.
        rewardedAd = new RewardedAd(activity, rewardedAdUnitId);

        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                Log.d(TAG, "onRewardedAdLoaded");

                // Reaches showRewardedAd with rewardedAd non-null and loaded, so the ad is shown
                // directly.
                if(showAfterLoad) {
                    showRewardedAd(activity,callback);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                Log.e(TAG, "onRewardedAdFailedToLoad");
                // Clearing it lets the next show or load call issue a new request.
                rewardedAd = null;
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, rewardedAdLoadCallback);
    }

    /**
     * Guarded by initialized so repeated calls neither re-run SDK setup nor replace the stored
     * context. Must precede loadBanner and loadInterstitial, which call contextRef.get().
     */
    public void initialize(final Context context) {
        if(initialized) {
            return;
        }
        initialized = true;
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG,"MobileAds SDK initialized");
            }
        });

        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Replaces the container's contents with a new banner of the caller's size, or hides the
     * container entirely in ad-free mode.
     */
    public void loadBanner(ViewGroup adContainer, AdSize adSize) {
        if(isAdFree()) {
            // Remove ad
            adContainer.setVisibility(View.GONE);
            return;
        }

        // Built from the stored context rather than the container's own, so it depends on
        // initialize having run.
        AdView adView = new AdView(this.contextRef.get());
        adView.setAdSize(adSize);
        adView.setAdUnitId(AppUtils.bannerAdUnitId);

        // Replace ad container with new ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void k() {
                super.k();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void n() {
                super.n();
            }

            @Override
            public void A() {
                super.A();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Loads an interstitial into interstitialAd; when showAfterLoad is true it hands the ad
     * straight to showInterstitial, which re-applies all its checks.
     */
    public void loadInterstitial(Boolean showAfterLoad, Activity activity) {
        if(isAdFree()) {
            return;
        }

        Context context = this.contextRef.get();
        String interstitialAdUnitId = AppUtils.interstitialAdUnitId;
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            // Per-load retry budget: failures retry with this same callback, so 3 allows four
            // attempts in total before giving up.
            private int retryCount = 3;

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.i(TAG, "Interstitial has load");
                interstitialAd = ad;

                // Registered on each newly loaded ad, since every load yields a new object.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.i(TAG, "Interstitial has been dismissed");
                        // Restarting the interval at dismissal counts the minimum gap from when
                        // the user closed the ad, not from when it appeared.
                        AdManager.this.resetInterstitialTimer();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears, so showInterstitial loads a new one
                        // next time instead of showing this one again.
                        interstitialAd = null;
                    }
                });

                if(showAfterLoad) {
                    AdManager.this.showInterstitial(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i(TAG, "Interstitial Failed to load");
                interstitialAd = null;
                if(retryCount <= 0){
                    return;
                }
                retryCount--;

                AdRequest adRequest = new AdRequest.Builder().build();
                // Passing this reuses the callback and its already decremented retryCount.
                InterstitialAd.load(context, interstitialAdUnitId, adRequest, this);
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, interstitialAdUnitId, adRequest, adLoadCallback);
    }

    void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    /**
     * Returns false when ad-free, when adShowing is set or when the interval has not elapsed.
     * Otherwise it returns true, whether it showed an ad or started a load that will show one.
     */
    public boolean showInterstitial(Activity activity) {
        if(isAdFree()) {
            return false;
        }

        if(adShowing) {
            return false;
        }

        // With the 50-second setting the gap is 50000 ms: after a show at time t, calls up to
        // t+50000 are refused and the first later call proceeds.
        long interstitialIntervalInMillis = AppUtils.interstitialIntervalSeconds * 1000;
        long currentTimeMillis = System.currentTimeMillis();
        if(currentTimeMillis <= lastInterstitialTime + interstitialIntervalInMillis) {
            Log.i(TAG, "Too early to display interstitial ad");
            return false;
        }

        // If ad not load just load one
        if(interstitialAd == null) {
            // The load's callback calls back into this method, which then finds interstitialAd set
            // and shows it after rechecking the same conditions.
            loadInterstitial(true, activity);
            return true;
        }

        interstitialAd.show(activity);
        // Recorded only when an ad is actually shown; dismissal later moves it forward again
        // through resetInterstitialTimer.
        lastInterstitialTime = currentTimeMillis;

        return true;
    }

    boolean isAdFree() {
        return adFree;
    }

    public void resetInterstitialTimer() {
        this.lastInterstitialTime = System.currentTimeMillis();
    }
}
