/*
 * Runs a timed, six-item "speed up" display. Building the view builds the item list, shows it in a
 * RecyclerView with spinning icons, and walks through the items one by one using delayed tasks.
 * startSpeedUp posts step zero, then runStepOne to runStepFive each mark one item done and post
 * the next, all waiting the same speedUpDelay. After the last item, showFinishState switches the
 * header to its finished look and posts events on the EventBus. When ads are not switched off, a
 * reward video (possibly behind a tips dialog) is requested after the first item, and
 * isSpeedUpDone carries that fact to the last step. Every step rechecks isActivityGone, so a chain
 * still pending after the host goes away stops without touching views.
 */
package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SystemUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedUpFragment2 extends BaseFragment implements View.OnClickListener {
    public TextView checkItemTv;
    /**
     * Replaced with a new list by every startSpeedUp; the adapter shows it, and each step's
     * delayed task flips one item's loading state by index 0 to 5.
     */
    public List<SpeedUpBean> speedUpItems;
    public BaseRecyclerAdapter<SpeedUpBean> speedUpAdapter;
    /**
     * Built once and reused across runs: rotateAnimation is shared by every loading row,
     * runAnimation spins runIcon.
     */
    public RotateAnimation rotateAnimation, runAnimation;

    public ImageView finishIcon, runIcon;
    public TextView startTv;
    public TextView checkStateTv;
    public RecyclerView recyclerView;
    public AdPresenter adPresenter;
    public FrameLayout adContainer;
    /**
     * Picked once per run in [1200, 3200) ms and used by all six delayed steps, so a run lasts six
     * times this value, e.g. 2000 ms gives about 12 s.
     */
    public int speedUpDelay;
    public Activity activity;
    public IDPWidget dpWidget;

    /**
     * Read from the "IsWiFiGuide" argument; when true it adds a tracking event before the video
     * and posts a GuideEnableEvent on finish.
     */
    public boolean isWifiGuide;
    /**
     * Set after the first item when ads are on, and checked and cleared by the last step to decide
     * whether the finish state is shown.
     */
    public boolean isSpeedUpDone;

    /**
     * Sets no arguments, so isWifiGuide stays false unless arguments are supplied before the view
     * is created.
     */
    public static SpeedUpFragment2 newInstance() {
        return new SpeedUpFragment2();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    public void refresh() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a counting event once per fragment creation, before any view exists.
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_yjjs");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the superclass has saved its state and overwrites that key with null, so
        // nothing is kept under it.
        outState.putParcelable("android:support:fragments", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Registered here and unregistered in onDestroy, so the fragment receives events from view
        // creation until it is destroyed.
        // A view made again registers nothing more.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.activity_wifi_speed_up_tool, container, false);
        // Without arguments the flag keeps its false default.
        if (getArguments() != null) {
            isWifiGuide = getArguments().getBoolean("IsWiFiGuide", false);
        }
        // bindViews also starts a run and loads the ad, so every newly created view begins a fresh
        // run.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only when set, and before the EventBus unregistration that pairs with
        // onCreateView.
        if (dpWidget != null) {
            dpWidget.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The first call builds the adapter over the current list and attaches it; later calls hand it
     * the current list through setData, which is needed because startSpeedUp replaces the list
     * object on each run.
     */
    public final void updateSpeedUpAdapter() {
        if (speedUpAdapter == null) {
            speedUpAdapter = new BaseRecyclerAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up_tool, speedUpItems) {
                @Override
                public void convert(RecyclerViewHolder holder, SpeedUpBean item, int position) {
                    TextView tvItemTitle = (TextView) holder.getView(R.id.titleTv);
                    ImageView loadingGifImage = (ImageView) holder.getView(R.id.animationIv);
                    tvItemTitle.setText(item.getTitle());
                    // Loading rows show the spinner image with the shared rotation; finished rows
                    // drop the animation and show the done image.
                    if (item.isLoading()) {
                        loadingGifImage.setImageResource(R.mipmap.wifi_safe_loading_tool);
                        loadingGifImage.setVisibility(View.VISIBLE);
                        loadingGifImage.setAnimation(rotateAnimation);
                    } else {
                        loadingGifImage.clearAnimation();
                        loadingGifImage.setImageResource(R.mipmap.wifi_safe_gou_tool);
                    }
                }
            };
            recyclerView.setAdapter(speedUpAdapter);
        } else {
            speedUpAdapter.setData(speedUpItems);
        }
    }

    /**
     * Each delayed task and UI update checks this first, because posted tasks can fire after the
     * host finishes or the fragment is removed or detached.
     */
    public final boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public final void checkAndShowTips() {
        if (isActivityGone()) {
            return;
        }
        // Persistent value read through Hawk, defaulting to 1 when nothing was stored.
        int mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // With a value of 1, the video plays directly when either condition holds. Otherwise it
        // plays only after the user confirms the tips dialog.
        if (mainActivityType == 1 && AppApplication.isCloseAllAd){
            showRewardVideo();
        } else if(mainActivityType == 1 && ConfigUtils.isTipShown(33)){
            showRewardVideo();
        } else {
            TipsDialogFragment tipsDialog = TipsDialogFragment.newInstance();
            // The video is deferred to the dialog's callback instead of playing now.
            tipsDialog.setCallback(() -> showRewardVideo());
            tipsDialog.show(getChildFragmentManager(), "showTipsDialog", 3);
        }
    }

    // Random value in [min, max)
    public final int randomInRange(int min, int max) {
        // The cast truncates and Math.random() is below 1, so randomInRange(20, 31) yields 20 to
        // 30, never 31.
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Resets items and animations, redraws the list, puts the header into its running look, shows
     * the first title and posts step zero.
     */
    public final void startSpeedUp() {
        if (isActivityGone()) {
            return;
        }

        initItemsAndAnimations();
        updateSpeedUpAdapter();


        speedUpDelay = randomInRange(1200, 3200);
        randomInRange(2200, 3200);
        randomInRange(4500, 5200);

        if (checkStateTv != null) {
            checkStateTv.setText("\u6b63\u5728\u8fdb\u884c\u7f51\u7edc\u4f18\u5316...");
        }

        if (runIcon != null) {
            // The spinning run icon stays visible until showFinishState clears it.
            runIcon.setAnimation(runAnimation);
            runIcon.setVisibility(View.VISIBLE);
        }
        if (finishIcon != null) {
            finishIcon.setImageResource(R.mipmap.tool_icon_speedup);
        }

        // These checks keep an empty list or missing view from throwing.
        if (speedUpItems != null && !speedUpItems.isEmpty() && checkItemTv != null) {
            checkItemTv.setText(speedUpItems.get(0).getTitle());
        }

        // Each step marks its item as done after the delay and starts the next step
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && !speedUpItems.isEmpty()) {
                    speedUpItems.get(0).setLoading(false);
                }

                // Redrawing turns row 0 from spinner to done image.
                updateSpeedUpAdapter();

                // When isCloseAllAd is false, the done flag is set and the tips or video are
                // triggered after the first item, while the remaining steps keep running
                // underneath.
                if (!AppApplication.isCloseAllAd) {
                    setSpeedUpDone(true);
                    checkAndShowTips();
                }

                // The chain goes on whether or not the tips or video path ran.
                runStepOne();
            }
        }, speedUpDelay);
    }

    /**
     * Needs only a live activity; playback is handed to FullScreenVideoPresenter with the
     * POSITION_NET_JS position, which identifies this screen.
     */
    public final void showRewardVideo() {

        if (activity == null) {
            return;
        }
        if (isWifiGuide) {
            EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_yjjs_yd_video");
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, CloseFullScreenVideoEvent.POSITION_NET_JS);
    }


    /**
     * With ads off the container is made INVISIBLE, keeping its space; otherwise the presenter is
     * created once and reused on later calls.
     */
    public final void loadAd() {
        if (adContainer == null) {
            return;
        }

        if (AppApplication.isCloseAllAd) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            if (adPresenter == null) {
                adPresenter = new AdPresenter(activity, AdConfig.getSecondaryAdCodeId(), 1);
            }
            adPresenter.showAd(adContainer, activity);
        }
    }

    /**
     * Views are looked up before startSpeedUp and loadAd, which both use them, and the layout
     * manager is set before startSpeedUp attaches the adapter.
     */
    public final void bindViews(@NonNull View view) {
        checkItemTv = view.findViewById(R.id.checkItemTv);
        checkStateTv = view.findViewById(R.id.checkStateTv);
        startTv = view.findViewById(R.id.speedUpStartTv);
        ImageView backIv = view.findViewById(R.id.back_iv);

        runIcon = view.findViewById(R.id.speedUpRunIv);
        finishIcon = view.findViewById(R.id.finishTopIv);
        recyclerView = view.findViewById(R.id.recyclerView);

        adContainer = view.findViewById(R.id.tt_express_container);

        // Both the start text and the back button route to onClick, where they act the same.
        startTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        startSpeedUp();
        loadAd();
    }

    /**
     * Builds six items, matching the indices 0 to 5 the steps use; titles vary with whether
     * NetworkUtils reports WiFi, and the fifth uses getNetworkName.
     */
    public final void initItemsAndAnimations() {
        speedUpItems = new ArrayList<>();
        boolean wifiState = NetworkUtils.isWifi();
        speedUpItems.add(new SpeedUpBean("\u4f18\u5316" + (wifiState ? "\u65e0\u7ebf" : "\u79fb\u52a8") + "\u7f51\u7edc\u591a\u7ebf\u8def", "", true));
        speedUpItems.add(new SpeedUpBean("\u4f18\u5316" + (wifiState ? "WiFi" : "\u79fb\u52a8\u7f51\u7edc") + "\u8fde\u63a5\u5f15\u64ce", "", true));
        speedUpItems.add(new SpeedUpBean("\u8fc7\u6ee4\u9493\u9c7c" + (wifiState ? "WiFi" : "\u4f2a\u57fa\u7ad9"), "", true));
        speedUpItems.add(new SpeedUpBean("\u4f18\u5316" + (wifiState ? "WiFi" : "\u79fb\u52a8\u7f51\u7edc") + "\u5185\u5b58\uff0c\u51cf\u5c11\u7f51\u7edc\u4e22\u5305", "", true));
        speedUpItems.add(new SpeedUpBean("\u4f18\u5316" + getNetworkName(), "", true));
        speedUpItems.add(new SpeedUpBean("\u667a\u80fd\u8c03\u6574WAN\u6a21\u5f0f", "", true));

        // 800 ms per linear turn around the view's centre, repeated without end, so it only stops
        // when cleared.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }

        if (runAnimation == null) {
            runAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            runAnimation.setInterpolator(new LinearInterpolator());
            runAnimation.setDuration(800);
            runAnimation.setRepeatCount(Animation.INFINITE);
            runAnimation.setFillAfter(true);
            runAnimation.setStartOffset(10);
        }


    }

    /**
     * Returns an empty string if the host is gone or there is no network, a fixed label on WiFi,
     * and otherwise an operator label plus a generation suffix.
     */
    public final String getNetworkName() {
        if (isActivityGone()) {
            return "";
        }

        String netName = "";
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            return netName;
        }

        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            netName = "WiFi\u7f51\u7edc";
        } else {
            String operatorProvider = SystemUtils.getOperator(activity);
            LogUtils.d("SpeedManager", "netType = " + operatorProvider);
            // The operator code from SystemUtils is matched against three fixed groups; a code in
            // none of them leaves the prefix empty, so only the suffix remains.
            if ("46000".equals(operatorProvider) || "46002".equals(operatorProvider) || "46007".equals(operatorProvider) || "46004".equals(operatorProvider)) {
                netName = "\u4e2d\u56fd\u79fb\u52a8";
            } else if ("46001".equals(operatorProvider) || "46006".equals(operatorProvider) || "46009".equals(operatorProvider)) {
                netName = "\u4e2d\u56fd\u8054\u901a";
            } else if ("46003".equals(operatorProvider) || "46011".equals(operatorProvider) || "46005".equals(operatorProvider)) {
                netName = "\u4e2d\u56fd\u7535\u4fe1";
            }

            // The type is read again for the generation; e.g. code "46001" on NETWORK_4G gives the
            // second group's label followed by the 4G suffix.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                netName = netName + "5G\u7f51\u7edc";
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                netName = netName + "4G\u7f51\u7edc";
            } else {
                netName = netName + "\u7f51\u7edc";
            }
        }

        return netName;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        int position = event.getPosition();
        if (position == CloseFullScreenVideoEvent.POSITION_NET_JS) {

        }

    }

    /**
     * Delivered on the main thread, as ThreadMode.MAIN requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }

        if (event.getPosition() == GoldEvent.POSITION_WIFI_SPEED_UP) {
            if (isActivityGone()) {
                return;
            }
            event.getType();
        }
    }

    /**
     * Same pattern as every later step: show item 1's title now, then after speedUpDelay mark it
     * done, redraw and start the next step.
     */
    public final void runStepOne() {
        if (isActivityGone()) {
            return;
        }
        // Size checks keep a shorter list from throwing; the title is then left unchanged.
        if (speedUpItems != null && speedUpItems.size() > 1 && checkItemTv != null) {
            checkItemTv.setText(speedUpItems.get(1).getTitle());
        }

        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 1) {
                    speedUpItems.get(1).setLoading(false);
                }

                updateSpeedUpAdapter();
                runStepTwo();
            }
        }, speedUpDelay);
    }

    /**
     * Step for item 2; it follows step one by another speedUpDelay.
     */
    public final void runStepTwo() {
        if (isActivityGone()) {
            return;
        }
        if (speedUpItems != null && speedUpItems.size() > 2 && checkItemTv != null) {
            checkItemTv.setText(speedUpItems.get(2).getTitle());
        }

        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 2) {
                    speedUpItems.get(2).setLoading(false);
                }

                updateSpeedUpAdapter();
                runStepThree();
            }
        }, speedUpDelay);
    }

    /**
     * Step for item 3, after which runStepFour takes over.
     */
    public final void runStepThree() {
        if (isActivityGone()) {
            return;
        }
        if (speedUpItems != null && speedUpItems.size() > 3 && checkItemTv != null) {
            checkItemTv.setText(speedUpItems.get(3).getTitle());
        }

        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 3) {
                    speedUpItems.get(3).setLoading(false);
                }

                updateSpeedUpAdapter();
                runStepFour();
            }
        }, speedUpDelay);
    }

    /**
     * Step for item 4; its task hands on to the final step.
     */
    public final void runStepFour() {
        if (isActivityGone()) {
            return;
        }
        if (speedUpItems != null && speedUpItems.size() > 4 && checkItemTv != null) {
            checkItemTv.setText(speedUpItems.get(4).getTitle());
        }

        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 4) {
                    speedUpItems.get(4).setLoading(false);
                }

                updateSpeedUpAdapter();
                runStepFive();
            }
        }, speedUpDelay);
    }

    /**
     * Last step: instead of posting another step it may end in the finish state.
     */
    public final void runStepFive() {
        if (isActivityGone()) {
            return;
        }

        if (speedUpItems != null && speedUpItems.size() > 5 && checkItemTv != null) {
            checkItemTv.setText(speedUpItems.get(5).getTitle());
        }

        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 5) {
                    speedUpItems.get(5).setLoading(false);
                }

                updateSpeedUpAdapter();

                // With isCloseAllAd false, step zero already set isSpeedUpDone, so the finish state
                // shows in both branches unless isCloseAllAd changes during the run. The flag is
                // then cleared for the next run.
                if (AppApplication.isCloseAllAd || isSpeedUpDone) {
                    setSpeedUpDone(false);
                    showFinishState();
                }
            }
        }, speedUpDelay);
    }


    /**
     * Shows the start text, stops and hides the run icon, swaps in the finish image and texts,
     * then posts events for other subscribers.
     */
    public final void showFinishState() {
        if (isActivityGone()) {
            return;
        }
        if (startTv != null) {
            startTv.setVisibility(View.VISIBLE);
        }
        if (runIcon != null) {
            runIcon.clearAnimation();
            runIcon.setVisibility(View.INVISIBLE);
        }
        if (finishIcon != null) {
            finishIcon.setImageResource(R.mipmap.tool_icon_finish);
        }
        if (checkStateTv != null) {
            checkStateTv.setText("\u4f18\u5316\u5b8c\u6210");
        }
        if (checkItemTv != null) {
            // The string resource is filled with a random number from 20 to 30.
            checkItemTv.setText(getString(R.string.speed_up_tool_finish, randomInRange(20, 31)));
        }
        // Posted on every finish; the guide event only in guide mode, and EventTipsFinish last in
        // all cases.
        EventBus.getDefault().post(new RefreshNetTimeEvent());
        if (isWifiGuide) {
            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_MARKET_1"));
        }

        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Writes the flag and returns the same value.
     */
    private boolean setSpeedUpDone(boolean done) {
        isSpeedUpDone = done;
        return done;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // startTv is made visible in showFinishState, so tapping it after a run leaves the
            // screen just as the back button does.
            case R.id.speedUpStartTv:
            case R.id.back_iv: {
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars, with dark status text and dark navigation icons so
        // they stay readable on white.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true, 0.2f);
        immersionBar.init();
    }
}
