/*
 * Drives the notification flow through broadcasts and checks it with Robolectric shadows: a
 * reminder posting one notification, boot and time zone broadcasts setting a daily alarm from
 * saved settings, event actions turning into service starts, and the service posting or clearing
 * notifications. Each broadcast is followed by idle() before any shadow is read.
 */
package fr.talvedor.almafus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import fr.talvedor.almafus.AppTest;
import fr.talvedor.almafus.AppUtils;
import fr.talvedor.almafus.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    /**
     * Reads the explicit component of the intent wrapped by a pending intent; an implicit intent
     * has no component, and then this throws.
     */
    private static String target(android.app.PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void reminderIsPostedOnTheAppChannelAndOpensTheApp() {
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        idle();

        // The shadow gives null when nothing was posted under id 100, so a missing reminder fails
        // here.
        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("Almanac", shadowOf(notification).getContentTitle().toString());
        assertEquals("See today's offering and bonus", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Notification.CATEGORY_REMINDER, notification.category);
        // A channel id alone is not enough: the channel must have been created, or this lookup
        // gives null.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(MainActivity.class.getName(), target(notification.contentIntent));
    }

    @Test
    public void bootSchedulesTheServiceAlarmOnlyWhenEnabled() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // No reminder settings are saved yet, so boot must leave no alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // 00:00 has passed today: the first reminder comes at 00:00 tomorrow
        AppUtils.saveNotificationSettings(app, new ReminderSettings(true, 0, 0));
        // A time zone change reschedules too; the alarm read below comes from this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        // Neither field is negative, so a sum of 0 means both are 0: 00:00 gives 0 + 0.
        assertEquals(0, time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm fires a broadcast back to the event receiver with this action.
        assertEquals("ACTION_START_NOTIFICATION_SERVICE", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(NotificationEventReceiver.class.getName(), target(alarm.operation));
    }

    /** Sends an action to NotificationEventReceiver and returns the service intent it started. */
    private Intent event(String action) {
        app.sendBroadcast(new Intent(app, NotificationEventReceiver.class).setAction(action));
        idle();
        // Each call takes the oldest started service intent off the queue, or gives null when none
        // was started.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void eventActionsStartTheServiceWakefully() {
        assertEquals("ACTION_DELETE", event("ACTION_DELETE_NOTIFICATION").getAction());
        assertNull(event("OTHER"));
        Intent start = event("ACTION_START_NOTIFICATION_SERVICE");
        assertEquals("ACTION_START", start.getAction());
        assertEquals(NotificationIntentService.class.getName(), start.getComponent().getClassName());
        // The start keeps a wake lock held until the service has handled it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void serviceStartPostsOneNotificationThenDeleteClearsIt() {
        // Posted beforehand under id 7, so the count of 1 below shows the start leaves only its
        // own notification, id 1.
        notifications.notify(7, new Notification());
        Intent start = event("ACTION_START_NOTIFICATION_SERVICE");
        NotificationIntentService service = Robolectric.buildService(NotificationIntentService.class, start).create().get();

        // Called directly, so handling runs at once and the checks below see its result.
        service.onHandleIntent(start);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(MainActivity.class.getName(), target(notification.contentIntent));
        assertEquals(NotificationEventReceiver.class.getName(), target(notification.deleteIntent));
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));

        Intent delete = event("ACTION_DELETE_NOTIFICATION");
        service.onHandleIntent(delete);
        // Handling the delete intent removes every notification, leaving none.
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
