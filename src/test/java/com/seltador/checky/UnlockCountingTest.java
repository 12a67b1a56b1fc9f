/*
 * Drives the unlock receiver through broadcasts. A user-present broadcast stores an unlock and
 * schedules a daily alarm at noon. A boot broadcast affects whether later unlocks are stored, and
 * the alarm broadcast posts yesterday's count as a notification that opens MainActivity. The
 * receiver's static bootTimestamp outlives a test, so it is written by reflection both to age a
 * boot and to reset it afterwards.
 */
package com.seltador.checky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.seltador.checky.activities.MainActivity;
import com.seltador.checky.util.Query;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;

public class UnlockCountingTest extends AppTestBase {

    /**
     * The action the scheduled alarm's intent must carry; the notification test sends it directly
     * instead of waiting for noon.
     */
    private static final String ALARM = "com.seltador.checky.action.NOTIFICATION_ALARM";

    @After
    public void forgetBoot() throws Exception {
        // a test is a new process, which has seen no boot
        setBootTimestamp(-1);
    }

    private void setBootTimestamp(long timestamp) throws Exception {
        // The field must be declared on UserPresentBroadcastReceiver itself, and being static it
        // is set with a null object.
        Field boot = UserPresentBroadcastReceiver.class.getDeclaredField("bootTimestamp");
        boot.setAccessible(true);
        boot.setLong(null, timestamp);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery; idling the looper runs the receiver before the
        // caller asserts.
        idle();
    }

    @Test
    public void unlockIsCountedAndSetsTheNoonAlarm() {
        broadcast(Intent.ACTION_USER_PRESENT);

        assertEquals(1, Query.getTodayCount(dao));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The next checks pin the first trigger to the next local noon: hour 12, minute 0, after
        // now and at most one day ahead.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent must wrap the ALARM action, which is the broadcast the
        // notification test sends.
        assertEquals(ALARM, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void unlocksInTheMinuteAfterABootAreNotCounted() throws Exception {
        // Right after a boot broadcast, the boot plus one user-present leave exactly one entry for
        // today.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(1, Query.getTodayCount(dao));

        // Moving the boot 61 seconds back puts it just outside the one-minute window named by the
        // test, so the next unlock is stored.
        setBootTimestamp(System.currentTimeMillis() - 61 * 1000);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(2, Query.getTodayCount(dao));
    }

    @Test
    public void alarmPostsYesterdaysCountOnlyWhenThereWereUnlocks() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        broadcast(ALARM);
        // With an empty database the alarm posts nothing.
        assertEquals(0, shadowOf(manager).size());

        // Two unlocks at 10:00 yesterday, which the notification text must report as 2.
        unlocks(2, 1, 600);
        broadcast(ALARM);

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("You unlocked your phone 2 times yesterday.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must start MainActivity.
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
