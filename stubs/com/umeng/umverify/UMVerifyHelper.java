/*
 * Stand-in for Umeng U-Verify (com.umeng.umverify), a plain stand-in: one-tap phone sign-in is not
 * rebuilt, so every token request fails (code "600011", not "600000") and the app's own fallback
 * runs. No login page or loading view is ever shown.
 */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMTokenResultListener;

public class UMVerifyHelper {
    private final UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    /** The SDK key; nothing checks it here. */
    public void setAuthSDKInfo(String info) {
    }

    /** Reports onTokenFailed on the main thread. */
    public void getLoginToken(Context context, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"token request failed\"}"));
    }

    /** No login page is shown, nothing to close. */
    public void quitLoginPage() {
    }

    /** No loading view is shown, nothing to hide. */
    public void hideLoginLoading() {
    }
}
