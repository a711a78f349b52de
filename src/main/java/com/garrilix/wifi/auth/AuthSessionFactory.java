/*
 * Builds a new AuthSession around the given verify helper on each call.
 */
package com.garrilix.wifi.auth;

import android.support.v4.app.FragmentActivity;

import com.umeng.umverify.UMVerifyHelper;

public class AuthSessionFactory {

    public static AuthSession create(FragmentActivity activity, UMVerifyHelper helper) {
        return new AuthSession(helper);
    }
}
