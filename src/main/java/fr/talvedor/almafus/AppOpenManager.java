/*
 * Shows a full-screen app-open ad each time the app returns to the foreground, using lifecycle
 * callbacks registered in the constructor to count started activities. The first start while the
 * count is zero calls showAdIfAvailable. That method returns at once when AdManager reports the
 * app ad-free; otherwise it loads an ad if none is held, or shows the held one. The held ad is
 * dropped as soon as it shows, so every foreground return needs a fresh load.
 */
package fr.talvedor.almafus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, unless the app is ad-free.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd;
    /**
     * Activities between onActivityStarted and onActivityStopped; zero means background. Example:
     * A starts (0 to 1, ad), B starts (1 to 2, no ad), A stops (2 to 1).
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    private void showAdIfAvailable(Activity activity) {
        if (AdManager.getInstance().isAdFree()) {
            return;
        }
        if (appOpenAd == null) {
            // The load callback stores the ad and calls this method again, which then takes the
            // show path. Only onAdLoaded assigns appOpenAd, so after a failed load it stays null
            // and the next start loads again.
            AppOpenAd.load(activity, AppUtils.appOpenAdUnitId, new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            showAdIfAvailable(activity);
                        }
                    });
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // An ad is shown only once
                appOpenAd = null;
            }
        });
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The app comes to the foreground when its first activity starts
        if (startedActivities++ == 0) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
