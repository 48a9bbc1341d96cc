/*
 * Converts between date strings and Date or epoch-millisecond values using fixed patterns and the
 * China locale. Instead of throwing on absent or unparsable input, it returns null, an empty
 * string, false or the current time. The two shared formatters are static, while each comparison
 * method builds its own.
 */
package com.bridalix.queenbk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Single M, d and H letters accept one- or two-digit fields when parsing.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.CHINA);

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static Date stringToDate(String time) {
        Date date = null;

        // Null is returned both when Tools.isNull accepts the input and when parsing fails, since
        // the ParseException is swallowed.
        if (!Tools.isNull(time)) {
            try {
                date = dateTimeFormat.parse(time);
            } catch (ParseException e) {

            }
        }

        return date;
    }

    public static String dataToString(Date date) {
        return date == null ? "" : dateFormat.format(date);
    }

    /**
     * 判断endDate是否大于startDate
     *
     * @param startDateStr
     * @param endDateStr
     * @return true endDataStr > startDateStr; false endDataStr < startDateStr
     */
    public static boolean isOldDate(String startDateStr, String endDateStr) {
        Date startDate;
        Date endDate;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            startDate = formatter.parse(startDateStr);
            if (Tools.isNull(endDateStr)) {
                endDate = new Date(System.currentTimeMillis());
            } else {
                endDate = formatter.parse(endDateStr);
            }
            // Only a strictly earlier start returns true. Equal instants return false, as does a
            // parse failure of either string. An end that Tools.isNull accepts is replaced by the
            // current time.
            if (startDate.getTime() < endDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isOldDate(String startDateStr, long endDate) {
        Date startDate;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            startDate = formatter.parse(startDateStr);

            // endDate is in epoch milliseconds and is compared directly with the parsed start.
            if (startDate.getTime() < endDate) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long stringTolongDate(String strDate){
        long dateTime;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = formatter.parse(strDate);
            dateTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the result is the current time, so callers cannot tell bad input
            // apart from now.
            dateTime = System.currentTimeMillis();
        }

        return dateTime;
    }
}
