/*
 * Formats and parses dates with fixed patterns in Locale.ENGLISH, so digits and layout do not
 * follow the device language; each call builds its own SimpleDateFormat.
 */
package com.sysalin.malaysia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtil {

    /** The device time sent as cma_timestamps. */
    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static String convertToDDMMYYYYForServer(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
    }

    public static String getCurrentDateFormat() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /** Today at midnight. */
    public static Date getTodayDate() throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // Formatting to a day-only pattern and parsing it back drops the time, so 14:35 on a day
        // becomes 00:00 that day in the default time zone.
        return format.parse(format.format(new Date()));
    }
}
