/*
 * Runs a device-cooling screen. Creating the view plays a looping Lottie animation, loads an
 * express ad, and after a random delay of 2–3 seconds either shows a tips dialog or asks the
 * full-screen video presenter to play at POSITION_NET_JW. When EventBus delivers the close event
 * for that position, showCoolFinish swaps to the finish layout, shows the battery temperature and
 * a cool-down figure, stores the finish time in Hawk, builds the news feed unless the news switch
 * is 1, and posts EventTipsFinish. The stored time decides the next cool-down figure, and
 * scrolling the feed to the top or onSlideUp hides the result views.
 */
package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.dialog.fragment.TipsDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.DPSdkManager;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.s.presenter.InterstitialPresenter;
import com.garrilix.wifi.utils.BatteryUtil;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.FavorManager;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备降温
 */
public class WiFiCoolFragment2 extends BaseFragment implements View.OnClickListener, SensorEventListener {
    /**
     * Captured in onCreateView before initViews runs, because initViews gets the SensorManager
     * from it; a null value makes isUnavailable report true.
     */
    Activity activity;

    private LottieAnimationView wifiCoolAnimation;
    private TextView tempView;
    private TextView tipsView;
    private FrameLayout adContainer;
    private View coolLayout;
    private View coolFinishLayout;
    private static final String TAG = "WiFiCoolFragment";
    private String newsTag = "JLWiFiCoolFragment";
    private SensorManager sensorManager;
    private Sensor temperatureSensor;
    /**
     * Either 0 or a whole number from 6 to 9, chosen once in initViews. In showCoolFinish, 0
     * selects the plain finished text and any other value is formatted into
     * R.string.wifi_cool_down.
     */
    private double coolDownTemp;
    /**
     * Created on the first loadExpressAd call and reused after that.
     */
    private AdPresenter expressAdPresenter;
    /**
     * Stays null while the news switch is 1, because initNewsWidget returns before building it;
     * onDestroy checks for null before calling destroy.
     */
    private IDPWidget newsWidget;//看点

    public WiFiCoolFragment2() {
        new ArrayList<>();
    }

