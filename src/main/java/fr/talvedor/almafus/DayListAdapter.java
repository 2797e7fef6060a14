/*
 * Feeds one month's Ads to a ListView, where each row shows day, quantity, item name and image and
 * gets a DayClickListener bound to its Ad. Two lists are kept: allItems, sorted by day once in the
 * constructor, and visibleItems, which filterItems switches between allItems and a filtered copy.
 * The reward callback and showRewardDialog form the rewarded-video path that WatchAdClickListener
 * starts. The earned count lives in AdManager.rewardedCount, shared with DayMoreClickListener and
 * WatchAdClickListener.
 */
package fr.talvedor.almafus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DayListAdapter extends BaseAdapter {
    public static final String TAG = DayListAdapter.class.toString();

    CalendarDaysActivity activity;
    private List<Ad> allItems, visibleItems;

    public DayListAdapter(Activity current, List<Ad> items) {
        activity = (CalendarDaysActivity) current;
        // Collections.sort works in place, so the caller's list is reordered too, and allItems and
        // visibleItems begin as that same list.
        Collections.sort(items, new DayOfMonthComparator());
        allItems = items;
        visibleItems = items;
    }

    /**
     * Builds the callback for one Ad, so that the details dialog opened after the video shows the
     * row that asked for it.
     */
    final RewardedAdCallback createRewardCallback(Activity activity, final Ad ad) {
        return new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                Log.d(TAG, "onRewardedAdClosed");
                // WatchAdClickListener only starts a video when the count is zero or less. So a
                // positive count here means a reward was earned during the video, and closing the
                // video reveals the details. The interstitial timer is reset whether or not the
                // dialog appears.
                if (AdManager.getInstance().rewardedCount > 0) {
                    showRewardDialog(ad);
                }
                AdManager.getInstance().resetInterstitialTimer();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                super.onRewardedAdFailedToShow(adError);
                Log.e(TAG, "onRewardedAdFailedToShow");
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d(TAG, "onUserEarnedReward");
                // A negative count is raised to 0 before the amount is added. For example, a count
                // of -2 with an amount of 1 ends at 1, not -1.
                if (AdManager.getInstance().rewardedCount <= 0){
                    AdManager.getInstance().rewardedCount = 0;
                }
                AdManager.getInstance().rewardedCount = AdManager.getInstance().rewardedCount + rewardItem.getAmount();
            }

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                Log.d(TAG, "onRewardedAdOpened");
            }
        };
    }

    /**
     * Shows the Ad's title, description and category icon in a plain dialog, then calls
     * AdManager.releaseRewardedAd. It is reached after a rewarded video closes and also straight
     * from WatchAdClickListener when the count is already positive.
     */
    public void showRewardDialog(Ad ad) {
        Log.e(TAG, "onRewarded");
        int resIcon = AppUtils.getCategoryIcon(ad.getType());
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(ad.getTitle());
        dialog.setMessage(ad.getDescription());
        dialog.setIcon(resIcon);
        dialog.show();
        AdManager.getInstance().releaseRewardedAd();
    }

    public void filterItems(List<Integer> expectedCategories) {
        // A null or empty category list shows every item again. Otherwise only Ads whose type is
        // in the list are kept, e.g. categories [2] keep just the type-2 Ads. Either way
        // notifyDataSetChanged redraws the list.
        if (expectedCategories == null || expectedCategories.size() == 0){
            visibleItems = allItems;
        } else {
            List<Ad> newItems = new ArrayList<Ad>();
            for (Ad ad : allItems){
                final int category = ad.getType();
                if (expectedCategories.contains(category)){
                    newItems.add(ad);
                }
            }
            Collections.sort(newItems, new DayOfMonthComparator());
            visibleItems = newItems;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Ad getItem(int i) {
        return visibleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the visible list, so the same Ad can get another id after
        // filtering.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused, and a new one is inflated only when none is passed in. If no
        // inflater is available, null is returned.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                v = inflater.inflate(R.layout.raw_day_layout, parent, false);
            }
        }
        if (v == null){
            return null;
        }

        final Ad ad = getItem(position);
        ((TextView) v.findViewById(R.id.day_of_month)).setText(String.valueOf(ad.getDay()));
        ((TextView) v.findViewById(R.id.itemQtyAndNameLabel)).setText(ad.getQuantity() + "x " + ad.getItemName());

        Drawable drawable = AppUtils.loadImage(activity, ad.getItemId());
        ((ImageView) v.findViewById(R.id.imageDayList)).setImageDrawable(drawable);
        // A new listener is set on each bind, because a recycled row may have shown another Ad
        // before.
        v.setOnClickListener(new DayClickListener(this, ad));

        return v;
    }

    class DayOfMonthComparator implements Comparator<Ad> {

        @Override
        public int compare(Ad o1, Ad o2) {
            // Sorts ascending by day of month. Plain subtraction only works while those values stay
            // small enough not to overflow an int.
            return o1.getDay() - o2.getDay();
        }
    }
}
