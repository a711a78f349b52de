/*
 * Builds the two DP content widgets for a home screen, a tabbed news feed and a draw video feed,
 * through DPSdkManager, using ad code ids from AdConfig. Most listener callbacks only log. Three
 * events call dispatchClose, which goes through closeHome to the AdCallback given to the
 * constructor: entering a news detail, a draw video starting to play, and a draw ad being shown.
 * News like and favor events are copied into FavorManager. Each create method stores its widget in
 * a field, so the holder keeps the latest instance of each.
 */
package com.garrilix.wifi.msdk;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.wifi.listener.AdCallback;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.FavorManager;

import java.util.List;
import java.util.Map;

public final class HomeAdWidgets {
    /**
     * Used as the log tag by every listener in both widgets.
     */
    public String tag = "JLHomeActivity";
    public IDPWidget drawWidget;
    public IDPWidget newsWidget;
    /**
     * May be null; closeHome checks for null before calling onClose.
     */
    public AdCallback listener;

    public HomeAdWidgets(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new widget and replaces newsWidget. It goes through DPSdkManager's
     * factory, so it depends on DPSdk having been set up by initSdk.
     */
    public IDPWidget createNewsWidget() {
        // The seven fixed code ids fill the list, first and second news item, first and second
        // video, related and draw ad slots of the news tabs.
        newsWidget = DPSdkManager.getInstance().createNewsTabsWidget(DPWidgetNewsParams.obtain()
                .adNewsListCodeId(AdConfig.getNewsListCodeId())
                .adNewsFirstCodeId(AdConfig.getNewsFirstCodeId())
                .adNewsSecondCodeId(AdConfig.getNewsSecondCodeId())
                .adVideoFirstCodeId(AdConfig.getVideoFirstCodeId())
                .adVideoSecondCodeId(AdConfig.getNewsVideoSecondCodeId())
                .adRelatedCodeId(AdConfig.getRelatedAdCodeId())
                .adNewsDrawCodeId(AdConfig.getNewsDrawCodeId())
                .listener(new IDPNewsListener() {
                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> data) {
                        LogUtils.log(tag, "onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> extraInfo) {
                        // Only the event name is logged; the code and msg of the failure are not
                        // kept.
                        LogUtils.log(tag, "onDPRequestFail");
                    }

                    @Override
                    public void onDPNewsDetailEnter(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPNewsDetailEnter");
                        // Opening a news article is the only news event that reaches the
                        // AdCallback; the others only log or update FavorManager.
                        dispatchClose(HomeAdWidgets.this);
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.log(tag, "onDPRefreshFinish");
                    }

                    @Override
                    public void onDPNewsItemClick(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPNewsItemClick");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoContinue");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoOver");
                    }

                    @Override
                    public void onDPNewsLike(@Nullable Map<String, Object> extraInfo, @Nullable IDPNativeData data) {
                        LogUtils.log(tag, "onDPNewsLike data = " + data);
                        // The SDK may pass null data, and in that case nothing is recorded.
                        if (data ==null) return;
                        // The item's current like state decides the call: true adds it to
                        // FavorManager's likes and false removes it, so liking and then unliking
                        // leaves no entry.
                        boolean like = data.isLike();
                        if (like){
                            FavorManager.getInstance().addLike(data);
                        }else {
                            FavorManager.getInstance().removeLike(data);
                        }
                    }

                    @Override
                    public void onDPNewsDetailExit(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPNewsDetailExit");
                    }

                    @Override
                    public void onDPNewsFavor(@Nullable Map<String, Object> extraInfo, @Nullable IDPNativeData data) {
                        LogUtils.log(tag, "onDPNewsFavor data = " + data);
                        if (data ==null) return;
                        // Works like the like handler, using isFavor to add to or remove from
                        // FavorManager's favorites.
                        boolean favor = data.isFavor();
                        if (favor){
                            FavorManager.getInstance().addFavor(data);
                        }else {
                            FavorManager.getInstance().removeFavor(data);
                        }
                    }
                })
        );
        return newsWidget;
    }

    /**
     * Each call builds a new draw widget and replaces drawWidget; like the news widget, it goes
     * through DPSdkManager's factory.
     */
    public IDPWidget createDrawWidget() {
        drawWidget = DPSdkManager.getInstance().createDrawWidget(DPWidgetDrawParams.obtain()
                .adCodeId(AdConfig.getDrawCodeId())//视频流代码位
                .nativeAdCodeId(AdConfig.getNativeAdCodeId())//信息流代码位
                .progressBarStyle(2)
                .adOffset(49)
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> data) {
                        LogUtils.log(tag, "onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPRequestFail");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.log(tag, "onDPRefreshFinish");
                    }

                    @Override
                    public void onDPClose() {
                        // Closing the draw widget only logs and does not reach the AdCallback.
                        LogUtils.log(tag, "onDPClose");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoOver");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoPlay");
                        // Fires on every play event and closeHome has no once-only guard, so
                        // onClose can be called many times while the feed is scrolled.
                        dispatchClose(HomeAdWidgets.this);
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoContinue");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        // Only the new page position is logged; no state is kept.
                        LogUtils.log(tag, "onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPVideoCompletion: ");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPClickAvatar");

                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickLike(boolean like, Map<String, Object> extraInfo) {
                        // Unlike news likes, draw-feed likes are only logged and not written to
                        // FavorManager.
                        LogUtils.log(tag, "onDPClickLike");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> extraInfo) {
                        LogUtils.log(tag, "onDPClickComment");
                    }
                }).adListener(new IDPAdListener() {
                    // These are the draw feed's ad lifecycle events; only onDPAdShow does more
                    // than log its map.
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdRequest map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdRequestFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdRequestSuccess map = " + map.toString());
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdFillFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdShow map = " + map.toString());
                        // An ad shown in the draw feed triggers the same close path as a video
                        // starting to play.
                        dispatchClose(HomeAdWidgets.this);
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdClicked map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdPlayStart map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdPlayContinue map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdPlayPause map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        LogUtils.log(tag, "onDPAdPlayComplete map = " + map.toString());
                    }
                }));
        return drawWidget;
    }

    /**
     * Static helper that the anonymous listeners call with HomeAdWidgets.this; it forwards to
     * closeHome on that holder.
     */
    public static void dispatchClose(HomeAdWidgets holder) {
        holder.closeHome();
    }

    /**
     * Returns the holder's log tag, which is a public mutable field.
     */
    public static String getTag(HomeAdWidgets holder) {
        return holder.tag;
    }

    public final void closeHome() {
        // Copying the field to a local means the null check and the call use the same reference
        // even if listener is reassigned in between.
        AdCallback callback = listener;
        if (callback != null) {
            // Nothing happens when the holder was built with a null callback.
            callback.onClose();
        }
    }
}
