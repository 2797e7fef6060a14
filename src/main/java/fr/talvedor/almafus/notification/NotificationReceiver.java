/*
 * Builds and posts the reminder notification directly inside a broadcast, without going through
 * NotificationIntentService. It uses the same channel, title, text, icon and vibration but high
 * priority, and it opens MainActivity on tap. It posts under id 100, so it replaces only its own
 * earlier notification.
 */
package fr.talvedor.almafus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import fr.talvedor.almafus.AppUtils;
import fr.talvedor.almafus.MainActivity;
import fr.talvedor.almafus.R;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and closes activities above it,
        // instead of clearing the whole task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 100 keeps this tap action separate from the service's request code 1.
        PendingIntent intentBack = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AppUtils.createNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "example.almafus.notification.channel");

        builder.setContentIntent(intentBack);
        builder.setSmallIcon(R.drawable.notification_icon);
        // High priority, where the service's notification uses the default priority.
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setCategory(Notification.CATEGORY_REMINDER);
        builder.setContentTitle(context.getString(R.string.notification_title));
        builder.setContentText(context.getString(R.string.notification_message));
        long[] vibrationPattern = new long[2];
        vibrationPattern[0] = 500;
        vibrationPattern[1] = 500;
        builder.setVibrate(vibrationPattern);
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        // Id 100 differs from the service's id 1, so the two reminders can appear side by side
        // until one is cleared.
        notificationManager.notify(100, notification);
    }
}
