/*
 * Static helpers for opening a link, converting pixels to scale-independent pixels and reading the
 * local zone's current offset.
 */
package com.seltador.checky.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.TimeZone;

public class CommonUtils {

    /**
     * Opens url in the app that views it, usually the browser
     */
    public static void openUrl(Context context, String url) {
        // If no installed app handles the VIEW intent, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static float pixelsToSp(Context context, float px) {
        // scaledDensity includes the user's font scale; 30 px at a scaledDensity of 3 gives 10 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The default time zone's offset from UTC now, in milliseconds
     */
    public static int getTimeZoneOffset() {
        // The offset is taken at this instant, so it includes any daylight saving then in force.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }
}
