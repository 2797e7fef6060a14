/*
 * Turns each spinner choice into a filter on the calendar pages. The chosen position is posted to
 * the pager's message queue and later mapped to its category array. Spinner positions must
 * therefore follow the order of the categories list.
 */
package fr.talvedor.almafus;

import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager2.widget.ViewPager2;

import fr.talvedor.almafus.fragment.CalendarPagerAdapter;

import java.util.List;

class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final CalendarDaysActivity activity;
    final ViewPager2 pager;
    final CalendarPagerAdapter adapter;
    final List<Integer[]> categories;

    SpinnerItemListener(CalendarDaysActivity activity, ViewPager2 pager, CalendarPagerAdapter adapter, List<Integer[]> categories) {
        this.activity = activity;
        this.pager = pager;
        this.adapter = adapter;
        this.categories = categories;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is captured now and applied after the current event has finished.
        pager.post(new SpinnerSelectRunnable(this, position));
    }

    /**
     * Having nothing selected leaves the current filter as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
