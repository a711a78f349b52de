/*
 * Stand-in for AppLog (com.bytedance.applog), a plain stand-in: no analytics are collected or
 * sent; init succeeds and does nothing.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static void init(Context context, InitConfig config) {
    }
}
