/*
 * Runs a network speed-up screen that shows a looping Lottie animation, names the current network
 * and fills a three-row task list whose rows switch from a spinning icon to a check mark on
 * randomized timers. The timers are chained with ThreadUtils.postDelayed, and each delayed task
 * re-checks isActivityInvalid before touching views. After the second row, checkAndOpenMainNow
 * opens a full-screen video either directly or through a tips dialog. Two EventBus events lead to
 * showFinish: a closed video at POSITION_NET_JS, or a TaskContinueEvent of type 5000 for
 * POSITION_WIFI_SPEED_UP. showFinish reveals a random completion percentage, loads the news feed
 * when ads are on, and posts follow-up events.
 */
package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.TipsDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.DPSdkManager;
import com.garrilix.wifi.s.presenter.InterstitialPresenter;
import com.garrilix.wifi.v.sample.FavorManager;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SystemUtils;
import com.garrilix.wifi.utils.WifiUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加速
 */
public class SpeedUpFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by every news-widget callback; the static getTag helper exposes it.
     */
    public String TAG = "JLSpeedUpFragment";

    public LottieAnimationView lottieView;         //动画
    public TextView netNameView;                   //网络名称
    public TextView netNameEndView;                //网络名称
    public RecyclerView recyclerView;              //任务列表
    public View finishLayout;                      //完成提示界面
    public View scanLayout;                        //扫描提示界面
    public TextView percentView;                   //完成百分比提示语
    public TextView startButton;                   //开始按钮
    public FrameLayout expressContainer;           //广告布局

    public Activity activity;                      //界面
    /**
     * Rebuilt by initItems on every scan, so rows always restart in the loading state; delayed
     * steps mark rows done by index 0, 1 and 2.
     */
    public List<SpeedUpBean> speedUpItems;         //加速项
    /**
     * Created once by refreshAdapter; later scans hand it the new item list through setData
     * instead of making another adapter.
     */
    public BaseRecyclerAdapter<SpeedUpBean> adapter;  //适配器
    /**
     * One spinner instance shared by every loading row; it is created lazily in initItems and
     * reused across scans.
     */
    public RotateAnimation rotateAnimation;        //旋转动画
    /**
     * Set to true only by the delayed branch of showFinish, through setTaskDone.
     */
    public boolean taskDone;                       //任务是否完成
    /**
     * Read from the "IsWiFiGuide" argument in onCreateView; when true it adds a tracking event
     * before the video and a GuideEnableEvent after finishing.
     */
    public boolean isWifiGuide;                    //是否是WIFI引导过来的
    /**
     * Created on the first banner load and reused, so repeated loadBannerAd calls share one
     * presenter.
     */
    public AdPresenter adPresenter;

    /**
     * Rebuilt by each initNewsWidget call; loadNews places its fragment into the news_frame
     * container.
     */
    public IDPWidget newsWidget;                   //新闻列表
    /**
     * Assigned in initNewsWidget and refreshed when a news article is opened; null until the news
     * widget has been built.
     */
    public InterstitialPresenter interstitialPresenter;

    public static SpeedUpFragment newInstance() {
        return new SpeedUpFragment();
    }

    /**
     * Handles only the back arrow and the start button; clicks on other views fall through the
     * switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                if (activity != null) activity.onBackPressed();
                break;
            // Restart path: the finish view is hidden and the animation and scan panel come back
            // before startScan resets the three rows to loading.
            case R.id.speedUpStartTv:
                if (finishLayout != null) finishLayout.setVisibility(View.GONE);
                showScanAnim();
                if (scanLayout != null) scanLayout.setVisibility(View.VISIBLE);
                startScan();
                break;
        }
    }

    /**
     * Receives video-closed events on the main thread; only a close at POSITION_NET_JS, the
     * position openVideoAdNow uses, ends the scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JS) {
                showFinish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one tracking event each time the fragment is created, before any view exists.
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_yjjs");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        // The isRegistered guard keeps a second onCreateView from registering twice; the matching
        // unregister happens in onDestroy, not when the view is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        View root = inflater.inflate(R.layout.activity_wifi_speed_up, container, false);

        // Without arguments isWifiGuide keeps its default false.
        if (getArguments() != null) {
            isWifiGuide = getArguments().getBoolean("IsWiFiGuide", false);
        }

        // initViews starts the scan right away, so the timers begin while the view is still being
        // created.
        initViews(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replaces whatever the superclass stored under the support library's fragment-state key
        // with null.
        outState.putParcelable("android:support:fragments", null);
    }

    //加载banner广告
    public final void loadBannerAd() {

        // With no ad container bound, no presenter is created and nothing is shown.
        if (expressContainer == null) {
            return;
        }

        // While isCloseAllAd is set, the container is made invisible rather than gone, so it keeps
        // its space in the layout. The presenter is created once and reused on later calls.
        if (AppApplication.isCloseAllAd) {

            expressContainer.setVisibility(View.INVISIBLE);

        } else {       //显示广告

            if (adPresenter == null) {
                adPresenter = new AdPresenter(activity, AdConfig.getSecondaryAdCodeId(), 1);
            }

            adPresenter.showAd(expressContainer, activity);

        }
    }

    /**
     * Returns at once when the config news switch equals 1; any other value builds a fresh widget
     * and swaps its fragment into news_frame.
     */
    public final void loadNews() {
        //关闭了
        if (AppConfig.config.getNewsSwitch() == 1) {
            return;
        }

        try {
            initNewsWidget();

            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved, at the cost of that transaction not being restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.news_frame, newsWidget.getFragment())
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            // If initNewsWidget returned early and newsWidget is still null, the resulting
            // exception is caught here and only printed.
            e.printStackTrace();
        }

    }

    /**
     * 展示完成
     */
    public final void showFinish() {

        // Skips both the view updates and all three event posts when the host is finishing,
        // destroyed or detached.
        if (isActivityInvalid()) {
            return;
        }

        // When isCloseAllAd is set, the finish view appears at once and taskDone is left unchanged.
        // Otherwise the news list loads first, and the finish view and taskDone follow 500 ms
        // later. The events below are posted right away in both cases, before the delayed update.
        if (AppApplication.isCloseAllAd) {
            if (lottieView != null) {
                lottieView.pauseAnimation();
                lottieView.setVisibility(View.GONE);
            }

            if (scanLayout != null) {
                scanLayout.setVisibility(View.GONE);
            }

            if (percentView != null && finishLayout != null) {
                finishLayout.setVisibility(View.VISIBLE);
                // randomInt(20, 31) yields 20 to 30, which is formatted into the HTML finish
                // string.
                percentView.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomInt(20, 31))));
            }
        } else {

            // The news fragment is requested before the delayed update, so the feed can begin
            // loading while the finish view is still hidden.
            loadNews();

            //完成
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {

                    // The fragment can be detached during the 500 ms wait, so the check is
                    // repeated inside the task.
                    if (isActivityGone(SpeedUpFragment.this)) {
                        return;
                    }

                    if (getLottieView(SpeedUpFragment.this) != null) {
                        getLottieView(SpeedUpFragment.this).pauseAnimation();
                        getLottieView(SpeedUpFragment.this).setVisibility(View.GONE);
                    }

                    if (getScanLayout(SpeedUpFragment.this) != null) {
                        getScanLayout(SpeedUpFragment.this).setVisibility(View.GONE);
                    }

                    // Both views must be bound before the percentage is shown; this branch also
                    // uses randomInRange, which gives the same 20 to 30 range.
                    if (getPercentView(SpeedUpFragment.this) != null && getFinishLayout(SpeedUpFragment.this) != null) {
                        getFinishLayout(SpeedUpFragment.this).setVisibility(View.VISIBLE);
                        getPercentView(SpeedUpFragment.this).setText(Html.fromHtml(getString(R.string.speed_up_finish, randomInRange(SpeedUpFragment.this, 20, 31))));
                    }

                    setTaskDone(SpeedUpFragment.this, true);
                }
            }, 500);
        }
        //刷新网络时间
        EventBus.getDefault().post(new RefreshNetTimeEvent());
        //WiFi引导过来的
        if (isWifiGuide) {
            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_MARKET_1"));
        }

        // Posted on every call that passes the validity check, after the optional guide event.
        EventBus.getDefault().post(new EventTipsFinish());

    }

    /**
     * Adds nothing to the base lazy-load behavior.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    //判断Activity是否销毁
    public final boolean isActivityInvalid() {
        // True when there is no host activity, it is finishing or destroyed, or this fragment is
        // not added or is detached; every view update and delayed step checks this first.
        return activity == null || activity.isFinishing()
                || activity.isDestroyed() || !isAdded() || isDetached();
    }

    //随机
    public final int randomInt(int min, int max) {
        // Returns a value from min up to max minus one, because the cast truncates:
        // randomInt(2200, 3200) gives 2200 to 3199, and randomInt(20, 31) gives 20 to 30.
        return min + (int) (Math.random() * (max - min));
    }

    //展示扫描动画
    public final void showScanAnim() {
        if (lottieView != null) {
            lottieView.setVisibility(View.VISIBLE);
            // Loops until showFinish pauses and hides the view; image assets come from the
            // speed_up assets folder that goes with the speed_up.json composition.
            lottieView.loop(true);
            lottieView.setImageAssetsFolder("speed_up");
            lottieView.setAnimation("speed_up.json");
            lottieView.playAnimation();
        }
    }

    /**
     * Requires only a non-null activity, not the full validity check; the video opens at
     * POSITION_NET_JS, so closing it reaches onContinueEvent and showFinish.
     */
    public final void openVideoAdNow() {

        if (activity == null) {
            return;
        }

        //Wi-Fi引导过来的
        if (isWifiGuide) {
            // Extra tracking only for users who arrived from the Wi-Fi guide.
            EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_yjjs_yd_video");
        }

        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, CloseFullScreenVideoEvent.POSITION_NET_JS);
    }

    /**
     * Does nothing until initNewsWidget has assigned a presenter.
     */
    public final void refreshInterstitial() {
        if (interstitialPresenter != null) {
            interstitialPresenter.refresh();
        }
    }

    /**
     * 开启第三步
     */
    public final void startThirdStepNow() {

        // Checked before scheduling; the delayed task checks again, since the wait can last up to
        // 5199 ms.
        if (isActivityInvalid()) {
            return;
        }

        ThreadUtils.postDelayed(new ThreadTask() {

            @Override
            public void run() {

                if (isActivityGone(SpeedUpFragment.this)) {
                    return;
                }

                // The size guard keeps index 2 in range if the list was rebuilt with fewer rows.
                if (getSpeedUpItems(SpeedUpFragment.this) != null && getSpeedUpItems(SpeedUpFragment.this).size() > 2) {
                    getSpeedUpItems(SpeedUpFragment.this).get(2).setLoading(false);
                }

                // Rebinds the rows; after this step all three rows show the check mark. Nothing
                // further is chained from here.
                refreshSpeedUpList(SpeedUpFragment.this);

            }
        }, randomInt(4500, 5200));
    }

    /**
     * Public entry point that only hides the finished-state views and has no other effect.
     */
    public void refreshResults() {
        hideResultViews();
    }

    //隐藏WiFi加速结果
    public final void hideResultViews() {

        // Acts only once the finish panel is visible; hiding the network name, button, percentage
        // and ad leaves the panel shown so the news feed can take the space.
        if (finishLayout != null && finishLayout.getVisibility() == View.VISIBLE) {
            // All four views must be bound, otherwise nothing is hidden at all.
            if (netNameEndView != null && startButton != null && percentView != null && expressContainer != null) {
                netNameEndView.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                expressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化加速项
     */
    public final void initItems() {
        // The third constructor argument starts every row in the loading state, which the adapter
        // shows as the spinner.
        speedUpItems = new ArrayList<>();
        speedUpItems.add(new SpeedUpBean("清理加速", "清理闲置内存", true));
        speedUpItems.add(new SpeedUpBean("信号优化", "防止信号频段干扰", true));
        speedUpItems.add(new SpeedUpBean("进入智能加速频道", "优化网络节点", true));

        // Built once and kept for later scans: a linear rotation of 360 degrees about the view's
        // center, 800 ms per turn, repeating forever after a 10 ms start offset.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }
    }

    /**
     * 初始化控件
     *
     * @param root 根布局
     */
    public final void initViews(View root) {

        // These ids must exist in activity_wifi_speed_up; the start button, back arrow and list
        // are used without null checks just below.
        ImageView backIv = root.findViewById(R.id.back_iv);
        lottieView = root.findViewById(R.id.speedUpLav);
        recyclerView = root.findViewById(R.id.recyclerView);
        View taskLayout = root.findViewById(R.id.taskLay);
        finishLayout = root.findViewById(R.id.finishLay);
        percentView = root.findViewById(R.id.speedUpPercentTv);
        scanLayout = root.findViewById(R.id.scanLay);
        startButton = root.findViewById(R.id.speedUpStartTv);
        expressContainer = root.findViewById(R.id.tt_express_container);
        netNameView = root.findViewById(R.id.netNameTv);
        netNameEndView = root.findViewById(R.id.netNameEndTv);

        startButton.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // The layout manager must be set before refreshAdapter attaches the adapter in startScan.
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        //展示动画
        showScanAnim();
        //开始扫描
        startScan();

        //展示广告
        loadBannerAd();
    }

    /**
     * 开始扫描
     */
    public final void startScan() {

        // Scan sequence: set the network name, reset the rows, rebind the adapter, then queue the
        // first timed step.
        if (isActivityInvalid()) {
            return;
        }

        updateNetName();
        // initItems must run before refreshAdapter, because the adapter is built from, or given,
        // the new speedUpItems list.
        initItems();
        refreshAdapter();

        // Scan chain, each step re-checking the fragment before touching views. After 2200–3199 ms
        // item 0 is done and startSecondStepNow is queued. That marks item 1 after another
        // 2200–3199 ms and calls startThirdStepNow, which marks item 2 after 4500–5199 ms. The full
        // scan takes about 8.9 to 11.6 seconds.
        ThreadUtils.postDelayed(new ThreadTask() {

            @Override
            public void run() {

                if (isActivityGone(SpeedUpFragment.this)) {
                    return;
                }

                // Guards against an empty list before marking row 0 done.
                if (getSpeedUpItems(SpeedUpFragment.this) != null && !getSpeedUpItems(SpeedUpFragment.this).isEmpty()) {
                    getSpeedUpItems(SpeedUpFragment.this).get(0).setLoading(false);
                }

                refreshSpeedUpList(SpeedUpFragment.this);
                // Queues the second step only after row 0 has been updated.
                startSecondStep(SpeedUpFragment.this);
            }
        }, randomInt(2200, 3200));
    }

    /**
     * Sets white status and navigation bars with dark status-bar icons, without full screen or
     * system-window fitting.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * 更新当前网络名称
     */
    public final void updateNetName() {
        if (isActivityInvalid()) {
            return;
        }

        // Yields an empty name when there is no network; Wi-Fi uses the SSID; any other connection
        // gets a carrier label plus a generation suffix.
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        String netName = "";

        if (netType != NetworkUtils.NetworkType.NETWORK_NO) {

            if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                netName = WifiUtil.getSsid();
            } else {
                // The operator code picks the carrier label; an unknown code leaves the label
                // empty, so only the suffix is shown.
                String operator = SystemUtils.getOperator(activity);
                LogUtils.log("SpeedManager", "netType = " + operator);

                if ("46000".equals(operator) || "46002".equals(operator)
                        || "46007".equals(operator) || "46004".equals(operator)) {
                    netName = "中国移动";
                } else if ("46001".equals(operator) || "46006".equals(operator)
                        || "46009".equals(operator)) {
                    netName = "中国联通";
                } else if ("46003".equals(operator) || "46011".equals(operator)
                        || "46005".equals(operator)) {
                    netName = "中国电信";
                }

                // The type is queried again for the suffix. For example, code 46001 on 4G gives
                // the second carrier label followed by 4G网络, and a 3G link gets only 网络.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    netName += "5G网络";
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    netName += "4G网络";
                } else {
                    netName += "网络";
                }
            }
        }

        // The same name is written to both the scanning header and the finish panel.
        if (netNameView != null) {
            netNameView.setText(netName);
        }

        if (netNameEndView != null) {
            netNameEndView.setText(netName);
        }
    }

    /**
     * Returns without building anything when the host is invalid, leaving newsWidget as it was.
     */
    public final void initNewsWidget() {

        if (isActivityInvalid()) {
            return;
        }

        // A new presenter replaces any earlier one on every call; the news callbacks below refresh
        // whichever presenter is current.
        interstitialPresenter = InterstitialPresenter.create(activity);

        // Builds a single-tab news list with the ad slot ids from AdConfig, no refresh animation
        // and every channel category.
        newsWidget = DPSdkManager.getInstance()
                .createNewsOneTabWidget(DPWidgetNewsParams.obtain()
                        .adNewsListCodeId(AdConfig.getNewsListCodeId())
                        .adNewsFirstCodeId(AdConfig.getNewsFirstCodeId())
                        .adNewsSecondCodeId(AdConfig.getNewsSecondCodeId())
                        .adVideoFirstCodeId(AdConfig.getVideoFirstCodeId())
                        .adVideoSecondCodeId(AdConfig.getNewsVideoSecondCodeId())
                        .adRelatedCodeId(AdConfig.getRelatedAdCodeId())
                        .adNewsDrawCodeId(AdConfig.getNewsDrawCodeId())
                        .showRefreshAnim(false)
                        .channelCategory("__all__")//都显示
                        .listener(new IDPNewsListener() {

                            @Override
                            public void onDPNewsItemClick(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPNewsItemClick map = " + map.toString());
                            }

                            @Override
                            public void onDPNewsDetailEnter(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPNewsDetailEnter map = " + map.toString());

                                // Opening an article refreshes the interstitial presenter that
                                // initNewsWidget fetched.
                                refreshInterstitial();
                            }

                            @Override
                            public void onDPNewsDetailExit(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPNewsDetailExit map = " + map.toString());
                            }

                            @Override
                            public void onDPNewsFavor(@Nullable Map<String, Object> map, @Nullable IDPNativeData nativeData) {
                                LogUtils.log(TAG, "onDPNewsFavor data = " + nativeData);

                                // A favor event without item data is only logged.
                                if (nativeData == null) {
                                    return;
                                }

                                // Keeps the local favorites in step with the item's current state:
                                // added when favored, removed when unfavored.
                                if (nativeData.isFavor()) {
                                    FavorManager.getInstance().addFavor(nativeData);
                                } else {
                                    FavorManager.getInstance().removeFavor(nativeData);
                                }
                            }

                            @Override
                            public void onDPNewsLike(@Nullable Map<String, Object> map, @Nullable IDPNativeData nativeData) {
                                LogUtils.log(TAG, "onDPNewsLike data = " + nativeData);

                                // Likes follow the same rule as favorites: no data means the event
                                // is only logged.
                                if (nativeData == null) {
                                    return;
                                }

                                if (nativeData.isLike()) {
                                    FavorManager.getInstance().addLike(nativeData);
                                } else {
                                    FavorManager.getInstance().removeLike(nativeData);
                                }
                            }

                            @Override
                            public void onDPVideoPlay(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPVideoPlay map = " + map.toString());
                            }

                            @Override
                            public void onDPVideoPause(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPVideoPause map = " + map.toString());
                            }

                            @Override
                            public void onDPVideoContinue(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPVideoContinue map = " + map.toString());
                            }

                            @Override
                            public void onDPVideoOver(Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPVideoOver map = " + map.toString());
                            }

                            @Override
                            public void onDPRequestStart(@Nullable Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPRequestStart");
                            }

                            @Override
                            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                                if (list == null) {
                                    return;
                                }

                                for (int i = 0; i < list.size(); i++) {

                                }
                            }

                            @Override
                            public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                                // Failures without an extra map are logged with only the code and
                                // message.
                                if (map == null) {
                                    LogUtils.log(TAG, "onDPRequestFail code = " + code + ", msg = " + msg);
                                    return;
                                }

                                LogUtils.log(TAG, "onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + map.toString());
                            }

                            @Override
                            public void onDPNewsScrollTop(@Nullable Map<String, Object> map) {
                                LogUtils.log(TAG, "onDPNewsScrollTop");

                                // Scrolling the feed back to the top collapses the finished-state
                                // header through hideResultViews.
                                hideResultViews();
                            }

                            @Override
                            public void onDPRefreshFinish() {
                                LogUtils.log(TAG, "onDPRefreshFinish");
                            }
                        }));

    }

    /**
     * The first call builds the adapter and attaches it to the list; later calls pass the current
     * list through setData so the rows rebind.
     */
    public final void refreshAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up, speedUpItems) {
                @Override
                public void convert(RecyclerViewHolder holder, SpeedUpBean speedUpBean, int position) {

                    TextView titleView = (TextView) holder.getView(R.id.titleTv);
                    TextView desView = (TextView) holder.getView(R.id.desTv);
                    ImageView animationIv = (ImageView) holder.getView(R.id.animationIv);

                    titleView.setText(speedUpBean.getTitle());
                    desView.setText(speedUpBean.getDes());

                    // Finished rows stop the shared spinner on their icon and show the check mark;
                    // loading rows show the loading icon and attach the shared rotation.
                    if (!speedUpBean.isLoading()) {
                        animationIv.clearAnimation();
                        animationIv.setImageResource(R.mipmap.wifi_safe_gou);
                    } else {
                        animationIv.setImageResource(R.mipmap.wifi_safe_loading);
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setAnimation(getRotateAnimation(SpeedUpFragment.this));
                    }

                }
            };

            recyclerView.setAdapter(adapter);

        } else {
            adapter.setData(speedUpItems);
        }
    }

    /**
     * Called from the second step, so the video or dialog appears while the third row is still
     * loading.
     */
    public final void checkAndOpenMainNow() {
        if (isActivityInvalid()) {
            return;
        }

        // With the stored flag at its default of 1 and isCloseAllAd set, the video opens at once;
        // otherwise a tips dialog opens it from its action. Either way the video is shown at
        // POSITION_NET_JS, and a CloseFullScreenVideoEvent with that position is what
        // onContinueEvent turns into showFinish.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1 && AppApplication.isCloseAllAd) {
            openVideoAdNow();
        } else {
            // The dialog's action only forwards to openVideoAd, so the video still opens at
            // POSITION_NET_JS.
            TipsDialogFragment tipsDialogFragment = TipsDialogFragment.newInstance();
            tipsDialogFragment.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    openVideoAd(SpeedUpFragment.this);
                }
            });

            // Shown through the child fragment manager, so the dialog is bound to this fragment
            // rather than to the activity.
            tipsDialogFragment.show(getChildFragmentManager(), "showTipsDialog", 3);
        }

    }

    /**
     * 开启第二步
     */
    public final void startSecondStepNow() {

        if (isActivityInvalid()) {
            return;
        }

        // Waits 2200 to 3199 ms from the moment the first step finished.
        ThreadUtils.postDelayed(new ThreadTask() {

            @Override
            public void run() {

                if (isActivityGone(SpeedUpFragment.this)) {
                    return;
                }

                // The size check keeps index 1 in range.
                if (getSpeedUpItems(SpeedUpFragment.this) != null && getSpeedUpItems(SpeedUpFragment.this).size() > 1) {
                    getSpeedUpItems(SpeedUpFragment.this).get(1).setLoading(false);
                }

                refreshSpeedUpList(SpeedUpFragment.this);
                // The video or dialog is requested before the third timer is queued, so both run
                // in parallel.
                checkAndOpenMain(SpeedUpFragment.this);
                startThirdStep(SpeedUpFragment.this);
            }
        }, randomInt(2200, 3200));
    }

    /**
     * Receives task-continue events on the main thread; only the POSITION_WIFI_SPEED_UP position
     * with type 5000 leads to showFinish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            if (event.getPosition() == GoldEvent.POSITION_WIFI_SPEED_UP) {
                if (isActivityInvalid()) {
                    return;
                }

                // Any other type for this position is ignored.
                if (event.getType() == 5000) {
                    showFinish();
                }

            }
        }
    }

    /**
     * Static forwarders like this one give the anonymous delayed tasks access to fields and
     * methods by passing the fragment in explicitly.
     */
    public static TextView getPercentView(SpeedUpFragment fragment) {
        return fragment.percentView;
    }

    public static void hideResultViews(SpeedUpFragment fragment) {
        fragment.hideResultViews();
    }

    public static boolean isActivityGone(SpeedUpFragment fragment) {
        return fragment.isActivityInvalid();
    }

    public static List<SpeedUpBean> getSpeedUpItems(SpeedUpFragment fragment) {
        return fragment.speedUpItems;
    }

    public static void refreshSpeedUpList(SpeedUpFragment fragment) {
        fragment.refreshAdapter();
    }

    public static LottieAnimationView getLottieView(SpeedUpFragment fragment) {
        return fragment.lottieView;
    }

    public static View getFinishLayout(SpeedUpFragment fragment) {
        return fragment.finishLayout;
    }

    public static View getScanLayout(SpeedUpFragment fragment) {
        return fragment.scanLayout;
    }

    public static RotateAnimation getRotateAnimation(SpeedUpFragment fragment) {
        return fragment.rotateAnimation;
    }

    /**
     * Same range rule as randomInt: min up to max minus one.
     */
    public static int randomInRange(SpeedUpFragment fragment, int min, int max) {
        return fragment.randomInt(min, max);
    }

    public static String getTag(SpeedUpFragment fragment) {
        return fragment.TAG;
    }

    public static void checkAndOpenMain(SpeedUpFragment fragment) {
        fragment.checkAndOpenMainNow();
    }

    /**
     * Forwards to startThirdStepNow, which completes the row at index 2.
     */
    public static void startThirdStep(SpeedUpFragment fragment) {
        fragment.startThirdStepNow();
    }

    /**
     * Forwards to startSecondStepNow, which completes the row at index 1.
     */
    public static void startSecondStep(SpeedUpFragment fragment) {
        fragment.startSecondStepNow();
    }

    public static void refreshInterstitial(SpeedUpFragment fragment) {
        fragment.refreshInterstitial();
    }

    public static void openVideoAd(SpeedUpFragment fragment) {
        fragment.openVideoAdNow();
    }

    /**
     * Stores the flag on the given fragment and returns the same value that was passed in.
     */
    public static boolean setTaskDone(SpeedUpFragment fragment, boolean isDone) {
        fragment.taskDone = isDone;
        return isDone;
    }
}
