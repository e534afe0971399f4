/*
 * Counts whole local days between two epoch-millisecond instants using the default time zone.
 */
package app.util;

import java.util.TimeZone;

public final class DateKt {
    public static long daysBetween(long a,long b){
        // Only the raw offset is applied, so daylight saving is ignored when shifting to local
        // days.
        long offset = TimeZone.getDefault().getRawOffset();
        long days1 = (a + offset) / 1000 / 3600 / 24;
        long days2 = (b + offset) / 1000 / 3600 / 24;
        long days  = Math.abs(days1 - days2);
        return days;
    }
    public static boolean isSameDay(long a,long b){
        long days = daysBetween(a,b);
        return days==0;
    }
}
