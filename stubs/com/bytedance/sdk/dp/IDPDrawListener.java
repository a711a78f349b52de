/*
 * Stand-in for the content SDK (com.bytedance.sdk.dp), a plain stand-in: no content or ads are
 * fetched; events of a short-video (draw) widget; each has an empty default, and none is reported
 * here.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDrawListener {
    public void onDPRequestStart(Map<String, Object> extra) {
    }

    public void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    public void onDPRequestFail(int code, String msg, Map<String, Object> extra) {
    }

    public void onDPRefreshFinish() {
    }

    public void onDPClose() {
    }

    public void onDPVideoOver(Map<String, Object> extra) {
    }

    public void onDPVideoPlay(Map<String, Object> extra) {
    }

    public void onDPVideoPause(Map<String, Object> extra) {
    }

    public void onDPVideoContinue(Map<String, Object> extra) {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPVideoCompletion(Map<String, Object> extra) {
    }

    public void onDPClickAvatar(Map<String, Object> extra) {
    }

    public void onDPClickAuthorName(Map<String, Object> extra) {
    }

    public void onDPClickLike(boolean like, Map<String, Object> extra) {
    }

    public void onDPClickComment(Map<String, Object> extra) {
    }
}
