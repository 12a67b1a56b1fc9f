/*
 * Reads unlock statistics from the OrmLite DAO: counts for today, for yesterday and in total, and
 * a per-day series for the bar chart. Day bounds come from local midnight built with
 * GregorianCalendar. Each query catches SQLException, logs it and returns what it has, so callers
 * get 0 or a partial, zero-padded list instead of an exception.
 */
package com.seltador.checky.util;

import android.util.Log;

import com.seltador.checky.db.UnlockEntry;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Query {

    private static final String TAG = Query.class.getSimpleName();

    /**
     * Returns unlock counts per local day, from the first day that has entries to today. The window
     * starts days days before today's midnight, so it spans days + 1 calendar days including
     * today.
     */
    public static List<Integer> getBarChartData(RuntimeExceptionDao<UnlockEntry, Integer> dao,
                                                int days) {
        List<Integer> result = new ArrayList<>();
        List<String[]> values;
        try {
            Calendar windowStart = new GregorianCalendar();
            windowStart.set(Calendar.HOUR_OF_DAY, 0);
            windowStart.set(Calendar.MINUTE, 0);
            windowStart.set(Calendar.SECOND, 0);
            windowStart.set(Calendar.MILLISECOND, 0);
            // With days = 7, the window starts at midnight seven days before today.
            windowStart.add(Calendar.DATE, -days);

            QueryBuilder<UnlockEntry, Integer> builder = dao.queryBuilder();
            builder.groupByRaw("d");
            // The offset is added in milliseconds before dividing by 1000, so the yyyy/MM/dd keys
            // can match those formatted from local calendar days below.
            String columns = "strftime('%Y/%m/%d', (created_at+" + CommonUtils.getTimeZoneOffset() + ")/1000, 'unixepoch') AS d, count(*) AS c";
            builder.selectRaw(columns);
            builder.where().ge("created_at", windowStart.getTime());

            GenericRawResults<String[]> results = dao.queryRaw(builder.prepareStatementString());
            values = results.getResults();
            Map<String, Integer> counts = new HashMap<>();
            for (int i = 0; i < values.size(); i++) {
                String[] row = values.get(i);
                // Raw rows are strings: column 0 holds the day key and column 1 its count.
                counts.put(row[0], Integer.valueOf(row[1]));
            }
            // A day without entries has no row, so it gets a 0 in its place. Days before the first
            // one with entries are left to the zeros below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            // Advances windowStart itself one day at a time, through today.
            for (Calendar day = windowStart; !day.after(new GregorianCalendar());
                    day.add(Calendar.DATE, 1)) {
                Integer count = counts.get(format.format(day.getTime()));
                if (count != null || !result.isEmpty()) {
                    result.add(count == null ? 0 : count);
                }
            }
        } catch (SQLException e) {
            // After a failure, the list built so far is still padded and returned.
            Log.w(TAG, e);
        }
        // Zeros go at the front until there are days values: with days = 7 and entries only on the
        // last three days, four zeros are prepended. The loop can yield days + 1 values, which
        // this leaves as they are.
        while (result.size() < days) {
            result.add(0, 0);
        }
        return result;
    }

    public static int getYesterdayCount(RuntimeExceptionDao<UnlockEntry, Integer> dao) {
        int count = 0;
        try {
            Calendar today = new GregorianCalendar();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            Calendar yesterday = (Calendar) today.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            QueryBuilder<UnlockEntry, Integer> builder = dao.queryBuilder().setCountOf(true);
            // between includes both ends, so an unlock stamped exactly at today's midnight counts
            // here and also in getTodayCount.
            builder.where().between("created_at", yesterday.getTime(), today.getTime());
            count = (int) dao.countOf(builder.prepare());

        } catch (SQLException e) {
            Log.w(TAG, e);
        }

        return count;
    }

    public static int getTodayCount(RuntimeExceptionDao<UnlockEntry, Integer> dao) {
        int count = 0;
        try {
            Calendar today = new GregorianCalendar();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            QueryBuilder<UnlockEntry, Integer> builder = dao.queryBuilder().setCountOf(true);
            // Counts every entry from local midnight on, with no upper bound.
            builder.where().ge("created_at", today.getTime());
            count = (int) dao.countOf(builder.prepare());
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
        return count;
    }

    public static int getTotalCount(RuntimeExceptionDao<UnlockEntry, Integer> dao) {
        QueryBuilder<UnlockEntry, Integer> builder = dao.queryBuilder().setCountOf(true);
        try {
            // Counts all rows with no filter; the long count is narrowed to int.
            return (int) dao.countOf(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
