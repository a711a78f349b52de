/*
 * Scans the current network for devices and lists them as they are found, with a looping animation
 * and a running count. initViews starts the scan, a 15 s timeout and a banner ad. Each device the
 * DeviceScanManager reports is appended to deviceList and shown. The scanner's final result or the
 * timeout, whichever comes first, ends the scan through showScanResult, which posts
 * EventTipsFinish. Three seconds after the scan starts, checkAndShowAd may show a full-screen
 * video, either directly or after a tips dialog.
 */
package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.IDPWidget;
import com.google.gson.Gson;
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
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.dialog.fragment.TipsDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;
import com.garrilix.wifi.v.sample.device.DeviceScanManager;
import com.garrilix.wifi.v.sample.device.DeviceScanResult;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class WifiNetToolFragment extends BaseFragment implements View.OnClickListener {

    public String tag = "JLCengNetToolFragment";

    public Activity activity;
    public boolean ready;

    public ImageView finishIcon;
    public TextView scanDeviceText;
    public TextView stateText;
    public ImageView backIcon;
    public TextView startNetText;
    public RecyclerView recyclerView;
    public FrameLayout adContainer;

    public LottieAnimationView scanAnim;
    /**
     * Counts deviceScanning callbacks since the last startScan, which resets it to 0; it feeds the
     * progress text.
     */
    public int scannedCount;
    public TextView courseText;

    public CountDownTimer timeoutTimer;
    /**
     * Guards startTimeout so a second call while a countdown is running does not restart the 15 s
     * window.
     */
    public boolean timeoutStarted;

    /**
     * The final list handed over by deviceScanResult; it stays null until the scanner finishes.
     * The "see connected devices" button and the timeout both read it.
     */
    public List<DeviceInfo> foundDevices;

    public IDPWidget adWidget;
    /**
     * Built up one entry per deviceScanning callback and replaced by a fresh list on every
     * startScan; it is also the adapter's data.
     */
    public List<DeviceInfo> deviceList;
    public BaseRecyclerAdapter<DeviceInfo> deviceAdapter;
    public DeviceScanManager deviceScanManager;
    public AdPresenter adPresenter;

    public static WifiNetToolFragment newInstance() {
        return new WifiNetToolFragment();
    }


    public WifiNetToolFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cengNetClassTv:
                Intent intent0 = new Intent(activity, X5WebViewActivity.class);
                Bundle bundle0 = new Bundle();
                bundle0.putString("Url", AppConfig.config.getCourse_url());
                bundle0.putString("Title", "防蹭网教程");
                bundle0.putString("Task", "H5");
                bundle0.putBoolean("isShowClose", false);
                intent0.putExtras(bundle0);
                startActivity(intent0);
                break;
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.startNetTv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.seeConnDeviceTv:
                // Only the scanner's final list is sent, not the progressive deviceList, so the
                // button does nothing until deviceScanResult has delivered a non-empty result.
                if (foundDevices == null || foundDevices.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(activity, WifiConnDeviceActivity.class);
                Gson gson = new Gson();
                // The receiving activity gets the devices as a JSON array string under
                // "DeviceInfos", not as parcelables.
                intent.putExtra("DeviceInfos", gson.toJson(foundDevices));
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {

        if (event!=null){
            if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_CW) {

            }
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_fcw");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Registered here and unregistered in onDestroy, so the subscription lasts from view
        // creation to fragment destruction.
        // A view made again registers nothing more.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        View wifiNetToolView = inflater.inflate(R.layout.activity_wifi_ceng_net_tool, container, false);
        initViews(wifiNetToolView);
        return wifiNetToolView;
    }

    public void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adWidget != null) {
            adWidget.destroy();
        }
        // Cancelling the timer here stops onFinish from firing later and touching views of a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        cancelTimeout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //重写这个方法，并且刻意把数据置为null
        outState.putParcelable("android:support:fragments", null);
    }

    public final void showFullScreenAd() {
        if (activity == null) {
            return;
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, CloseFullScreenVideoEvent.POSITION_NET_CW);
    }

    /**
     * Runs 3 s after startScan on a posted task, so the page may already be gone; the
     * isUnavailable check covers that.
     */
    public final void checkAndShowAd() {
        if (isUnavailable()) {
            // 页面已销毁或不可用时，不核查播放视频
            return;
        }
        // The stored value defaults to 1 when the key was never written. With 1, the ad is shown
        // at once if all ads are switched off or tip 33 was already shown. Any other value, or
        // neither condition, shows TipsDialogFragment first, and its callback shows the ad.
        int type = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (type == 1 && AppApplication.isCloseAllAd) {
            showFullScreenAd();
            return;
        }
        if (type == 1 && ConfigUtils.isTipShown(33)) {
            showFullScreenAd();
            return;
        }
        TipsDialogFragment tipsDialogFragment = TipsDialogFragment.newInstance();
        tipsDialogFragment.setCallback(new ActionCallback() {
            @Override
            public void onAction() {
                showFullScreenAd();
            }
        });
        tipsDialogFragment.show(getChildFragmentManager(), "showTipsDialog", 5);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Resets the started flag as well as the timer, so a later startTimeout can begin a new
     * countdown. A null timer is allowed, so calling it twice is harmless.
     */
    public final void cancelTimeout() {
        LogUtils.log(tag,"conn cancelTimerOut");
        timeoutStarted = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }


    public final void initViews(View containView) {
        stateText = containView.findViewById(R.id.cengStateTv);
        startNetText = containView.findViewById(R.id.startNetTv);
        finishIcon = containView.findViewById(R.id.finishTopIv);
        TextView headTitle = containView.findViewById(R.id.headTitleTv);
        backIcon = containView.findViewById(R.id.back_iv);
        View scanLay = containView.findViewById(R.id.scanLay);
        scanAnim = containView.findViewById(R.id.wifiCengLav);
        scanDeviceText = containView.findViewById(R.id.scanDeviceText);
        courseText = containView.findViewById(R.id.cengNetClassTv);
        adContainer = containView.findViewById(R.id.tt_express_container);
        recyclerView = containView.findViewById(R.id.recyclerView);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);


        startNetText.setOnClickListener(this);
        courseText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        containView.findViewById(R.id.seeConnDeviceTv).setOnClickListener(this);

        // A new manager is made each time the view is built. startScan must come after it, because
        // startScan skips scanning when the manager is null.
        deviceScanManager = new DeviceScanManager();
        startScan();
        loadAd();
    }

    public final void startScan() {
        // The count text shows 0 and the animation starts before any device arrives. The timeout
        // starts first, so a scanner that never calls back still ends in showScanResult after 15
        // s.
        scannedCount = 0;
        deviceList = new ArrayList<>();
        scanDeviceText.setText(getString(R.string.wifi_scan_device_tool, scannedCount));
        setScanAnimation(true);
        startTimeout();
        // 3s后检查是否显示全屏视频广告
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                checkAndShowAd();
            }
        }, 3000);
        if (deviceScanManager != null) {
            deviceScanManager.startScan(activity, new DeviceScanResult() {
                @Override
                public void deviceScanResult(List<DeviceInfo> deviceInfoList) {
                    foundDevices = deviceInfoList;
                    // The final result ends the 15 s timeout, which would show the count again.
                    cancelTimeout();
                    showScanResult(deviceInfoList);
                }

                @Override
                public void deviceScanning(DeviceInfo deviceInfo) {
                    // Results can still come in after the page has closed; such updates are
                    // dropped rather than written to detached views.
                    if (isUnavailable()) return;
                    scannedCount++;
                    if (scanDeviceText != null) {
                        scanDeviceText.setText(getString(R.string.wifi_scan_device_tool, scannedCount));
                    }
                    // The list is appended before refreshDeviceList, so it holds at least one
                    // entry and the scroll target size − 1 is never negative.
                    deviceList.add(deviceInfo);
                    refreshDeviceList();
                }
            });
        }
    }

    /**
     * true loads and loops the scan animation from the asset folder; false cancels it and removes
     * it from layout with GONE.
     */
    public final void setScanAnimation(boolean isAdd) {
        if (scanAnim == null) {
            return;
        }
        if (isAdd) {
            scanAnim.setVisibility(View.VISIBLE);
            scanAnim.loop(true);
            scanAnim.setImageAssetsFolder("wifi_ceng_tool");
            scanAnim.setAnimation("wifi_ceng_tool.json");
            scanAnim.playAnimation();
        } else {
            scanAnim.cancelAnimation();
            scanAnim.setVisibility(View.GONE);
        }
    }

    public final void refreshDeviceList() {
        // The adapter is created lazily on the first device and then reused; later calls only hand
        // it the same growing list.
        if (deviceAdapter == null) {
            deviceAdapter = new BaseRecyclerAdapter<DeviceInfo>(activity, R.layout.item_wifi_scan_tool) {
                @Override
                public void convert(RecyclerViewHolder holder, DeviceInfo item, int pos) {
                    // An empty name or the unknown-device label is replaced by a numbered
                    // placeholder from the 1-based position. For example, the item at pos 0 shows
                    // "在线设备1".
                    holder.setText(R.id.nameTv, TextUtils.isEmpty(item.mDeviceName) || "未知设备".equals(item.mDeviceName) ? "在线设备" + (pos + 1) : item.mDeviceName);
                    holder.setText(R.id.wifiNameTv, item.mIp);
                }
            };
            recyclerView.setAdapter(deviceAdapter);
        }
        deviceAdapter.setData(deviceList);
        recyclerView.smoothScrollToPosition(deviceList.size() - 1);
    }

    /**
     * If a countdown is already flagged as running, the call returns. Otherwise any leftover timer
     * is cleared, and a 15000 ms timer is started whose 1000 ms ticks do nothing.
     */
    public final void startTimeout() {
        if (timeoutStarted) {
            return;
        }
        cancelTimeout();
        timeoutStarted = true;
        LogUtils.log(tag,"conn startTimeOut");
        timeoutTimer = new CountDownTimer(15000, 1000) {
            @Override

            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // When no final list was stored and nothing was scanned, null is passed.
                // showScanResult counts that as 0, the same as an empty list. Otherwise the
                // devices seen so far are reported.
                if (foundDevices == null && deviceList != null && deviceList.isEmpty()) {
                    showScanResult(null);
                } else {
                    showScanResult(deviceList);
                }
                timeoutStarted = false;
                cancelTimeout();
            }
        }.start();
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .fullScreen(false)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .navigationBarDarkIcon(true, 0.2f)
                .init();
    }

    /**
     * True once the host activity is missing, finishing or destroyed, or the fragment is no longer
     * added or is detached. The async scan, timer and delayed-ad callbacks all check it before
     * touching views.
     */
    public final boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }



    /**
     * The count shown is the size of the list passed in, not scannedCount. It is 0 for null or
     * empty, so the timeout path and the scanner path can show different numbers for the same
     * scan.
     */
    public final void showScanResult(List<DeviceInfo> deviceList) {
        if (isUnavailable()) return;
        setScanAnimation(false);

        int count = 0;
        if (deviceList != null && !deviceList.isEmpty()) {
            count = deviceList.size();
        }
        if (scanDeviceText != null) {
            scanDeviceText.setText(getString(R.string.wifi_scan_device_tool, count));
        }

        if (finishIcon != null) {
            finishIcon.setVisibility(View.VISIBLE);
        }
        if (stateText != null) {
            stateText.setText("扫描完成");
        }
        if (startNetText != null) {
            startNetText.setVisibility(View.VISIBLE);
        }
        //设备扫描完成
        EventBus.getDefault().post(new EventTipsFinish());
    }

    public final void loadAd() {
        if (adContainer == null) return;

        // With ads switched off, the container is hidden with INVISIBLE, so it still takes its
        // layout space.
        if (AppApplication.isCloseAllAd) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // One presenter is kept per fragment and reused if loadAd runs again.
        if (adPresenter == null) {
            adPresenter = new AdPresenter(activity, AdConfig.getSecondaryAdCodeId(), 1);
        }
        adPresenter.showAd(adContainer, activity);
    }
}
