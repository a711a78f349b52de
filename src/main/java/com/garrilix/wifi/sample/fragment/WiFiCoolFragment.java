/*
 * Runs a timed phone-cooling screen. It reads the battery temperature and, when more than three
 * minutes have passed since the last stored finish time, adds a random whole drop of 6 to 9
 * degrees to the starting figure. A three-row checklist then flips from spinner to check mark
 * through chained delayed tasks: restartCooling, then startCooling, then scheduleItemUpdate, then
 * stopCooling, then finishCooling. Every task re-checks isUnavailable before it touches views. The
 * finish step shows the final temperature, an express ad and a news widget, and stores the finish
 * time in Hawk for the next run's three-minute check.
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
import android.widget.LinearLayout;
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
import com.garrilix.wifi.bean.WiFiCoolBean;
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

//手机降温
public class WiFiCoolFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {

    /**
     * Tag for the news widget's log lines; the sensor and slide logs pass a literal tag instead.
     */
    private String TAG = "JLWiFiCoolFragment";

    private TextView tempTv;

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a fresh three-row list on every restart; the three delayed steps clear rows 0, 1
     * and 2 in that order.
     */
    private List<WiFiCoolBean> mData = new ArrayList<>();
    /**
     * Created on the first refreshCoolList call; later calls hand it the current list through
     * setData instead of building a new adapter.
     */
    private BaseRecyclerAdapter<WiFiCoolBean> mAdapter;
    private TextView coolTv;


    private LottieAnimationView animationView;


    /**
     * Set only by startCooling, and only when ads are on. stopCooling then finishes only if it is
     * still true and clears it first, so one run finishes once.
     */
    private boolean isCooling;
    private TextView tempDesTv;
    private TextView reStartTv;


    private FrameLayout expressContainer;
    private View newsFrame;
    private IDPWidget mNewsWidget;

    private Activity mActivity;


    public static WiFiCoolFragment newInstance() {
        return new WiFiCoolFragment();
    }

    /**
     * Either 0 or a whole value from 6 to 9. It is added to the battery reading for the start
     * figure and subtracted again at finish.
     */
    private double temperatureDrop;
    /**
     * The three delays are in milliseconds and are re-rolled on every startCooling, so each run
     * lasts a different total time.
     */
    private int coolStartDelay;
    private int stopDelay;
    private int finishDelay;
    /**
     * Obtained in bindViews; onPause and onResume dereference it, so they rely on onCreateView
     * having run first.
     */
    private SensorManager sensorManager;
    /**
     * getDefaultSensor returns null on devices without an ambient temperature sensor; the reading
     * is only logged in any case.
     */
    private Sensor temperatureSensor;
    private AdPresenter expressAdPresenter;
    private LinearLayout coolingLayout;
    /**
     * Battery reading plus temperatureDrop. It picks the start text and is reused by finishCooling
     * to show the end figure.
     */
    private double startTemperature;
    /**
     * Made in initNewsWidget and refreshed when a news detail page opens.
     */
    private InterstitialPresenter fullScreenPresenter;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the availability check follows the super call, so results have no further effect
        // here.
        if (isUnavailable()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Restart re-runs the whole sequence from its first state; the back button forwards to the
        // host activity when one is attached.
        switch (v.getId()) {
            case R.id.reStartTv:
                //点击重新开始
                restartCooling();
                break;
            case R.id.back_iv:
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                break;
            default://空实现
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Delivered on the main thread by EventBus while registered; a null event returns at once.
        if (event == null) {
            return;
        }
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JW) {

        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts one analytics event each time the fragment is created, not each time its view is
        // rebuilt.
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_sjjw");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before bindViews, which needs it for the sensor service, the layout manager and
        // the first restartCooling call.
        mActivity = getActivity();

        // The guard avoids registering twice when the view is rebuilt, because unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.activity_wifi_cool_tool, container, false);

        bindViews(view);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the news widget held by the last run, if any run got as far as building one.
        if (mNewsWidget != null) {
            mNewsWidget.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the fragment is not in the foreground; onResume registers
        // them again.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    // 不保存子 Fragment 的状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is overwritten after super has written it, so the child fragments, such as the
        // news widget's fragment, are not restored.
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The ambient reading is only logged; the temperatures shown come from the battery
        // instead.
        LogUtils.e("WiFiCoolFragment", "onSensorChanged ambient_temperature=" + event.values[0]);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Builds the widget and swaps its fragment into news_frame. Any exception is caught and
     * printed, which leaves the frame hidden. That includes the case where initNewsWidget returned
     * early and left no widget.
     */
    private void loadNewsFragment() {
        if (isUnavailable()) {
            return;
        }
        try {
            initNewsWidget();
            // commitAllowingStateLoss lets this commit go through even when a delayed task reaches
            // it after the state has been saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.news_frame, mNewsWidget.getFragment())
                    .commitAllowingStateLoss();
            newsFrame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks up every view that the cooling steps toggle, wires the two clicks and gets the sensor,
     * then starts the first run straight away.
     */
    private void bindViews(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        tempTv = view.findViewById(R.id.tempTv);
        coolTv = view.findViewById(R.id.coolTv);
        tempDesTv = view.findViewById(R.id.tempDesTv);
        reStartTv = view.findViewById(R.id.reStartTv);
        newsFrame = view.findViewById(R.id.news_frame);

        ImageView backIv = view.findViewById(R.id.back_iv);
        animationView = view.findViewById(R.id.wifiCoolLav);
        expressContainer = view.findViewById(R.id.tt_express_container);
        coolingLayout = view.findViewById(R.id.coolingLay);

        backIv.setOnClickListener(this);
        reStartTv.setOnClickListener(this);
        //获取感应器管理的实例
        sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        //获取温度（感应器）
        temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        // Vertical list for the three checklist rows.
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(mActivity));

        long intervalTime = System.currentTimeMillis() - Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0l);
        int result = Long.compare(intervalTime, 5 * 60 * 1000l);
        // The first cooling run begins as soon as the view is bound, with no click needed.
        restartCooling();

    }

    /**
     * Math.random() is below 1, so the result runs from min to max-1 and max itself never comes up.
     * For example, (6, 10) gives 6..9.
     */
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }


    /**
     * Passing true reloads the Lottie asset and loops it; passing false stops it and removes it
     * from layout.
     */
    private void playCoolAnimation(boolean isPlay) {
        if (animationView == null) return;
        if (isPlay) {
            animationView.setVisibility(View.VISIBLE);
            animationView.loop(true);
            // The images folder is set before the JSON so that the animation's images load from
            // the wifi_cool_tool assets folder.
            animationView.setImageAssetsFolder("wifi_cool_tool");
            animationView.setAnimation("wifi_cool_tool.json");
            animationView.playAnimation();
        } else {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through the shared presenter and tags the video with POSITION_NET_JW, the same position
     * that onContinueEvent compares against.
     */
    private void showRewardAd() {
        if (mActivity == null) {
            return;
        }

        FullScreenVideoPresenter.getInstance(mActivity)
                .showFullScreenVideoAt(mActivity, CloseFullScreenVideoEvent.POSITION_NET_JW);

    }


    /**
     * Hides the container when the global ad switch is on. Otherwise it shows the container and
     * creates the presenter once, reusing it on later restarts.
     */
    private void showExpressAd() {
        if (expressContainer == null) {
            return;
        }
        if (AppApplication.isCloseAllAd) {
            expressContainer.setVisibility(View.GONE);
            return;
        } else {
            expressContainer.setVisibility(View.VISIBLE);
        }
        if (expressAdPresenter == null) {
            expressAdPresenter = new AdPresenter(mActivity,
                    AdConfig.getSecondaryAdCodeId(),
                    1);
        }
        expressAdPresenter.showAd(expressContainer, mActivity);

    }

    /**
     * 局部刷新
     */
    private void scheduleItemUpdate() {
        // Second step: after finishDelay it clears row 1 and chains to stopCooling.
        if (isUnavailable()) return;
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // The size guard keeps the index in range if the list was replaced by something
                // shorter.
                if (mData != null && mData.size() > 1) {
                    mData.get(1).setLoading(false);
                }

                refreshCoolList();
                // stopCooling posts its own delay, so the third row clears stopDelay after the
                // second.
                stopCooling();
            }
        }, finishDelay);
    }


    /**
     * First step. Each delay counts from the step before, not from the restart. With delays of
     * 4000, 2500 and 2800 ms, row 0 clears at 4.0 s, row 1 at 6.5 s, and row 2 plus the finish at
     * 9.3 s.
     */
    private void startCooling() {
        coolStartDelay = randomBetween(3200, 5200);
        finishDelay = randomBetween(2200, 3200);
        stopDelay = randomBetween(2500, 3200);

        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (mData != null && !mData.isEmpty()) {
                    mData.get(0).setLoading(false);
                }
                refreshCoolList();

                // With ads off, isCooling is left unchanged and no tips or ad appear;
                // stopCooling's ads-off branch finishes regardless.
                if (!AppApplication.isCloseAllAd) {
                    isCooling = true;
                    checkAndShowTips();
                }
                scheduleItemUpdate();

            }
        }, coolStartDelay);
    }


    /**
     * Public hook for a slide-up gesture; hiding only happens under the conditions checked in
     * hideViews.
     */
    public void onSlideUp() {
        //上滑隐藏
        LogUtils.e("WiFiCoolFragment", "slideUp -------------------");
        hideViews();
    }

    private void hideViews() {
        //开关关闭，直接返回
        if (AppConfig.config.getNewsSwitch() == 1) {
            return;
        }
        // Acts only while the cooling layout is shown, and needs every target view bound, or it
        // does nothing.
        if (coolingLayout == null || coolingLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animationView == null || coolTv == null || tempTv == null || tempDesTv == null || mRecyclerView == null || reStartTv == null || expressContainer == null) {
            return;
        }
        animationView.setVisibility(View.GONE);
        coolTv.setVisibility(View.GONE);
        tempTv.setVisibility(View.GONE);
        tempDesTv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        reStartTv.setVisibility(View.GONE);
        expressContainer.setVisibility(View.GONE);

    }

    /**
     * A single rotation shared by every loading row; it is built on the first initCoolItems call
     * and kept afterwards.
     */
    RotateAnimation animation;

    private void initCoolItems() {
        // A new list each run, so rows left at done from the previous run start loading again.
        mData = new ArrayList();
        // All three rows begin in the loading state and show the spinner until their step clears
        // them.
        mData.add(new WiFiCoolBean("正在扫描手机硬件", "", true));
        mData.add(new WiFiCoolBean("关闭导致发热应用", "", true));
        mData.add(new WiFiCoolBean("手机开始降温", "", true));

        // Built once and shared by all loading rows. It spins 0 to 360 degrees about the center
        // every 800 ms, and a repeat count of INFINITE repeats it indefinitely.
        if (animation == null) {
            animation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());// 不停顿
            animation.setDuration(800);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(true);
            animation.setStartOffset(10);
        }


    }

    /**
     * Used both for the first run and for the restart button. It picks the drop, draws the start
     * figure, resets the views, then starts the timed steps.
     */
    private void restartCooling() {
        long intervalTime = System.currentTimeMillis() - Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0l);
        // With the last finish 2 minutes ago, the result is not positive and the drop is 0. With 4
        // minutes, a drop of 6 to 9 is stored. On a first run Hawk returns 0, so the interval is
        // the whole current time and counts as past the threshold.
        int result = Long.compare(intervalTime, 3 * 60 * 1000l);
        if (result > 0) {
            //到了冷却间隔，伪造数据
            temperatureDrop = randomBetween(6, 10);
            Hawk.put("KEY_DOWN_TEMPERATURE", (int) temperatureDrop);
        } else {
            //不到冷却间隔
            temperatureDrop = 0;
        }

        // The BatteryUtil value is divided by ten, so 365 becomes 36.5.
        double temperatureCur = BatteryUtil.getBatteryTemperature(mActivity) / 10.0d;
        // For example, 36.5 plus a drop of 8 gives 44.5.
        startTemperature = temperatureCur + temperatureDrop;

        // Above 38 uses the start string; at 38 or below the finish string is used even though
        // cooling has not run yet.
        if (startTemperature > 38) {
            tempTv.setText(Html.fromHtml(getString(R.string.wifi_cool_start_temp_tool, formatTemperature(startTemperature))));
        } else {
            tempTv.setText(Html.fromHtml(getString(R.string.wifi_cool_finish_temp_tool, formatTemperature(startTemperature))));
        }


        // Puts the screen back into its in-progress state, hiding the results, ad and news from
        // any earlier run.
        if (coolTv != null) {
            coolTv.setVisibility(View.VISIBLE);
        }
        if (tempDesTv != null) {
            tempDesTv.setVisibility(View.GONE);
        }
        if (reStartTv != null) {
            reStartTv.setVisibility(View.GONE);
        }
        if (expressContainer != null) {
            expressContainer.setVisibility(View.GONE);
        }
        if (newsFrame != null) {
            newsFrame.setVisibility(View.GONE);
        }
        playCoolAnimation(true);
        initCoolItems();
        refreshCoolList();
        // The list is built and shown before the timers start, so all three spinners appear right
        // away.
        startCooling();
    }

    /**
     * Third step: after stopDelay it clears row 2 and then finishes the run.
     */
    private void stopCooling() {
        if (isUnavailable()) return;
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (mData != null && mData.size() > 2) {
                    mData.get(2).setLoading(false);
                }
                refreshCoolList();
                // With ads off, the run finishes unconditionally. With ads on, it finishes only if
                // startCooling's flag is still set.
                if (AppApplication.isCloseAllAd) {
                    isCooling = false;
                    finishCooling();
                } else {
                    if (isCooling) {
                        isCooling = false;
                        finishCooling();
                    }
                }
            }
        }, stopDelay);
    }

    @Override
    public void initStatusBar() {
        // A white status bar and navigation bar with dark status icons, without fitting the system
        // windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .fullScreen(false)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    /**
     * A stored KEY_TO_MAIN_ACTIVITY of 1 (also the default) shows the reward ad directly when the
     * splash flag or switch 33 is on. Any other value goes through the tips dialog, which shows the
     * ad only from its callback.
     */
    private void checkAndShowTips() {
        if (isUnavailable()) return;

        int mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityType == 1 && AppApplication.isCloseAllAd) {
            showRewardAd();

        } else if (mainActivityType == 1 && ConfigUtils.isTipShown(33)) {
            //配置开关
            showRewardAd();
        } else {
            TipsDialogFragment dialog = TipsDialogFragment.newInstance();
            // In this branch the reward ad appears only if the dialog calls back.
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    showRewardAd();
                }
            });
            dialog.show(getChildFragmentManager(), "showTipsDialog", 4);
        }

    }


    /**
     * activity或者Fragment是否不可用
     */
    private boolean isUnavailable() {
        // Every delayed task checks this again because it can run after the activity finished or
        // the fragment was removed.
        return null == mActivity || mActivity.isFinishing() || mActivity.isDestroyed() || !isAdded() || isDetached();
    }


    /**
     * Last step. It shows the ad and news, stops the animation, writes the end figures, stores the
     * finish time and posts EventTipsFinish.
     */
    private void finishCooling() {
        if (isUnavailable()) return;

        showExpressAd();

        loadNewsFragment();
        playCoolAnimation(false);
        if (coolTv != null) {
            coolTv.setVisibility(View.GONE);
        }
        if (tempTv != null) {
            // The end figure is startTemperature minus temperatureDrop, which is the battery
            // reading again: 44.5 minus 8 gives 36.5.
            tempTv.setText(Html.fromHtml(getString(R.string.wifi_cool_finish_temp_tool, formatTemperature(startTemperature - temperatureDrop))));
        }
        if (tempDesTv != null) {
            tempDesTv.setVisibility(View.VISIBLE);
            // A zero drop means a run within three minutes of the last finish, so only a fixed
            // done message appears.
            if (temperatureDrop == 0) {
                tempDesTv.setText("完成降温");
            } else {

                // Otherwise the formatted drop is shown, for example "8" for a drop of 8.0.
                tempDesTv.setText(getString(R.string.wifi_cool_finish_temp_des_tool, formatTemperature(temperatureDrop)));
            }
        }

        if (reStartTv != null) {
            reStartTv.setVisibility(View.VISIBLE);
        }

        //记录降温完成时间
        Hawk.put("KEY_COOL_CLEAN_LIST_TIME", System.currentTimeMillis());

        //发送降温完成事件
        EventBus.getDefault().post(new EventTipsFinish());

    }

    /**
     * The first call builds the adapter on mData and attaches it. Later calls pass it the current
     * list, which may be a new object after a restart.
     */
    private void refreshCoolList() {
        if (mAdapter == null) {
            //创建适配器
            mAdapter = new BaseRecyclerAdapter<WiFiCoolBean>(mActivity,
                    R.layout.item_wifi_cool_tool, mData) {
                @Override
                public void convert(RecyclerViewHolder holder, WiFiCoolBean item, int position) {
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    ImageView animationIv = (ImageView) holder.getView(R.id.animationIv);
                    titleTv.setText(item.getTitle());
                    // A loading row shows the spinner image with the shared rotation; a finished
                    // row shows the check mark.
                    if (item.isLoading()) {
                        animationIv.setImageResource(R.mipmap.wifi_safe_loading_tool);
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setAnimation(animation);
                    } else {
                        // The animation is cleared before the image is swapped so that a finished
                        // row stops spinning.
                        animationIv.clearAnimation();
                        animationIv.setImageResource(R.mipmap.wifi_safe_gou_tool);
                    }


                }
            };
            //给RecyclerView设置适配器
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mData);
        }
    }

    /**
     * Does nothing until initNewsWidget has created the presenter.
     */
    private void refreshInterstitial() {
        if (fullScreenPresenter != null) {
            fullScreenPresenter.refresh();
        }

    }

    /**
     * Builds the news widget for a run unless the news switch is 1. Every call also creates a new
     * interstitial presenter.
     */
    private void initNewsWidget() {
        if (isUnavailable()) {
            return;
        }
        if (AppConfig.config.getNewsSwitch() == 1) {
            return;
        }

        fullScreenPresenter = InterstitialPresenter.create(mActivity);
        // A restart's run replaces the widget of the run before.
        if (mNewsWidget != null) {
            mNewsWidget.destroy();
        }
        // 获取 IDPWidget 实例
        mNewsWidget = DPSdkManager.getInstance().createNewsOneTabWidget(
                DPWidgetNewsParams.obtain()
                        .adNewsListCodeId(AdConfig.getNewsListCodeId())
                        .adNewsFirstCodeId(AdConfig.getNewsFirstCodeId())
                        .adNewsSecondCodeId(AdConfig.getNewsSecondCodeId())
                        .adVideoFirstCodeId(AdConfig.getVideoFirstCodeId())
                        .adVideoSecondCodeId(AdConfig.getNewsVideoSecondCodeId())
                        .adRelatedCodeId(AdConfig.getRelatedAdCodeId())
                        .adNewsDrawCodeId(AdConfig.getNewsDrawCodeId())
                        .showRefreshAnim(false)

                        // 设置频道类别
                        .channelCategory("__all__")
                        .listener(new IDPNewsListener() {

                            @Override
                            public void onDPRequestStart(@Nullable Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPRequestStart");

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
                            public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> data) {
                                if (data == null) {
                                    LogUtils.d(TAG, "onDPRequestFail code = " + code + ", msg = " + msg);
                                } else {
                                    LogUtils.d(TAG, "onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + data.toString());
                                }

                            }

                            // 详情页打开
                            @Override
                            public void onDPNewsDetailEnter(Map<String, Object> map) {
                                // Opening a news detail refreshes the interstitial presenter
                                // obtained in initNewsWidget.
                                LogUtils.d(TAG, "onDPNewsDetailEnter map = " + map.toString());
                                refreshInterstitial();


                            }

                            // 详情页关闭
                            @Override
                            public void onDPNewsDetailExit(Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPNewsDetailExit map = " + map.toString());

                            }

                            @Override
                            public void onDPNewsFavor(@Nullable Map<String, Object> map, @Nullable IDPNativeData data) {
                                // Mirrors the widget's favourite toggle into FavorManager, adding
                                // or removing the item to match its current state.
                                LogUtils.d(TAG, "onDPNewsFavor data = " + data);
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
                            public void onDPNewsLike(@Nullable Map<String, Object> map, @Nullable IDPNativeData data) {
                                // Mirrors the like toggle into FavorManager the same way.
                                LogUtils.d(TAG, "onDPNewsLike data = " + data);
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
                            public void onDPRefreshFinish() {
                                LogUtils.d(TAG, "onDPRefreshFinish");
                            }

                            @Override
                            public void onDPVideoOver(Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPVideoOver map = " + map.toString());
                            }

                            // 视频播放暂停
                            @Override
                            public void onDPVideoPause(Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPVideoPause map = " + map.toString());

                            }

                            // 视频播放
                            @Override
                            public void onDPVideoPlay(Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPVideoPlay map = " + map.toString());
                            }

                            @Override
                            public void onDPNewsItemClick(Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPNewsItemClick map = " + map.toString());
                            }


                            @Override
                            public void onDPVideoContinue(Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPVideoContinue map = " + map.toString());
                            }

                            // 新闻列表回到顶部时隐藏降温视图
                            @Override
                            public void onDPNewsScrollTop(@Nullable Map<String, Object> map) {
                                LogUtils.d(TAG, "onDPNewsScrollTop");
                                // Hiding still depends on the switch, visibility and null checks
                                // in hideViews.
                                hideViews();
                            }
                        }));

    }

    //格式化温度
    private String formatTemperature(double temperature) {
        // Rounds to one decimal with Locale.US so the decimal point is always '.' and the text
        // parses back. For example, 36.46 becomes 36.5.
        double value = Double.parseDouble(String.format(Locale.US, "%.1f", temperature));
        // Whole values drop the trailing ".0": 36.0 returns "36", while 36.5 stays "36.5".
        if (Math.round(value) - value == 0) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

}
