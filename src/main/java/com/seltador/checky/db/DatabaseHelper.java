/*
 * Creates and opens the SQLite database through ORMLite. The UnlockEntry table is made only when
 * the database file is first created, and upgrades do nothing. One DAO for the table is handed out
 * and cached; its calls throw unchecked exceptions instead of SQLException.
 */
package com.seltador.checky.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the database that holds the unlock entries
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "checky.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Built on the first call to getUnlockEntriesDao and then returned on every later call for the
     * life of this helper.
     */
    private RuntimeExceptionDao<UnlockEntry, Integer> mUnlockEntriesDao;

    public DatabaseHelper(Context context) {
        // The null cursor factory makes SQLite use its default cursors. Raising DATABASE_VERSION
        // above 1 would run the empty onUpgrade and leave the table as it is.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UnlockEntry.class);
        } catch (SQLException e) {
            // onCreate may not throw the checked SQLException, so a failed table creation
            // propagates unchecked to whoever opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // Version 1 is the only one, so there is nothing to upgrade
    }

    public RuntimeExceptionDao<UnlockEntry, Integer> getUnlockEntriesDao() {
        if (mUnlockEntriesDao == null) {
            mUnlockEntriesDao = getRuntimeExceptionDao(UnlockEntry.class);
        }
        return mUnlockEntriesDao;
    }
}