    public static WiFiCoolFragment2 newInstance() {
        return new WiFiCoolFragment2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isUnavailable()) {
            return;
        }

    }


    /**
     * Created together with the news widget and refreshed each time a news detail page opens;
     * while it is null, refreshCoolPresenter does nothing.
     */
    private InterstitialPresenter coolPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // This registration lasts until onDestroy, not onDestroyView. EventBus throws if the same
        // subscriber registers twice, so a view made again registers nothing more.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_wifi_cool, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsWidget != null) {
            newsWidget.destroy();
        }
        // Pairs with the guarded register call in onCreateView, so the subscription covers the
        // whole fragment instance and not only one view.
        EventBus.getDefault().unregister(this);

    }
    @Override
    public void onPause() {
        super.onPause();
        // sensorManager is assigned in initViews during onCreateView, which the lifecycle runs
        // before onResume and onPause.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册监听器
        sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the key the support library uses for saved child fragments, so a recreated
        // fragment does not restore the news fragment or tips dialog from saved state.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are only logged; the temperature shown on the finish view comes from the
        // battery instead.
        LogUtils.i(TAG, "onSensorChanged ambient_temperature=" + event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //精准度

    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that has this listener set.
        if (v.getId() == R.id.back_iv) {
            if (activity != null) {
                activity.onBackPressed();
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        //全屏广告关闭后接着执行后续操作
        if (event == null) {
            return;
        }

        // Only events that carry POSITION_NET_JW, the position goToMainActivity passes, lead to
        // the finish view; events for any other position are ignored.
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JW) {

            showCoolFinish();
        }
    }

    /**
     * Returns a value from min inclusive up to max exclusive. For example, (6, 10) with
     * Math.random() = 0.99 gives 6 + (int) 3.96 = 9, and 10 is never reached.
     */
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Hawk key that holds the time of the last finished cool, written in showCoolFinish and read
     * in initViews.
     */
    private static final String LIST_TIME = "KEY_COOL_CLEAN_LIST_TIME";

    private void initViews(View view) {
        ImageView backBtn = view.findViewById(R.id.back_iv);
        coolLayout = view.findViewById(R.id.coolLay);
        coolFinishLayout = view.findViewById(R.id.coolFinishLay);
        wifiCoolAnimation = view.findViewById(R.id.wifiCoolLav);
        TextView titleTv = view.findViewById(R.id.scanDeviceText);
        adContainer = view.findViewById(R.id.tt_express_container);
        tempView = view.findViewById(R.id.tempTv);
        tipsView = view.findViewById(R.id.tipsTv);
        FrameLayout coolingLay = view.findViewById(R.id.coolingLay);
        backBtn.setOnClickListener(this);

        //获取传感器管理器
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        //获得环境温度传感器
        temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        // When no finish has ever been stored, the default 0L makes the first run count as long
        // ago.
        long lastTime = Hawk.get(LIST_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        // A finish 2 minutes ago gives 120000 ms, which is not above 180000, so the figure is 0. A
        // finish 5 minutes ago gives 300000 ms, so a figure from 6 to 9 is drawn.
        coolDownTemp = currentTime - lastTime > 3 * 60 * 1000L ? randomBetween(6, 10) : 0;
        // Cooling starts as soon as the view is built; no user action is needed.
        startCooling();
    }


    private void showNewsFragment() {
        if (isUnavailable()) {
            return;
        }
        // Any exception thrown while building the widget or committing the transaction is printed
        // and swallowed, so showCoolFinish still goes on to swap the layouts.
        try {
            initNewsWidget();
            // commitAllowingStateLoss lets the commit run even if state was already saved, since
            // this path is reached from an EventBus callback and not from a lifecycle method.
            getChildFragmentManager().beginTransaction().replace(R.id.news_frame, newsWidget.getFragment()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNewsWidget() {
        if (isUnavailable()) {
            return;
        }

        // A news switch value of 1 turns the feed off; hideCoolViews uses the same check.
        if (AppConfig.config.getNewsSwitch() == 1) {
            return;
        }

        coolPresenter = InterstitialPresenter.create(activity);

        // Ad slot ids all come from AdConfig; the refresh animation is off and the channel is
        // "__all__".
        newsWidget = DPSdkManager.getInstance().createNewsOneTabWidget(DPWidgetNewsParams.obtain()
                        .adNewsListCodeId(AdConfig.getNewsListCodeId())
                        .adNewsFirstCodeId(AdConfig.getNewsFirstCodeId())
                        .adNewsSecondCodeId(AdConfig.getNewsSecondCodeId())
                        .adVideoFirstCodeId(AdConfig.getVideoFirstCodeId())
                        .adVideoSecondCodeId(AdConfig.getNewsVideoSecondCodeId())
                        .adRelatedCodeId(AdConfig.getRelatedAdCodeId())
                        .adNewsDrawCodeId(AdConfig.getNewsDrawCodeId())
                        .showRefreshAnim(false)
                        .channelCategory("__all__")
                        .listener(new IDPNewsListener() {

                            @Override
                            public void onDPNewsDetailEnter(Map<String, Object> map) {
                                // 点击拉起看点详情页的回调
                                LogUtils.d(newsTag, "onDPNewsDetailEnter map = " + map.toString());
                                // Opening a news detail page refreshes the interstitial presenter
                                // created above.
                                refreshCoolPresenter();
                            }

                            @Override
                            public void onDPNewsDetailExit(Map<String, Object> map) {
                                // 看点详情页退出的回调
                                LogUtils.d(newsTag, "onDPNewsDetailExit map = " + map.toString());
                            }

                            @Override
                            public void onDPNewsFavor(@Nullable Map<String, Object> map, @Nullable IDPNativeData data) {
                                // 看点列表详情页喜欢状态回调
                                LogUtils.d(newsTag, "onDPNewsFavor data = " + data);
                                // data is nullable; with no data the like and favor stores are
                                // left unchanged.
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
                            public void onDPNewsItemClick(Map<String, Object> map) {
                                // 点击列表中视频的回调
                                LogUtils.d(newsTag, "onDPNewsItemClick map = " + map.toString());
                            }

                            @Override
                            public void onDPNewsLike(@Nullable Map<String, Object> map, @Nullable IDPNativeData data) {
                                // 看点详情页赞喜欢状态回调
                                LogUtils.d(newsTag, "onDPNewsLike data = " + data);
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
                            public void onDPNewsScrollTop(@Nullable Map<String, Object> map) {
                                //滑动至顶部的回调, 当上滑或者下滑频道/列表到顶部时触发回调
                                LogUtils.d(newsTag, "onDPNewsScrollTop");
                                // Reaching the top of the feed collapses the result views above it
                                // through the same path as onSlideUp.
                                hideCoolViews();
                            }

                            @Override
                            public void onDPRefreshFinish() {
                                // 下拉刷新结束的回调
                                LogUtils.d(newsTag, "onDPRefreshFinish");
                            }

                            @Override
                            public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                                // 看点视频列表Feed 请求失败触发
                                if (map == null) {
                                    LogUtils.d(newsTag, "onDPRequestFail code = " + code + ", msg = " + msg);
                                } else {
                                    LogUtils.d(newsTag, "onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + map.toString());
                                }
                            }

                            @Override
                            public void onDPRequestStart(@Nullable Map<String, Object> map) {
                                // 看点视频列表Feed 开始请求时触发
                                LogUtils.d(newsTag, "onDPRequestStart");
                            }

                            @Override
                            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                                // A null list is ignored.
                                if (list == null) {
                                    return;
                                }

                                for (int i = 0; i < list.size(); i++) {
                                }
                            }

                            @Override
                            public void onDPVideoContinue(Map<String, Object> map) {
                                // 详情页点击暂停视频后，继续播放视频
                                LogUtils.d(newsTag, "onDPVideoContinue map = " + map.toString());
                            }

                            @Override
                            public void onDPVideoOver(Map<String, Object> map) {
                                // 看点视频列表Feed详情页播放完成后触发
                                LogUtils.d(newsTag, "onDPVideoOver map = " + map.toString());
                            }

                            @Override
                            public void onDPVideoPause(Map<String, Object> map) {
                                // 详情页点击播放视频后，暂停视频
                                LogUtils.d(newsTag, "onDPVideoPause map = " + map.toString());
                            }

                            @Override
                            public void onDPVideoPlay(Map<String, Object> map) {
                                // 看点视频列表Feed详情页播放时触发，重新播放不会触发
                                LogUtils.d(newsTag, "onDPVideoPlay map = " + map.toString());
                            }
                        })
        );
    }

    /**
     * Returns true when the activity is missing, finishing or destroyed, or the fragment is not
     * added or is detached. Callers return early on true, so delayed tasks and callbacks leave the
     * UI alone once the screen is gone.
     */
    private boolean isUnavailable() {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached();
    }

    /**
     * Public entry point a host can call when the user slides up; it does the same as the feed's
     * scroll-to-top callback.
     */
    public void onSlideUp() {
        LogUtils.i(TAG, "slideUp -------------------");
        hideCoolViews();
    }

    /**
     * Acts only when the feed is enabled, the finish layout is showing, and the temperature text
     * is still visible. It then hides the temperature, tips and ad container, so any later call
     * stops at the visibility check.
     */
    private void hideCoolViews() {
        if (AppConfig.config.getNewsSwitch() == 1) {
            return;
        }

        if (coolFinishLayout == null || coolFinishLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (tempView == null || tipsView == null || adContainer == null) {
            return;
        }


        if (tempView.getVisibility() != View.VISIBLE) {
            //不是显示状态则停止
            return;
        }

        tempView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    private void refreshCoolPresenter() {
        if (coolPresenter != null) {
            coolPresenter.refresh();
        }
    }

    /**
     * 展示弹窗或直接进入完成页
     */
    private void showTipsOrGoToMain() {
        if (isUnavailable()) {
            return;
        }
        //用户是否点击完成后，直接进入主页
        int whetherToMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // The flag defaults to 1 when nothing is stored. With all ads closed, the dialog is
        // skipped.
        if (whetherToMainActivity == 1 && AppApplication.isCloseAllAd) {
            goToMainActivity();
            return;
        }

        // When the flag is 1 and ConfigUtils.isTipShown(33) is true, the dialog is skipped;
        // otherwise the dialog's action callback takes the same goToMainActivity path.
        if (whetherToMainActivity == 1 && ConfigUtils.isTipShown(33)) {
            goToMainActivity();
        } else {
            TipsDialogFragment fragment = TipsDialogFragment.newInstance();

            fragment.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    goToMainActivity();
                }
            });
            fragment.show(getChildFragmentManager(), "showTipsDialog", 4);
        }
    }

    private void goToMainActivity() {
        if (activity == null) {
            return;
        }

        // The finish view is not shown here; it appears only when onContinueEvent receives the
        // close event for this same position.
        FullScreenVideoPresenter fullScreenVideoPresenter = FullScreenVideoPresenter.getInstance(activity);
        fullScreenVideoPresenter.showFullScreenVideoAt(activity, CloseFullScreenVideoEvent.POSITION_NET_JW);

    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked once for each fragment creation, before any view exists.
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_sjjw");
    }


    /**
     * 格式化温度，保留一位小数，小数为0时只显示整数，如6.9 7 8.1
     */
    private String formatTemperature(double temper) {
        // Locale.US forces a dot as the decimal separator, so parseDouble can read the string
        // back. For example, 36.84 becomes "36.8", then 36.8.
        double value = Double.parseDouble(String.format(Locale.US, "%.1f", temper));
        // A diff of zero means the rounded value is whole. For example, 7.0 gives 0 and prints
        // "7", while 36.8 gives 0.2 and prints "36.8".
        double diff = Math.round(value) - value;
        // The int cast is exact here, because value is already a whole number on this branch.
        return diff == 0 ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void showCoolFinish() {
        if (isUnavailable()) {
            return;
        }
        // The news feed is attached before the layouts are swapped.
        showNewsFragment();

        if (coolLayout != null) {
            coolLayout.setVisibility(View.GONE);
        }

        if (coolFinishLayout != null) {
            coolFinishLayout.setVisibility(View.VISIBLE);
        }

        if (tempView != null) {
            int tempC = BatteryUtil.getBatteryTemperature(activity);
            // The battery reading is divided by ten, so 365 becomes 36.5 and is shown as 36.5,
            // while 360 becomes 36.0 and is shown as 36.
            double temp = tempC / 10d;
            tempView.setText(Html.fromHtml(getString(R.string.wifi_cool_temp, formatTemperature(temp))));
        }


        //降温结果
        if (tipsView != null) {
            if (coolDownTemp == 0) {
                tipsView.setText("完成降温");

            } else {
                tipsView.setText(Html.fromHtml(getString(R.string.wifi_cool_down, formatTemperature(coolDownTemp))));
            }
        }
        // This timestamp is what the next initViews compares against its three-minute window.
        Hawk.put(LIST_TIME, System.currentTimeMillis());
        // Tells other EventBus subscribers that the cooling flow has finished.
        EventBus.getDefault().post(new EventTipsFinish());

    }


    private void scheduleShowTips() {
        //随机等待2-3秒后展示提示
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                showTipsOrGoToMain();
            }
        }, randomBetween(2000, 3000));

    }

    private void startCooling() {
        // All three steps start together; the delayed tips task does not wait for the animation or
        // the ad.
        playCoolAnimation();

        scheduleShowTips();

        loadExpressAd();
    }

    private void loadExpressAd() {
        if (adContainer == null) {
            return;
        }

        // With all ads closed, the container is set to INVISIBLE rather than GONE, so it keeps its
        // layout space.
        if (AppApplication.isCloseAllAd) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }

        if (expressAdPresenter == null) {
            expressAdPresenter = new AdPresenter(activity, AdConfig.getSecondaryAdCodeId(), 1);
        }

        expressAdPresenter.showAd(adContainer, activity);

    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark status-bar icons, and turns off
        // full-screen and fitsSystemWindows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();

    }

    private void playCoolAnimation() {


        if (wifiCoolAnimation == null) {
            return;
        }

        wifiCoolAnimation.setVisibility(View.VISIBLE);

        // The animation loops with no end, and nothing in this class stops it.
        wifiCoolAnimation.loop(true);
        // The image folder is set before setAnimation so that images the JSON refers to are looked
        // up under the "wifi_cool" assets folder.
        wifiCoolAnimation.setImageAssetsFolder("wifi_cool");
        wifiCoolAnimation.setAnimation("wifi_cool.json");
        wifiCoolAnimation.playAnimation();
    }
}
