/*
 * Builds the configuration for the GMMediationAdSdk mediation SDK and initializes that SDK once
 * per process, guarded by a static flag. buildAdConfig gathers a segment profile (the user id from
 * UserManager, the channel from AppApplication, fixed gender, age and value group), the app id
 * from AdConfig, the Android ID as publisher device id, GMPangleOption settings, and a privacy
 * config that denies phone-state and location use. init and initAdSdk both end in the same single
 * initialization.
 */
package com.garrilix.wifi.msdk;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

public class GMAdManager {

    /**
     * Static, so the guard applies across the whole process; once it is true, later init calls do
     * nothing.
     */
    public static boolean initialized;

    public static void init(@NonNull Context context) {
        if (!initialized) {
            // initialize runs before the flag is set, so if it throws, the flag stays false and a
            // later call tries again.
            GMMediationAdSdk.initialize(context, buildAdConfig(context));
            initialized = true;
        }
    }

    /**
     * Builds a fresh config on each call, reading the current user id and channel at that moment.
     */
    public static GMAdConfig buildAdConfig(Context context) {
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId(UserManager.getInstance().getUserId());
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel(AppApplication.getChannel());
        userInfoForSegment.setSubChannel("");
        userInfoForSegment.setAge(35);
        userInfoForSegment.setUserValueGroup("msdk-demo-user-value-group");

        // These two fixed key-value pairs are attached below as custom segment info.
        Map<String, String> testMap = new HashMap<>();
        testMap.put("aaaa", "test111");
        testMap.put("bbbb", "test222");

        userInfoForSegment.setCustomInfos(testMap);

        // Both setDebug and setOpenAdnTest follow AppApplication.isDebug(), so a debug build turns
        // on both together.
        return new GMAdConfig.Builder()
                .setAppId(AdConfig.getGmAppId())
                .setAppName(AppApplication.getInstance().getString(R.string.app_name))
                .setDebug(AppApplication.getInstance().isDebug())
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(AppApplication.getInstance().isDebug())
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(false)
                        .setDirectDownloadNetworkType(4, 3, 5)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // Returning false from both methods tells the SDK not to use phone state or
                    // location.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }
                })
                .build();
    }

    public static String getAndroidId(Context context) {
        // Stays null if the lookup throws, so setPublisherDid in buildAdConfig can receive null.
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e("GMAdManagerHolder", "AndroidId = " + androidId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Delegates to init, so the same once-only guard applies here.
     */
    public static void initAdSdk(Context context) {
        GMAdManager.init(context);
    }
}
