// Stand-in for the Parse analytics service, which can't be had here: app openings are not reported.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

    /**
     * The intent is ignored; the real call also reports opens that came from push notifications.
     */
    public static void trackAppOpened(Intent intent) {
    }
}
