/*
 * Schedules a daily wake-up alarm at the user's reminder time and turns the broadcasts it receives
 * into work for NotificationIntentService. The alarm broadcast becomes a start request that posts
 * the notification. The broadcast sent when a notification is dismissed becomes a delete request.
 * Both are handed over as wakeful service starts so the device stays awake until the service
 * finishes.
 */
package fr.talvedor.almafus.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import fr.talvedor.almafus.AppUtils;

import java.util.Calendar;
import java.util.Date;

public class NotificationEventReceiver extends BroadcastReceiver {

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast.
     * NotificationIntentService attaches it to its notification, so a dismissal comes back here as
     * ACTION_DELETE_NOTIFICATION.
     */
    public static PendingIntent createDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction("ACTION_DELETE_NOTIFICATION");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleAlarm(Context context) {
        Intent alarmIntent = new Intent(context, NotificationEventReceiver.class);
        alarmIntent.setAction("ACTION_START_NOTIFICATION_SERVICE");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // alarm intent before it is scheduled.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ReminderSettings reminderSettings = AppUtils.loadNotificationSettings(context);

        // Sets today's date at the saved hour and minute with seconds at 0, keeping the current
        // milliseconds. If that time has passed, the alarm moves to tomorrow. For example, with a
        // reminder at 08:30 and the time now 09:00, the first alarm is tomorrow at 08:30, while at
        // 08:00 it would be today at 08:30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, reminderSettings.hour);
        calendar.set(Calendar.MINUTE, reminderSettings.minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // When reminders are disabled this method schedules nothing.
        if (reminderSettings.enabled && alarmManager != null) {
            // Cancelling first means repeated calls leave a single repeating alarm. The first
            // delivery comes at the next reminder time, then roughly daily, and the system may
            // shift inexact times.
            alarmManager.cancel(pendingAlarmIntent);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingAlarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final Intent serviceIntent;

        // These action strings must match the ones set in scheduleAlarm and createDeleteIntent.
        // Any other action starts no service.
        if ("ACTION_START_NOTIFICATION_SERVICE".equals(action)) {
            Log.i(NotificationEventReceiver.class.getSimpleName(), "onReceive from alarm, starting notification service");
            serviceIntent = NotificationIntentService.createStartIntent(context);
        } else if ("ACTION_DELETE_NOTIFICATION".equals(action)) {
            Log.i(NotificationEventReceiver.class.getSimpleName(), "onReceive delete notification action, starting notification service to handle delete");
            serviceIntent = NotificationIntentService.createDeleteIntent(context);
        } else {
            serviceIntent = null;
        }

        if (serviceIntent != null) {
            // The wake lock taken here is held until NotificationIntentService calls
            // completeWakefulIntent with the same intent.
            WakefulBroadcastReceiver.startWakefulService(context, serviceIntent);
        }

    }
}
