package com.bytedance.sdk.dp.proguard.request;

import android.support.annotation.Nullable;

/**
 * Result of a settings request, delivered on the main thread.
 */
public interface SettingCallback<T> {

    void onError(int code, String message, @Nullable T data);

    void onSuccess(T data);
}
