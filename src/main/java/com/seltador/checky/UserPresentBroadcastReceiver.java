package com.seltador.checky;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltador.checky.db.DatabaseHelper;
import com.seltador.checky.db.UnlockEntry;
import com.seltador.checky.util.Notifications;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * Receive USER_PRESENT broadcasts and store them in the db
 */
public class UserPresentBroadcastReceiver extends BroadcastReceiver {
    
    private static final String TAG = UserPresentBroadcastReceiver.class.getSimpleName();
    
    // Time windows to avoid counting unlocks from a device restart
    private static final long BOOT_WINDOW = 1000 * 60;
    /**
     * -1 means no boot has been seen in this process. The static value is lost when the process
     * dies, so the boot window only holds while the process lives.
     */
    private static long bootTimestamp = -1;
    
    @Override
    public void onReceive(Context context, Intent intent) {        
        boolean boot = intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED);
        boolean unlock = intent.getAction().equals(Intent.ACTION_USER_PRESENT);
        
        if (unlock || boot) {
            Log.v(TAG, "User present");
            
            // Set alarm for daily reminder
            Notifications notifications = new Notifications(context);
            // The alarm is reset on every boot and unlock, before the boot-window check, so
            // skipped unlocks still schedule it.
            notifications.setAlarm();
            
            // Do not count unlocks on device restart
            if (unlock && bootTimestamp > 0 && bootTimestamp > (System.currentTimeMillis() - BOOT_WINDOW)) {
                // Unlocks inside BOOT_WINDOW (60 000 ms) after a boot are not stored. For example,
                // with a boot at t, an unlock at t+30 s is dropped and one at t+61 s is stored.
                return;
            }
            
            // Store boot timestamp
            if (boot) {
                // The boot itself falls through and is stored as an entry below.
                bootTimestamp = System.currentTimeMillis();
            }
            
            // Connect to the database
            DatabaseHelper db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            RuntimeExceptionDao<UnlockEntry, Integer> dao = db.getUnlockEntriesDao();
            
            // Store an unlock entry
            UnlockEntry entry = new UnlockEntry(System.currentTimeMillis());
            dao.create(entry);
            
            // Close connection
            OpenHelperManager.releaseHelper();
        }
    }

}
