/*
 * Checks that ShareIntentChooser starts a chooser around a plain-text send intent. Once sharing
 * apps are installed, it must put one preferred app's intent first and offer another as an extra
 * choice.
 */
package com.seltador.checky.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.seltador.checky.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareIntentChooserTest extends AppTestBase {

    /**
     * Registers the activity as a text/plain ACTION_SEND handler in the shadow package manager, as
     * if its app were installed.
     */
    private void install(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void sharesPlainTextOrLeadsWithThePreferredApps() {
        // A bare Activity is enough, since show only needs something to start the chooser from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareIntentChooser.show(activity, "Share", "Unlocks", "7 unlocks");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("text/plain", target.getType());
        assertEquals("7 unlocks", target.getStringExtra(Intent.EXTRA_TEXT));
        // With no handlers installed, the send intent names no package.
        assertNull(target.getPackage());

        install("com.example.mail", "com.example.mail.Compose");
        install("com.twitter.android", "com.twitter.Composer");
        install("com.facebook.orca", "com.facebook.messenger.Share");
        // Of the three handlers, com.facebook.orca becomes the main target and com.twitter.android
        // the only initial intent; the mail package gets no intent of its own.
        ShareIntentChooser.show(activity, "Share", "Unlocks", "7 unlocks");
        chooser = shadowOf(activity).getNextStartedActivity();
        target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.facebook.orca", target.getPackage());
        assertEquals("7 unlocks", target.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, others.length);
        assertEquals("com.twitter.android", ((Intent) others[0]).getPackage());
    }
}
