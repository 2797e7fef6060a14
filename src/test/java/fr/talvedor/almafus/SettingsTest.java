/*
 * Robolectric tests of the settings dialog opened by the calendar's settings button. They cover
 * the reminder toggle and hour and minute spinners, and the daily alarm that OK schedules or
 * cancels. Cancel only reports the saved state. The two purchase buttons end cancelled, in error,
 * or shown as owned. Results are read from the dialog, the SETTING_PREF preferences, Robolectric's
 * shadow AlarmManager and the newest snackbar.
 */
package fr.talvedor.almafus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import fr.talvedor.almafus.notification.NotificationReceiver;
import fr.talvedor.almafus.notification.ReminderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static Dialog openSettings(CalendarDaysActivity activity) {
        activity.findViewById(R.id.setting_btn).performClick();
        idle();
        // The dialog opened by the button is the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void okSchedulesTheDailyReminderThenCancelsIt() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        Dialog dialog = openSettings(activity);
        ToggleButton toggle = dialog.findViewById(R.id.allowNotification_toggleBtn);
        Spinner hour = dialog.findViewById(R.id.hour_spnr);
        Spinner minute = dialog.findViewById(R.id.minute_spnr);
        // Defaults: toggle off with both spinners disabled, hour 21 selected, and 12 minute
        // entries.
        assertFalse(toggle.isChecked() || hour.isEnabled() || minute.isEnabled());
        assertEquals(21, hour.getSelectedItem());
        assertEquals(12, minute.getCount());

        toggle.performClick();
        // Turning the toggle on enables both spinners.
        assertTrue(hour.isEnabled() && minute.isEnabled());
        hour.setSelection(7);
        minute.setSelection(2);
        // Hour index 7 is saved as 7 and minute index 2 as 10, giving 07:10.
        click(dialog, R.id.ok_btn);

        assertFalse(dialog.isShowing());
        ReminderSettings saved = AppUtils.loadNotificationSettings(activity);
        assertTrue(saved.enabled && saved.hour == 7 && saved.minute == 10);
        // The alarm wakes the device, repeats every day at the chosen hour and minute, and targets
        // NotificationReceiver. The snackbar pads both fields, as in "07:10".
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, time.get(Calendar.MINUTE));
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Reminder scheduled at 07:10", snackbarText(activity));

        dialog = openSettings(activity);
        ((ToggleButton) dialog.findViewById(R.id.allowNotification_toggleBtn)).performClick();
        click(dialog, R.id.ok_btn);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(AppUtils.loadNotificationSettings(activity).enabled);
        assertEquals("Reminder disabled", snackbarText(activity));
    }

    @Test
    public void cancelShowsTheSavedStateWithoutSaving() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        Dialog dialog = openSettings(activity);
        ((ToggleButton) dialog.findViewById(R.id.allowNotification_toggleBtn)).performClick();
        // Cancel after a toggle writes nothing: NOTIF_ENABLE stays absent and the snackbar reports
        // the saved inactive state.
        click(dialog, R.id.cancel_btn);
        assertFalse(dialog.isShowing());
        assertEquals("Reminder inactive", snackbarText(activity));
        assertFalse(activity.getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE).contains("NOTIF_ENABLE"));

        // With an enabled 6:05 saved, the toggle opens checked and Cancel reports "Reminder
        // scheduled at 06:05".
        AppUtils.saveNotificationSettings(activity, new ReminderSettings(true, 6, 5));
        dialog = openSettings(activity);
        assertTrue(((ToggleButton) dialog.findViewById(R.id.allowNotification_toggleBtn)).isChecked());
        click(dialog, R.id.cancel_btn);
        assertEquals("Reminder scheduled at 06:05", snackbarText(activity));
    }

    @Test
    public void bothPurchasesInARowEndUnpaidWithTheCancelledSnackbar() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        Dialog dialog = openSettings(activity);
        // A purchase button closes the dialog and logs add_to_cart. Here the flow ends cancelled
        // and grants nothing.
        click(dialog, R.id.removeads_btn);
        assertFalse(dialog.isShowing());
        assertEquals("Purchase cancelled", snackbarText(activity));
        assertFalse(AdManager.getInstance().isAdFree());
        assertTrue(logs("Analytics").stream().anyMatch(m -> m.startsWith("add_to_cart ")));

        dialog = openSettings(activity);
        // A second purchase right after the first also ends cancelled, leaving details locked.
        click(dialog, R.id.premiumdetails_btn);
        assertFalse(dialog.isShowing());
        assertEquals("Purchase cancelled", snackbarText(activity));
        assertFalse(AppUtils.isShowDetailsUnlocked());
    }

    @Test
    public void productWithoutDetailsShowsTheError() {
        CalendarDaysActivity activity = calendar(3, 5, "en");
        // With no product details the details purchase cannot start, and the payment error
        // snackbar shows.
        activity.setSkuDetails(new ArrayList<>());
        Dialog dialog = openSettings(activity);
        click(dialog, R.id.premiumdetails_btn);
        assertEquals("An error occurred during the payment", snackbarText(activity));
        assertFalse(AppUtils.isShowDetailsUnlocked());
    }

    @Test
    public void ownedProductsShowAsOwned() {
        // Details starts unacknowledged and ad-free does not; opening the calendar acknowledges
        // details and thanks the buyer.
        Purchase details = new Purchase("fr.sampledev.almafus.showdetails", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.setOwnedPurchases(Arrays.asList(
                new Purchase("fr.sampledev.almafus.adfree", Purchase.PurchaseState.PURCHASED, true), details));
        CalendarDaysActivity activity = calendar(3, 5, "en");
        assertTrue(details.isAcknowledged());
        assertEquals("Thank you for your purchase!", snackbarText(activity));

        Dialog dialog = openSettings(activity);
        int owned = activity.getResources().getColor(R.color.productOwned);
        Button removeAds = dialog.findViewById(R.id.removeads_btn);
        Button showDetails = dialog.findViewById(R.id.premiumdetails_btn);
        assertEquals("No ads", removeAds.getText().toString());
        // Owned products disable both buttons, relabel remove-ads "No ads" and paint both in the
        // productOwned colour.
        assertFalse(removeAds.isEnabled() || showDetails.isEnabled());
        assertEquals(owned, ((ColorDrawable) removeAds.getBackground()).getColor());
        assertEquals(owned, ((ColorDrawable) showDetails.getBackground()).getColor());
    }
}
