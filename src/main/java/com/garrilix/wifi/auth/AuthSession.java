package com.garrilix.wifi.auth;

import com.umeng.umverify.UMVerifyHelper;

/**
 * One run of the one-tap phone login page: started before the token request, released once a
 * result (or an error) arrived. Coming back to the host while still running means the user left
 * the login page without a result, so its loading spinner is hidden.
 */
public class AuthSession {

    public UMVerifyHelper helper;
    public boolean started;

    public AuthSession(UMVerifyHelper helper) {
        this.helper = helper;
    }

    public void start() {
        started = true;
    }

    public void onResume() {
        if (started && helper != null) {
            helper.hideLoginLoading();
        }
    }

    public void release() {
        started = false;
        helper = null;
    }
}
