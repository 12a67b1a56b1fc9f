/*
 * Gives every Robolectric test a fresh application with its manifest permissions granted and an
 * open ORMLite DAO for unlock entries. After the test it closes the helper and forgets it.
 * Subclasses seed the database with unlocks() and drain the main looper with idle(), so posted
 * work has run before they assert.
 */
package com.seltador.checky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.seltador.checky.db.DatabaseHelper;
import com.seltador.checky.db.UnlockEntry;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Each test is a freshly installed app with its own empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected RuntimeExceptionDao<UnlockEntry, Integer> dao;
    private DatabaseHelper mHelper;

    @Before
    public void installApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android grants the manifest's permissions at install
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // OpenHelperManager keeps one shared helper; subclasses reach the database only through
        // dao.
        mHelper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        dao = mHelper.getUnlockEntriesDao();
    }

    @After
    public void uninstallApp() {
        // The helper is process-wide: the next test must not get this test's database
        mHelper.close();
        // Clearing the stored helper makes the next getHelper build a new one instead of handing
        // back this closed one.
        OpenHelperManager.setHelper(null);
    }

    /** Stores count unlocks at minutes after the local midnight that began daysAgo days ago. */
    protected void unlocks(int count, int daysAgo, int minutes) {
        // Starts from now in the default time zone and truncates to local midnight, so days follow
        // whatever zone a test has set.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Days are stepped before minutes: unlocks(2, 1, 600) stores two entries at 10:00
        // yesterday. Minutes past 1440 roll into a later day, and a count of 0 stores nothing.
        c.add(Calendar.DATE, -daysAgo);
        c.add(Calendar.MINUTE, minutes);
        for (int i = 0; i < count; i++) {
            dao.create(new UnlockEntry(c.getTimeInMillis()));
        }
    }

    protected void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock, so
        // receivers and posted work finish before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
