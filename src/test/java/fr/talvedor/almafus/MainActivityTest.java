/*
 * Robolectric tests of MainActivity. They cover the seven-day pager starting today, texts chosen
 * by the device locale, and what each page and page change logs or counts. They also cover the
 * calendar button's delayed reveal and the intent it starts, and the billing results that set the
 * banner, ad-free state and details unlock. Expected texts are computed from today's date, so the
 * tests hold on any run day.
 */
package fr.talvedor.almafus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static MainActivity start() {
        // setup runs create, start and resume; idle then drains what they posted to the main
        // looper before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void assertTodayPage(MainActivity activity, String item, String bonus) {
        LocalDate today = LocalDate.now();
        int month = today.getMonthValue();
        int day = today.getDayOfMonth();
        // the data file's rows follow the days of 2024
        int n = LocalDate.of(2024, month, day).getDayOfYear() - 1;
        assertEquals(day + " " + AppUtils.getMonthName(activity, month),
                ((TextView) activity.findViewById(R.id.dateLabel)).getText().toString());
        // Same rule as the calendar rows. Example: March 5 has index 64, so 1 + 64 % 9 = 2 and 101
        // + 64 % 5 = 105, giving "2x Item 105".
        assertEquals((1 + n % 9) + "x " + item + " " + (101 + n % 5),
                ((TextView) activity.findViewById(R.id.itemQtyAndNameLabel)).getText().toString());
        assertEquals(bonus + " " + month + "/" + day,
                ((TextView) activity.findViewById(R.id.bonusLabel)).getText().toString());
        // The item image must be set, not only the texts.
        assertNotNull(((ImageView) activity.findViewById(R.id.itemImg)).getDrawable());
    }

    @Test
    public void startShowsTheWeekFromTodayAndLogsEachPage() {
        MainActivity activity = start();

        ViewPager2 pager = activity.findViewById(R.id.container);
        assertEquals(7, pager.getAdapter().getItemCount());
        // Seven pages, current position 0, which is today.
        assertEquals(0, pager.getCurrentItem());
        assertTodayPage(activity, "Item", "Bonus");
        assertTrue(((TextView) activity.findViewById(R.id.detailsLabel)).getText().toString().startsWith("Details of"));
        // Each created page fragment logs one view_item event, so the two counts match. Needing
        // more than one page shows that offscreen pages log too.
        int pages = activity.getSupportFragmentManager().getFragments().size();
        assertTrue(pages > 1);
        assertEquals(pages, logs("Analytics").stream().filter(m -> m.startsWith("view_item ")).count());
    }

    @Test
    @Config(qualifiers = "es")
    public void supportedLocaleReadsItsLanguage() {
        // Under "es" the rows come in Spanish; under "de" the same texts come in English.
        assertTodayPage(start(), "Objeto", "Bonificación");
    }

    @Test
    @Config(qualifiers = "de")
    public void otherLocaleReadsEnglish() {
        assertTodayPage(start(), "Item", "Bonus");
    }

    @Test
    public void pageChangeAsksForReview() {
        MainActivity activity = start();
        // One page change raises INAPP_REVIEW_COUNT by exactly one.
        int before = reviewCount();
        ((ViewPager2) activity.findViewById(R.id.container)).setCurrentItem(3, false);
        idle();
        assertEquals(before + 1, reviewCount());
    }

    private static int reviewCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE)
                .getInt("INAPP_REVIEW_COUNT", 0);
    }

    @Test
    public void calendarButtonOpensTodaysMonth() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View button = activity.findViewById(R.id.calendar_btn);
        View loading = activity.findViewById(R.id.loading_icon);
        // The button starts invisible and only shows after two seconds of main-looper time.
        assertEquals(View.INVISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, button.getVisibility());

        // A click disables the button, shows the loading icon and logs view_item_list before
        // starting the calendar.
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(logs("Analytics").stream().anyMatch(m -> m.startsWith("view_item_list ")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Calendar today = Calendar.getInstance();
        assertEquals(CalendarDaysActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), intent.getIntExtra("BUNDLE_DAY", 0));
        // Calendar.MONTH is zero-based while the intent carries 1-12, hence the + 1; the calendar
        // opens back at the zero-based position.
        assertEquals(today.get(Calendar.MONTH) + 1, intent.getIntExtra("BUNDLE_MONTH", 0));
        assertEquals("en", intent.getStringExtra("BUNDLE_LANG"));

        CalendarDaysActivity calendar = Robolectric.buildActivity(CalendarDaysActivity.class, intent).setup().get();
        idle();
        assertEquals(today.get(Calendar.MONTH), ((ViewPager2) calendar.findViewById(R.id.days_container)).getCurrentItem());

        // Pause then resume enable the button again and hide the loading icon.
        controller.pause().resume();
        assertTrue(button.isEnabled());
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    public void billingSetupShowsBannerAndInterstitial() {
        MainActivity activity = start();
        ViewGroup adContainer = activity.findViewById(R.id.adContainer);
        // After billing setup the banner is the container's first child and an interstitial has
        // loaded.
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertTrue(logs(AdManager.TAG).contains("Interstitial has load"));
    }

    @Test
    public void ownedPurchasesAreRestoredAndAcknowledged() {
        Purchase adFree = new Purchase("fr.sampledev.almafus.adfree", Purchase.PurchaseState.PURCHASED, false);
        Purchase details = new Purchase("fr.sampledev.almafus.showdetails", Purchase.PurchaseState.PURCHASED, false);
        // Both owned purchases must restore ad-free and the details unlock, be acknowledged, and
        // hide the banner container.
        BillingClient.setOwnedPurchases(Arrays.asList(adFree, details));

        MainActivity activity = start();

        assertTrue(AdManager.getInstance().isAdFree());
        assertTrue(AppUtils.isShowDetailsUnlocked());
        assertTrue(adFree.isAcknowledged() && details.isAcknowledged());
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void pendingPurchaseShowsWaitingSnackbar() {
        // A pending purchase only shows the waiting snackbar and does not grant ad-free.
        BillingClient.setOwnedPurchases(Collections.singletonList(
                new Purchase("fr.sampledev.almafus.adfree", Purchase.PurchaseState.PENDING, false)));

        // read after the billing setup's query, before onResume's query shows it again: Material
        // holds a queued snackbar weakly, so a garbage collection may drop that second one
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        idle();

        assertEquals(activity.getString(R.string.waiting_for_google_play), snackbarText(activity));
        assertFalse(AdManager.getInstance().isAdFree());
    }
}
