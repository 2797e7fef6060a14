/*
 * Holds the reminder switch and time of day, which scheduleAlarm applies as 24-hour hour and
 * minute.
 */
package fr.talvedor.almafus.notification;

public class ReminderSettings {
    public boolean enabled;
    public int hour;
    public int minute;

    public ReminderSettings(boolean enabled, int hour, int minute) {
        this.enabled = enabled;
        this.hour = hour;
        this.minute = minute;
    }
}
