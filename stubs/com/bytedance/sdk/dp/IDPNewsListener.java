/*
 * Stand-in for the content SDK (com.bytedance.sdk.dp), a plain stand-in: no content or ads are
 * fetched; events of a news widget; each has an empty default, and none is reported here.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPNewsListener {
    public void onDPRequestStart(Map<String, Object> extra) {
    }

    public void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    public void onDPRequestFail(int code, String msg, Map<String, Object> extra) {
    }

    public void onDPNewsDetailEnter(Map<String, Object> extra) {
    }

    public void onDPNewsDetailExit(Map<String, Object> extra) {
    }

    public void onDPRefreshFinish() {
    }

    public void onDPNewsItemClick(Map<String, Object> extra) {
    }

    public void onDPVideoContinue(Map<String, Object> extra) {
    }

    public void onDPVideoPause(Map<String, Object> extra) {
    }

    public void onDPVideoPlay(Map<String, Object> extra) {
    }

    public void onDPVideoOver(Map<String, Object> extra) {
    }

    public void onDPNewsLike(Map<String, Object> extra, IDPNativeData data) {
    }

    public void onDPNewsFavor(Map<String, Object> extra, IDPNativeData data) {
    }

    public void onDPNewsScrollTop(Map<String, Object> extra) {
    }
}
