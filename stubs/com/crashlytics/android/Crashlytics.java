// Stand-in for the Crashlytics crash reporting service, which can't be had here: it reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    /**
     * Ignores context; the real Crashlytics.start installs an uncaught-exception reporter here.
     */
    public static void start(Context context) {
    }
}
