/*
 * Checks two utility rules under Robolectric: Util.TimeIsToday on instants built from local
 * calendar fields, and WebUtil's signed ad URL and URL scheme check.
 */
package com.yk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based, so 11 is December; seconds and milliseconds keep the current
        // clock's values, which each assertion below tolerates.
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void timesAreTodayOnlyOnTheSameLocalCalendarDay() {
        assertTrue(Util.TimeIsToday(time(2026, 11, 17, 0, 1), time(2026, 11, 17, 23, 59)));
        // Two instants two minutes apart across midnight still fall on different days.
        assertFalse(Util.TimeIsToday(time(2026, 11, 17, 23, 59), time(2026, 11, 18, 0, 1)));
        assertFalse(Util.TimeIsToday(time(2026, 11, 17, 12, 0), time(2025, 11, 17, 12, 0)));
    }

    /**
     * Map.of gives no key order, yet the URL lists a, b, c sorted, with the space and ampersand
     * percent-encoded.
     */
    @Test
    public void theSignIsTheMd5OfTheSortedEncodedQueryAndTheSecret() {
        // f430... is the MD5 of "a=1&b=x%20y&c=%26" followed by "s"
        assertEquals("http://localhost/c?a=1&b=x%20y&c=%26&sign=f43057847c13d51c63c8e8d81961b451",
                WebUtil.formatAdUrl("http://localhost/c", Map.of("c", "&", "b", "x y", "a", "1"), "s"));
        assertTrue(WebUtil.checkUrlValid("https://localhost/c"));
        assertFalse(WebUtil.checkUrlValid("ftp://localhost/c"));
        assertFalse(WebUtil.checkUrlValid(""));
    }
}
