package com.bytedance.sdk.dp.proguard.config;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.model.SettingData;
import com.bytedance.sdk.dp.proguard.utils.Logger;
import com.bytedance.sdk.dp.proguard.request.SettingCallback;
import com.bytedance.sdk.dp.proguard.request.SettingManager;
import com.bytedance.sdk.dp.proguard.response.SettingEnvelope;

/**
 * 设置请求类
 *
 */
public class SettingPresenter {

    public FeedConfig settings; // 配置中心

    public boolean loading = false;
    public long lastRequestTime = -1L;
    public boolean succeeded = false;

    public SettingPresenter(FeedConfig settings) {
        this.settings = settings;
    }

    /**
     * Runs at most one request at a time and throttles by when the last request started.
     */
    public void requestSettings() {
        if (loading) {
            return;
        }

        // The wait is 1200000 ms = 20 min once any response envelope has arrived and 1000 ms = 1 s
        // before that. A failed request after a success keeps the 20-minute wait.
        final int interval = succeeded ? 1200000 : 1000; // 默认20m，失败1s
        if (lastRequestTime > 0L && System.currentTimeMillis() - lastRequestTime < interval) {
            return;
        }
        loading = true;
        // Stamped before the request, so the wait counts from its start, not its end.
        lastRequestTime = System.currentTimeMillis();
        SettingManager.getInstance().load(new SettingCallback<SettingEnvelope>() {
            @Override
            public void onError(int code, String message, @Nullable SettingEnvelope data) {
                Logger.warn("SettingPresenter", "setting error: " + code + ", " + message);
                // succeeded is left as it was, so the interval stays whatever earlier responses
                // set.
                loading = false;
            }

            @Override
            public void onSuccess(SettingEnvelope settingEnvelope) {
                loading = false;
                if (settingEnvelope == null) {
                    Logger.warn("SettingPresenter", "setting req error1");
                    return;
                }
                // Set before the data and version checks, so an envelope with no data or an old
                // version still switches to the 20-minute interval.
                succeeded = true;
                SettingData settingData = settingEnvelope.getData();
                if (settingData == null) {
                    Logger.warn("SettingPresenter", "setting req error2");
                    return;
                }
                // Equal or older versions are ignored. This relies on applyRemoteSettings storing
                // the version it applied.
                if (settingData.getVersion() <= settings.getSettingVersion()) {
                    Logger.warn("SettingPresenter", "setting unchanged no need to update");
                    return;
                }
                Logger.warn("SettingPresenter", "setting change then update");
                settings.applyRemoteSettings(true, settingEnvelope.getRawJson(), settingData);
                // Ads are refreshed only when a newer version has been applied.
                AdManager.getInstance().refresh();
            }
        });
    }
}
