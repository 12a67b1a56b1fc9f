package com.seltador.checky.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.seltador.checky.R;
import com.seltador.checky.db.DatabaseHelper;
import com.seltador.checky.db.UnlockEntry;
import com.seltador.checky.ui.BarChart;
import com.seltador.checky.ui.Counter;
import com.seltador.checky.ui.ScalingImageView;
import com.seltador.checky.util.Analytics;
import com.seltador.checky.util.Query;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.parse.ParseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Checky Main Activity
 * 
 * This Activity manages the counter, chart and banner.
 */
public class MainActivity extends BaseActivity {
    
    private static final String TAG = MainActivity.class.getSimpleName();
    
    // Constants
    private static final int MAX_DAILY_RESULTS = 7;
    
    // A/B test banner variant
    private int mBannerVariant = 1;
    
    // Handler to refresh the UI after resuming
    private Handler mHandler;
    
    private Counter mCounter;
    private TextView mAltCountText;
    
    private BarChart mChart;
    
    // Promotional banner
    private ScalingImageView mBanner;
    // Picasso holds its target only weakly, so the activity keeps the banner's target
    private Target mBannerTarget;
    
    // Repository of unlock entries in the database
    private RuntimeExceptionDao<UnlockEntry, Integer> mDao;
    
    // Refreshes the interface when posted
    private Runnable refreshUIRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUI();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set main content view
        setContentView(R.layout.activity_main);
        
        // Reference to counter, chart and banner view
        mCounter = (Counter) findViewById(R.id.counter);
        mChart = (BarChart) findViewById(R.id.chart);
        mAltCountText = (TextView) findViewById(R.id.alt_count);
        mBanner = (ScalingImageView) findViewById(R.id.teaser);
        
        // Enable adjusted bounds to scale down imageview
        mBanner.setAdjustViewBounds(true);
        
        // Get db repository
        DatabaseHelper db = getHelper();
        // Fetched once in onCreate. Every count and chart query below uses this dao.
        mDao = db.getUnlockEntriesDao();
        
        // Prepare handler
        mHandler = new Handler();
        
        // Prepare chart and counter
        prepareChart(true);
        // Only the first build animates. onResume runs right after onCreate and calls refreshUI,
        // which redraws these without replaying the animation.
        prepareCounter(true);
        
        // Prepare custom ActionBar
        prepareActionBar();
        
        // Get GA tracker
        getTracker();
        
        // Track app open in Parse
        ParseAnalytics.trackAppOpened(getIntent());
        
        // Load promotional banner asynchronously
        setBanner();
    }
    
    /**
     * One immediate refresh and one more after 1000 ms. The runnable does not post itself again,
     * so this is not a repeating timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Refresh UI onResume
        refreshUI();
        
        //Refresh count
        mHandler.postDelayed(refreshUIRunnable, 1000);
    }
    
    /**
     * Drops a pending delayed refresh so it does not run while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        //Remove callback to avoid leaking
        mHandler.removeCallbacks(refreshUIRunnable);
    }

    private void prepareActionBar() {
        // Get ActionBar object
        ActionBar ab = getActionBar();
    
        // Configure ActionBar
        ab.setDisplayShowCustomEnabled(true);
        // Home, up, logo and title are hidden so that only the custom view shows.
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(false);
        
        // setCustomView must run before getCustomView, or there is no view to find the settings
        // button in.
        ab.setCustomView(R.layout.actionbar);
        // Add onClickListener to settings button
        ab.getCustomView().findViewById(R.id.settings_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                }
        );
    }
    
    private void setBanner() {
        // Variant 2 when Math.random() is above 0.5, otherwise 1. The same value picks the image
        // and labels both the Show and Click events.
        mBannerVariant = Math.random() > 0.5 ? 2 : 1;
        // Asynchronously load banner image off the main thread
        Picasso.with(this).load("http://banners.example/checky/android/android"+ mBannerVariant +".png")
            .skipMemoryCache()
            .into(mBannerTarget = new Target() {
    
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //Make banner visible and set image bitmap
                mBanner.setVisibility(View.VISIBLE);
                // The banner becomes visible only after an image arrives. On failure it stays
                // GONE.
                mBanner.setImageBitmap(bitmap);
            }
    
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                //Hide banner
                mBanner.setVisibility(View.GONE);                
            }
    
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { /* Nothing to do */ }          
        });
        
        // track banner impression
        Analytics.trackEvent(this, "Banner", "Show", "variant_" + mBannerVariant);
    }
    
    /**
     * Redraws without animation. Called from onResume and from the delayed runnable.
     */
    private void refreshUI() {
      //We need to update the chart and counter to reflect any new unlocks
        prepareChart(false);
        prepareCounter(false);
        prepareAltCounter();
    }

    /**
     * Shows yesterday's count in the alt label, or a not-available text
     * if yesterday's count is 0.
     */
    private void prepareAltCounter() {
        // A positive count uses the formatted text. 0 shows the not-available text.
        int c = Query.getYesterdayCount(mDao);
        Spanned t = Html.fromHtml(c > 0 ?
                String.format(getString(R.string.alt_counter_text), c)
                : getString(R.string.alt_counter_na_text));
        
        // Set text to alt text field
        mAltCountText.setText(t);
    }

    /**
     * Perform a query to the db to get today's unlocks, passes the count to mCounter
     * and triggers an animation
     * @param animate Should the view be animated?
     */
    private void prepareCounter(boolean animate) {
        // The value is set before the animation or refresh, so either one draws the current count.
        mCounter.setValue(Query.getTodayCount(mDao));
        
        // Trigger animation with delay
        if (animate) {
            // Posted on a new Handler, so removeCallbacks in onPause does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCounter.startAnimation();
                }
            }, 100);
        } else {
            mCounter.refresh();
        }
    }
    
    /**
     * Perform a query to the db to get user's unlocks throughout last X days,
     * passes the values to mChart and triggers an animation
     * @param animate Should the view be animated?
     */
    private void prepareChart(boolean animate) {
        // Requests MAX_DAILY_RESULTS (7) days of data.
        mChart.addValues(Query.getBarChartData(mDao, MAX_DAILY_RESULTS));
        
        if (animate) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChart.startAnimation();
                }
            }, 100);
        } else {
            // Only requests a redraw with the values just added.
            mChart.invalidate();
        }
    }
    
    /**
     * Open native share sheet
     * @param view
     */
    public void onShareClick(View view) {
        String content = "";
        
        //Determine which message to send
        switch (view.getId()) {
        case R.id.share_button:
            //The button clicked is the one to share yesterday's count
            int c = Query.getYesterdayCount(mDao);
            // When yesterday's count is 0 this button shares today's count instead. Every other
            // view id always shares today's count.
            if (c == 0) {
                //Since yesterday count is 0, share today's count instead
                content = String.format(getString(R.string.share_today), Query.getTodayCount(mDao));
            } else {
                //Population the yesterday message to share
                content = String.format(getString(R.string.share_yesterday), c);
            }
            break;
        default:
            content = String.format(getString(R.string.share_today), Query.getTodayCount(mDao));
            break;
        }
        
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(sendIntent);
    }
    
    @Override
    public void onTeaserClick(View view) {
        // The link opens first, then the click is tracked with the same variant as the impression.
        super.onTeaserClick(view);

        Analytics.trackEvent(this, "Banner", "Click", "variant_" + mBannerVariant);
    }

}
