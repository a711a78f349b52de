/*
 * Sets up the DP content SDK and its AppLog dependency behind a lazily created singleton, then
 * hands out news and draw widgets from the SDK factory. initSdk starts AppLog first and tells
 * DPSdk not to start AppLog itself, so initSdk needs to run before any create call reaches
 * getFactory. The app id, partner and secure key all come from AdConfig.
 */
package com.garrilix.wifi.msdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.garrilix.AppApplication;

public final class DPSdkManager {
    // volatile 禁止双重校验锁中的指令重排
    public static volatile DPSdkManager instance;

    /**
     * With double-checked locking, the outer check skips the lock once the instance exists, and
     * the inner check stops a thread that waited on the lock from building a second instance.
     */
    public static DPSdkManager getInstance() {
        if (instance == null) {
            synchronized (DPSdkManager.class) {
                if (instance == null) {
                    instance = new DPSdkManager();
                }
            }
        }
        return instance;
    }

    public void initSdk(Context context) {
        // AppLog is initialized here, ahead of DPSdk, because the builder below sets
        // needInitAppLog(false) and relies on this call having run.
        InitConfig config = new InitConfig(AdConfig.getAppId(), "走路得宝");
        config.setUriConfig(0);
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(context, config);
        DPSdkConfig.Builder builder = new DPSdkConfig.Builder()
                .debug(AppApplication.isDebug())
                .needInitAppLog(false)
                .partner(AdConfig.getPartnerName()) // 媒体身份标识
                .secureKey(AdConfig.getSecureKey()) // 媒体安全key
                .appId(AdConfig.getAppId())
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean result) {
                        // Only logs the outcome; a failed init is neither retried nor reported to
                        // callers.
                        Log.e("DPSdk", "init result = " + result);
                    }
                });
        DPSdk.init(context,builder.build());
    }

    /**
     * Asks DPSdk for its factory on every call instead of keeping a reference.
     */
    public final IDPWidgetFactory getFactory() {
        return DPSdk.factory();
    }

    public IDPWidget createNewsTabsWidget(DPWidgetNewsParams params) {
        return getFactory().createNewsTabs(params);
    }

    public IDPWidget createNewsOneTabWidget(DPWidgetNewsParams params) {
        return getFactory().createNewsOneTab(params);
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        return getFactory().createDraw(params);
    }

}
