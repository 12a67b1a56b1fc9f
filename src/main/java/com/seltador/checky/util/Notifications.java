/*
 * Schedules a daily broadcast at noon, or removes it, according to the notifications_enabled
 * preference, which counts as on when unset.
 */
package com.seltador.checky.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class Notifications {
    private static final String ACTION = "com.seltador.checky.action.NOTIFICATION_ALARM";
    private static final String TAG = Notifications.class.getSimpleName();
    private final Context mContext;

    public Notifications(Context context) {
        mContext = context;
    }

    /**
     * Replaces any pending alarm with a daily one at the next noon, if notifications are enabled
     */
    public void setAlarm() {
        boolean enable = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
                "notifications_enabled", true);

        Log.v(TAG, "setAlarm " + enable);
        // Cancelling first leaves no alarm when the setting is off.
        cancelAlarm();
        if (enable) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(System.currentTimeMillis());
            int hour = date.get(Calendar.HOUR_OF_DAY);
            // At 09:00 the alarm goes to today's noon; at 12:00 or later it goes to tomorrow's.
            if (hour >= 12) {
                date.add(Calendar.DAY_OF_YEAR, 1);
            }
            date.set(Calendar.HOUR_OF_DAY, 12);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            Log.v(TAG, "Alarm set for " + date.getTime());
            AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms use wall-clock time and do not wake a sleeping device.
            alarms.setRepeating(AlarmManager.RTC, date.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, getPendingIntent());
        }
    }

    private void cancelAlarm() {
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(getPendingIntent());
    }

    private PendingIntent getPendingIntent() {
        // The same action and request code 0 give an equal PendingIntent on each call, which lets
        // cancelAlarm match the alarm set earlier.
        return PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
