/*
 * Opens a share chooser for a subject and text. It first tries one text/plain send intent for each
 * installed app whose package or activity name contains one of four fixed substrings, in call
 * order. When none match, it uses a plain untargeted intent instead.
 */
package com.seltador.checky.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareIntentChooser {

    public static void show(Context context, String shareTitle, String subject, String text) {
        List<Intent> targetedShareIntents = new ArrayList<>();

        // The first intent found becomes the chooser's main target and the others are added as
        // extra initial intents, so call order decides placement.
        Intent targetShare = getShareIntent(context, "facebook.messenger", subject, text);
        if (targetShare != null) {
            targetedShareIntents.add(targetShare);
        }

        targetShare = getShareIntent(context, "katana", subject, text);
        if (targetShare != null) {
            targetedShareIntents.add(targetShare);
        }

        targetShare = getShareIntent(context, "twitter", subject, text);
        if (targetShare != null) {
            targetedShareIntents.add(targetShare);
        }

        targetShare = getShareIntent(context, "plus", subject, text);
        if (targetShare != null) {
            targetedShareIntents.add(targetShare);
        }

        // None of the preferred apps is installed: fall back to a plain share intent
        if (targetedShareIntents.isEmpty()) {
            Intent genericShare = new Intent(Intent.ACTION_SEND);
            genericShare.setType("text/plain");
            genericShare.putExtra(Intent.EXTRA_SUBJECT, subject);
            genericShare.putExtra(Intent.EXTRA_TEXT, text);
            targetedShareIntents.add(genericShare);
        }

        // Thanks to the fallback above, the list holds at least one intent here, so remove(0)
        // cannot fail.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), shareTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        context.startActivity(chooserIntent);
    }

    private static Intent getShareIntent(Context context, String type, String subject, String text) {
        boolean found = false;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        PackageManager pm = context.getPackageManager();

        // Lists every activity that accepts a text/plain send; the extras are added only after a
        // match.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sharingIntent, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                // Names are lowercased and the first match wins, so the given substrings must be
                // lowercase to match.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type) ) {
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,  text);
                    // Limiting the intent to that package sends it straight to the matched app.
                    sharingIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }

            return sharingIntent;
        }
        // Also returns null when no activity handles text/plain sends at all.
        return null;
    }
}
