/*
 * Shows nearby Wi-Fi networks in two tabs, a "free" list and a scan list, above a grid of
 * shortcuts whose data comes from a cache and then the network, and runs connection attempts to a
 * chosen network. A 10-second interval starts scans; the broadcast receiver and the network
 * callback then call scanWifi or loadScanResults, which split the results into freeList and
 * scanList and show whichever tab is checked. A click goes through a result dialog or a password
 * dialog, then to connectPoint or connectSsid, which arm a 20-second timeout. Adapter status
 * callbacks and supplicant errors then update the step dialog or end in handlePasswordError and
 * showFreeFinish. onCreateView must set activity and wifiManager before anything else runs.
 */
package com.garrilix.wifi.sample.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventBellsGuide;
import com.garrilix.wifi.bean.EventShowNewUserRed;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.StartGuideEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.consdef.AppConsts;
import com.garrilix.wifi.dialog.fragment.ResultDialogFragment;
import com.garrilix.wifi.dialog.fragment.WifiConnDialogFragment;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.listener.ConfirmListener;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.main.view.GuideOverlayView;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.msdk.presenter.AdPresenter4;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.WifiConnector;
import com.garrilix.wifi.utils.WifiStateMonitor;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.OverlayUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.utils.WifiUtil;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.db.WifiDbHelper;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.WiFiSafeActivity;
import com.garrilix.wifi.v.sample.adapter.WifiListAdapter;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.dialog.WifiConfirmDialog;
import com.garrilix.wifi.v.sample.model.FunDataModel;
import com.garrilix.wifi.v.sample.view.BellsGuideView;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;
import com.garrilix.wifi.vfun.view.ScrollBottomScrollView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.mediamain.android.view.FoxWallView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click, refresh and radio-group listener, so onClick and onCheckedChanged
 * switch on view ids. Rx observers, MAIN-mode EventBus subscribers and the broadcast receiver all
 * deliver on the main thread. They share selectedPoint, connecting, stateVisible and the two lists
 * with the UI callbacks.
 */
