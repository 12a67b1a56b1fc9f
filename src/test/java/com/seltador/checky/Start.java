/*
 * Sends one unlock broadcast so that today has an entry. It then builds whichever activity the
 * launcher intent names and lets three seconds of looper time pass. Finally it prints the two
 * counters, the chart's private mValues field read by reflection, and whether the banner is
 * visible.
 */
package com.seltador.checky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as Android's launcher does, with Robolectric as the host, and prints what the
 * main screen shows. The README's start command runs it; it is no test and asserts nothing.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // installed by AppTestBase; the user unlocks the phone, then opens the app
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The activity class is looked up from the manifest's launcher entry rather than named
        // here, so the run follows whatever the manifest launches.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Three seconds of simulated time let delayed posts come due before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View chart = main.findViewById(R.id.chart);
        // getDeclaredField searches only the chart's own class, so it throws NoSuchFieldException
        // if mValues is declared in a superclass.
        Field values = chart.getClass().getDeclaredField("mValues");
        values.setAccessible(true);
        System.out.println(main.getClass().getSimpleName() + " shows:");
        System.out.println("  today's unlocks: " + ((TextView) main.findViewById(R.id.count)).getText());
        System.out.println("  " + ((TextView) main.findViewById(R.id.alt_count)).getText());
        System.out.println("  last 7 days: " + values.get(chart));
        System.out.println("  banner shown: " + (main.findViewById(R.id.teaser).getVisibility() == View.VISIBLE));
    }
}
