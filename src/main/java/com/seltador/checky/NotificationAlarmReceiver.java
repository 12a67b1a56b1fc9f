package com.seltador.checky;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.seltador.checky.activities.MainActivity;
import com.seltador.checky.db.DatabaseHelper;
import com.seltador.checky.db.UnlockEntry;
import com.seltador.checky.util.Query;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * Show Checky notifications on alarm 
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
    
    private static final String TAG = NotificationAlarmReceiver.class.getSimpleName();
    
    // Android notification manager
    private NotificationManager mManager;
    
    /**
     * Runs on each alarm. It posts one notification with yesterday's unlock count, or nothing when
     * that count is 0.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive");
        
        // Open a connection to the database
        DatabaseHelper db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        RuntimeExceptionDao<UnlockEntry, Integer> dao = db.getUnlockEntriesDao();
        int counter = Query.getYesterdayCount(dao);
        OpenHelperManager.releaseHelper();

        // Zero unlocks yesterday means no notification. The notify id is always 0, so each alarm
        // replaces the previous notification instead of adding one.
        if (counter != 0) {
            // Localize notification
            String message =  String.format(
                    context.getString(R.string.notification_text),
                    counter
            );
            
            mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    
            // Create intent to launch Checky on click
            Intent launch = new Intent(context, MainActivity.class);
                    
            // Create notification 
            NotificationCompat.Builder builder = new  NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.notification_title))
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis());
            
            // The built notification is changed directly after this: pi below becomes the click
            // action. FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent on every
            // alarm.
            Notification notification = builder.build();
            
            // use all defaults
            notification.defaults = Notification.DEFAULT_ALL;
            
            // bring an existing activity to the front instead of stacking a new one
            launch.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                  | Intent.FLAG_ACTIVITY_SINGLE_TOP
            );
            
            // pass to intent
            PendingIntent pi = PendingIntent.getActivity(
                    context,
                    0,
                    launch,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            
            // mark as auto cancel
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            // open MainActivity on click
            notification.contentIntent = pi;
            
            // show
            mManager.notify(0, notification);
        }
    }

}
