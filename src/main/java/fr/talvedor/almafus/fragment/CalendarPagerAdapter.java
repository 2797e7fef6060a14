/*
 * Supplies twelve month pages to a ViewPager2, with position 0 showing month 1. Each fragment
 * created is kept in a map by position, so applyFilter can pass a category list to every page
 * built so far. Today's day and month are read once from the activity in the constructor.
 */
package fr.talvedor.almafus.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import fr.talvedor.almafus.CalendarDaysActivity;

import java.util.HashMap;
import java.util.List;

public class CalendarPagerAdapter extends FragmentStateAdapter {
    private HashMap<Integer, CalendarDaysFragment> fragments = new HashMap<Integer, CalendarDaysFragment>();
    private int todayDay, todayMonth;

    public CalendarPagerAdapter(CalendarDaysActivity fragmentActivity) {
        super(fragmentActivity);
        todayDay = fragmentActivity.day;
        todayMonth = fragmentActivity.month;
    }

    public void applyFilter(List<Integer> expectedCategories){
        for(CalendarDaysFragment fragment : fragments.values()){
            fragment.applyFilter(expectedCategories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // 12 mois dans l'année
        return 12;
    }

    @Override
    public Fragment createFragment(int position) {
        CalendarDaysFragment fragment = fragments.get(position);
        if (fragment == null) {
            // On passe les arguments au fragment
            int month = position + 1;
            // Only the current month gets today's day to scroll to, and other months get 0. For
            // example, if the current month is 5, page 4 receives the day and page 0 receives 0.
            fragment = CalendarDaysFragment.newInstance(month, month == todayMonth ? todayDay : 0);
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
