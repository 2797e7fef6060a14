/*
 * Runs notification work off the main thread for requests forwarded by NotificationEventReceiver.
 * A start request clears the app's notifications and posts the reminder as id 1, with a tap action
 * that opens MainActivity and a delete action that loops back through the receiver. A delete
 * request clears all the app's notifications.
 */
package fr.talvedor.almafus.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import fr.talvedor.almafus.AppUtils;
import fr.talvedor.almafus.MainActivity;
import fr.talvedor.almafus.R;

public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        // IntentService uses this name for its worker thread.
        super(NotificationIntentService.class.getSimpleName());
    }

    public static Intent createStartIntent(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        // onHandleIntent compares against this action to decide to post the reminder.
        intent.setAction("ACTION_START");
        return intent;
    }

    public static Intent createDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        // onHandleIntent compares against this action to clear notifications.
        intent.setAction("ACTION_DELETE");
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(NotificationIntentService.class.getSimpleName(), "onHandleIntent, started handling a notification event");
        // The finally block releases the wake lock taken by startWakefulService even if posting or
        // clearing throws.
        try {
            String action = intent.getAction();
            if ("ACTION_START".equals(action)) {
                showNotification();
            }
            if ("ACTION_DELETE".equals(action)) {
                processDelete(intent);
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void showNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, discarding any
        // existing activity stack.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Context context = getApplicationContext();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "example.almafus.notification.channel");
        String title = getResources().getString(R.string.notification_title);
        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        String body = getResources().getString(R.string.notification_message);
        mBuilder.setContentText(body);
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        mBuilder.setCategory(Notification.CATEGORY_REMINDER);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // Request code 1 with FLAG_UPDATE_CURRENT keeps a single tap action that is refreshed each
        // time.
        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent);
        // Dismissing the notification broadcasts ACTION_DELETE_NOTIFICATION, which
        // NotificationEventReceiver turns into an ACTION_DELETE intent for this service.
        PendingIntent deleteIntent = NotificationEventReceiver.createDeleteIntent(context);
        mBuilder.setDeleteIntent(deleteIntent);
        // Vibration pattern: wait 500 ms, then vibrate for 500 ms.
        long[] vibrationPattern = new long[2];
        vibrationPattern[0] = 500;
        vibrationPattern[1] = 500;
        mBuilder.setVibrate(vibrationPattern);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The channel is set up before anything is posted on it.
        AppUtils.createNotificationChannel(context);
        if(notificationManager != null) {
            // Clearing first removes earlier reminders, including the id 100 one from
            // NotificationReceiver, so only this id 1 notification remains.
            notificationManager.cancelAll();
            notificationManager.notify(1, mBuilder.build());
        } else {
            NotificationManagerCompat.from(context).notify(1, mBuilder.build());
        }
    }

    /**
     * Removes every notification this app has posted. The intent argument is not read.
     */
    private void processDelete(Intent intent) {
        Log.i(NotificationIntentService.class.getSimpleName(), "Process Delete Notification");
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
