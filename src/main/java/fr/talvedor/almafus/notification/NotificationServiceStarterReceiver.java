/*
 * Reschedules the daily reminder alarm through NotificationEventReceiver.scheduleAlarm on every
 * broadcast it receives, whatever the action.
 */
package fr.talvedor.almafus.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationEventReceiver.scheduleAlarm(context);
    }
}
