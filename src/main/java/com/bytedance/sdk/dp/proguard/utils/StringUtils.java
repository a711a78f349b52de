package com.bytedance.sdk.dp.proguard.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Returns fallback when value is null or empty, else value.
     */
    public static String valueOrDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
