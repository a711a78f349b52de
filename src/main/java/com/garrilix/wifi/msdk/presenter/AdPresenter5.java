package com.garrilix.wifi.msdk.presenter;

/**
 * Ad shown when the user leaves a tool screen by back. Nothing creates one (the hosts' fields stay
 * null and they check for that), so both calls do nothing.
 */
public class AdPresenter5 {

    public void onBackPressed() {
    }

    public void release() {
    }
}
