/*
 * Stand-in for AppLog (com.bytedance.applog), a plain stand-in: no analytics are collected or
 * sent; the AppLog settings are accepted and not used. Member names are the obfuscated ones the
 * app calls.
 */
package com.bytedance.applog;

public class InitConfig {
    public InitConfig(String appId, String channel) {
    }

    /** setUriConfig: which report server to use. */
    public void ڼ(int uriConfig) {
    }

    /** setAbEnable: A/B test configs. */
    public void ʘ(boolean enable) {
    }

    /** setAutoStart: start reporting at init. */
    public void ߴ(boolean autoStart) {
    }
}
