/*
 * Hosts the view of a DetectPresenter in a frame layout and serves as that presenter's
 * ToolViewCallback. Through the callback the presenter asks the fragment to load a news feed or to
 * show a full-screen video ad, either directly or after a tips dialog confirms it, with an
 * optional detection reset. The news feed is a widget from DPSdkManager whose fragment is placed
 * in the news_frame container, and its listener forwards like and favor changes to FavorManager
 * and detail-page entries to the interstitial presenter. Most entry points first check
 * isActivityGone and return early. The fragment is registered with EventBus from onCreate to
 * onDestroy for ad-close and task-continue events.
 */
package com.garrilix.wifi.tool.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.TipsDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.ToolViewCallback;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.DPSdkManager;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.s.presenter.InterstitialPresenter;
import com.garrilix.wifi.tool.presenter.DetectPresenter;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.FavorManager;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiDetectFragment extends BaseFragment implements ToolViewCallback {

    public Activity activity;
    /**
     * Recreated on every onCreateView; callbacks from the news listener reach whichever presenter
     * is current at the time they fire.
     */
    public DetectPresenter presenter;
    /**
     * Set by createNewsWidget; loadNewsFragment places its fragment, and onDestroy destroys it.
     */
    public IDPWidget newsWidget;

    public String tag = "DetectFragment";
    public InterstitialPresenter interstitialPresenter;
    /**
     * Read from the "IsWiFiGuide" argument and passed to the presenter; when true, showVideoAd
     * also logs a tracking event.
     */
    public boolean isWiFiGuide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, once per fragment instance, rather than in onCreateView, which can run
        // again; the two @Subscribe methods receive events until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        Bundle arguments = getArguments();
        boolean hideBack = false;
        // Both flags default to false when arguments carry no value; with no arguments at all
        // isWiFiGuide keeps its current value.
        if (arguments != null) {
            hideBack = arguments.getBoolean("hideBack", false);
            isWiFiGuide = arguments.getBoolean("IsWiFiGuide", false);
        }

        initImmersionBar();

        // A view built again (the fragment detached and attached) replaces the presenter of the old one.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = new DetectPresenter(activity, this, hideBack, isWiFiGuide);
        presenter.onCreate(savedInstanceState);
        // The presenter's view is added only if it built one, so a null view leaves the frame
        // empty rather than failing.
        View contentView = presenter.getView();
        if (contentView != null) {
            frameLayout.addView(contentView);
        }

        return frameLayout;
    }


    @Override
    public void onDestroy() {
        // Presenter and widget are released before unregistering and before super.onDestroy, while
        // the fragment is still fully set up.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (newsWidget != null) {
            newsWidget.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears the support library's saved child fragment state in the bundle, so child
        // fragments such as the news widget are not restored from it; loadNewsFragment adds them
        // again.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void pausePresenter() {
        // Runs the BaseFragment behaviour first, then pauses the presenter if one exists.
        super.pausePresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public final void showVideoAd() {
        if(isWiFiGuide){
            EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_yd_video");
        }
        // The ad is shown at POSITION_NET_TJ, the position that the CloseFullScreenVideoEvent
        // subscriber below filters on.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, CloseFullScreenVideoEvent.POSITION_NET_TJ);
    }

    public final boolean isActivityGone() {
        // True when there is no activity, it is finishing or destroyed, or the fragment is not
        // added or is detached; callers return early in that case so no dialog, ad or fragment
        // transaction runs on a dead screen.
        return activity == null || activity.isFinishing() || activity.isDestroyed() ||
                !isAdded() || isDetached();
    }

    public void resumePresenter() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark status text and dark navigation icons,
        // so the icons stay visible on the white bars.
        ImmersionBar.with(this).statusBarColorTransform("#ffffff")
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .navigationBarDarkIcon(true, 0.2f).init();
    }

    /**
     * Delivered on the main thread; only events at POSITION_NET_TJ pass the first check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_TJ) {
            if (isActivityGone()) {
                return;
            }
        }
    }

    public final void loadNewsFragment() {
        if (isActivityGone()) {
            return;
        }
        // A news switch value of 1 skips the feed; any other value builds it.
        if (AppConfig.config.getNewsSwitch() != 1) {
            try {
                createNewsWidget();
                // commitAllowingStateLoss lets the replace run even after state was saved; any
                // exception, including one from a null widget, is printed and the news area stays
                // as it was.
                getChildFragmentManager().beginTransaction().replace(R.id.news_frame, newsWidget.getFragment()).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadNews() {
        loadNewsFragment();
    }

    @Override
    public void checkShowVideoAd() {
        if (isActivityGone()) {
            return;
        }
        // Defaults to 1 when nothing is stored. With 1 and either isCloseAllAd or tip 33 already
        // shown, the ad plays at once; any other stored value, e.g. 2, always goes through the
        // tips dialog, and the ad plays only from the dialog's action callback.
        int tovalue = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (tovalue == 1 && AppApplication.isCloseAllAd) {
            showVideoAd();
        } else if (tovalue == 1 && ConfigUtils.isTipShown(33)) {
            showVideoAd();
        } else {
            TipsDialogFragment dialog = TipsDialogFragment.newInstance();
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    showVideoAd();
                }
            });
            // The dialog was just created, so this check is made on a fresh instance.
            if (!dialog.isShowing()) {
                dialog.show(getChildFragmentManager(), "showTipsDialog", 1);
            }
        }
    }

    @Override
    public void checkShowVideoAdAndRefresh(final boolean refresh) {
        if (isActivityGone()) {
            return;
        }
        // Same branching as checkShowVideoAd; e.g. stored value 1 with isCloseAllAd set resets
        // detection (when refresh is true) and then shows the ad.
        int tovalue = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (tovalue == 1 && AppApplication.isCloseAllAd) {
            if (refresh) {
                if (presenter != null) {
                    presenter.resetDetect();
                }
            }
            showVideoAd();
        } else if (tovalue == 1 && ConfigUtils.isTipShown(33)) {
            if (refresh) {
                if (presenter != null) {
                    presenter.resetDetect();
                }
            }
            showVideoAd();
        } else {
            TipsDialogFragment dialog = TipsDialogFragment.newInstance();
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    // On the dialog path the reset is deferred until the user confirms, so
                    // dismissing the dialog without the action leaves detection as it was.
                    if (refresh) {
                        if (presenter != null) {
                            presenter.resetDetect();
                        }
                    }
                    showVideoAd();
                }
            });
            // Unlike checkShowVideoAd, the dialog is shown without the isShowing check.
            dialog.show(getChildFragmentManager(), "showTipsDialog", 1);
        }
    }

    /**
     * interstitialPresenter is created in createNewsWidget, so this does nothing until the news widget
     * has been built.
     */
    public final void refreshDetect() {
        if (interstitialPresenter != null) {
            interstitialPresenter.refresh();
        }
    }

    /**
     * Each call replaces both interstitialPresenter and newsWidget; onDestroy destroys only the widget
     * held at that time.
     */
    public final void createNewsWidget() {
        if (isActivityGone()) {
            return;
        }
        // Built before the widget so refreshDetect, called from onDPNewsDetailEnter, can use it
        // once the feed is live.
        interstitialPresenter = InterstitialPresenter.create(activity);
        // Each code id comes from AdConfig; the list, detail, video, related and immersive slots
        // are all set on the same params object passed to DPSdkManager.
        newsWidget = DPSdkManager.getInstance().createNewsOneTabWidget(DPWidgetNewsParams.obtain()
                .adNewsListCodeId(AdConfig.getNewsListCodeId()) //信息流广告
                .adNewsFirstCodeId(AdConfig.getNewsFirstCodeId()) //	信息流详情页第一个广告位样式
                .adNewsSecondCodeId(AdConfig.getNewsSecondCodeId()) //信息流详情页第二个广告位样式
                .adVideoFirstCodeId(AdConfig.getVideoFirstCodeId()) //视频详情页第一个广告位样式
                .adVideoSecondCodeId(AdConfig.getNewsVideoSecondCodeId()) //视频详情页第二个广告位样式

                .adRelatedCodeId(AdConfig.getRelatedAdCodeId())//相关推荐tab下信息流广告代码位
                .adNewsDrawCodeId(AdConfig.getNewsDrawCodeId())//	沉浸式滑动的广告代码位

                .showRefreshAnim(false)//首次进入不播放动画
                .channelCategory("__all__")//频道分类
                .listener(new IDPNewsListener() {
                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> response) {
                        if (response == null) {
                            return;
                        }
                        for (int i = 0; i < response.size(); i++) {
                        }
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> extraInfo) {
                        // The extra map is optional here, so the log line leaves it out when it is
                        // null.
                        if (extraInfo == null) {
                            LogUtils.debug(tag, "onDPRequestFail code = " + code + ", msg = " + msg);
                            return;
                        }
                        LogUtils.debug(tag, "onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + extraInfo.toString());
                    }

                    @Override
                    public void onDPRefreshFinish() { // 刷新请求结束
                        LogUtils.debug(tag, "onDPRefreshFinish");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraMap) { // 视频结束时
                        LogUtils.debug(tag, "onDPVideoOver map = " + extraMap.toString());
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraMap) { // 视频暂停播放时
                        LogUtils.debug(tag, "onDPVideoPause map = " + extraMap.toString());
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraMap) { // 视频继续播放时
                        LogUtils.debug(tag, "onDPVideoContinue map = " + extraMap.toString());
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraMap) { // 视频开始播放
                        LogUtils.debug(tag, "onDPVideoPlay map = " + extraMap.toString());
                    }

                    @Override
                    public void onDPNewsItemClick(Map<String, Object> extraMap) { // item被点击
                        LogUtils.debug(tag, "onDPNewsItemClick map = " + extraMap.toString());
                    }

                    @Override
                    public void onDPNewsLike(@Nullable Map<String, Object> extraInfo, @Nullable IDPNativeData data) { // 点赞状态变化
                        LogUtils.debug(tag, "onDPNewsLike data = " + data);
                        // A null item is only logged; otherwise FavorManager's like list follows
                        // data.isLike(), adding on true and removing on false.
                        if (data == null) {
                            return;
                        }
                        if (data.isLike()) {
                            FavorManager.getInstance().addLike(data);
                        } else {
                            FavorManager.getInstance().removeLike(data);
                        }

                    }

                    @Override
                    public void onDPNewsFavor(@Nullable Map<String, Object> extraInfo, @Nullable IDPNativeData data) { // 收藏状态变化
                        LogUtils.debug(tag, "onDPNewsFavor data = " + data);
                        // Same pattern as likes: a null item is only logged, otherwise isFavor()
                        // decides between addFavor and removeFavor.
                        if (data == null) {
                            return;
                        }
                        if (data.isFavor()) {
                            FavorManager.getInstance().addFavor(data);
                        } else {
                            FavorManager.getInstance().removeFavor(data);
                        }
                    }

                    @Override
                    public void onDPNewsScrollTop(@Nullable Map<String, Object> extra) { // 滚动到列表顶部
                        LogUtils.debug(tag, "onDPNewsScrollTop");
                        // Scrolling the feed back to the top resumes the detection presenter,
                        // matching what resumePresenter does.
                        if (presenter != null) {
                            presenter.onResume();
                        }
                    }

                    @Override
                    public void onDPNewsDetailEnter(Map<String, Object> extraMap) { // 新闻详情页进入事件
                        LogUtils.debug(tag, "onDPNewsDetailEnter map = " + extraMap.toString());
                        // Entering a news detail page refreshes the interstitial presenter created
                        // alongside this widget.
                        refreshDetect();
                    }

                    @Override
                    public void onDPNewsDetailExit(Map<String, Object> extraMap) { // 新闻详情页退出事件
                        LogUtils.debug(tag, "onDPNewsDetailExit map = " + extraMap.toString());
                    }

                })
        );
    }

    /**
     * Delivered on the main thread; only events at GoldEvent.POSITION_WIFI_DETECT pass the check,
     * and nothing further happens once isActivityGone reports the screen gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_DETECT) {
            if (isActivityGone()) {
                return;
            }
            event.getType();
        }
    }
}
