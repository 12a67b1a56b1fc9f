package com.seltador.checky.activities;

import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltador.checky.R;
import com.seltador.checky.util.CommonUtils;

/**
 * Checky Settings
 * 
 * This activity displays a settings panel and enables the configuration
 * of notifications on/off.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ToggleButton mNotificationsToggle;
    private TextView mAppVersion;
    
    /**
     * Preference key. A missing value reads as true, so notifications start enabled.
     */
    public static final String NOTIFICATIONS_ENABLED = "notifications_enabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_settings);
        
        // Get references to toggle button and app version
        mNotificationsToggle = (ToggleButton) findViewById(R.id.notifications_toggle);
        mAppVersion = (TextView) findViewById(R.id.app_version);
        
        // Read toggle state from shared preferences
        mNotificationsToggle.setChecked(mPreferences.getBoolean(NOTIFICATIONS_ENABLED, true));
        
        // Prepare custom ActionBar
        prepareActionBar();
        
        // Set app version from manifest
        setAppVersion();
    }
    
    @Override
    protected void onResume() {
        // The listener is attached only after onCreate's setChecked, so loading the saved state
        // never writes it back. onPause removes it again.
        super.onResume();
        
        // Attach onCheckedChangeListener to ToggleButton
        mNotificationsToggle.setOnCheckedChangeListener(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Remove listener to avoid leaking
        mNotificationsToggle.setOnCheckedChangeListener(null);
    }
    
    /**
     * Home is disabled in prepareActionBar, so the done button is the on-screen way back. This
     * case still finishes on android.R.id.home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        //Home/Up button to return to previous activity
        case android.R.id.home:
            finish();
            break;            
        default:
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // store value in shared preferences synchronously.
        mPreferences.edit().putBoolean(NOTIFICATIONS_ENABLED, isChecked).commit();    
    }
    
    private void prepareActionBar() {
        // Get ActionBar object
        ActionBar ab = getActionBar();
    
        // Configure ActionBar
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(false);
        
        // setCustomView must precede getCustomView, or the done button cannot be found.
        ab.setCustomView(R.layout.actionbar_settings);
        // add onClick listener to done button
        ab.getCustomView().findViewById(R.id.done_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }
    
    private void setAppVersion() {
        try {
            // Get version name from manifest and show it
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName fills the info_version format. If the lookup fails, the text is left as
            // it was.
            mAppVersion.setText(String.format(getString(R.string.info_version), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // This shouldn't ever be the case
            e.printStackTrace();
        }
    }
    
    /**
     * Views other than the two social buttons do nothing.
     */
    public void onSocialButtonClick(View view) {
        //Determine which social button was clicked, get url from strings.xml and open it.
        switch (view.getId()) {
        case R.id.button_facebook:
            CommonUtils.openUrl(this, getString(R.string.facebook_link));
            break;

        case R.id.button_twitter:
            CommonUtils.openUrl(this, getString(R.string.twitter_link));
            break;

        default:
            break;
        }
    }
}
