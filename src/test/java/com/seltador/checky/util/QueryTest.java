/*
 * Checks the Query counts against local days in a zone ten hours east of UTC. There, local
 * midnight is 14:00 UTC on the day before.
 */
package com.seltador.checky.util;

import static org.junit.Assert.assertEquals;

import com.seltador.checky.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.TimeZone;

public class QueryTest extends AppTestBase {

    private TimeZone mZone;

    @Before
    public void liveTenHoursEastOfUtc() {
        // local days then split apart from UTC days
        mZone = TimeZone.getDefault();
        // Set before the test body calls unlocks, so the seeded times land on GMT+10 midnights.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+10:00"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void countsUnlocksPerLocalDay() {
        // Nine unlocks: five four days ago, two two days ago, one at 23:30 yesterday and one at
        // 00:30 today. The last two are only an hour apart yet fall on different days.
        unlocks(5, 4, 60);
        unlocks(2, 2, 12 * 60);
        unlocks(1, 1, 23 * 60 + 30);
        unlocks(1, 0, 30);

        assertEquals(1, Query.getTodayCount(dao));
        assertEquals(1, Query.getYesterdayCount(dao));
        assertEquals(9, Query.getTotalCount(dao));
        // The chart runs oldest first and ends with today, so index 2 holds the five from four
        // days ago.
        assertEquals(Arrays.asList(0, 0, 5, 0, 2, 1, 1), Query.getBarChartData(dao, 7));
    }
}
