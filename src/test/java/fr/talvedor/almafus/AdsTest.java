/*
 * Robolectric tests of the ad flows: app-open ads on each foreground return, the calendar's
 * interstitial throttled by AppUtils.interstitialIntervalSeconds, interstitial loads after an
 * offline failure, the ad-free flag, and requestReview's counter. Results are read from messages
 * logged under the "Ads" and "Review" tags and from the INAPP_REVIEW_COUNT preference.
 */
package fr.talvedor.almafus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    private static long shown(String kind) {
        // Only messages starting with "shown " plus the kind count, so "app open" and
        // "interstitial" are tallied apart.
        return logs("Ads").stream().filter(m -> m.startsWith("shown " + kind)).count();
    }

    private static int reviewCount(Context context) {
        return context.getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE).getInt("INAPP_REVIEW_COUNT", 0);
    }

    @Test
    public void appOpenAdShowsEachTimeTheAppComesToTheForegroundUnlessAdFree() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(1, shown("app open"));
        // Stopping brings the started-activity count back to zero, so the restart counts as a new
        // foreground return.
        controller.pause().stop().start().resume();
        assertEquals(2, shown("app open"));

        AdManager.getInstance().setAdFree(true);
        // With ad-free set, showAdIfAvailable returns before loading, so the count stays at two.
        controller.pause().stop().start().resume();
        assertEquals(2, shown("app open"));
    }

    @Test
    public void calendarPageChangeShowsAnInterstitialOnlyAfterTheInterval() throws Exception {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        ViewGroup adContainer = activity.findViewById(R.id.adContainer);
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        ViewPager2 pager = activity.findViewById(R.id.days_container);
        // opening on the month was the first page change
        assertEquals(1, shown("interstitial"));

        int reviews = reviewCount(activity);
        // This second page change falls inside the interval, so no interstitial shows, yet
        // INAPP_REVIEW_COUNT still rises by one.
        pager.setCurrentItem(3, false);
        idle();
        assertEquals(1, shown("interstitial"));
        assertEquals(reviews + 1, reviewCount(activity));

        // A zero interval plus a short sleep makes the next page change eligible. The finally
        // block puts back 50 so later tests keep that interval even if the page change throws.
        AppUtils.interstitialIntervalSeconds = 0;
        try {
            Thread.sleep(5);
            pager.setCurrentItem(4, false);
            idle();
        } finally {
            AppUtils.interstitialIntervalSeconds = 50;
        }
        assertEquals(2, shown("interstitial"));
        // The counter rose only for the first page change measured here, so the interstitial shown
        // replaced the counter step for that change.
        assertEquals(reviews + 1, reviewCount(activity));
    }

    @Test
    public void failedInterstitialLoadStopsRetryingAndLoadsAgainAtTheNextShow() {
        // Offline, the interstitial load fails: showInterstitial still returns true but nothing is
        // shown.
        MobileAds.setOffline(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(AdManager.getInstance().showInterstitial(activity));
        assertEquals(0, shown("interstitial"));

        // Back online, the next showInterstitial loads again and shows, so the failed load left no
        // stuck state.
        MobileAds.setOffline(false);
        assertTrue(AdManager.getInstance().showInterstitial(activity));
        assertEquals(1, shown("interstitial"));
    }

    @Test
    public void adFreeShowsNoInterstitialNorBanner() {
        AdManager.getInstance().setAdFree(true);
        CalendarDaysActivity activity = calendar(3, 5, "en");
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
        int reviews = reviewCount(activity);
        ((ViewPager2) activity.findViewById(R.id.days_container)).setCurrentItem(3, false);
        idle();
        assertEquals(0, shown("interstitial"));
        assertEquals(reviews + 1, reviewCount(activity));
    }

    @Test
    public void everyTwentiethReviewRequestLaunchesTheReviewFlow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.getApplicationContext().getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE)
                .edit().putInt("INAPP_REVIEW_COUNT", 18).commit();
        AppUtils.requestReview(activity);
        assertEquals(0, logs("Review").size());
        AppUtils.requestReview(activity);
        assertEquals(1, logs("Review").size());
        assertEquals(20, reviewCount(activity));
    }
}
