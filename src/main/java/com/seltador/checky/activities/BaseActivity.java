/*
 * Shared base for the Checky screens, tying each activity's lifecycle to crash reporting,
 * analytics and the app-wide foreground tracking. onCreate starts Crashlytics, loads the default
 * shared preferences for subclasses and creates the application's tracker early. onStart and
 * onStop open and close Google Analytics activity reporting and a Flurry session in pairs.
 * onResume and onPause add and remove the activity in CheckyApplication's static set, which
 * isActivityVisible checks.
 */
package com.seltador.checky.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.seltador.checky.CheckyApplication;
import com.seltador.checky.R;
import com.seltador.checky.db.DatabaseHelper;
import com.seltador.checky.util.CommonUtils;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

/**
 * Referencing DatabaseHelper class
 */
public class BaseActivity extends OrmLiteBaseActivity<DatabaseHelper> {
    
    /**
     * Assigned in onCreate, so subclasses can read it only after calling super.onCreate, as
     * SettingsActivity does.
     */
    protected SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Configure Crashlytics.
        Crashlytics.start(this);
        
        // Get shared preferences object
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Get default tracker
        getTracker();
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        //Google Analytics
        //This will send all the Activities you want to track to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        
        //Flurry Analytics
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        //Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        
        //Flurry Analytics
        FlurryAgent.onEndSession(this);        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the add in onResume; a subclass override that skips super leaves the activity
        // in the set, and isActivityVisible keeps returning true in the background.
        CheckyApplication.activityPaused(this);        
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckyApplication.activityResumed(this);        
    }
    
    public Tracker getTracker() {
        // The application creates the tracker lazily and under synchronization, so all activities
        // share one instance.
        return ((CheckyApplication) getApplication()).getTracker();
    }
    
    /**
     * Banner click
     * @param view
     */
    public void onTeaserClick(View view) {
        // open the banner link
        CommonUtils.openUrl(this, getString(R.string.banner_link));
    }

}
