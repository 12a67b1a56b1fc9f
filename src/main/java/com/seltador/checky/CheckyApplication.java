package com.seltador.checky;

import android.app.Activity;
import android.app.Application;

import com.seltador.checky.activities.MainActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.PushService;

import java.util.HashSet;

/**
 * App entry point
 * 
 */
public class CheckyApplication extends Application {
    
    /**
     * Activities between their resume and pause. A non-empty set means a Checky screen is in the
     * foreground. It is static so it can be reached without a Context.
     */
    private static HashSet<Activity> mActiveActivities = new HashSet<Activity>();
    
    private Tracker mTracker;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Initialize Parse
        Parse.initialize(this, getString(R.string.parse_id), getString(R.string.parse_key));
        
        // Set main push receiver activity
        PushService.setDefaultPushCallback(this, MainActivity.class);
    }
    
    /**
     * Called when a new activity is resumed
     * @param activity
     */
    public static void activityResumed(Activity activity) {
        mActiveActivities.add(activity);
    }

    /**
     * Called when an activity is paused
     * @param activity
     */
    public static void activityPaused(Activity activity) {
        mActiveActivities.remove(activity);
    }
    
    /**
     * Is checky currently visible in the foreground?
     * @return
     */
    public static boolean isActivityVisible() {
        // True from an activity's onResume until its onPause, because BaseActivity adds and
        // removes itself.
        return mActiveActivities.size() > 0;
    }
    
    /**
     * Synchronized so that concurrent first calls build only one tracker. Later calls return the
     * cached instance.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        
        return mTracker;
    }
}