public class WiFiListFreeNearFragment extends BaseFragment implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, AdListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Used as the log tag and also as the fragment tag under which the result and step dialogs are
     * added to the child fragment manager.
     */
    public String logTag = "WiFiListFreeNearFragment";
    public ScrollBottomScrollView scrollView;
    public TextView tipsCountTv;
    public LottieAnimationView securityTipsAnim;
    /**
     * Holds the 10-second interval started by registerNetworkCallback. onDestroyView and onDestroy
     * both dispose it.
     */
    public Disposable disposable;
    public RadioGroup wifiSelectGroup;
    public RadioButton freeWifiRadio;
    public RadioButton nearWifiRadio;
    public RelativeLayout openWifiLayout;
    public RelativeLayout openGpsLayout;
    public View openWifiTv;
    public TextView openGpsTv;
    public ImageView stateIcon;
    public LottieAnimationView stateAnim;
    public TextView wifiNameTv;
    public TextView wifiStateDesTv;
    public ImageView speedUpIv;
    public PullRefreshLayout refreshLayout;
    /**
     * Obtained from the application context in onCreateView. Scanning, adding and removing
     * networks all go through it, and isWifiEnabled treats null as disabled.
     */
    public WifiManager wifiManager;
    public RecyclerView recyclerView;
    public WifiListAdapter wifiListAdapter;
    /**
     * The Wi-Fi network last reported by networkCallback.onAvailable. onCapabilitiesChanged
     * ignores every other network.
     */
    public Network network;
    /**
     * Networks that are not saved, or were joined by typing a password (isPwConn), plus the
     * connected one. It is cleared and refilled on each scan, and updateNetworkInfo updates its
     * entries in place.
     */
    public List<AccessPoint> scanList = new ArrayList<>();
    /**
     * The connected network plus saved networks not marked isPwConn, each flagged freeConn.
     * showFreeList appends the server-provided freeApList to it. It is cleared on every scan
     * result.
     */
    public List<AccessPoint> freeList = new ArrayList<>();
    public Activity activity;
    /**
     * Set false after returning from location settings with location on. The next SCAN_RESULTS
     * broadcast sets it back and also runs loadScanResults with the intent's network info.
     */
    public boolean scanAllowed = true;
    /**
     * True from connectPoint or connectSsid until the network reports connected, a failure is
     * handled or showFreeFinish runs. The timeout reports a failure only while it is still true.
     */
    public boolean connecting;
    /**
     * Makes startConnTimeout ignore a call while a countdown runs, so a retry does not restart the
     * 20 seconds.
     */
    public boolean timerRunning;
    public CountDownTimer connTimer;
    /**
     * True on the password path, which shows the step dialog. The ad-continuation events set it
     * false: failures then go to showFreeFinish and updateStateItem ignores step updates.
     */
    public boolean stateVisible = true;
    /**
     * Reset to false on every NETWORK_STATE_CHANGED broadcast and set true only when that
     * broadcast reports CONNECTED. showFreeFinish reads it to pick result type 3 or 4.
     */
    public boolean wifiConnected;
    /**
     * Whether the database already holds the selected SSID and time. When true, showConnectResult
     * shows type 4 whatever type was asked for.
     */
    public boolean connRecorded;
    /**
     * One-shot flag set when the step dialog reports position 1. It makes showPasswordDialog ask
     * for a password even for saved or open networks, and it is cleared once the dialog is shown.
     */
    public boolean forcePasswordDialog;

    /**
     * The four connection steps, ids 1 to 4, rebuilt with state 0 by initStateLists before each
     * attempt. updateStateItem marks them done (1) or failed (2).
     */
    public List<WiFiStateBean> stateList;
    /**
     * A second four-step list, ids 11 to 14, rebuilt alongside stateList by initStateLists.
     */
    public List<WiFiStateBean> guideStateList;

    public NetworkInfo networkInfo;
    public WifiInfo connectionInfo;
    /**
     * The saved configuration whose networkId matches the current connection. It keeps its old
     * value when the connection has no id (-1).
     */
    public WifiConfiguration lastWifiConfiguration;
    public WifiConfirmDialog confirmDialog;
    /**
     * Created once on first use and reused. showStateDialog shows it again only when it is not
     * already showing.
     */
    public WifiConnDialogFragment wifiStateDialog;
    /**
     * Created once and reused. Its action listener is replaced on every showConnectResult call.
     */
    public ResultDialogFragment resultDialog;
    public GridView funGridView;
    public List<StrBean> funList;
    public CommonAdapter<StrBean> funAdapter;
    /**
     * Grid position of the last clicked shortcut, -1 when none. onTipsFinishEvent consumes it and
     * resets it to -1.
     */
    public int selectedFunIndex = -1;
    public WifiStateMonitor networkHelper;
    public FoxWallView foxWallView;
    public AdPresenter4 adPresenter;
    /**
     * Entries built from the server's WiFiFreeBean data by showCacheList. It is rebuilt each time
     * that data arrives.
     */
    public List<AccessPoint> freeApList = new ArrayList<>();
    /**
     * Number of missing settings counted by updateTipsCount, from 0 to 3. The bells guide is
     * skipped when it is 0.
     */
    public int tipsCount;
    /**
     * The network the user picked. Every connect, result and failure path reads it, and most
     * return early when it is null.
     */
    public AccessPoint selectedPoint;
    public View guideView;
    /**
     * Opened in bindViews and closed in onDestroyView. It tracks attempts and recorded SSIDs for
     * the result-dialog type.
     */
    public WifiDbHelper wifiDbHelper;
    /**
     * Registered between onStart and onStop, and also by stage 1 of onDetectStateChanged. null
     * whenever nothing is registered.
     */
    public WifiBroadcastReceiver wifiReceiver;

    public static WiFiListFreeNearFragment newInstance() {
        return new WiFiListFreeNearFragment();
    }

    /**
     * White status and navigation bars with dark status-bar icons, not full screen.
     */
    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the subscribers below stay active
        // while the view is destroyed and recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every helper called below reads activity, so it must be set before any of them.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list_free_near, container, false);
        // The application context is used so that the WifiManager is not bound to this activity.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // This also starts the scan interval, whose ticks call wifiManager.startScan, so it has to
        // follow the line above.
        registerNetworkCallback();
        // bindViews runs refreshScanView and onRefresh, which need wifiManager and the views it
        // binds.
        bindViews(view);

        // When location is on and permission is granted, requestLocationPermission finds the
        // permission present and makes no request. Otherwise the Wi-Fi or GPS prompt replaces the
        // list.
        if (LocationUtils.isLocationEnabled(activity) &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            showNoPermissionView();
        }
        return view;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reads the network state half a second after resume. The check skips the work if the
        // fragment has gone by then.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                refreshNetworkState();
            }
        }, 500);
        // Reloads the ad wall on each resume once initFoxAd has created the presenter.
        if (adPresenter != null && foxWallView != null) {
            adPresenter.loadAd(foxWallView, 2);
        }
        // Recounted on every resume, so a permission changed in system settings shows in the badge
        // when the user comes back.
        updateTipsCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver lives only while the fragment is started. onStop below removes it.
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWifiReceiver();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same interval may already be disposed by onDestroyView. Calling dispose again has no
        // further effect.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        // Cancelling the countdown keeps its onFinish from calling handlePasswordError after the
        // fragment is gone.
        cancelConnTimer();
        if (networkHelper != null) {
            networkHelper.release();
        }
        if (adPresenter != null) {
            adPresenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scan, the network callback and the database onCreateView started end with its view.
        disposable.dispose();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        wifiDbHelper.close();
    }

    @Override
    public void onDetectStateChanged(int stage) {
        // Stage 3 stops broadcast handling, redraws the list area after 500 ms and refreshes the
        // shortcut tips after 2500 ms. Stage 1 registers the receiver again and rescans.
        if (stage == 3) {
            unregisterWifiReceiver();
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    refreshScanView();
                }
            }, 500);
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    updateTipsVisibility();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500);
        } else if (stage == 1) {
            registerWifiReceiver();
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    scanWifi();
                }
            }, 500);
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    updateTipsVisibility();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the location request from requestLocationPermission. The view is redrawn whether
        // or not permission was granted, and refreshScanView picks the prompt or the list.
        if (requestCode == 1001 && wifiManager != null) {
            refreshScanView();
            wifiManager.startScan();
        } else if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Each callable has its own try, so one that throws is logged and the rest still
                // run.
                for (Callable<Void> callable : pendingCallbacks) {
                    try {
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingCallbacks.clear();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 returns from the settings screen opened by openLocationSettings. scanAllowed=false
        // makes the next SCAN_RESULTS broadcast also call loadScanResults.
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                refreshScanView();
                requestLocationPermission();
                scanAllowed = false;
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        } else if (requestCode == 10021) {
            EventBus.getDefault().post(new GuideEvent(1));
        } else if (requestCode == 10022) {
            showBellsGuide();
        } else if (requestCode == 10023) {
            markNewUserRed();
        }
    }

    @Override
    public void onRefresh() {
        LogUtils.i(logTag, "---onRefresh()---");
        // Cached shortcut data is shown before scanning, so the grid fills even when the scan
        // cannot run.
        showCachedFunData();
        if (LocationUtils.isLocationEnabled(activity) &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            scanWifi();
        } else {
            showNoPermissionView();
            // Without permission scanWifi is not called, and scanWifi is what normally stops the
            // spinner, so it is stopped here.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab is drawn at 18sp and the other at 14sp, then that tab's list is handed
        // to the adapter.
        switch (checkedId) {
            case R.id.freeWifi:
                freeWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                nearWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                showFreeList();
                break;
            case R.id.nearWifi:
                freeWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nearWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                showScanList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NetworkUtils.getNetworkType();
        switch (v.getId()) {
            // qx_tips is the security-tips animation, which opens the safety screen.
            case R.id.qx_tips:
                startActivity(new Intent(activity, WiFiSafeActivity.class));
                break;
            case R.id.openGpsTv:
                showGpsDialog();
                break;
            case R.id.openWifiTv:
                showWifiEnableDialog();
                break;
            case R.id.settingIv:
                Intent intent = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.speedUpIv:
                startActivity(new Intent(activity, SpeedUpActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartGuideEvent(StartGuideEvent event) {
        if (event != null) {
            handleGuideEvent(event.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeWifiGuideEvent(FreeWifiGuideEvent event) {
        if (event != null) {
            showFreeWifiGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBellsGuideEvent(EventBellsGuide event) {
        if (event != null) {
            showBellsGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            // Continues a connection once the reward ad shown by showRewardAd reports type 5000
            // for the list position. stateVisible=false means no step dialog for this attempt.
            if (event.getPosition() == GoldEvent.POSITION_WIFI_LIST && event.getType() == 5000) {
                stateVisible = false;
                if (selectedPoint == null) {
                    handlePasswordError();
                    return;
                }
                // Saved or open networks join by SSID. Other networks are rebuilt with an empty
                // password and added through connectPoint.
                if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
                    updateConnectionStatus(selectedPoint);
                    connectSsid(selectedPoint.ssid);
                } else {
                    selectedPoint.setPassword("");
                    connectPoint(selectedPoint);
                }
                // After the attempt starts, connectSelected opens the result dialog as type 2, or
                // type 4 when the SSID is already recorded.
                connectSelected();

                // The SSID is recorded only when the event is not an unlock. The record later
                // makes a later attempt's showConnectResult use type 4.
                if (!event.isUnLock()) {
                    if (wifiDbHelper != null) {
                        wifiDbHelper.recordSsid(selectedPoint.ssid);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // The same continuation as the event above, triggered when the full-screen video closes.
        // This path never records the SSID.
        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_WF) {
            stateVisible = false;
            if (selectedPoint == null) {
                handlePasswordError();
                return;
            }
            if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
                updateConnectionStatus(selectedPoint);
                connectSsid(selectedPoint.ssid);
            } else {
                selectedPoint.setPassword("");
                connectPoint(selectedPoint);
            }
            connectSelected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsFinishEvent(EventTipsFinish event) {
        if (event == null || isActivityGone()) {
            return;
        }
        // Grid positions 0 to 7 map to the keys KEY_WIFI_FUN_1 to KEY_WIFI_FUN_8, each storing
        // today's date. For example, position 2 writes KEY_WIFI_FUN_3. Higher positions store
        // nothing but are still reset.
        if (selectedFunIndex != -1) {
            if (selectedFunIndex == 0) {
                Hawk.put("KEY_WIFI_FUN_1", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 1) {
                Hawk.put("KEY_WIFI_FUN_2", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 2) {
                Hawk.put("KEY_WIFI_FUN_3", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 3) {
                Hawk.put("KEY_WIFI_FUN_4", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 4) {
                Hawk.put("KEY_WIFI_FUN_5", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 5) {
                Hawk.put("KEY_WIFI_FUN_6", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 6) {
                Hawk.put("KEY_WIFI_FUN_7", ConfigUtils.getTodayDate());
            } else if (selectedFunIndex == 7) {
                Hawk.put("KEY_WIFI_FUN_8", ConfigUtils.getTodayDate());
            }
            selectedFunIndex = -1;
            // Recomputes which shortcut carries the tip half a second later and redraws the grid.
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    updateTipsVisibility();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 500L);
        }
    }

    private void scrollToTop() {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Same scroll as scrollToBottom. Callers get the delay by posting it to the view.
     */
    private void scrollToBottomDelayed() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void showOpenWifiGuide() {
        // Style 1 uses the larger padding and corner radius for the prompt buttons.
        showGuide(openWifiTv, 1);
    }

    private void showOpenGpsGuide() {
        showGuide(openGpsTv, 1);
    }

    /**
     * Only these two titles start a screen. Each is started for a result so that onActivityResult
     * can move the guide on. Any other title is ignored.
     */
    public final void handleGuideEvent(String title) {
        if (TextUtils.equals("网络优化", title)) {
            Intent intent = new Intent(activity, SpeedUpActivity.class);
            intent.putExtra("IsWiFiGuide", true);
            startActivityForResult(intent, 10021);
        } else if (TextUtils.equals("安全检测", title)) {
            Intent intent = new Intent(activity, DetectActivity.class);
            intent.putExtra("IsWiFiGuide", true);
            startActivityForResult(intent, 10022);
        }
    }

    public final void markNewUserRed() {
        EventBus.getDefault().post(new EventShowNewUserRed());
    }

    public final void showFreeWifiGuide() {
        LogUtils.i(logTag, "---showGuide：：freeWifiGuide---");
        // With no scan results, the guide points at whichever prompt is visible: the Wi-Fi prompt
        // first, then the GPS prompt. With neither visible it goes straight to the bells guide.
        if (scanList == null || scanList.isEmpty()) {
            if (openWifiLayout != null && openWifiLayout.getVisibility() == View.VISIBLE) {
                if (scrollView != null) {
                    // The end-of-scroll listener is set before the scroll is posted, so the guide
                    // appears only after the view reaches the bottom.
                    scrollView.setOnScrollEndListener(() -> showOpenWifiGuide());
                    scrollView.post(() -> scrollToBottomDelayed());
                }
            } else if (openGpsLayout != null && openGpsLayout.getVisibility() == View.VISIBLE) {
                if (scrollView != null) {
                    scrollView.setOnScrollEndListener(() -> showOpenGpsGuide());
                    scrollView.post(() -> scrollToBottom());
                }
            } else {
                showBellsGuide();
            }
            return;
        }
        // Only entries flagged freeConn count; the connected network, also in freeList, is not
        // flagged. With none, no guide is shown here and the bells guide is not reached.
        int freeCount = 0;
        for (AccessPoint freeWifi : freeList) {
            if (freeWifi.freeConn) {
                freeCount++;
            }
        }
        if (freeCount > 0) {
            // The highlight covers at most three 65dp rows. For example, 5 free networks give 65dp
            // × 3 and 2 give 65dp × 2, converted to pixels.
            int maxHeight = DensityUtils.dp2px(activity, 65) * Math.min(freeCount, 3);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
            layoutParams.height = maxHeight;
            guideView.setLayoutParams(layoutParams);
            showGuide(guideView, 2);
        }
    }

    /**
     * Builds a dimmed overlay (alpha 220) around the view that blocks outside touches. Dismissing
     * it always leads on to the bells guide, and each show is counted with the tracking event.
     */
    public final void showGuide(View view, int style) {
        if (view == null) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view);
        builder.setAlpha(220);
        builder.setOutsideTouchable(false);
        builder.setOverlayTarget(false);
        if (style == 1) {
            builder.setHighTargetPadding(15);
            builder.setHighTargetCorner(60);
        } else {
            builder.setHighTargetCorner(30);
            builder.setHighTargetPadding(10);
        }
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showBellsGuide();
            }

            @Override
            public void onHighClick() {

            }

            @Override
            public void onMaskClick() {

            }
        });
        builder.addComponent(new GuideOverlayView());

        Guide controller = builder.createGuide();
        controller.setShouldCheckLocInWindow(true);

        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_yd");

        controller.show(activity);
    }

    public final void showBellsGuide() {
        if (scrollView != null) {
            // Scrolls to the top first so the security-tips view is on screen when the delayed
            // guide below measures it.
            scrollView.post(() -> {
                scrollToTop();
            });
        }

        LogUtils.i(logTag, "---showGuide：showBellsGuide---");
        String guide = AppConfig.config.getUser_guid_switch();
        // The config switch is a list of keys split on "_". The bells guide runs only if one key
        // is "2"; for example "1_2_3" qualifies and "1_3" does not. An empty switch skips straight
        // to the new-user red event.
        if (TextUtils.isEmpty(guide)) {
            markNewUserRed();
            return;
        }

        String[] value = guide.split("_");
        // split drops trailing empty strings, so a switch of just "_" yields zero keys and ends
        // here.
        if (value.length == 0) {
            markNewUserRed();
            return;
        }

        boolean isShow = false;
        for (String key : value) {
            if ("2".equals(key)) {
                isShow = true;
                break;
            }
        }

        Boolean isShowed = Hawk.get("KEY_WIFI_GUIDE_3", false);
        // guideStep is set to 5 whenever the guide has not been shown yet, even if the checks
        // below then skip it.
        if (!isShowed) {
            HomeActivity.guideStep = 5;
        }
        // The guide is skipped once it has been seen, when the key is absent, or when no
        // permission tips remain (tipsCount 0).
        if (!isShow || isShowed || tipsCount == 0) {
            markNewUserRed();
            return;
        }

        if (securityTipsAnim == null) {
            return;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(securityTipsAnim);
        builder.setAlpha(220);
        builder.setHighTargetPadding(10);
        builder.setHighTargetGraphStyle(1);
        // Only a tap on the highlighted view counts. Outside taps are blocked.
        builder.setHighTargetClickOnly(true);
        builder.setOutsideTouchable(false);
        builder.setOverlayTarget(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                LogUtils.i(logTag, "onDismiss");
                // Dismissing marks the guide seen and posts the new-user red event at once.
                Hawk.put("KEY_WIFI_GUIDE_3", true);
                markNewUserRed();
                EventBus.getDefault().post(new GuideFinishEvent());
            }

            @Override
            public void onHighClick() {
                LogUtils.i(logTag, "onHighClick");
                // Clicking also marks the guide seen, but the new-user red event waits until the
                // safety screen returns with 10023.
                Hawk.put("KEY_WIFI_GUIDE_3", true);
                startActivityForResult(new Intent(activity, WiFiSafeActivity.class), 10023);
                EventBus.getDefault().post(new GuideFinishEvent());
            }

            @Override
            public void onMaskClick() {
            }
        });

        builder.addComponent(new BellsGuideView());

        Guide controller = builder.createGuide();
        controller.setShouldCheckLocInWindow(true);

        // Shown 500 ms later, after the posted scroll-to-top has run.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                controller.show(activity);
            }
        }, 500);
    }

    public final void registerNetworkCallback() {
        // The scan interval starts here, so scanning begins as soon as the view is created.
        startScanTimer();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The request covers only Wi-Fi transport, so networkCallback hears nothing about
            // mobile networks. onDestroyView unregisters it.
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Asks only when the permission is missing. The answer returns to onRequestPermissionsResult
     * as 1001.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    public final void openLocationSettings() {
        // With location already on, only the permission is needed. Otherwise the location settings
        // screen is tried, then general settings, both with 1002 so the result is checked again.
        // If neither can start, the permission is requested directly.
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 1002);
                } catch (Exception e2) {
                    requestLocationPermission();
                }
            }
        }
    }

    /**
     * Tries the Wi-Fi settings screen, then the network picker, then general settings, and shows a
     * toast only if all three fail to start.
     */
    public final void openWifiSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e2) {
                    ToastUtils.showToast("请通过系统设置连接WiFi");
                }
            }
        }
    }

    public final void refreshScanView() {
        // Wi-Fi on without location or permission shows the GPS prompt. Wi-Fi off goes on below
        // even without permission, so the Wi-Fi prompt takes priority.
        if (isWifiEnabled(wifiManager) && (!LocationUtils.isLocationEnabled(activity) ||
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            showNoPermissionView();
            return;
        }
        openGpsLayout.setVisibility(View.GONE);
        if (isWifiEnabled(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The status header is refreshed here only when there is no connection. A connected
            // header is left to the adapter's status callback.
            if (!NetworkUtils.isNetworkConnected()) {
                updateNetworkStatusView();
            }
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The header is redrawn 800 ms after the Wi-Fi prompt appears rather than at once.
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    updateNetworkStatusView();
                }
            }, 800);
        }
    }

    public final void bindViews(final View view) {
        scrollView = view.findViewById(R.id.scrollView);

        tipsCountTv = view.findViewById(R.id.qx_tips_tv);
        securityTipsAnim = view.findViewById(R.id.qx_tips);

        wifiSelectGroup = view.findViewById(R.id.wifiSelectRg);
        freeWifiRadio = view.findViewById(R.id.freeWifi);
        nearWifiRadio = view.findViewById(R.id.nearWifi);

        openWifiLayout = view.findViewById(R.id.openWifiLay);
        openGpsLayout = view.findViewById(R.id.openGpsLay);

        openWifiTv = view.findViewById(R.id.openWifiTv);
        wifiNameTv = view.findViewById(R.id.wifiNameTv);
        stateIcon = view.findViewById(R.id.iconStateIv);
        stateAnim = view.findViewById(R.id.iconStateLav);
        wifiStateDesTv = view.findViewById(R.id.wifiStateDesTv);

        openGpsTv = view.findViewById(R.id.openGpsTv);
        refreshLayout = view.findViewById(R.id.pull_refresh_layout);
        funGridView = view.findViewById(R.id.gridView);
        ImageView settingIv = view.findViewById(R.id.settingIv);
        speedUpIv = view.findViewById(R.id.speedUpIv);
        guideView = view.findViewById(R.id.guideView);

        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        XLinearLayoutManager layoutManager = new
                XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL));
        // No item animator, fixed size and nested scrolling off: the list sits inside the outer
        // scroll view, which does all the scrolling.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        openGpsTv.setOnClickListener(this);
        openWifiTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        speedUpIv.setOnClickListener(this);
        securityTipsAnim.setOnClickListener(this);

        wifiSelectGroup.setOnCheckedChangeListener(this);

        wifiListAdapter = new WifiListAdapter();
        wifiListAdapter.setHasStableIds(true);
        // Three adapter callbacks: item click starts a connection, status change redraws the
        // header and step dialog, detail click opens the detail screen.
        wifiListAdapter.setOnItemClickListener(this::onFreeItemClick);
        wifiListAdapter.setOnConnectStateListener(this::updateConnectionStatus);
        wifiListAdapter.setOnDetailClickListener(this::openWifiDetail);
        recyclerView.setAdapter(wifiListAdapter);

        // Runs after the adapter is set, so the list area starts out showing the prompt or the
        // list.
        refreshScanView();

        // The database must be open before any item click, since onFreeItemClick and
        // showConnectResult query it.
        wifiDbHelper = new WifiDbHelper(activity);
        wifiDbHelper.open();
        // Performs the first cached shortcut load and the first scan.
        onRefresh();
        networkHelper = new WifiStateMonitor(activity, this);
        foxWallView = view.findViewById(R.id.TMAw1);
        initFoxAd();
    }

    public void openWifiDetail(AccessPoint item) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        // The AccessPoint travels as an intent extra, so the class is Parcelable or Serializable
        // for this call to compile.
        intent.putExtra("AccessPoint", item);
        activity.startActivity(intent);
    }

    public void onFreeItemClick(AccessPoint point) {
        // A click on the connected network opens its details instead of reconnecting.
        if (point != null && point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            openWifiDetail(point);
            return;
        }

        selectedPoint = point;
        if (wifiDbHelper != null) {
            // Each new attempt is marked in the database before either branch runs.
            wifiDbHelper.startAttempt();
        }
        // Free networks go first to the result dialog as type 0; the ad it leads to later
        // continues the connection through onContinueEvent. Other networks ask for a password.
        if (point.freeConn) {
            showConnectResult(0);
        } else {
            showPasswordDialog();
        }
    }

    public final void showConnectResult(int type) {
        // Nothing is shown when ads are disabled, so the ad path to onContinueEvent never starts.
        if (AdUtil.isAdEnabled()) {
            connRecorded = false;
            if (wifiDbHelper != null) {
                // A recorded SSID and time turns any type into 4. For example, a type 2 call for a
                // recorded network shows type 4.
                connRecorded = wifiDbHelper.hasRecord(selectedPoint.ssid, selectedPoint.time);
            }
            if (resultDialog == null) {
                resultDialog = ResultDialogFragment.newInstance();
            }
            // The listener is set on every call, since resultDialog is reused across attempts.
            resultDialog.setOnActionListener(action -> handleResultAction(action));

            if (!resultDialog.isShowing()) {
                resultDialog.show(getChildFragmentManager(),
                        logTag, selectedPoint.ssid, connRecorded ? 4 : type);
            }
        }
    }

    /**
     * Skips the ad when the fragment is gone.
     */
    public final void checkAndShowAd() {
        if (isActivityGone()) {
            return;
        }
        showRewardAd();
    }

    public final void showWifiEnableDialog() {
        // confirmDialog is shared with showGpsDialog. Listener and message are replaced on each
        // call, so the last call decides what confirm does.
        if (confirmDialog == null) {
            confirmDialog = new WifiConfirmDialog(activity);
        }
        confirmDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    if (wifiManager != null) {
                        // If enabling throws, the Wi-Fi settings screen is opened instead.
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openWifiSettings();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setMessage("是否确认打开WiFi功能？");
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    public final void showGpsDialog() {
        if (confirmDialog == null) {
            confirmDialog = new WifiConfirmDialog(activity);
        }
        confirmDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                openLocationSettings();
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setMessage("是否确认获取位置权限？");
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void handleResultAction(int action) {
        // Actions 0 and 1 start the reward ad, which continues the connection. Action 2 finishes
        // the attempt after 800 ms. Actions 3 and 4 open the inner splash screen with type 12.
        if (action == 0 || action == 1) {
            checkAndShowAd();
        } else if (action == 2) {
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    showFreeFinish();
                }
            }, 800L);
        } else if (action == 3 || action == 4) {
            Intent intent = new Intent(activity, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 12);
            activity.startActivity(intent);
        }
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }

    /**
     * Remembers the available Wi-Fi network and refreshes the list state when that network's
     * capabilities change.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            setNetwork(network);
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (network.equals(getNetwork())) {
                // null keeps the previous networkInfo, since updateNetworkInfo replaces it only
                // with a non-null argument.
                loadScanResults(null);
            }
        }
    };

    /**
     * Nothing is emitted when scanList is empty, so onSuccess never runs then.
     */
    public void loadScanResults(final NetworkInfo networkInfo) {
        // On the main thread, where scanList, which it updates in place, is shown and rebuilt.
        Single.create((SingleEmitter<List<AccessPoint>> emitter) -> updateNetworkInfo(networkInfo, emitter))
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final List<AccessPoint> aps) {
                        if (isActivityGone() || aps.isEmpty()) {
                            return;
                        }
                        // updateNetworkInfo emits scanList itself. It is copied before scanList is
                        // cleared below, or the loop would see an empty list.
                        List<AccessPoint> apList = new CopyOnWriteArrayList<>(aps);
                        if (freeList != null) {
                            freeList.clear();
                        }
                        if (scanList != null) {
                            scanList.clear();
                        }
                        boolean isFree = wifiSelectGroup != null && wifiSelectGroup.getCheckedRadioButtonId() == R.id.freeWifi;
                        for (AccessPoint ap : apList) {
                            // The connected network goes into both lists. A saved network not
                            // marked isPwConn becomes freeConn and goes only into freeList.
                            // Everything else goes only into scanList. For example, a saved home
                            // network joins freeList, and an unsaved café network joins scanList.
                            if (ap != null && !TextUtils.isEmpty(ap.getStatusSummary()) &&
                                    ap.getStatusSummary().contains(getString(R.string.network_wifi_status_connected))) {
                                if (freeList != null) {
                                    freeList.add(ap);
                                }
                                if (scanList != null) {
                                    scanList.add(ap);
                                }
                            } else {
                                if (ap.isSaved() && !ap.isPwConn) {
                                    ap.freeConn = true;
                                    if (freeList != null) {
                                        freeList.add(ap);
                                    }
                                } else {
                                    if (scanList != null) {
                                        scanList.add(ap);
                                    }
                                }
                            }
                        }

                        // Only the checked tab's list is handed to the adapter. The other is shown
                        // when its tab is checked.
                        if (isFree) {
                            showFreeList();
                        } else {
                            showScanList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public final void scanWifi() {
        // Scan results are read and turned into AccessPoints on an io thread. The lists are
        // rebuilt on the main thread.
        Single.create((SingleEmitter<List<AccessPoint>> emitter) -> scanWifiPoints(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final List<AccessPoint> aps) {
                        if (isActivityGone()) {
                            return;
                        }
                        // Unlike loadScanResults, an empty result is not skipped: both lists are
                        // cleared and the empty tab is shown.
                        List<AccessPoint> apList = new CopyOnWriteArrayList<>(aps);
                        if (freeList != null) {
                            freeList.clear();
                        }
                        if (scanList != null) {
                            scanList.clear();
                        }
                        boolean isFree = wifiSelectGroup != null && wifiSelectGroup.getCheckedRadioButtonId() == R.id.freeWifi;
                        for (AccessPoint ap : apList) {
                            // null entries are skipped before their status is read.
                            if (ap == null) continue;
                            if (!TextUtils.isEmpty(ap.getStatusSummary()) &&
                                    ap.getStatusSummary().contains(getString(R.string.network_wifi_status_connected))) {
                                if (freeList != null) {
                                    freeList.add(ap);
                                }
                                if (scanList != null) {
                                    scanList.add(ap);
                                }
                            } else {
                                if (ap.isSaved() && !ap.isPwConn) {
                                    ap.freeConn = true;
                                    if (freeList != null) {
                                        freeList.add(ap);
                                    }
                                } else {
                                    if (scanList != null) {
                                        scanList.add(ap);
                                    }
                                }
                            }
                        }

                        if (isFree) {
                            showFreeList();
                        } else {
                            showScanList();
                        }
                        // The spinner stops after success and also after an error.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Callables waiting for storage permission. Each requestStoragePermissionThen call clears it
     * and adds its own callable.
     */
    public List<Callable<Void>> pendingCallbacks = new ArrayList<>();

    public void requestStoragePermissionThen(Callable<Void> callable) throws Exception {
        pendingCallbacks.clear();
        pendingCallbacks.add(callable);
        // Before Android 6 runtime permissions do not exist, so the callable runs at once. Later
        // both read and write must be held; if either is missing, a dialog explains and its
        // confirm asks for both with code 111.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            boolean write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!write || !read) {
                AskPermissionDialog.newInstance(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        () -> requestStoragePermission())
                        .show(getChildFragmentManager(), AskPermissionDialog.class.getName());
            } else {
                callable.call();
            }
        } else {
            callable.call();
        }
    }

    private void requestStoragePermission() {
        // The answer comes back as 111. onRequestPermissionsResult checks only the first entry,
        // read storage.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
    }

    public final void startConnTimeout() {
        // A second call while the countdown runs is ignored, so the 20 seconds count from the
        // first attempt.
        if (timerRunning) {
            return;
        }
        // cancelConnTimer also clears timerRunning, so it has to run before the flag is set below.
        cancelConnTimer();
        timerRunning = true;
        LogUtils.d(logTag, "conn startTimeOut");
        // Twenty seconds with 1-second ticks that do nothing. Only onFinish matters: if still
        // connecting, it takes the failure path.
        connTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (connecting) {
                    handlePasswordError();
                }
                cancelConnTimer();
            }
        };
        connTimer.start();
    }

    public final void cancelConnTimer() {
        LogUtils.d(logTag, "conn cancelTimerOut");
        // Called on success, on every failure or finish path, from the timer's own onFinish and in
        // onDestroy. Clearing the flag lets the next attempt start a timer.
        timerRunning = false;
        if (connTimer != null) {
            connTimer.cancel();
            connTimer = null;
        }
    }

    public final void showPasswordDialog() {
        if (selectedPoint == null) {
            return;
        }
        // A new dialog is built on every call. A leftover dialog is never reused.
        final CommonDialog dialog = new CommonDialog(activity, false);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = contentView.findViewById(R.id.titleTv);
        final EditText passwordEditText = contentView.findViewById(R.id.pwEditText);
        final ImageView seeIv = contentView.findViewById(R.id.pwSeeIv);
        TextView cancelTv = contentView.findViewById(R.id.cancel_tv);
        TextView sureTv = contentView.findViewById(R.id.sureTv);

        titleTv.setText(selectedPoint.ssid);
        seeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between hidden and visible text and keeps the cursor at the end of what
                // was typed.
                if (passwordEditText.getTransformationMethod() ==
                        HideReturnsTransformationMethod.getInstance()) {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seeIv.setSelected(false);
                } else {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seeIv.setSelected(true);
                }
                Spannable spanText = passwordEditText.getText();
                if (!TextUtils.isEmpty(spanText)) {
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password keeps the dialog open with a toast. Otherwise
                // stateVisible=true makes connectPoint show the step dialog.
                if (!TextUtils.isEmpty(passwordEditText.getText())) {
                    String password = passwordEditText.getText().toString();
                    selectedPoint.setPassword(password);
                    stateVisible = true;
                    connectPoint(selectedPoint);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }
            }
        });

        // Saved or open networks connect directly unless a password input was requested
        if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
            // Free networks and forced requests still get the dialog. Setting isPwConn here moves
            // the network from freeList to scanList on the next scan.
            if (!selectedPoint.freeConn && !forcePasswordDialog) {
                selectedPoint.isPwConn = true;
                updateConnectionStatus(selectedPoint);
                connectSsid(selectedPoint.ssid);
                return;
            }
        }
        // The one-shot force is used up by this dialog.
        forcePasswordDialog = false;
        selectedPoint.isPwConn = true;
        dialog.setContentView(contentView);
        dialog.show();
    }

    public final void showRewardAd() {
        // The 5000 passed to showAd is the type onContinueEvent waits for at POSITION_WIFI_LIST
        // before continuing the connection.
        AdPresenter3 adPresenter = AdPresenter3.getInstance(activity);
        adPresenter.loadAd(GoldEvent.POSITION_WIFI_LIST, "", "");
        adPresenter.setCallback(null);
        adPresenter.showAd(5000, activity, false);
    }

    public final void connectPoint(AccessPoint point) {
        // connecting and the timeout are set before the work, so if anything below throws, the
        // timer still ends the attempt.
        connecting = true;
        startConnTimeout();
        if (point != null && wifiManager != null) {
            try {
                point.generateNetworkConfig();
                // addNetwork returns -1 on failure. enableNetwork is still called, and the attempt
                // then falls back to connecting by SSID.
                int res = wifiManager.addNetwork(point.wifiConfiguration);
                wifiManager.enableNetwork(res, true);
                if (res == -1) {
                    updateConnectionStatus(selectedPoint);
                    connectSsid(selectedPoint.ssid);
                }
                // Steps are reset to state 0 before the step dialog shows them. The dialog appears
                // only on the password path.
                initStateLists();
                if (stateVisible) {
                    showStateDialog(stateList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is the shared failure path for timeouts, authentication errors and a missing
     * selectedPoint. With a selectedPoint it removes its stored config before reporting; without
     * one it does nothing.
     */
    public void handlePasswordError() {
        // The AccessPoint built from the last configuration is flagged as a password error.
        if (lastWifiConfiguration != null) {
            final AccessPoint ap = new AccessPoint(lastWifiConfiguration);
            ap.setPasswordError(true);
        }
        LogUtils.d(logTag, "---handlePasswordError---");
        // Without a selection no attempt is running, so there is nothing to remove or report.
        if (selectedPoint == null) {
            return;
        }
        // The stored configuration for the selected SSID is removed, so a later attempt does not
        // reuse the rejected password.
        removeOldConfig(selectedPoint);
        // On the password path, step 3 is marked failed, which also marks step 4 failed. On the ad
        // path the result dialog is shown instead.
        if (stateVisible) {
            connecting = false;
            updateStateItem(new WiFiStateBean(3, "验证密码", 2));
        } else {
            showFreeFinish();
        }
    }

    public final void showFreeFinish() {
        LogUtils.i(logTag, "---showFreeFinish---");
        // Success needs a connected broadcast and the selected quoted SSID to equal what
        // WifiUtil.getSsid returns; that gives type 3, anything else type 4. Both go through
        // showConnectResult, so a recorded SSID still shows 4.
        if (wifiConnected &&
                selectedPoint != null &&
                selectedPoint.getQuotedSSID().equals(WifiUtil.getSsid(activity))) {
            showConnectResult(3);
        } else {
            showConnectResult(4);
        }
        connecting = false;
        cancelConnTimer();
    }

    public final void updateTipsVisibility() {
        if (null == funList) {
            return;
        }
        // Every tip is cleared first, so with no network no shortcut carries one.
        for (StrBean bean : funList) {
            bean.setShowTips(false);
        }
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            LogUtils.i(logTag, "setTipsIsShow==NetworkType.NETWORK_NO");
            return;
        }
        // At most one shortcut gets the tip: the first of positions 0 to 7 whose ConfigUtils tip
        // (24–29, 31, 32) is unshown. A fcw, aqjc or wfjc shortcut qualifies only on Wi-Fi,
        // otherwise the loop moves on. For example, on mobile data with position 0 of type fcw and
        // position 1 of type wlcs, both tips unshown, position 1 gets it.
        for (int i = 0; i < funList.size(); i++) {
            if (i == 0 && !ConfigUtils.isTipShown(24)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 1 && !ConfigUtils.isTipShown(25)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 2 && !ConfigUtils.isTipShown(26)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 3 && !ConfigUtils.isTipShown(27)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 4 && !ConfigUtils.isTipShown(28)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 5 && !ConfigUtils.isTipShown(29)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 6 && !ConfigUtils.isTipShown(31)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 7 && !ConfigUtils.isTipShown(32)) {
                if (TextUtils.equals("fcw", funList.get(i).getType()) ||
                        TextUtils.equals("aqjc", funList.get(i).getType()) ||
                        TextUtils.equals("wfjc", funList.get(i).getType())) {
                    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                } else {
                    funList.get(i).setShowTips(true);
                    break;
                }
            }
        }
    }

    public final void updateTipsCount() {
        // One for each missing item: overlay permission, notifications, background pop-ups. For
        // example, with only notifications off the badge reads 1.
        tipsCount = 0;
        if (!OverlayUtils.hasOverlayPermission(activity)) {
            tipsCount++;
        }
        if (!PermissionUtils.isNotificationEnabled(activity)) {
            tipsCount++;
        }
        if (!OverlayUtils.isBackgroundPopupAllowed()) {
            tipsCount++;
        }
        if (tipsCountTv != null) {
            tipsCountTv.setText(tipsCount + "");
            tipsCountTv.setVisibility(tipsCount == 0 ? View.GONE : View.VISIBLE);
        }
        // With nothing missing, the badge hides and its animation stops.
        if (securityTipsAnim != null && tipsCount == 0) {
            securityTipsAnim.cancelAnimation();
        }
    }

    public final void connectSelected() {
        // A null selection is reported with a toast. handlePasswordError then returns early
        // because nothing is selected.
        if (selectedPoint == null) {
            ToastUtils.showToast("当前WiFi信息已失效！");
            handlePasswordError();
            return;
        }
        // Type 2 starts the result dialog that, through action 2, later calls showFreeFinish.
        showConnectResult(2);
    }

    public final void connectSsid(String ssid) {
        // Same prologue as connectPoint: the attempt is marked running and the 20-second timeout
        // armed before WifiConnector joins by SSID. The step lists are reset, but no step dialog
        // is opened here.
        connecting = true;
        startConnTimeout();
        WifiConnector connector = new WifiConnector(activity);
        connector.connect(ssid);
        initStateLists();
    }

    public void removeOldConfig(AccessPoint point) {
        // Finds the scanned entry with the same SSID and takes its configuration; the last match
        // wins. That configuration's networkId is then removed from the system. Nothing happens
        // when scanList is empty.
        if (scanList != null && !scanList.isEmpty()) {
            for (AccessPoint ap : scanList) {
                if (ap.ssid.equals(point.ssid)) {
                    point.setWifiConfiguration(ap.wifiConfiguration);
                }
            }
            if (point.wifiConfiguration != null) {
                wifiManager.removeNetwork(point.wifiConfiguration.networkId);
            }
        }
    }

    public final void showCacheList(List<Object> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only two kinds of cached object are used: text beans at position 1 fill the shortcut
        // grid, and free beans fill the tab title and freeApList. All others are ignored.
        for (Object object : list) {
            if (object instanceof WiFiTextBean) {
                WiFiTextBean bean = (WiFiTextBean) object;
                if (bean.getPosition() == 1) {
                    showFunList(bean.getData());
                }
            } else if (object instanceof WiFiFreeBean) {
                WiFiFreeBean bean = (WiFiFreeBean) object;
                List<WiFiFreeBean.FreeDataBean> freeData = bean.getData();
                if (freeWifiRadio != null) {
                    freeWifiRadio.setText(bean.getTitle());
                }
                if (freeApList == null) {
                    freeApList = new ArrayList<>();
                }
                // Cleared even when the new data is empty, so an empty server list removes the old
                // free entries.
                freeApList.clear();
                if (freeData == null || freeData.isEmpty()) {
                    continue;
                }
                for (WiFiFreeBean.FreeDataBean free : freeData) {
                    AccessPoint ap = new AccessPoint(free.getName(), -55,
                            false, true, free.getTime(), free.getStatus());
                    freeApList.add(ap);
                }
            }
        }
    }

    public final void loadFunList(final boolean isFailShow) {
        if (isActivityGone()) {
            return;
        }
        FunDataModel model = new FunDataModel(new DataCallback() {
            @Override
            public void onSuccess(Object object, int status) {
                if (isActivityGone()) {
                    return;
                }
                // The data callback's object is cast to a list of beans before it is handed to
                // showCacheList.
                showCacheList((List<Object>) object);
            }

            @Override
            public void onError(String errMsg, int status) {
                LogUtils.d(logTag, "status==" + status + "---errMsg==" + errMsg);
                if (isActivityGone()) {
                    return;
                }
                // isFailShow is true when cached data is already on screen. A failed reload then
                // leaves the grid visible; without a cache the grid is hidden.
                if (funGridView != null && !isFailShow) {
                    funGridView.setVisibility(View.GONE);
                }
            }
        });
        model.load(UserManager.getInstance().getUserId());
    }

    public final void showStateDialog(List<WiFiStateBean> stateList) {
        if (isActivityGone()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        // The step dialog is shown only when the config enables it, and only once while it is
        // visible.
        if (AdUtil.isConnDialogEnabled()) {
            if (wifiStateDialog == null) {
                wifiStateDialog = WifiConnDialogFragment.newInstance();
                wifiStateDialog.showWithStates(getChildFragmentManager(),
                        logTag, stateList, selectedPoint.ssid, false);
            } else if (!wifiStateDialog.isShowing()) {
                wifiStateDialog.showWithStates(getChildFragmentManager(),
                        logTag, stateList, selectedPoint.ssid, false);
            }
            // The listener is replaced on each call so that it always acts on the current
            // selectedPoint.
            wifiStateDialog.setListener(position -> onPasswordDialogResult(position));
        }
    }

    private void onPasswordDialogResult(int position) {
        // Position 1 reopens the password dialog with the force flag set, even for saved or open
        // networks. Any other position closes the step dialog.
        selectedPoint.isPwConn = false;
        if (position == 1) {
            forcePasswordDialog = true;
            showPasswordDialog();
        } else {
            wifiStateDialog.dismissDialog();
        }
    }

    public final void showNoPermissionView() {
        // Both cases hide the list. Wi-Fi on shows the GPS prompt; Wi-Fi off shows the Wi-Fi
        // prompt.
        if (wifiManager != null && isWifiEnabled(wifiManager)) {
            openGpsLayout.setVisibility(View.VISIBLE);
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            openGpsLayout.setVisibility(View.GONE);
        }
        updateNetworkStatusView();
    }

    /**
     * The first tick fires at 0, so a scan starts as soon as the timer runs. The subscription is
     * kept in disposable and disposed when the view is destroyed.
     */
    public final void startScanTimer() {
        // Triggers a wifi scan every 10 seconds
        disposable = io.reactivex.Observable.interval(0L, 10L, TimeUnit.SECONDS).observeOn(Schedulers.io()).doOnNext(aLong -> startScan(aLong)).subscribe();
    }

    /**
     * The tick count is ignored. This runs on an io thread and only asks the system to scan;
     * results come back through the SCAN_RESULTS broadcast.
     */
    private void startScan(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    public final boolean isWifiEnabled(WifiManager manager) {
        return manager != null && manager.isWifiEnabled();
    }

    public final void initStateLists() {
        if (stateList == null) {
            stateList = new ArrayList<>();
        }
        stateList.clear();
        // Ids 1 to 4 are the step numbers updateStateItem matches; state 0 is not yet done.
        stateList.add(new WiFiStateBean(1, "正在建立连接", 0));
        stateList.add(new WiFiStateBean(2, "正在分配接入", 0));
        stateList.add(new WiFiStateBean(3, "正在验证密码", 0));
        stateList.add(new WiFiStateBean(4, "正在获取ip地址", 0));

        if (guideStateList == null) {
            guideStateList = new ArrayList<>();
        }
        guideStateList.clear();
        guideStateList.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        guideStateList.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        guideStateList.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        guideStateList.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    public final void refreshNetworkState() {
        if (isActivityGone()) {
            return;
        }
        // The cached NetworkInfo and WifiInfo feed the next scan's AccessPoint.update. Without a
        // connection only the header is redrawn.
        if (NetworkUtils.isNetworkConnected()) {
            networkInfo = getActiveNetworkInfo();
            connectionInfo = wifiManager.getConnectionInfo();
        } else {
            updateNetworkStatusView();
        }
    }

    public final void updateStateItem(WiFiStateBean item) {
        // Ignored on the ad path and before initStateLists has built any steps.
        if (!stateVisible  || stateList == null || stateList.isEmpty()) {
            return;
        }
        // Steps before the given id become done (1). The matching step takes the new state and
        // text, and a failure (2) also fails every later step. For example, (3, failed) gives
        // 1,1,2,2. An unknown id marks all steps done.
        for (WiFiStateBean state : stateList) {
            if (state.getId() < item.getId()) {
                state.setState(1);
            } else if (state.getId() == item.getId()) {
                state.setState(item.getState());
                state.setContent(item.getContent());
                if (item.getState() == 2) {
                    for (WiFiStateBean state1 : stateList) {
                        if (state1.getId() > item.getId()) {
                            state1.setState(2);
                        }
                    }
                }
                break;
            }
        }
        if (wifiStateDialog != null) {
            wifiStateDialog.updateStateList(stateList);
        }
    }

    public final void showFreeList() {
        if (!LocationUtils.isLocationEnabled(activity) ||
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNoPermissionView();
            return;
        }
        // A null freeList clears the adapter.
        if (freeList == null) {
            clearFunList(true);
            return;
        }
        // freeApList is appended only if its first entry is missing, so re-showing the tab does
        // not add it twice. Since freeList is cleared on each scan, it is appended again after
        // every scan.
        if (freeApList != null && !freeApList.isEmpty() && !freeList.contains(freeApList.get(0))) {
            freeList.addAll(freeApList);
        }
        // With false, clearFunList leaves the adapter as it is.
        clearFunList(false);
        if (wifiListAdapter != null) {
            wifiListAdapter.setData(freeList);
        }
    }

    public final void showScanList() {
        if (!LocationUtils.isLocationEnabled(activity) ||
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNoPermissionView();
            return;
        }
        // An empty scan list clears the adapter.
        if (scanList == null || scanList.isEmpty()) {
            clearFunList(true);
        } else {
            clearFunList(false);
            if (wifiListAdapter != null) {
                wifiListAdapter.setData(scanList);
            }
        }
    }

    public final void showFunList(List<StrBean> list) {
        this.funList = list;
        if (funList == null || funList.isEmpty()) {
            if (funGridView != null) {
                funGridView.setVisibility(View.GONE);
            }
            return;
        }
        if (funGridView != null) {
            funGridView.setVisibility(View.VISIBLE);
        }
        updateTipsVisibility();
        // More than five shortcuts use four columns; otherwise one column per shortcut. For
        // example, 3 give 3 columns, 5 give 5 and 6 give 4.
        funGridView.setNumColumns(list.size() > 5 ? 4 : list.size());
        // The adapter is created once. Later calls only swap its data.
        if (funAdapter == null) {
            funAdapter = new CommonAdapter<StrBean>(activity, R.layout.item_wifi_fun, funList) {
                @Override
                public void convert(RecyclerViewHolder holder, StrBean item, int position) {
                    if (isActivityGone()) {
                        return;
                    }
                    if (item == null) {
                        return;
                    }
                    ImageView iconIv = (ImageView) holder.getView(R.id.iconIv);
                    ImageView tipsIv = (ImageView) holder.getView(R.id.tipsIv);
                    TextView nameTv = (TextView) holder.getView(R.id.nameTv);
                    // A shortcut with the tip shows the second icon and the tip image. Others show
                    // the first icon with the tip hidden, not removed.
                    if (item.isShowTips()) {
                        tipsIv.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(item.getTitle_second()).into(iconIv);
                        Glide.with(activity).load(item.getDescribe_second()).into(tipsIv);
                    } else {
                        tipsIv.setVisibility(View.INVISIBLE);
                        Glide.with(activity).load(item.getTitle()).into(iconIv);
                    }
                    nameTv.setText(item.getDescribe());
                }
            };
            funGridView.setAdapter(funAdapter);
        } else {
            funAdapter.setData(funList);
        }
        funGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (funList == null) {
                    return;
                }
                StrBean bean = funList.get(position);
                // The position is stored even if the bean is null, so onTipsFinishEvent can still
                // date-stamp it.
                selectedFunIndex = position;
                if (bean == null) {
                    return;
                }
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
                // Each shortcut type opens the inner splash screen with its own type number. xhqd
                // does nothing unless on Wi-Fi, bdcs first asks for storage, and mfll opens the
                // web view.
                if ("xhqd".equals(bean.getType())) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        return;
                    }
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 8);
                    activity.startActivity(intent);
                } else if ("wlcs".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 7);
                    activity.startActivity(intent);
                } else if ("fcw".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 11);
                    activity.startActivity(intent);
                } else if ("sjjw".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 6);
                    activity.startActivity(intent);
                } else if ("sjjs".equals(bean.getType()) || "yjjs".equals(bean.getType())
                        || "wljs".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 12);
                    activity.startActivity(intent);
                } else if ("aqjc".equals(bean.getType()) || "wfjc".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 5);
                    activity.startActivity(intent);
                } else if ("wlzd".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 9);
                    activity.startActivity(intent);
                } else if ("bdcs".equals(bean.getType())) {
                    try {
                        // The antivirus screen waits for storage permission, and any exception
                        // from the request is dropped.
                        requestStoragePermissionThen(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                startActivity(new Intent(activity, AntivirusActivity.class));
                                return null;
                            }
                        });
                    } catch (Exception e) {
                    }
                } else if ("ljql".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 14);
                    activity.startActivity(intent);
                } else if ("wlyh".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 12);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                } else if ("mfll".equals(bean.getType())) {
                    Intent intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", AppConsts.FREE_TRAFFIC_URL);
                    bundle.putString("Title", "免费流量");
                    bundle.putString("Task", "H5AD");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if ("xhph".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 15);
                    activity.startActivity(intent);
                } else if ("tctj".equals(bean.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 16);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public final void clearFunList(boolean isFailShow) {
        // Only true clears the adapter. false leaves the list as it is.
        if (wifiListAdapter != null && isFailShow) {
            wifiListAdapter.setData(null);
        }
    }

    public final void showCachedFunData() {
        // With cached data, it is shown now and refreshed from the network after 5 seconds with
        // isFailShow=true. Without a cache it is loaded at once, and a failure hides the grid.
        String result = Hawk.get("KEY_FUN_CACHE_DATA");
        List<Object> objects = FunDataModel.parse(result);
        if (objects != null && !objects.isEmpty()) {
            LogUtils.i(logTag, "---showCacheData---");
            showCacheList(objects);
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    loadFunList(true);
                }
            }, 5000L);
        } else {
            loadFunList(false);
        }
    }

    public void updateConnectionStatus(AccessPoint ap) {
        if (isActivityGone()) {
            return;
        }
        if (stateAnim == null || wifiNameTv == null ||
                wifiStateDesTv == null || stateIcon == null) {
            return;
        }
        // A connected network shows the looping animation and its SSID. While connecting, a
        // failing free network resets the header to the not-connected icon and text.
        if (ap != null && ap.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.loop(true);
            stateAnim.setImageAssetsFolder("conn_wifi_net");
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);

            wifiNameTv.setText(ap.ssid);
            wifiStateDesTv.setText("正在使用WiFi网络");
        } else if (connecting) {
            if (selectedPoint != null && selectedPoint.ssid.equals(ap.ssid) && selectedPoint.freeConn) {
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
                stateAnim.cancelAnimation();
                stateAnim.setVisibility(View.INVISIBLE);

                wifiNameTv.setText("未连接");
                wifiStateDesTv.setText("试试连接下方附近免费WiFi");
            }
        }
        // Step progress follows only the selected network and only while the step dialog is
        // visible. Authenticating completes steps 1 and, 300 ms later, 2. Obtaining an IP
        // completes 3. Connected stops the timer and completes 4.
        if (ap != null && selectedPoint != null && selectedPoint.ssid.equals(ap.ssid)) {
            if (connecting && stateVisible) {
                if (wifiStateDialog != null && wifiStateDialog.isShowing()) {
                    if (getString(R.string.network_wifi_status_authenticating).equals(ap.getStatusSummary())) {
                        updateStateItem(new WiFiStateBean(1, "正在建立连接", 1));
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                updateStateItem(new WiFiStateBean(2, "正在分配接入", 1));
                            }
                        }, 300);

                    } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(ap.getStatusSummary())) {
                        updateStateItem(new WiFiStateBean(3, "验证密码", 1));

                    } else if (ap.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                        connecting = false;
                        cancelConnTimer();
                        updateStateItem(new WiFiStateBean(4, "正在获取ip地址", 1));
                    }
                }
            }
        }
    }

    public final void updateNetworkStatusView() {
        if (speedUpIv == null || stateAnim == null || stateIcon == null ||
                wifiNameTv == null || wifiStateDesTv == null) {
            return;
        }
        // Three headers: no network shows the not-connected icon and hides speed-up; Wi-Fi plays
        // the Wi-Fi animation; any other network plays the mobile-data animation.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            speedUpIv.setVisibility(View.INVISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
            stateAnim.cancelAnimation();
            stateAnim.setVisibility(View.INVISIBLE);

            wifiNameTv.setText("未连接");
            wifiStateDesTv.setText("试试连接下方免费WiFi");
        } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            speedUpIv.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.loop(true);
            stateAnim.setImageAssetsFolder("conn_wifi_net");
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);

            wifiNameTv.setText("WiFi网络");
            wifiStateDesTv.setText("正在使用WiFi网络");
        } else {
            speedUpIv.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.loop(true);
            stateAnim.setImageAssetsFolder("conn_wifi_net");
            stateAnim.setAnimation("conn_net.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);

            wifiStateDesTv.setText("正在使用移动数据");
            wifiNameTv.setText("移动网络");
        }
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Runs on the main thread from loadScanResults. It updates scanList in place with the current
     * connection and emits that same list only when it is not empty.
     */
    private void updateNetworkInfo(NetworkInfo info, SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        if (info != null) {
            networkInfo = info;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        // A connection with no network id (-1) leaves lastWifiConfiguration as it was.
        if (connectionInfo != null && connectionInfo.getNetworkId() != -1) {
            lastWifiConfiguration = findConfiguredNetwork(connectionInfo.getNetworkId());
        }
        if (lastWifiConfiguration != null) {
            LogUtils.i(logTag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfiguration.networkId);
        }
        if (scanList != null && !scanList.isEmpty()) {
            boolean isModified = false;
            for (AccessPoint point : scanList) {
                boolean updated = point.update(lastWifiConfiguration, connectionInfo, networkInfo);
                if (updated) {
                    isModified = true;
                }
            }
            // The list is re-sorted only when some entry changed.
            if (isModified) {
                Collections.sort(scanList);
            }
            emitter.onSuccess(scanList);
        }
    }

    /**
     * Runs on an io thread and always emits, even an empty list. Entries with an empty SSID are
     * dropped, and so are duplicates by AccessPoint equality.
     */
    private void scanWifiPoints(SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        List<AccessPoint> points = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (connectionInfo != null && connectionInfo.getNetworkId() != -1) {
            lastWifiConfiguration = findConfiguredNetwork(connectionInfo.getNetworkId());
        }
        if (results != null) {
            for (ScanResult scanResult : results) {
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }
                AccessPoint scan = new AccessPoint(activity.getApplicationContext(), scanResult);
                if (points.contains(scan)) {
                    continue;
                }
                List<WifiConfiguration> configurations = null;
                // Saved configurations are attached only with coarse location permission, matched
                // on the quoted SSID; the last match wins.
                if (ContextCompat.checkSelfPermission(
                        activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configurations = wifiManager.getConfiguredNetworks();
                }
                if (configurations != null) {
                    for (WifiConfiguration configuration : configurations) {
                        if (scan.getQuotedSSID().equals(configuration.SSID)) {
                            scan.setWifiConfiguration(configuration);
                        }
                    }
                }
                // Connection state is applied only once both connectionInfo and networkInfo have
                // been cached by refreshNetworkState or loadScanResults.
                if (connectionInfo != null && networkInfo != null) {
                    scan.update(lastWifiConfiguration, connectionInfo, networkInfo);
                }

                points.add(scan);
            }
        }
        // The list is ordered by AccessPoint's own comparison before it is emitted.
        Collections.sort(points);
        emitter.onSuccess(points);
    }

    public final WifiConfiguration findConfiguredNetwork(int id) {
        // Returns null without coarse location permission, when connectionInfo is null, or when no
        // saved network has the id.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (connectionInfo != null && id == configuration.networkId) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public final void initFoxAd() {
        // The first load happens here. onFragmentResume reloads into the same view.
        adPresenter = new AdPresenter4(activity);
        adPresenter.loadAd(foxWallView, 2);
    }

    public final boolean isActivityGone() {
        // True once the activity is gone or finishing, or the fragment is not added. Every delayed
        // task and callback checks it before touching views.
        return activity == null || activity.isFinishing() || activity.isDestroyed() ||
                !isAdded() || isDetached();
    }

    /**
     * A new receiver is created on every call and listens for four actions.
     * Each call first unregisters the one before, so only one is ever registered.
     */
    public final void registerWifiReceiver() {
        // Removing the old receiver first means two receivers never handle the same broadcast.
        unregisterWifiReceiver();
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, filter);
    }

    public final void unregisterWifiReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. This can happen after stage 3 has already unregistered it.
        try {
            // wifiReceiver is set to null only after unregistering succeeds.
            if (activity != null && wifiReceiver != null) {
                activity.unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                int type = -1;
                // Actions are mapped to 0–3. Any other action stays -1 and is ignored further
                // down.
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        type = 0;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        type = 1;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        type = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        type = 3;
                        break;
                }
                if (type == 0) {
                    // A connectivity change rescans and redraws 500 ms later, if the fragment is
                    // still there.
                    ThreadUtils.postDelayed(new ThreadTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            scanWifi();
                            refreshScanView();
                        }
                    }, 500);
                    return;
                }
                if (type == 1) {
                    // If the intent has no network info, null is passed and updateNetworkInfo
                    // keeps the previous value.
                    scanWifi();
                    if (!scanAllowed) {
                        scanAllowed = true;
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        loadScanResults(networkInfo);
                    }
                    return;
                }
                if (type == 2) {
                    // Each network state change rescans, refreshes the list with the intent's
                    // network info and resets wifiConnected until a CONNECTED state sets it again.
                    scanWifi();
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    loadScanResults(networkInfo);
                    wifiConnected = false;
                    if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                        LogUtils.d(logTag, "wifi没连接上,已断开");
                        return;
                    }
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        LogUtils.d(logTag, WifiUtil.getSsid(context) + "：wifi连接上了");
                        wifiConnected = true;
                        // On the ad path the attempt ends here. On the password path
                        // updateConnectionStatus clears connecting when the step reaches
                        // connected.
                        if (!stateVisible) {
                            connecting = false;
                        }
                    }
                    return;
                }
                if (type != 3) {
                    return;
                }
                try {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
                    // Defaults to -1 when the broadcast has no error code, so only a real
                    // authentication error goes further.
                    int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    LogUtils.d(logTag, "当前网络连接状态码：" + supl_error + "；连接状态 --->>> " + detailedState);
                    if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                        String wifiName = wifiManager.getConnectionInfo().getSSID();
                        LogUtils.d(logTag, wifiName + "：密码错误，连接状态 --->>>" + detailedState);
                        // After a password rejection and disconnect, the network is forgotten by
                        // its current SSID and the failure path runs. Exceptions in this branch
                        // are dropped.
                        if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                            WifiUtil.forgetWifi(wifiName, activity);
                            handlePasswordError();
                        } else if (detailedState == NetworkInfo.DetailedState.SCANNING) {

                        }
                    }
                } catch (Exception e) {

                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
