/*
 * Robolectric tests of CalendarDaysActivity, opened through AppTest.calendar with a month, day and
 * language. They cover the twelve-page month pager, the sorted day list and its empty view, and
 * the type filter spinner that must hold on every page. They also cover the snackbar and dialogs
 * reached by tapping a day: details, premium offer, settings and the rewarded ad. Expected texts
 * follow the bundled rows, whose quantity and item number derive from the day's zero-based index
 * in 2024.
 */
package fr.talvedor.almafus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.MobileAds;

import fr.talvedor.almafus.data.AdRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTest {

    /** The month page at a pager position, as the pager's adapter created it. */
    private static View page(CalendarDaysActivity activity, int position) {
        // ViewPager2's fragment adapter tags each page "f" plus its item id, here the position. A
        // page not yet created has no fragment, so this returns null.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        return fragment == null ? null : fragment.getView();
    }

    private static DayListAdapter days(CalendarDaysActivity activity, int position) {
        return (DayListAdapter) ((ListView) page(activity, position).findViewById(R.id.listDays)).getAdapter();
    }

    @Test
    public void opensOnTheMonthWithItsDaysSortedAndClosesOnToday() {
        CalendarDaysActivity activity = calendar(3, 5, "en");

        assertEquals(12, ((ViewPager2) activity.findViewById(R.id.days_container)).getAdapter().getItemCount());
        // Positions are zero-based months, so month 3 opens at position 2.
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.days_container)).getCurrentItem());
        View page = page(activity, 2);
        assertEquals("March", ((TextView) page.findViewById(R.id.monthLabel_days)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.merydeImg_days)).getDrawable());
        DayListAdapter days = days(activity, 2);
        assertEquals(31, days.getCount());
        for (int i = 0; i < 31; i++) {
            assertEquals(i + 1, days.getItem(i).getDay());
        }
        View row = days.getView(0, null, page.findViewById(R.id.listDays));
        // 2024 is a leap year, so March 1 has index 31 + 29 = 60. The quantity is 1 + 60 % 9 = 7
        // and the item is 101 + 60 % 5 = 101, giving "7x Item 101".
        int n = LocalDate.of(2024, 3, 1).getDayOfYear() - 1;
        assertEquals("1", ((TextView) row.findViewById(R.id.day_of_month)).getText().toString());
        assertEquals((1 + n % 9) + "x Item " + (101 + n % 5),
                ((TextView) row.findViewById(R.id.itemQtyAndNameLabel)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageDayList)).getDrawable());

        // The go-to-today button closes the calendar by finishing the activity.
        activity.findViewById(R.id.gotoday_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monthWithoutRowsShowsTheEmptyView() {
        // The language "xx" has no rows, so January's list is empty and the empty view shows.
        CalendarDaysActivity activity = calendar(1, 1, "xx");
        View page = page(activity, 0);
        assertEquals(0, days(activity, 0).getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_listview).getVisibility());
    }

    @Test
    public void dayWithoutARowReadsNothingAndTheNextQueryStillReads() {
        AdRepository repository = new AdRepository(RuntimeEnvironment.getApplication());
        // February 30 has no row and getAd returns null; the same repository must still read March
        // 1 right after.
        assertNull(repository.getAd(2, 30, "en"));
        assertEquals("Bonus 3/1", repository.getAd(3, 1, "en").getTitle());
    }

    private static void assertOnly(DayListAdapter days, Integer[] group) {
        // A non-empty list is required so the type check cannot pass over zero rows.
        assertTrue(days.getCount() > 0);
        for (int i = 0; i < days.getCount(); i++) {
            assertTrue(Arrays.asList(group).contains(days.getItem(i).getType()));
        }
    }

    @Test
    public void filterKeepsTheGroupOnEveryPageAndAfterAPageChange() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        Spinner spinner = activity.findViewById(R.id.spinner_filter);
        SpinnerAdapter filters = spinner.getAdapter();
        assertEquals(8, filters.getCount());
        // Eight filter entries. The closed spinner view hides its text, while the drop-down row
        // shows "Harvest" with an icon.
        assertEquals(View.GONE, filters.getView(3, null, spinner).findViewById(R.id.spinner_content_text).getVisibility());
        View open = filters.getDropDownView(3, null, spinner);
        assertEquals("Harvest", ((TextView) open.findViewById(R.id.spinner_content_text)).getText().toString());
        assertNotNull(((ImageView) open.findViewById(R.id.spinner_content_image)).getDrawable());

        // Every created page is checked, and more than one must exist, so the filter reaches pages
        // other than the current one.
        spinner.setSelection(3);
        idle();
        List<Integer> created = new ArrayList<>();
        for (int position = 0; position < 12; position++) {
            if (page(activity, position) != null) {
                created.add(position);
                assertOnly(days(activity, position), AppUtils.harvestCategories);
            }
        }
        assertTrue(created.size() > 1);

        // Entry 0 lifts the filter, and March again shows all 31 days.
        spinner.setSelection(0);
        idle();
        assertEquals(31, days(activity, 2).getCount());

        // page 6 is created after the filter was chosen, then selected
        spinner.setSelection(5);
        idle();
        ViewPager2 pager = activity.findViewById(R.id.days_container);
        pager.setCurrentItem(4, false);
        idle();
        pager.setCurrentItem(6, false);
        idle();
        // Entry 5 maps to AppUtils.xpCategories, and the page built after the choice applies it
        // too.
        assertOnly(days(activity, 6), AppUtils.xpCategories);
    }

    /** Taps the row of the first day of March. */
    private static void tapFirstDay(CalendarDaysActivity activity) {
        ((ListView) page(activity, 2).findViewById(R.id.listDays)).getChildAt(0).performClick();
        idle();
    }

    /** Taps the first day of March and the snackbar's "More" action. */
    private static AlertDialog more(CalendarDaysActivity activity) {
        tapFirstDay(activity);
        // The newest snackbar_action is taken so the snackbar from this tap is used, not an older
        // one still on screen.
        View action = newest(activity, R.id.snackbar_action);
        assertEquals("More", ((TextView) action).getText().toString());
        action.performClick();
        idle();
        // Details are locked by default, so without an unlock this is the premium dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dayTapShowsTheBonusWithItsIcon() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        tapFirstDay(activity);
        CharSequence text = ((TextView) newest(activity, R.id.snackbar_text)).getText();
        // The two leading spaces carry the icon: one ImageSpan covers index 0.
        assertEquals("  Bonus 3/1", text.toString());
        assertEquals(1, ((Spanned) text).getSpans(0, 1, ImageSpan.class).length);
    }

    @Test
    public void moreShowsDetailsWhenUnlocked() {
        // Once unlocked, "More" opens the details dialog directly, with the title and the details
        // text.
        AppUtils.setShowDetailsUnlocked(true);
        CalendarDaysActivity activity = calendar(3, 5, "en");
        AlertDialog dialog = more(activity);
        assertEquals("Bonus 3/1", shadowOf(dialog).getTitle().toString());
        assertEquals("Details of 3/1", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void moreOffersPremiumAndOpensSettings() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        AlertDialog dialog = more(activity);
        assertEquals("Premium", shadowOf(dialog).getTitle().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Show ad video", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The positive button closes the premium dialog and opens settings. OK there, with the
        // reminder left off, reports "Reminder disabled".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!dialog.isShowing() && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("Reminder disabled", snackbarText(activity));
    }

    @Test
    public void rewardedAdOpensDetailsAndLeavesRewards() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        // One rewarded ad opens the details and leaves rewardedCount at 1.
        more(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, logs("Ads").stream().filter(m -> m.startsWith("shown rewarded")).count());
        assertEquals("Bonus 3/1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, AdManager.getInstance().rewardedCount);

        AlertDialog premium = more(activity);
        assertEquals("Remains 1", premium.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // With one reward left, the neutral button reads "Remains 1" and opens the details without
        // a new ad. The count drops to 0 and the "shown rewarded" tally stays 1.
        premium.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("Details of 3/1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, AdManager.getInstance().rewardedCount);
        assertEquals(1, logs("Ads").stream().filter(m -> m.startsWith("shown rewarded")).count());
    }

    @Test
    public void rewardedAdLoadsAgainAfterAFailedLoad() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        // Offline is set after the calendar is built, so only the rewarded load fails and nothing
        // is shown; the next try online loads and shows.
        MobileAds.setOffline(true);
        more(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, logs("Ads").stream().filter(m -> m.startsWith("shown rewarded")).count());

        MobileAds.setOffline(false);
        more(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, logs("Ads").stream().filter(m -> m.startsWith("shown rewarded")).count());
        assertEquals("Bonus 3/1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
