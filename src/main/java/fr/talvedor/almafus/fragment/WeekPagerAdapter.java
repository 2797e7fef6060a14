/*
 * Supplies seven AlmanaxFragment pages, for today and the next six days, each using the activity's
 * language. Each time a page is created, an analytics view_item event is logged with its position
 * and date.
 */
package fr.talvedor.almafus.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.talvedor.almafus.MainActivity;

import java.util.Calendar;
import java.util.Date;

public class WeekPagerAdapter extends FragmentStateAdapter {
    private MainActivity activity;
    public WeekPagerAdapter(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // 7 jours dans la semaine
        return 7;
    }

    @Override
    public Fragment createFragment(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, position);
        // Calendar.add rolls over month and year ends. The logged name uses the 0-based
        // Calendar.MONTH, so 5 January gives "0-5", while AlmanaxFragment adds 1 for its own
        // month.
        String day = calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, position);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, day);
        activity.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        return AlmanaxFragment.newInstance(calendar, activity.getLanguage());
    }
}
