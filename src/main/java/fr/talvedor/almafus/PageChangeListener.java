/*
 * Reacts to each page change in the calendar pager. It posts a task that applies the spinner's
 * current filter again, then tries to show an interstitial ad, and requests an app review only
 * when no ad was shown.
 */
package fr.talvedor.almafus;

import android.app.Activity;
import android.widget.Spinner;

import androidx.viewpager2.widget.ViewPager2;

import fr.talvedor.almafus.fragment.CalendarPagerAdapter;

import java.util.List;

class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final CalendarDaysActivity activity;
    final ViewPager2 pager;
    final Spinner spinner;
    final CalendarPagerAdapter adapter;
    final List<Integer[]> categories;
    final Activity hostActivity;

    PageChangeListener(CalendarDaysActivity activity, ViewPager2 pager, Spinner spinner, CalendarPagerAdapter adapter, List<Integer[]> categories, Activity hostActivity) {
        super();
        this.activity = activity;
        this.pager = pager;
        this.spinner = spinner;
        this.adapter = adapter;
        this.categories = categories;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onPageSelected(int position) {
        // Posting runs the filter after this callback returns instead of during the page change.
        pager.post(new PagerSelectRunnable(this));

        final AdManager mngr = AdManager.getInstance();
        boolean showing = mngr.showInterstitial(hostActivity);
        if (!showing) {
            AppUtils.requestReview((Activity) pager.getContext());
        }
    }
}
