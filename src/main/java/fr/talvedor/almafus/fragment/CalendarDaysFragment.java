/*
 * Shows one month as a list. The arguments or saved state give the month and the day to scroll to,
 * the language comes from the hosting CalendarDaysActivity, and AdRepository supplies the month's
 * Ads to a DayListAdapter. applyFilter, called from CalendarPagerAdapter, narrows the list by
 * category and does nothing until onViewCreated has set the adapter and list view. Month and day
 * are saved across recreation, while the language is read again from the activity each time the
 * view is created.
 */
package fr.talvedor.almafus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fr.talvedor.almafus.Ad;
import fr.talvedor.almafus.AppUtils;
import fr.talvedor.almafus.CalendarDaysActivity;
import fr.talvedor.almafus.DayListAdapter;
import fr.talvedor.almafus.R;
import fr.talvedor.almafus.data.AdRepository;

import java.util.List;
import java.util.Objects;

public class CalendarDaysFragment extends Fragment {
    private int selectedDay, month;
    private DayListAdapter adapter;
    private ListView listView;
    private String language;

    public static CalendarDaysFragment newInstance(int month, int day) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_MONTH", month);
        args.putInt("BUNDLE_DAY", day);
        CalendarDaysFragment fragment = new CalendarDaysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value of getActivity() must be a CalendarDaysActivity. The cast fails for any other
        // type, and a null value throws here.
        language = ((CalendarDaysActivity) Objects.requireNonNull(getActivity())).language;
        return inflater.inflate(R.layout.fragment_calendar_days, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state is preferred over the arguments; with neither, month and selectedDay stay 0.
        if (savedInstanceState == null){
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            month = savedInstanceState.getInt("BUNDLE_MONTH");
            selectedDay = savedInstanceState.getInt("BUNDLE_DAY");
        }

        TextView monthLabel = view.findViewById(R.id.monthLabel_days);
        monthLabel.setText(AppUtils.getMonthName(getContext(), month));

        // The header image resource name is built from the month number, e.g. month 3 gives "a3".
        String monthResId = "a" + month;

        ImageView merydeImg = view.findViewById(R.id.merydeImg_days);
        merydeImg.setImageDrawable(AppUtils.loadImage(getContext(), monthResId));

        AdRepository repository = new AdRepository(getContext());
        List<Ad> items = repository.getAds(month, language);

        adapter = new DayListAdapter(getActivity(), items);
        listView = view.findViewById(R.id.listDays);
        listView.setAdapter(adapter);

        LinearLayout emptyElement = view.findViewById(R.id.empty_listview);
        // The empty view appears whenever the list has no rows, including after a filter that
        // matches no Ad.
        listView.setEmptyView(emptyElement);
        // The days are sorted, so day N is at list position N - 1. A value of 0 keeps other months
        // at the top.
        listView.smoothScrollToPosition(Math.max(selectedDay - 1, 0));
    }

    /**
     * filterItems already refreshes the adapter. Invalidating it, redrawing the views and setting
     * the adapter again then makes the ListView rebuild every row from the filtered list.
     */
    void applyFilter(List<Integer> expectedFilters){
        if (adapter == null || listView == null){
            return;
        }
        adapter.filterItems(expectedFilters);
        adapter.notifyDataSetInvalidated();
        listView.invalidateViews();
        listView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On sauvegarde les données à restaurer (mois et jour)
        outState.putInt("BUNDLE_MONTH", month);
        outState.putInt("BUNDLE_DAY", selectedDay);
    }
}
