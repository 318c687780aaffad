package com.velvatro.yilusfc.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期格式。All callers use them on the main thread.
 */
public class TimeUtil {
    /** Server date (depart_date, wait dates, register_date); the same form as CalendarUtils. */
    public static final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    /** Time of day (depart_time, depart_begin_time). */
    public static final SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
    /** Short date shown when Day has no label for it. */
    public static final SimpleDateFormat format3 = new SimpleDateFormat("MM月dd日");
    /** Month of the points ranking, sent as request_date and shown. */
    public static final SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM");
    /** Credit card validity as sent: month and year digits as printed on the card. */
    public static final SimpleDateFormat format5 = new SimpleDateFormat("MMyy");
    /** Credit card validity as shown, the way the card prints it. */
    public static final SimpleDateFormat format6 = new SimpleDateFormat("MM/yy");

    /**
     * "今天" or "明天" when time falls on today or tomorrow, otherwise text.
     */
    public static String Day(long time, String text) {
        String date = format1.format(time);
        Calendar day = Calendar.getInstance();
        if (date.equals(format1.format(day.getTime()))) {
            return "今天";
        }
        day.add(Calendar.DAY_OF_MONTH, 1);
        if (date.equals(format1.format(day.getTime()))) {
            return "明天";
        }
        return text;
    }
}
