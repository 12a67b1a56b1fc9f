/*
 * Opens SettingsActivity on a fresh app and checks the notifications toggle, the version text, the
 * done button and the two social links. The toggle test ties the screen to Notifications.setAlarm,
 * because the stored preference decides whether setAlarm schedules anything.
 */
package com.seltador.checky.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltador.checky.AppTestBase;
import com.seltador.checky.R;
import com.seltador.checky.util.Notifications;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private String opened(SettingsActivity activity, int button) {
        // The click must start a VIEW intent, and its data string is returned for comparison.
        activity.findViewById(button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void turningNotificationsOffIsStoredAndLeavesNoAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With no preference stored, setAlarm schedules an alarm and the toggle opens checked.
        new Notifications(app).setAlarm();
        assertNotNull(alarms.getNextScheduledAlarm());
        ToggleButton toggle = (ToggleButton) open().findViewById(R.id.notifications_toggle);
        assertTrue(toggle.isChecked());

        // One click turns it off and stores false under NOTIFICATIONS_ENABLED. Because the read
        // defaults to true, a missing key would fail the check.
        toggle.performClick();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(SettingsActivity.NOTIFICATIONS_ENABLED, true));
        // With the preference off, setAlarm leaves nothing scheduled, not even the alarm set
        // before the click.
        new Notifications(app).setAlarm();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void showsTheVersionAndDoneClosesTheScreen() {
        SettingsActivity activity = open();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());

        // The done button is in the action bar's custom view; its click only has to start
        // finishing the activity.
        activity.getActionBar().getCustomView().findViewById(R.id.done_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void socialButtonsOpenTheirOwnLinks() {
        SettingsActivity activity = open();
        // Each button must open its own string resource, so two buttons sharing one link would
        // fail one of the checks.
        assertEquals(app.getString(R.string.facebook_link), opened(activity, R.id.button_facebook));
        assertEquals(app.getString(R.string.twitter_link), opened(activity, R.id.button_twitter));
    }
}
