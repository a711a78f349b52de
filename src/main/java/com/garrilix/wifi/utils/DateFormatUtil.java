package com.garrilix.wifi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and duration texts. */
public class DateFormatUtil {

    /** A day as the chart labels show it, "MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("MM-dd", Locale.US).format(date);
    }

    /** Minutes as "N分钟", or "H小时N分钟" from one hour on. */
    public static String formatDuration(long minutes) {
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
