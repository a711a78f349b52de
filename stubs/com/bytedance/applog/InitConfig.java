/*
 * Stand-in for AppLog (com.bytedance.applog), a plain stand-in: no analytics are collected or
 * sent; the AppLog settings are accepted and not used.
 */
package com.bytedance.applog;

public class InitConfig {
    public InitConfig(String appId, String channel) {
    }

    /** Which report server to use. */
    public void setUriConfig(int uriConfig) {
    }

    /** A/B test configs. */
    public void setAbEnable(boolean enable) {
    }

    /** Start reporting at init. */
    public void setAutoStart(boolean autoStart) {
    }
}
