package com.garrilix.wifi.utils;

import android.content.Context;

/** Unit conversion. */
public class DensityUtils {

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
