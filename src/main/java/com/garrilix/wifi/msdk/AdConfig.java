/*
 * Supplies the identifiers that the ad and content SDK setup code reads. Getters that call
 * isOldUser choose between two code ids per placement using a Boolean stored in Hawk under
 * KEY_IS_OLD_USER, so their result can change whenever that stored flag changes; the other getters
 * return fixed strings. Several getters forward to another getter, so primary, draw, secondary,
 * info and splash ids all resolve through the same flag.
 */
package com.garrilix.wifi.msdk;

import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

public class AdConfig {
    public static String secretKeyA ="YOUR_SECRET_KEY_A";
    public static int adSlotIdOne = 399492;
    public static String secretKeyB ="YOUR_SECRET_KEY_B";
    public static int adSlotIdTwo = 399494;
    public static int adSlotIdThree = 399493;

    /**
     * Forwards to getDrawAdCodeId, so it follows the same old-user switch.
     */
    public static String getPrimaryAdCodeId(){
        return getDrawAdCodeId();
    }

    /**
     * Forwards to getInfoAdCodeId, which is the same id getSplashAdCodeId returns.
     */
    public static String getSecondaryAdCodeId(){
        return getInfoAdCodeId();
    }

    public static String getNewsTabCodeId(){
        return isOldUser()? "946886766": "946886765";
    }

    public static String getDrawAdCodeId(){
        return isOldUser()? "887592177": "887592176";
    }

    public static String getVideoAdCodeId(){
        return getVideoAdCodeIdAlt();
    }
    public static String getVideoAdCodeIdAlt(){
        return isOldUser()? "887592173": "887592174";
    }

    // Old users get a different set of code ids
    public static boolean isOldUser() {
        // The flag is read fresh on each call, not cached; a missing key yields false, so on a new
        // install getDrawAdCodeId returns 887592176.
        boolean old = Hawk.get("KEY_IS_OLD_USER", Boolean.FALSE);
        // Every flagged getter passes through here, so each lookup writes one log line.
        LogUtils.log("AdCodeIdUtils", "AdCodeUtils isOldUser = " + old);
        return old;
    }
    public static String getFeedAdCodeId(){
        return  isOldUser()? "946886760": "946886759";
    }
    public static String getInfoAdCodeId(){
        return  isOldUser()? "946886762": "946886761";
    }
    /**
     * Splash has no pair of its own and shares the info code id.
     */
    public static String getSplashAdCodeId(){
        return getInfoAdCodeId();
    }
    public static String getRewardAdCodeId(){
        return  isOldUser()? "946886764": "946886763";
    }
    public static String getRelatedAdCodeId() {
        return "946875079";
    }

    public static String getNewsVideoSecondCodeId() {
        return "946875084";
    }

    public static String getNewsSecondCodeId() {
        return "946875067";
    }

    public static String getNewsDrawCodeId() {
        return "946875090";
    }

    public static String getDrawCodeId() {
        return "946875069";
    }

    public static String getGmAppId() {
        return "YOUR_GM_APP_ID";
    }

    public static String getPartnerName() {
        return "YOUR_PARTNER";
    }

    public static String getNativeAdCodeId() {
        return "946875065";
    }

    public static String getVideoFirstCodeId() {
        return "946875080";
    }

    public static String getSecureKey() {
        return "YOUR_SECURE_KEY";
    }

    public static String getNewsListCodeId() {
        return "946875083";
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getNewsFirstCodeId() {
        return "946875078";
    }
}
