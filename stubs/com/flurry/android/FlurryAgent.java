// Stand-in for the Flurry analytics service, which can't be had here: sessions are not reported.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    /**
     * Empty, so apiKey is never used; the real onStartSession begins a session reported under that
     * key.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
