/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), a plain stand-in: the device id service is
 * not rebuilt, so every device is reported as not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The SDK's "device not supported" error code. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Calls listener.OnSupport(false, null) and returns INIT_ERROR_DEVICE_NOSUPPORT. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
