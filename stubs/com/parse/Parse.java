// Stand-in for the Parse backend service, which can't be had here: nothing is connected.
package com.parse;

import android.content.Context;

public class Parse {

    /**
     * Both keys are ignored; the real Parse.initialize keeps them for all later Parse requests.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
