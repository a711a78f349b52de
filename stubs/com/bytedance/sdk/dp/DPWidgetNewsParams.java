/*
 * Stand-in for the content SDK (com.bytedance.sdk.dp), a plain stand-in: no content or ads are
 * fetched; the settings of a news widget, accepted and not used.
 */
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    public DPWidgetNewsParams adNewsListCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams adNewsFirstCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams adNewsSecondCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams adVideoFirstCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams adVideoSecondCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams adRelatedCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams adNewsDrawCodeId(String id) {
        return this;
    }

    public DPWidgetNewsParams listener(IDPNewsListener listener) {
        return this;
    }

    public DPWidgetNewsParams showRefreshAnim(boolean show) {
        return this;
    }

    public DPWidgetNewsParams channelCategory(String category) {
        return this;
    }
}
