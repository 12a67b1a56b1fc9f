/*
 * Wraps event reporting in one static call. The context only leads to the application object,
 * which must be a CheckyApplication or the cast throws ClassCastException.
 */
package com.seltador.checky.util;

import android.content.Context;

import com.seltador.checky.CheckyApplication;
import com.google.android.gms.analytics.HitBuilders;

public class Analytics {

    /**
     * Sends an event through the app's Google Analytics tracker
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        ((CheckyApplication) context.getApplicationContext()).getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
    }
}
