/*
 * Loads and shows one full-screen video ad through GMMediationAdSdk, kept in a single shared
 * presenter. A show request (showFullScreenVideoAt) saves the close scene, starts a 21-second
 * timeout and calls showFullScreenAd. If a cached ad is ready, showFullScreenAd shows it with a
 * listener that reports show, click and close events. Otherwise it opens a loading dialog, sets
 * isShowPending and starts a load, and onFullVideoCached calls showFullScreenAd again once the
 * video is cached. Loads go through loadAdWhenConfigReady, which waits for the SDK config through
 * configCallback when needed, and closing goes through closeAd.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.garrilix.AppApplication;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.listener.VideoCloseListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.LoadingDialog2;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 展示全屏视频广告
 */
public class FullScreenVideoPresenter {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile FullScreenVideoPresenter instance;
    public FullScreenVideoPresenter(Activity activity) {
        // The stored activity is replaced only when none is usable or the new one is a
        // HomeActivity, so a live activity is otherwise kept.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing() || activity instanceof HomeActivity){
            mActivity = activity;
        }
        isShowPending = false;
        // Building the presenter starts a preload at once, so an ad can already be cached before
        // the first show request.
        loadAdWhenConfigReady();
    }

    /**
     * 单例模式
     * @return 全局唯一实例
     */
    public static FullScreenVideoPresenter getInstance(Activity activity){
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from both constructing it. The activity argument is only used on the
        // first call; later calls return the existing instance unchanged.
        if (instance == null){
            synchronized (FullScreenVideoPresenter.class){
                if (instance == null){
                    instance = new FullScreenVideoPresenter(activity);
                }
            }
        }
        return instance;
    }


    public String tag = "FullScreenVideoPresenter";
    public boolean cacheValid = true; //缓存是否有效，默认设置有效，获取缓存广告的时候需要做一下有效性校验
    /**
     * showFullScreenAd copies this into readyAd before showing, so both fields can point at the
     * same ad object.
     */
    public GMFullVideoAd loadingAd; //正在加载的广告
    public GMFullVideoAd readyAd; //加载完毕的广告
    /**
     * True while a show was requested but no ad was ready; onFullVideoCached then shows the
     * freshly cached ad at once.
     */
    public boolean isShowPending;
    public Activity loadActivity;
    public Activity mActivity;
    public boolean loadSuccess;
    /**
     * Raised by every loadAdWhenConfigReady call and reset to 0 on success; a load failure stops
     * retrying once it is above 2.
     */
    public int loadCount;
    public LoadingDialog2 loadingDialog;
    // 加载弹窗所在的 activity
    public Activity dialogActivity;
    public boolean isAdClicked;
    public boolean isShowReported;
    public CountDownTimer showTimer;
    public boolean  isTimerRunning;
    public AdReportModel reportModel;
    /**
     * Scene passed to showFullScreenVideoAt; closeAd uses it to pick between the listener and an
     * EventBus event.
     */
    public int closePosition;
    public VideoCloseListener listener;
    public int retryCount; //展示时广告未就绪的重试次数，超过3次不再重试
    //config加载监听器
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.d(tag, "load ad 在config 回调中加载");
            loadFullScreenAd();
        }
    };

    public void showFullScreenVideo(Activity activity) {
        showFullScreenVideoAt(activity, 0);
    }

    public final void showFullScreenAd() {
        // 穿山甲全屏视频广告展示
        AppApplication.isUnlocking = false;
        // When the stored KEY_TO_MAIN_ACTIVITY value is 1 (also the default when unset) and
        // isTipShown(33) is true, no ad is shown, but closeAd still runs after 800 ms so the
        // caller gets its close signal.
        if(Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1){   //工具版
            if(ConfigUtils.isTipShown(33)){
                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        closeAd();
                    }
                }, 800L);
                LogUtils.i(tag, "showFullScreenAd 工具版一天展示一次");
                return;
            }
        }
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if(!cacheValid){
                if (loadActivity == null || loadActivity.isDestroyed() || loadActivity.isFinishing()){
                    LogUtils.i(tag, "showFullScreenAd 设置缓存失效 loadSuccess = false");
                }
            }
        } else {
            LogUtils.i(tag, "showFullScreenAd 设置缓存失效 loadSuccess = false");
        }
        // The ad shown is whatever loadingAd holds at this moment; loadFullScreenAd skips
        // destroying loadingAd while it is the same object as readyAd.
        readyAd = loadingAd;
        if (mActivity != null) {
            Log.e(tag, "showFullScreenAd mActivity Destroyed = "+mActivity.isDestroyed()+" isFinishing = "+mActivity.isFinishing()+" mActivity = "+mActivity.toString());
        }
        LogUtils.i(tag, "showFullScreenAd loadSuccess = "+loadSuccess);
        AppApplication.showSplashTip = false;
        // All three conditions must hold to show; any miss falls through to the loading dialog and
        // a retry load.
        if (loadSuccess && readyAd != null && AdUtil.isAdValid()) {
            readyAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    LogUtils.i(tag, "onFullVideoAdShow");
                    // Cleared so the ad now on screen is not shown twice; the next show has to
                    // wait for the preload started below.
                    loadSuccess = false;
                    dismissDialog();
                    // isShowReported limits the show report (action "1") to one per show request;
                    // showFullScreenVideoAt and onFullVideoAdClosed reset it, and the timeout also
                    // reads it.
                    if(!isShowReported && readyAd!=null){
                        isShowReported = true;
                        isAdClicked = false;
                        // Platform ids 1, 3, 7 and 6 each map to a platform name for the report;
                        // any other id sends no report.
                        if (readyAd.getAdNetworkPlatformId() == 1) {
                            recordAd(readyAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "1", readyAd.getPreEcpm()+"");
                        }
                        if (readyAd.getAdNetworkPlatformId() == 3) {
                            recordAd(readyAd.getAdNetworkRitId(), "广点通", "全屏视频", "1", readyAd.getPreEcpm()+"");
                        }
                        if (readyAd.getAdNetworkPlatformId() == 7) {
                            recordAd(readyAd.getAdNetworkRitId(), "快手", "全屏视频", "1", readyAd.getPreEcpm()+"");
                        }
                        if (readyAd.getAdNetworkPlatformId() == 6) {
                            recordAd(readyAd.getAdNetworkRitId(), "百度", "全屏视频", "1", readyAd.getPreEcpm()+"");
                        }
                    }
                    // In the same mode as the check at the top of showFullScreenAd, today's date
                    // is stored after a show.
                    if(Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
                        Hawk.put("KEY_AD_FULL_SCREEN_VIDEO", ConfigUtils.getTodayDate());
                    }
                    isShowPending = false;
                    // Preloads the next ad straight away; with isShowPending false the cache
                    // callback will only store it, not show it.
                    loadAdWhenConfigReady();
                }

                @Override
                public void onFullVideoAdClick() {
                    LogUtils.i(tag, "onFullVideoAdClick");
                    // isAdClicked limits the click report (action "2") to one per shown ad.
                    if(!isAdClicked && readyAd!=null){
                        isAdClicked = true;
                        if (readyAd.getAdNetworkPlatformId() == 1) {
                            recordAd(readyAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "2", readyAd.getPreEcpm()+"");
                        }
                        if (readyAd.getAdNetworkPlatformId() == 3) {
                            recordAd(readyAd.getAdNetworkRitId(), "广点通", "全屏视频", "2", readyAd.getPreEcpm()+"");
                        }
                        if (readyAd.getAdNetworkPlatformId() == 7) {
                            recordAd(readyAd.getAdNetworkRitId(), "快手", "全屏视频", "2", readyAd.getPreEcpm()+"");
                        }
                        if (readyAd.getAdNetworkPlatformId() == 6) {
                            recordAd(readyAd.getAdNetworkRitId(), "百度", "全屏视频", "2", readyAd.getPreEcpm()+"");
                        }
                    }
                }

                @Override
                public void onFullVideoAdClosed() {
                    LogUtils.i(tag, "onFullVideoAdClosed");
                    isAdClicked = false;
                    isShowReported = false;
                    // closeAd runs first, then reportEcpm reads readyAd while it is still set, and
                    // only after that is the ad destroyed.
                    closeAd();
                    reportEcpm();
                    if (readyAd != null) {
                        readyAd.destroy();
                        readyAd = null;
                    }
                }

                @Override
                public void onVideoComplete() {
                    // video播放完成回调
                    dismissDialog();
                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onVideoError() {
                    LogUtils.i(tag, "onVideoError");
                    // A playback error closes and destroys the ad without the action "3" report
                    // that a normal close sends.
                    closeAd();
                    if (readyAd != null) {
                        readyAd.destroy();
                        readyAd = null;
                    }
                }

                @Override
                public void onFullVideoAdShowFail(AdError adError) {
                    // A failed show marks a pending show and reloads, so the new ad is shown from
                    // onFullVideoCached; the dialog is recreated to cover the wait, and the
                    // running timer still closes everything after 21 s.
                    isShowPending = true;
                    loadAdWhenConfigReady();
                    dismissDialog();
                    showLoadingDialog();
                    LogUtils.d(tag, "onFullVideoAdShowFail message = "+adError.message+" code "+adError.code);
                }
            });

            // The ad is shown on mActivity, which can differ from the activity passed to the
            // latest show request.
            readyAd.showFullAd(mActivity);
            if (readyAd != null){
                LogUtils.d(tag,
                        "adNetworkPlatformId: " + readyAd.getAdNetworkPlatformId() +
                                "   adNetworkRitId："+readyAd.getAdNetworkRitId() + "   preEcpm: " + readyAd.getPreEcpm());
            }
        } else {
            // 加载弹窗
            showLoadingDialog();
            LogUtils.i(tag, "---initDialog---");
            // The stale ad is dropped before a new load so it cannot be shown later.
            if (readyAd != null) {
                readyAd.destroy();
                readyAd = null;
            }
            // retryCount is reset to 0 per show request and rises on each entry here: entries with
            // 0, 1, 2 and 3 each start a load, and the fifth entry (value 4) only dismisses the
            // dialog, leaving the close to the show timer.
            if (retryCount > 3){    //重试次数超过3次，意味着当前加载不出广告，直接关闭
                LogUtils.i(tag, "---广告加载失败重试次数大于3次---");
                dismissDialog();
                return;
            }
            retryCount++;
            isShowPending = true;
            loadAdWhenConfigReady();
        }
    }

    /**
     * 取消展示超时倒计时
     */
    public final void cancelShowTimer() {
        LogUtils.d(tag, "Video cancelShowTimer");
        // Cleared first so startShowTimer can start a new countdown after any cancel.
        isTimerRunning = false;
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        // Every cancel also hides the loading dialog.
        dismissDialog();
    }
    /**
     * 开始展示超时倒计时，超过21s未展示就关闭
     */
    public final void startShowTimer() {
        // Repeated show requests while the countdown runs do not restart it, so the 21 s count
        // from the first request.
        if(isTimerRunning){
            return;
        }
        cancelShowTimer();
        isTimerRunning = true;
        LogUtils.d(tag, "Video startShowTimeOut");
        // 21 × 1000 = 21000 ms in total with 1000 ms ticks; onTick does nothing, only onFinish
        // matters.
        showTimer = new CountDownTimer(21 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancelShowTimer();
                // An ad that reached onFullVideoAdShow is already on screen, so the timeout has
                // nothing to do.
                if(isShowReported){ //广告已经展示，忽略这次超时
                    return;
                }
                // Otherwise the request is dropped: clearing loadSuccess and isShowPending stops a
                // late cache from popping up the ad, a fresh preload starts, and the caller is
                // told the ad closed.
                loadSuccess = false;
                isShowPending = false;
                loadAdWhenConfigReady();
                closeAd();
            }
        }.start();
    }

    public final void recordAd(String adRitId, String platformName, String adType, String action, String ecpm) {
        // Created on first report and reused for every later one.
        if (reportModel == null) {
            reportModel = new AdReportModel();
        }
        reportModel.report( adRitId, platformName, adType, action, ecpm);
    }

    public void release(){
        // Unregistering first stops a pending config callback from starting a new load after the
        // ads are destroyed.
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
        if (loadingAd != null) {
            loadingAd.destroy();
            loadingAd = null;
        }
        if (readyAd != null) {
            readyAd.destroy();
            readyAd = null;
        }
        // A later show loads a fresh ad instead of showing the destroyed one.
        loadSuccess = false;
        cancelShowTimer();
    }

    public void setListener(VideoCloseListener listener) {
        this.listener = listener;
    }

    public final void reportEcpm() {
        // Covers platform ids 1, 3 and 7 with action "3"; other ids send nothing.
        if (readyAd!=null){
            if (readyAd.getAdNetworkPlatformId() == 1) {
                recordAd(readyAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "3", readyAd.getPreEcpm()+"");
            }
            if (readyAd.getAdNetworkPlatformId() == 3) {
                recordAd(readyAd.getAdNetworkRitId(), "广点通", "全屏视频", "3", readyAd.getPreEcpm()+"");
            }
            if (readyAd.getAdNetworkPlatformId() == 7) {
                recordAd(readyAd.getAdNetworkRitId(), "快手", "全屏视频", "3", readyAd.getPreEcpm()+"");
            }
        }
    }

    public final void closeAd() {
        //判断广告是否要播放后关闭
        if(closePosition == CloseFullScreenVideoEvent.POSITION_REWARD){
            //这里执行 VideoCloseListener 接口回调
            if (listener != null) {
                // With the reward scene, only the registered listener hears about the close and no
                // event is posted.
                listener.onClose();
            }
            cancelShowTimer();
            dismissDialog();
        }else {
            // A positive scene is carried in the event; 0 or a negative scene posts the event with
            // no position.
            if(closePosition > 0){
                EventBus.getDefault().post(new CloseFullScreenVideoEvent(closePosition));
            }else{
                EventBus.getDefault().post(new CloseFullScreenVideoEvent());
            }
            cancelShowTimer();
            dismissDialog();
        }
    }

    public final void showLoadingDialog() {
        LogUtils.i(tag, "initDialog");
        // The dialog attaches only to the activity of the latest show request, and only while it
        // is alive.
        if (dialogActivity == null || dialogActivity.isDestroyed() || dialogActivity.isFinishing()) {
            return;
        }
        // Any earlier dialog is closed first so at most one is open.
        if (loadingDialog != null) {
            loadingDialog.closeDialog();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(dialogActivity, "加载中,请稍候...", false, true);
        loadingDialog.show();
        LogUtils.i(tag, "initDialog show ");
    }

    public final void dismissDialog() {
        LogUtils.i(tag, "shutDialog");
        if (loadingDialog != null) {
            loadingDialog.closeDialog();
            LogUtils.i(tag, "shutDialog onDismiss");
            loadingDialog = null;
        }
    }

    /**
     * 广告加载
     */
    public final void loadFullScreenAd() {
        if(Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1){   //工具版
            if(ConfigUtils.isTipShown(33)){
                LogUtils.i(tag, "loadFullScreenAd 工具版一天缓存一次");
                return;
            }
        }
        // 绑定上下文
        if (mActivity == null) {
            // Without a bound activity nothing is loaded, and no retry is scheduled from here.
            return;
        }
        // Remembers which activity the current load was made against; showFullScreenAd checks it.
        loadActivity = mActivity;
        // The ad being shown (readyAd) is destroyed when it closes.
        if (loadingAd != null && loadingAd != readyAd) {
            loadingAd.destroy();
        }
        loadingAd = new GMFullVideoAd(mActivity, AdConfig.getNewsTabCodeId());
        int downLoadType = 0;
        // A stored KEY_AD_HE_GUI of 1 gives download type 1; any other value, or none, keeps 0.
        boolean isHeAdSign = Hawk.get("KEY_AD_HE_GUI", 0) == 1;
        if (isHeAdSign) {
            downLoadType = 1;
        }
        // 创建广告请求参数 AdSlot
        final GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")//用户id
                .setMuted(false)
                .setDownloadType(downLoadType)
                .setOrientation(1) //期望视频的播放方向
                .build();
        loadingAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                // Any load failure resets HomeActivity.loadFailCount to 0.
                HomeActivity.loadFailCount = 0;
                loadSuccess = false;
                // Trace from a fresh start: the constructor load makes loadCount 1, a failure
                // retries (2), another retries (3), and the third failure sees 3 > 2, resets the
                // count and stops, closing the dialog if a show was waiting.
                if (loadCount > 2) {
                    loadCount = 0;
                    if (isShowPending) {
                        dismissDialog();
                    }
                } else {
                    loadAdWhenConfigReady();
                }
                LogUtils.i(tag, "加载失败：code=" + adError.code + ",msg=" + adError.message);
            }

            @Override
            public void onFullVideoAdLoad() {
                // Loaded but not shown here; a pending show waits for onFullVideoCached, when the
                // video is cached.
                loadSuccess = true;
                loadCount = 0;
                LogUtils.i(tag, "onFullVideoAdLoad....加载成功！");
                if (loadingAd != null) {
                    // The bidding details are only logged.
                    List<GMAdEcpmInfo> list = loadingAd.getMultiBiddingEcpm();
                    if (list != null) {
                        for (GMAdEcpmInfo tmpInfo : list) {
                            if (tmpInfo != null) {
                                Log.e(tag, "多阶+client相关信息 AdNetworkPlatformId"+tmpInfo.getAdNetworkPlatformId()+"  AdNetworkRitId:"+tmpInfo.getAdNetworkRitId()+"  ReqBiddingType:"+tmpInfo.getReqBiddingType()+"  PreEcpm:"+tmpInfo.getPreEcpm()+"  LevelTag:"+tmpInfo.getLevelTag()+"  ErrorMsg:"+tmpInfo.getErrorMsg());
                            }
                        }
                    }
                    Log.d(tag, "onFullVideoAdLoad....加载成功！");
                    Log.d(tag, "ad load infos: " + loadingAd.getAdLoadInfoList());
                }
            }

            /**
             * 视频缓存完成回调
             */
            @Override
            public void onFullVideoCached() {
                loadSuccess = true;
                loadCount = 0;
                LogUtils.i(tag, "onFullVideoCached....缓存成功！isShow = " + isShowPending);
                AdUtil.isAdValid();
                // The flag is cleared before the call so that showFullScreenAd's own retry path
                // can set it again.
                if (isShowPending) {
                    isShowPending = false;
                    showFullScreenAd();
                }
            }
        });
    }

    /**
     * config加载完成就加载广告
     * 进行广告的重试加载
     */
    public final void loadAdWhenConfigReady() {
        // Counted even when the load only waits for the config, so waiting counts toward the limit
        // of the failure retry.
        loadCount++;
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.d(tag, "load ad 当前config配置存在，直接加载");
            //config配置存在，直接加载广告
            loadFullScreenAd();
        } else {
            LogUtils.d(tag, "load ad 当前config配置不存在，正在请求config配置....");
            //config配置不存在，注册回调，在config加载成功后加载广告
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    public void showFullScreenVideoAt(Activity activity, int scene) {
        LogUtils.d(tag, "showFullScreenVideo isLoadAd = ");
        // Returns only when ads are disabled and isCloseAllAd is false. When isCloseAllAd is true
        // the call goes on and closes at once below.
        if (!AdUtil.isAdEnabled() && !AppApplication.isCloseAllAd){
            return;
        }
        // Same activity replacement rule as the constructor.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing() || activity instanceof HomeActivity) {
            mActivity = activity;
        }
        LogUtils.d(tag, "showFullScreenVideo isCloseAllAd = " + (AppApplication.isCloseAllAd));
        isAdClicked = false;
        isShowReported = false;
        // Each show request gets a fresh retry budget and fresh report flags.
        retryCount = 0;
        closePosition = scene;
        if (AppApplication.isCloseAllAd) {
            // 这里需要直接执行 onclose方法
            closeAd();
            return;
        }
        // Set before showFullScreenAd so its loading dialog can attach; the timer starts first so
        // even a failed first attempt ends within 21 s.
        dialogActivity = activity;
        startShowTimer();
        showFullScreenAd();
    }
}
