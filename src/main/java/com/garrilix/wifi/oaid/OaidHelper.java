/*
 * Starts the MIIT mdid SDK with this object as its identifier listener, and hands the OAID the SDK
 * reports to the callback given at construction. initOaid drives the start and logs the SDK's
 * return code with the elapsed milliseconds. OnSupport receives the result and forwards it.
 */
package com.garrilix.wifi.oaid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.garrilix.wifi.utils.LogUtils;

public class OaidHelper implements IIdentifierListener {
    public OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void initOaid(Context context) {
        try {
            long start = System.currentTimeMillis();
            // Exceptions thrown while starting the SDK are caught below and only printed, so
            // initOaid never throws.
            int errCode = initSdk(context);
            long end = System.currentTimeMillis();
            LogUtils.log("OaidHelper", "return value: " + String.valueOf(errCode) + "user time = " + (end - start));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With no supplier there is no id, and the callback is not invoked.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        if (callback != null) {
            callback.onOaidResult(oaid);
            LogUtils.log("OaidHelper", "oaid value: " + oaid);
        }
    }

    public interface OaidCallback {
        void onOaidResult(@NonNull String oaid);
    }
}
