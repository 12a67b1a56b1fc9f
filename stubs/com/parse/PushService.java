// Stand-in for the Parse push service, which can't be had here: no push arrives.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

    /**
     * cls is dropped; real Parse opens that activity when a push notification is tapped.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }
}
