package com.garrilix.wifi.utils;

import java.util.Locale;

/** Number texts for amounts and distances. */
public class StringUtils {

    /** Two decimals, e.g. 1.5 gives "1.50". */
    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** An amount of yuan without unit, e.g. "0.30". */
    public static String formatAmount(double yuan) {
        return formatDecimal(yuan);
    }

    /** An amount of yuan with its unit, e.g. "0.30元". */
    public static String formatAmountText(double yuan) {
        return formatDecimal(yuan) + "元";
    }
}
