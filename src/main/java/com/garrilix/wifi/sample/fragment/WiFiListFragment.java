/*
 * Lists nearby Wi-Fi networks in a pull-to-refresh list under a connection-status header and a
 * grid of feature shortcuts, and runs connection attempts to a chosen network either with a typed
 * password or through an ad-gated free-connection flow. Scans start every 12 seconds and on
 * pull-to-refresh; broadcasts and a Wi-Fi network callback then rebuild or update the shared
 * accessPoints list, and the adapter reports items back through updateConnectionView. A click
 * stores the point in selectedPoint, and passwordMode decides whether progress goes to the
 * password step dialog or to the free check dialog, while a 15-second timer reports an attempt
 * that never finishes as failed. The list is shown only once location is on and fine-location
 * permission is granted; otherwise a location panel takes its place. EventBus registration spans
 * onCreate to onDestroy, so ad and guide events can resume a flow.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.GuideBuilder;
import com.binioter.guideview.Guide;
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
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.consdef.UrlConfig;
import com.garrilix.wifi.dialog.fragment.FreeFinishDialog;
import com.garrilix.wifi.dialog.fragment.TipsDialogFragment;
import com.garrilix.wifi.dialog.fragment.WifiConnDialogFragment;
import com.garrilix.wifi.dialog.fragment.WifiFreeFailDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.listener.ClickListener;
import com.garrilix.wifi.listener.ConfirmListener;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.main.view.GuideOverlayView;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.msdk.presenter.AdPresenter4;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.SystemUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.utils.WifiConnectHelper;
import com.garrilix.wifi.utils.WifiStateMonitor;
import com.garrilix.wifi.utils.WifiUtil;
import com.garrilix.wifi.utils.db.WifiHistoryDb;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.adapter.WifiListAdapter;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.dialog.WifiConfirmDialog;
import com.garrilix.wifi.v.sample.model.FunDataModel;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.mediamain.android.view.FoxWallView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前文件作用：wifi列表
 *
 */
public class WiFiListFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdListener {
    /**
     * Set in onCreateView before anything else uses it; isFinishedOrDetached treats a null value
     * as finished, which makes delayed tasks and async results stop early.
     */
    public Activity activity;
    public String TAG = "WiFiListFragment";

    public WifiManager wifiManager;
    public WifiBroadcastReceiver wifiReceiver;
    public TextView wifiNameText, stateDesc, connStatusText, speedUpText;
    public PullRefreshLayout refreshLayout;
    /**
     * The network the user last clicked while it was not connected; both connect flows, the
     * dialogs and onConnectFailed act on it, and several paths stop or report failure when it is
     * null.
     */
    public AccessPoint selectedPoint;
    /**
     * Cached connection details: scanAccessPoints uses them to mark the connected entry, and they
     * change only when updateNetworkInfo or updateConnectionInfo runs.
     */
    public WifiInfo wifiInfo;
    public NetworkInfo networkInfo;
    public RelativeLayout openWifiLayout, gpsLayout;
    public View openWifiText;
    public TextView openGpsText;
    public WifiListAdapter pointAdapter;
    /**
     * The list from the last refreshAccessPoints result; updateNetworkInfo updates these same
     * entries in place and re-sorts them, and showGuideForFree counts the free ones.
     */
    public List<AccessPoint> accessPoints;
    public ImageView stateIcon, connTipsIcon;
    public RecyclerView recyclerView;
    public LottieAnimationView tipsAnim, stateAnim;
    public GridView funGrid;
    public CommonAdapter<StrBean> funAdapter;
    public List<StrBean> funList;
    public boolean wifiConnected;
    /**
     * Starts true; onActivityResult sets it false once location is turned on, so the next
     * scan-results broadcast also reloads connection info once and sets it back to true.
     */
    public boolean firstScan = true;
    /**
     * Set when the user taps retry in the password step dialog so that showPasswordDialog shows
     * the input even for a saved or open network; it is cleared each time the input dialog is
     * shown.
     */
    public boolean skipPasswordCheck;
    public WifiHistoryDb historyDb;
    /**
     * true routes updateState to passwordStates and connectDialog, and false to connectStates and
     * freeDialog.
     */
    public boolean passwordMode = true;
    public boolean freeTraffic;//已经完成了免费流量
    public int clickedFunIndex = -1;//点击的功能位置
    public WifiFreeFailDialogFragment freeFailDialog;
    public FreeFinishDialog freeGuideDialog;
    /**
     * The 12-second scan subscription from startScanTimer, disposed when the view or the fragment
     * ends.
     */
    public Disposable scanDisposable;
    /**
     * Step lists that initStateLists rebuilds and updateState marks; passwordStates feeds
     * connectDialog and connectStates feeds freeDialog.
     */
    public List<WiFiStateBean> passwordStates;
    public List<WiFiStateBean> connectStates;
    /**
     * True from connectToPoint or connectBySsid until the attempt succeeds, fails or times out;
     * the timeout reports a failure only while this is still true.
     */
    public boolean connecting;
    public CountDownTimer timeoutTimer;
    /**
     * The latest Wi-Fi network from the callback's onAvailable; capability changes of any other
     * network are ignored.
     */
    public Network network;
    public boolean timeoutRunning;//倒计时总开关
    /**
     * Configuration of the currently connected network, looked up by its network id whenever
     * connection info is read; it is null when no matching saved configuration is readable.
     */
    public WifiConfiguration lastConfig;
    /**
     * Created on first use and reused; it shows passwordStates, and its retry button leads back to
     * the password input.
     */
    public WifiConnDialogFragment connectDialog;
    public WifiConnDialogFragment freeDialog;//免费流量连接弹窗
    public FoxWallView adWallView;
    public AdPresenter4 adPresenter;
    /**
     * Created in initViews with this fragment as its listener and released in onDestroy.
     */
    public WifiStateMonitor wifiStateMonitor;
    /**
     * One dialog shared by the location and open-Wi-Fi prompts; each prompt replaces its listener
     * and message before showing it.
     */
    public WifiConfirmDialog tipsDialog;
    /**
     * A placeholder view that showGuideForFree resizes to cover the free rows before highlighting
     * it.
     */
    public View guideView;

    public static WiFiListFragment newInstance() {
        return new WiFiListFragment();
    }

    /**
     * Request 1002 comes back from the settings screen opened by enableLocation. With location now
     * on, the panels are refreshed, a permission request is made if still needed, and firstScan is
     * cleared so the next scan broadcast also reloads connection details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                refreshWifiState();
                //gps开启后，查看是否获取到权限，没有请求
                requestLocationPermission();
                firstScan = false;
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * Routes header and panel clicks by view id to the floating-ball settings, the mine screen
     * with a fade, the speed-up screen, or the location and Wi-Fi confirm dialogs.
     */
    @Override
    public void onClick(View v) {
        NetworkUtils.getNetworkType();
        switch (v.getId()) {
            case R.id.qx_tips:
                Intent intent = new Intent(activity, FloatingBallSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.settingIv:
                Intent intent1 = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent1);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.speedUpTV:
                startActivity(new Intent(activity, SpeedUpActivity.class));
                break;
            case R.id.openGpsTv://打开gps
                showLocationPermissionTips();
                break;
            case R.id.openWifiTv://打开wifi
                showOpenWifiDialog();
                break;
        }
    }

    /**
     * Continues a free connection once the reward flow for the Wi-Fi list finishes; only type 5000
     * at that position is handled. passwordMode becomes false, so progress steps go to freeDialog
     * and a failure goes through showFreeFinish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() != GoldEvent.POSITION_WIFI_LIST || event.getType() != 5000) {
            return;
        }
        passwordMode = false;
        if (selectedPoint == null) {
            onConnectFailed();
            return;
        }
        // Saved or open networks are joined by SSID alone; a secured network without a saved
        // configuration gets an empty password and a generated configuration through
        // connectToPoint.
        if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
            updateConnectionView(selectedPoint);
            connectBySsid(selectedPoint.ssid);
        } else {
            selectedPoint.setPassword("");
            connectToPoint(selectedPoint);
        }
        // Opens the free check dialog and starts its scripted steps, which end in showFreeFinish.
        startConnectFlow();
        // Only events whose isUnLock is false record the SSID in historyDb, which showFreeDialog
        // and showFreeFailDialog later read to set freeTraffic.
        if (!event.isUnLock()) {
            if (historyDb != null) {
                historyDb.insert(selectedPoint.ssid);
            }
        }
    }

    /**
     * Same continuation as the task event, triggered when the full-screen video for the network
     * Wi-Fi position closes; this path records no history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() != CloseFullScreenVideoEvent.POSITION_NET_WF) {
            return;
        }
        passwordMode = false;
        if (selectedPoint == null) {
            onConnectFailed();
            return;
        }
        if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
            updateConnectionView(selectedPoint);
            connectBySsid(selectedPoint.ssid);
        } else {
            selectedPoint.setPassword("");
            connectToPoint(selectedPoint);
        }
        startConnectFlow();
    }

    /**
     * Registering here and unregistering in onDestroy keeps the subscriptions alive across view
     * recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * activity must be assigned first, since initNetwork, initViews and the permission checks all
     * use it. The Wi-Fi manager comes from the application context.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list, container, false);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initNetwork();
        initViews(view);
        //授予定位权限权限才能扫描wifi
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            showNoLocationView();
        }
        return view;
    }


    /**
     * Disposes the scan timer, unregisters from EventBus, stops any running timeout and releases
     * the monitor and ad presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        cancelTimeout();

        if (wifiStateMonitor != null) {
            wifiStateMonitor.release();
        }
        if (adPresenter != null) {
            adPresenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scan and the network callback initNetwork started with this view end with it.
        scanDisposable.dispose();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeWifiGuideEvent(FreeWifiGuideEvent event) {
        if (event == null) {
            return;
        }
        showGuideForFree();
    }

    /**
     * Shows the feature grid from cache first, then refreshes the list. Without location or
     * permission the location panel is shown and the spinner is stopped here, because
     * refreshAccessPoints, which stops it otherwise, is not run.
     */
    @Override
    public void onRefresh() {
        LogUtils.i(TAG, "---onRefresh()---");

        showCachedFun();

        //无定位权限，显示定位开启页
        if (!LocationUtils.isLocationEnabled(activity) || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNoLocationView();
            refreshLayout.setRefreshing(false);
            return;
        }
        // Stops the refresh spinner itself on both success and error.
        refreshAccessPoints();
    }

    /**
     * Request 1001 refreshes the panels and starts a scan whatever grantResults hold;
     * refreshWifiState rechecks the permission itself. Request 111 runs the queued actions only
     * when the first result is granted, catches each action's exception so later ones still run,
     * and then empties the queue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 && wifiManager != null) {
            //用户授权定位权限开始扫描
            refreshWifiState();
            wifiManager.startScan();
        } else if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Callable<Void> callable : pendingActions) {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingActions.clear();
        }

    }

    /**
     * The receiver lives from onStart to onStop, so broadcasts are only handled while the fragment
     * is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerWifiReceiver();//监听一下wifi广播
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWifiReceiver();//去掉wifi广播
    }

    /**
     * Stamps today's date under the key for the clicked feature index 0 to 7; any other index
     * stores nothing but is still reset to -1. Red dots are recalculated and redrawn 500 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsFinishEvent(EventTipsFinish event) {
        if (event == null || isFinishedOrDetached()) {
            return;
        }
        if (clickedFunIndex == -1) {
            return;
        }
        if (clickedFunIndex == 0) {
            Hawk.put("KEY_WIFI_FUN_1", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 1) {
            Hawk.put("KEY_WIFI_FUN_2", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 2) {
            Hawk.put("KEY_WIFI_FUN_3", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 3) {
            Hawk.put("KEY_WIFI_FUN_4", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 4) {
            Hawk.put("KEY_WIFI_FUN_5", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 5) {
            Hawk.put("KEY_WIFI_FUN_6", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 6) {
            Hawk.put("KEY_WIFI_FUN_7", ConfigUtils.getTodayDate());
        } else if (clickedFunIndex == 7) {
            Hawk.put("KEY_WIFI_FUN_8", ConfigUtils.getTodayDate());
        }
        clickedFunIndex = -1;
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                updateFunTipsFlags();
                if (funAdapter != null) {
                    funAdapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }

    /**
     * Reloads connection details after 500 ms, with a lifecycle check, and reloads the ad wall.
     */
    @Override
    public void onPauseLoad() {
        super.onPauseLoad();
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (isFinishedOrDetached()) {
                    return;
                }
                updateConnectionInfo();
            }
        }, 500);


        if (adPresenter != null && adWallView != null) {
            adPresenter.loadAd(adWallView, 2);
        }
    }

    //定时扫描wifi
    public final void startScanTimer() {
        // With an initial delay of 0 the first scan starts at once, then every 12 seconds on the
        // io scheduler; results arrive later through the scan-results broadcast.
        scanDisposable = Observable.interval(0L, 12L, TimeUnit.SECONDS).observeOn(Schedulers.io()).doOnNext(l -> scanOnTick(l)).subscribe();
    }

    /**
     * Called from the network callback when a Wi-Fi network becomes available.
     */
    public void setNetwork(Network network) {
        this.network = network;
    }

    /**
     * Starts periodic scans and listens for Wi-Fi transport networks; onDestroyView unregisters
     * the same callback object.
     */
    public final void initNetwork() {
        startScanTimer();

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * onAvailable remembers the network; a capability change of that same network re-runs
     * loadAccessPoints with null, which keeps the previous networkInfo.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            setNetwork(network);
        }


        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (network.equals(getCurrentNetwork())) {
                loadAccessPoints(null);
            }
        }

    };

    public Network getCurrentNetwork() {
        return network;
    }

    /**
     * White status and navigation bars with dark status text, drawn outside fullscreen mode.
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

    //执行定时扫描
    private void scanOnTick(Long aLong) throws Exception {
        // The tick count is not used; each tick only asks the system for a new scan.
        wifiManager.startScan();
    }

    //更新接入点列表
    public void loadAccessPoints(NetworkInfo networkInfo) {
        // On the main thread, where the list it updates in place is shown and replaced.
        Single.create((SingleEmitter<List<AccessPoint>> emitter) -> updateNetworkInfo(networkInfo, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Runs only when updateNetworkInfo emits, which needs a non-empty
                    // accessPoints, so with no list yet the adapter is left unchanged.
                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        if (isFinishedOrDetached()) {
                            return;
                        }
                        if (pointAdapter != null) {
                            pointAdapter.setData(accessPoints);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    //刷新wifi列表
    public final void refreshAccessPoints() {
        // Builds the list from the last scan results on an io thread and publishes it on the main
        // thread, replacing accessPoints.
        Single.create((SingleEmitter<List<AccessPoint>> emitter) -> scanAccessPoints(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        if (isFinishedOrDetached()) {
                            return;
                        }
                        //没扫描到wifi，重新检查gps和权限
                        if (accessPoints == null || accessPoints.isEmpty()) {
                            // An empty result may come from lost location access, so the location
                            // panel is shown again when location or permission is missing.
                            if (!LocationUtils.isLocationEnabled(activity) || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                showNoLocationView();
                            }
                        }
                        // Stored even when empty, so later connection updates act on the newest
                        // list.
                        WiFiListFragment.this.accessPoints = accessPoints;
                        if (pointAdapter != null) {
                            pointAdapter.setData(WiFiListFragment.this.accessPoints);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // Errors only stop the spinner; the previous list stays.
                    @Override
                    public void onError(Throwable e) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    //执行扫描，更新列表
    private void scanAccessPoints(SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        // Builds one AccessPoint per result with a non-empty SSID, skips any point already equal
        // to one in the list, attaches the matching saved configuration, marks connection state,
        // and sorts. For example, three results with SSIDs "A", "" and "A" give at most one entry,
        // when AccessPoint equality treats the two "A" results as equal.
        List<AccessPoint> appointList = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // A network id of -1 means no network is connected, so lastConfig is kept as it was.
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastConfig = findConfiguration(wifiInfo.getNetworkId());
        }
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint appoint = new AccessPoint(activity.getApplicationContext(), result);
                if (appointList.contains(appoint)) {
                    continue;
                }
                //设置保存的密码
                List<WifiConfiguration> list = null;
                // Saved configurations are read only with coarse-location permission; without it
                // no saved configuration is attached, and the points look unsaved.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    list = null;
                } else {
                    list = wifiManager.getConfiguredNetworks();
                }
                if (list != null) {
                    for (WifiConfiguration wifiConfiguration : list) {
                        // WifiConfiguration.SSID holds the name in quotes, so the point's quoted
                        // form is compared; when several configurations match, the last one wins.
                        if (appoint.getQuotedSSID().equals(wifiConfiguration.SSID)) {
                            appoint.setWifiConfiguration(wifiConfiguration);
                        }
                    }
                }

                // Connection state is marked only when both cached details are known.
                if (null != networkInfo && null != wifiInfo) {
                    appoint.update(lastConfig, wifiInfo, networkInfo);
                }
                appointList.add(appoint);
            }
        }

        // The order comes from AccessPoint's own comparison.
        Collections.sort(appointList);

        emitter.onSuccess(appointList);
    }

    /**
     * Picks one of three views: the location panel, the open-Wi-Fi panel or the list. With Wi-Fi
     * on but location unavailable, the location panel is shown and the method stops; with Wi-Fi
     * off, location is not checked.
     */
    public final void refreshWifiState() {
        if (isWifiEnabled(wifiManager)) {
            if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                gpsLayout.setVisibility(View.GONE);
            } else {
                showNoLocationView();
                return;
            }
        }
        // Reached when Wi-Fi is off or when location checks passed, so the location panel is
        // hidden in both cases.
        gpsLayout.setVisibility(View.GONE);
        //wifi是否开启
        if (isWifiEnabled(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Without any connection the header is updated here; when connected,
            // updateConnectionView sets it per item.
            if (!NetworkUtils.isNetworkConnected()) {
                updateConnectionStatus();
            }
        } else {
            // The header is updated 800 ms later, after the Wi-Fi-off state has had time to show
            // in the network type.
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    updateConnectionStatus();
                }
            }, 800);
        }
    }

    /**
     * A null manager counts as Wi-Fi off.
     */
    public final boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Hides the other two views and resets the status header to match the current network type.
     */
    public final void showNoLocationView() {
        gpsLayout.setVisibility(View.VISIBLE);
        openWifiLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        updateConnectionStatus();
    }

    //更新连接wifi的相关信息
    private void updateNetworkInfo(NetworkInfo networkInfo, SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        // A null argument keeps the previous networkInfo, as the network callback passes null.
        if (null != networkInfo) {
            this.networkInfo = networkInfo;
        }
        // Runs on the main thread, since loadAccessPoints subscribes there; the connection info is
        // re-read on every call.
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastConfig = findConfiguration(wifiInfo.getNetworkId());
        }
        if (null != lastConfig) {
            LogUtils.i(TAG, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastConfig.networkId);
        }
        if (accessPoints != null && !accessPoints.isEmpty()) {
            boolean update = false;
            for (AccessPoint appoint : accessPoints) {
                // Each point reports whether its connection state changed, and the list is
                // re-sorted only when at least one did.
                boolean connectStateChanged = appoint.update(lastConfig, wifiInfo, this.networkInfo);
                if (connectStateChanged) {
                    update = true;
                }
            }
            if (update) {
                Collections.sort(accessPoints);
            }
            // Nothing is emitted when the list is missing or empty, so the subscriber never gets a
            // result.
            emitter.onSuccess(accessPoints);
        }
    }

    //更新连接显示界面
    public void updateConnectionView(AccessPoint point) {
        // Updates the header from an item's status summary and, during an attempt on the selected
        // network, advances the step dialog. Returns early when the fragment is gone or any header
        // view is missing.
        if (isFinishedOrDetached()) {
            return;
        }
        if (stateAnim == null || wifiNameText == null || stateDesc == null || stateIcon == null || connStatusText == null || connTipsIcon == null) {
            return;
        }
        // A summary containing the connected text shows the connected header with a looping
        // animation and the item's SSID.
        if (point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            connStatusText.setText("WiFi已连接");
            connTipsIcon.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.loop(true);
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);
            wifiNameText.setText(point.ssid);
            stateDesc.setText("正在使用免费流量");
            if (connecting && selectedPoint != null) {
                selectedPoint.ssid.equals(point.ssid);
            }

        } else if (connecting && selectedPoint != null && selectedPoint.ssid.equals(point.ssid) && selectedPoint.freeConn) {
            // Reached only for the selected free point during an attempt, where the header shows
            // it as still connecting.
            connStatusText.setText("未连接");
            connTipsIcon.setVisibility(View.INVISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
            stateAnim.cancelAnimation();
            stateAnim.setVisibility(View.INVISIBLE);
            wifiNameText.setText(selectedPoint.ssid);
            stateDesc.setText("正在连接...");
        }

        // Steps advance only for the selected network and only while an attempt is running, so
        // summaries of other items leave the dialog alone.
        if ((selectedPoint != null && selectedPoint.ssid.equals(point.ssid)) && connecting) {
            if (passwordMode) {
                if (connectDialog != null && connectDialog.isShowing()) {
                    // Authenticating moves to step 1 and, 300 ms later, to step 2; obtaining an IP
                    // address is step 3; connected is step 4. Authenticating and obtaining are
                    // matched exactly, connected by containment.
                    if (getString(R.string.network_wifi_status_authenticating).equals(point.getStatusSummary())) {
                        //连接中
                        updateState(new WiFiStateBean(1, "正在建立连接", 1));
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                if (isFinishedOrDetached()) {
                                    return;
                                }
                                updateState(new WiFiStateBean(2, "正在分配接入", 1));
                            }
                        }, 300);
                    } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(point.getStatusSummary())) {
                        updateState(new WiFiStateBean(3, "验证密码", 1));
                    } else if (point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                        // The attempt ends and the timer stops before step 4 is marked, so the
                        // timeout cannot report a failure afterwards.
                        connecting = false;
                        cancelTimeout();
                        updateState(new WiFiStateBean(4, "正在获取ip地址", 1));
                    }
                    // While the password dialog is showing, the free dialog check below is not
                    // reached.
                    return;
                }
            }
            if (freeDialog != null && freeDialog.isShowing() && selectedPoint.freeConn) {
                getString(R.string.network_wifi_status_authenticating).equals(point.getStatusSummary());
            }
        }
    }

    //更新连接流程弹框的状态
    public final void updateState(WiFiStateBean wiFiState) {
        // Updates the step list of the current mode's dialog: passwordMode drives passwordStates
        // into connectDialog, and otherwise connectStates go into freeDialog. Every
        // entry with a lower id is marked done (1), and the entry with the same id takes the given
        // state and text. On failure (2), every higher id is also marked failed. For example, with
        // ids 1 to 4 and a call with id 3 and state 2, ids 1 and 2 become 1 and ids 3 and 4 become
        // 2. If no id matches, all lower entries are still marked done and nothing else changes.
        if (passwordMode) {
            if (passwordStates == null || passwordStates.isEmpty()) {
                return;
            }
            for (WiFiStateBean item : passwordStates) {
                if (item.getId() < wiFiState.getId()) {
                    item.setState(1);
                } else if (item.getId() == wiFiState.getId()) {
                    item.setState(wiFiState.getState());
                    item.setContent(wiFiState.getContent());
                    //根据状态更新其他条目状态
                    if (wiFiState.getState() == 2) {//失败
                        for (WiFiStateBean item1 : passwordStates) {
                            if (item1.getId() > wiFiState.getId()) {
                                item1.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (connectDialog != null) {
                connectDialog.updateStateList(passwordStates);
            }
        } else {
            if (connectStates == null || connectStates.isEmpty()) {
                return;
            }
            for (WiFiStateBean item : connectStates) {
                if (item.getId() < wiFiState.getId()) {
                    item.setState(1);
                } else if (item.getId() == wiFiState.getId()) {
                    item.setState(wiFiState.getState());
                    item.setContent(wiFiState.getContent());
                    //根据状态更新其他条目状态
                    if (wiFiState.getState() == 2) {//失败
                        for (WiFiStateBean item1 : connectStates) {
                            if (item1.getId() > wiFiState.getId()) {
                                item1.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (freeDialog != null) {
                freeDialog.updateStateList(connectStates);
            }
        }

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * A new receiver is created on each call, and unregisterWifiReceiver removes only the latest
     * one.
     * Each call first unregisters the one before, so only one is ever registered.
     */
    public final void registerWifiReceiver() {
        unregisterWifiReceiver();
        wifiReceiver = new WifiBroadcastReceiver();
        // These four actions match the cases mapped in WifiBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, filter);
    }


    /**
     * Any unregister exception is caught, and the field is cleared only after a successful
     * unregister.
     */
    public final void unregisterWifiReceiver() {
        try {
            if (activity != null && wifiReceiver != null) {
                activity.unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the free check flow: fresh step lists, freeDialog showing connectStates, then the
     * scripted steps.
     */
    public final void startConnectFlow() {
        if (selectedPoint == null) {
            ToastUtils.showToast("当前WiFi信息已失效！");
            onConnectFailed();
            return;
        }
        initStateLists();
        showConnectDialog(connectStates);
        // checkConnectStates proceeds only while freeDialog reports showing, and that check
        // happens after this 500 ms delay.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                checkConnectStates();
            }
        }, 500);
    }

    //显示连接流程弹框
    public final void showConnectDialog(List<WiFiStateBean> dataList) {
        // Shows the free check dialog once per attempt and reuses the same instance across
        // attempts; the listener is set again on every call.
        if (isFinishedOrDetached()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        // With ads disabled no dialog is shown, so checkConnectStates does nothing and the attempt
        // ends only through the timeout or a broadcast.
        if (!AdUtil.isAdEnabled()) {
            return;
        }
        if (freeDialog == null) {
            freeDialog = WifiConnDialogFragment.newInstance();
            freeDialog.showWithStates(getChildFragmentManager(), TAG, dataList, selectedPoint.ssid, true);
        } else if (!freeDialog.isShowing()) {
            freeDialog.showWithStates(getChildFragmentManager(), TAG, dataList, selectedPoint.ssid, true);
        }
        // Button position 1 goes to onCheckFinished, which shows the reward ad.
        freeDialog.setListener(new ClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 1) {
                    onCheckFinished();
                }
            }
        });
    }

    //密码输入弹框
    public final void showPasswordDialog() {
        // Builds a fresh input dialog on each call. Saved or open, non-free networks connect
        // directly without showing it, unless skipPasswordCheck asks for the input.
        if (selectedPoint == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, false);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);

        TextView titleTv = contentView.findViewById(R.id.titleTv);
        EditText pwEdit = contentView.findViewById(R.id.pwEditText);
        ImageView pwSee = contentView.findViewById(R.id.pwSeeIv);
        TextView cancelTv = contentView.findViewById(R.id.cancel_tv);
        TextView sureTv = contentView.findViewById(R.id.sureTv);
        titleTv.setText(selectedPoint.ssid);
        // Toggles between hidden and visible text, keeping the eye icon's selected state in step.
        pwSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both transformation methods are singletons, so an identity comparison tells
                // which one is active.
                if (pwEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSee.setSelected(false);
                } else {
                    pwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSee.setSelected(true);
                }
                // Places the cursor at the end of the text after the transformation changes.
                Spannable ss = pwEdit.getText();
                if (!TextUtils.isEmpty(ss)) {
                    Selection.setSelection(ss, ss.length());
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
                // Empty input only shows a toast and leaves the dialog open.
                if (!TextUtils.isEmpty(pwEdit.getText())) {
                    String pwd = pwEdit.getText().toString();
                    selectedPoint.setPassword(pwd);
                    // Switches updateState back to passwordStates and connectDialog for the
                    // password-based attempt.
                    passwordMode = true;
                    connectToPoint(selectedPoint);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }
            }
        });

        if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
            if (!selectedPoint.freeConn && !skipPasswordCheck) {
                updateConnectionView(selectedPoint);
                connectBySsid(selectedPoint.ssid);
                return;
            }
        }
        // The flag applies to a single showing only.
        skipPasswordCheck = false;
        dialog.setContentView(contentView);
        dialog.show();
    }

    //连接wifi：链接密码弹框输入密码后连接wifi
    public final void connectToPoint(AccessPoint point) {
        // The attempt and its timer start before any work, so the timeout also covers a
        // configuration that fails to add or connect.
        connecting = true;
        startTimeout();
        if (null != point && wifiManager != null) {
            try {
                // Builds the point's configuration from the password set on it.
                point.generateNetworkConfig();
                int networkId = wifiManager.addNetwork(point.wifiConfiguration);
                wifiManager.enableNetwork(networkId, true);
                // addNetwork gives -1 when the configuration is rejected, and the code then falls
                // back to joining by SSID.
                if (networkId == -1) {
                    updateConnectionView(selectedPoint);
                    connectBySsid(selectedPoint.ssid);
                }
                // Resets every step to pending before the dialog shows them.
                initStateLists();
                // In free mode the step dialog comes from startConnectFlow instead.
                if (passwordMode) {
                    showConnectStateDialog(passwordStates);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 去除wifi配置信息。
     */
    public void removeWifiConfig(AccessPoint point) {
        // Takes the saved configuration from the entry in accessPoints with the same SSID, the
        // last match when there are several, and removes that network by id. With an empty list
        // nothing is removed; without a match the point's own configuration, if any, is removed.
        if (accessPoints != null && !accessPoints.isEmpty()) {
            for (AccessPoint wifiItem : accessPoints) {
                if (wifiItem.ssid.equals(point.ssid)) {
                    point.setWifiConfiguration(wifiItem.wifiConfiguration);
                }
            }
            if (point.wifiConfiguration != null) {
                wifiManager.removeNetwork(point.wifiConfiguration.networkId);
            }
        }
    }

    /**
     * Rebuilds both step lists from scratch so each attempt starts with every step pending.
     * Password steps use ids 1 to 4 and connect-check steps use 11 to 14, which updateState relies
     * on for ordering.
     */
    public final void initStateLists() {
        if (passwordStates == null) {
            passwordStates = new ArrayList<>();
        }
        // Clearing reuses the same list objects rather than making new ones.
        passwordStates.clear();
        passwordStates.add(new WiFiStateBean(1, "正在建立连接", 0));
        passwordStates.add(new WiFiStateBean(2, "正在分配接入", 0));
        passwordStates.add(new WiFiStateBean(3, "正在验证密码", 0));
        passwordStates.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        //免费流量弹框
        if (connectStates == null) {
            connectStates = new ArrayList<>();
        }
        connectStates.clear();
        connectStates.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        connectStates.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        connectStates.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        connectStates.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));

    }

    /**
     * Clears every red dot, and with no network leaves them cleared. Otherwise it walks indexes 0
     * to 7 and gives a dot to the first item whose tip key (24 to 29, 31 and 32 by index) is not
     * marked shown; types fcw, aqjc and wfjc qualify only on Wi-Fi. Example on mobile data: item 0
     * of type aqjc is skipped, and item 1 of another type whose key 25 is not marked gets the dot.
     */
    public final void updateFunTipsFlags() {
        if (funList == null) {
            return;
        }
        int i;
        for (i = 0; i < funList.size(); i++) {
            StrBean item = funList.get(i);
            item.setShowTips(false);
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            //无网络
            LogUtils.i(TAG, "setTipsIsShow==NetworkType.NETWORK_NO");
            return;
        }
        // Indexes above 7 match no branch and never get a dot.
        for (i = 0; i < funList.size(); i++) {
            if (i == 0) {
                //有网络时显示红点
                if (!ConfigUtils.isTipShown(24)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                }
            } else if (i == 1) {
                if (!ConfigUtils.isTipShown(25)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break; //每次只显示一个红点
                    }
                }
            } else if (i == 2) {
                if (!ConfigUtils.isTipShown(26)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break; //每次只显示一个红点
                    }
                }
            } else if (i == 3) {
                if (!ConfigUtils.isTipShown(27)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break; //每次只显示一个红点
                    }
                }
            } else if (i == 4) {
                if (!ConfigUtils.isTipShown(28)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break; //每次只显示一个红点
                    }
                }
            } else if (i == 5) {
                if (!ConfigUtils.isTipShown(29)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                }
            } else if (i == 6) {
                if (!ConfigUtils.isTipShown(31)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break;
                    }
                }
            } else if (i == 7) {
                if (!ConfigUtils.isTipShown(32)) {
                    if ((!TextUtils.equals("fcw", funList.get(i).getType()) && !TextUtils.equals("aqjc", funList.get(i).getType()) && !TextUtils.equals("wfjc", funList.get(i).getType())) || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        funList.get(i).setShowTips(true);
                        break; //每次只显示一个红点
                    }
                }
            }
        }
    }

    //显示免费流量弹框
    public final void showFreeDialog() {
        // Does nothing when reward ads are off, so a free-point click then shows nothing.
        if (!AdUtil.isRewardEnabled()) {
            return;
        }
        // freeTraffic is true when the SSID is already in historyDb; it depends on selectedPoint
        // being set by onPointClick first.
        freeTraffic = false;
        if (historyDb != null) {
            freeTraffic = historyDb.exists(selectedPoint.ssid);
        }
        // Created once and shown again only when hidden, with the point's attempt count, guide
        // flag and history result.
        if (freeGuideDialog == null) {
            freeGuideDialog = FreeFinishDialog.newInstance();
            freeGuideDialog.show(getChildFragmentManager(), TAG, selectedPoint.connCount, selectedPoint.isGuideDialog, freeTraffic);
        } else if (!freeGuideDialog.isShowing()) {
            freeGuideDialog.show(getChildFragmentManager(), TAG, selectedPoint.connCount, selectedPoint.isGuideDialog, freeTraffic);
        }
        // Position 0 resumes the connection directly when the network is in history, or shows the
        // reward ad first; position 1 switches to the password input.
        freeGuideDialog.setClickListener(new ClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    if (freeTraffic) {
                        onContinueEvent(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, true));
                    } else {
                        onCheckFinished();
                    }
                } else if (position == 1) {
                    showPasswordDialog();
                }
            }
        });
    }

    //显示wifi连接流程弹框
    public final void showConnectStateDialog(List<WiFiStateBean> dataList) {
        // Shows the password step dialog, skipped entirely when ads are disabled; the instance is
        // reused and only shown when hidden.
        if (isFinishedOrDetached()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        if (!AdUtil.isAdEnabled()) {
            return;
        }
        if (connectDialog == null) {
            connectDialog = WifiConnDialogFragment.newInstance();
            connectDialog.showWithStates(getChildFragmentManager(), TAG, dataList, selectedPoint.ssid, false);
        } else if (!connectDialog.isShowing()) {
            connectDialog.showWithStates(getChildFragmentManager(), TAG, dataList, selectedPoint.ssid, false);
        }
        // Position 1 retries with a typed password even for a saved network; any other position
        // closes the dialog.
        connectDialog.setListener(new ClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 1) {
                    skipPasswordCheck = true;
                    showPasswordDialog();
                } else {
                    connectDialog.dismissDialog();
                }
            }
        });
    }


    /**
     * Joins by SSID through WifiConnectHelper without building a configuration; it starts the
     * attempt and timer like connectToPoint and resets the step lists.
     */
    public final void connectBySsid(String ssid) {
        connecting = true;
        startTimeout();
        WifiConnectHelper manager = new WifiConnectHelper(activity);
        manager.connect(ssid);
        initStateLists();
    }


    /**
     * With the stored main-activity type 1 (the default) and ads enabled, the reward ad loads at
     * once; otherwise a tips dialog is shown first and its action loads it.
     */
    public final void onCheckFinished() {
        if (isFinishedOrDetached()) {
            return;
        }
        Integer mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityType == 1 && AppApplication.adEnabled) {
            loadFunAd();
        } else {
            TipsDialogFragment fg = TipsDialogFragment.newInstance();
            fg.setCallback(new ActionCallback() {
                @Override
                public void onAction() {

                    loadFunAd();
                }

            });
            fg.show(getChildFragmentManager(), "showTipsDialog", 6);
        }
    }

    /**
     * Highlights anchorView under a dimmed overlay, with wider padding and rounder corners for
     * type 1 buttons than for the type 2 list area. Closing the guide posts GuideFinishEvent, and
     * each showing is tracked as an event.
     */
    public final void showGuide(View anchorView, int type) {
        if (anchorView == null) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(anchorView);
        builder.setAlpha(220);
        builder.setOutsideTouchable(false);
        builder.setOverlayTarget(false);
        if (type == 1) {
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
                EventBus.getDefault().post(new GuideFinishEvent());
            }

            @Override
            public void onHighClick() {
            }

            @Override
            public void onMaskClick() {
            }

        });
        builder.addComponent(new GuideOverlayView());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_yd");
        guide.show(activity);
    }


    /**
     * Binds the views, sets up the list and its callbacks, then fills the screen: panels through
     * refreshWifiState, history storage, an initial onRefresh, the state monitor and the ad wall.
     */
    public final void initViews(View view) {
        TextView tipsTv = view.findViewById(R.id.qx_tips_tv);
        tipsAnim = view.findViewById(R.id.qx_tips);
        openWifiLayout = view.findViewById(R.id.openWifiLay);
        gpsLayout = view.findViewById(R.id.openGpsLay);
        openWifiText = view.findViewById(R.id.openWifiTv);
        wifiNameText = view.findViewById(R.id.wifiNameTv);
        stateIcon = view.findViewById(R.id.iconStateIv);
        stateAnim = view.findViewById(R.id.iconStateLav);
        stateDesc = view.findViewById(R.id.wifiStateDesTv);
        openGpsText = view.findViewById(R.id.openGpsTv);
        refreshLayout = view.findViewById(R.id.pull_refresh_layout);
        funGrid = view.findViewById(R.id.gridView);
        ImageView settingIv = view.findViewById(R.id.settingIv);
        connStatusText = view.findViewById(R.id.wifiConnStatusTv);
        speedUpText = view.findViewById(R.id.speedUpTV);
        connTipsIcon = view.findViewById(R.id.wifiConnTipsIv);
        guideView = view.findViewById(R.id.guideView);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // No item animations run when scans replace list items.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        funGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        openGpsText.setOnClickListener(this);
        openWifiText.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        speedUpText.setOnClickListener(this);
        tipsAnim.setOnClickListener(this);
        //开关和设置功能
        Integer mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // The settings icon is shown when the stored type is 1 or the config allows it.
        if (mainActivityType == 1 || AppConfig.config.isSetEnter()) {
            settingIv.setVisibility(View.VISIBLE);
        } else {
            settingIv.setVisibility(View.GONE);
        }

        funGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pointAdapter = new WifiListAdapter();
        // Stable ids require WifiListAdapter to return a stable id for each item.
        pointAdapter.setHasStableIds(true);
        // Item clicks, connect-state reports and detail clicks from the adapter are routed to
        // onPointClick, updateConnectionView and openDetail.
        pointAdapter.setOnItemClickListener(this::onPointClick);
        pointAdapter.setOnConnectStateListener(this::updateConnectionView);
        pointAdapter.setOnDetailClickListener(this::openDetail);
        recyclerView.setAdapter(pointAdapter);
        refreshWifiState();
        // Created before onRefresh, so history lookups in the connect flows can use it.
        historyDb = new WifiHistoryDb(activity);
        //开关和设置功能
        mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityType == 1 || AppConfig.config.isSetEnter()) {
            settingIv.setVisibility(View.VISIBLE);
        } else {
            settingIv.setVisibility(View.GONE);
        }
        // Loads the feature grid and the first network list, or shows the location panel.
        onRefresh();
        wifiStateMonitor = new WifiStateMonitor(activity, this);
        //广告位
        adWallView = view.findViewById(R.id.TMAw1);
        initAdPresenter();
    }

    /**
     * Loads the ad wall once here; onPauseLoad loads it again later.
     */
    public final void initAdPresenter() {
        adPresenter = new AdPresenter4(activity);
        adPresenter.loadAd(adWallView, 2);
    }

    /**
     * 加载免费流量广告
     */
    public final void loadFunAd() {
        // Shows the reward ad with type 5000, the same value onContinueEvent(TaskContinueEvent)
        // filters on for the Wi-Fi list position.
        AdPresenter3 presenter = AdPresenter3.getInstance(activity);
        presenter.loadAd(GoldEvent.POSITION_WIFI_LIST, "", "");
        presenter.setCallback(null);
        presenter.showAd(5000, activity, false);
    }

    /**
     * A connected item opens its details; any other item becomes selectedPoint and goes to the
     * free dialog or to the password input, which may connect directly.
     */
    public void onPointClick(AccessPoint appoint) {
        if (appoint.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            openDetail(appoint);
        } else {
            selectedPoint = appoint;
            if (appoint.freeConn) {
                showFreeDialog();
            } else {
                showPasswordDialog();
            }
        }
    }

    //若已连接，点击条目打开详情页
    public void openDetail(AccessPoint appoint) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", appoint);
        activity.startActivity(intent);
    }

    /**
     * Clearing the flag lets the next startTimeout create a fresh timer.
     */
    public final void cancelTimeout() {
        LogUtils.d(TAG, "conn cancelTimerOut");
        timeoutRunning = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    //开始倒计时
    public final void startTimeout() {
        // A running timer is kept, so a second connect call within the same attempt does not
        // restart the 15 seconds.
        if (timeoutRunning) {
            return;
        }
        cancelTimeout();

        timeoutRunning = true;
        LogUtils.d(TAG, "conn startTimeOut");
        // 15 seconds with a 1-second tick that does nothing; on finish a failure is reported only
        // if the attempt is still running.
        timeoutTimer = new CountDownTimer(15000, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (connecting) {
                    onConnectFailed();
                }
                cancelTimeout();
            }

        }.start();
    }

    /**
     * Sets the header from the network type: no network, Wi-Fi, or mobile data with a carrier
     * label. Returns when any header view is missing.
     */
    public final void updateConnectionStatus() {
        if (speedUpText == null || stateAnim == null || stateIcon == null || wifiNameText == null || stateDesc == null || connStatusText == null || connTipsIcon == null) {
            return;
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            speedUpText.setVisibility(View.INVISIBLE);
            connStatusText.setText("未连接");
            connTipsIcon.setVisibility(View.INVISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
            stateAnim.cancelAnimation();
            stateAnim.setVisibility(View.INVISIBLE);
            wifiNameText.setText("无网络");
            stateDesc.setText("试试连接下方附近免费WiFi");
        } else {
            if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                speedUpText.setVisibility(View.VISIBLE);
                connStatusText.setText("WiFi已连接");
                connTipsIcon.setVisibility(View.VISIBLE);
                stateIcon.setVisibility(View.INVISIBLE);
                stateAnim.setRepeatCount(ValueAnimator.INFINITE);
                stateAnim.loop(true);
                stateAnim.setAnimation("conn_wifi.json");
                stateAnim.playAnimation();
                stateAnim.setVisibility(View.VISIBLE);
                wifiNameText.setText("未知WiFi网络");
                stateDesc.setText("正在使用免费流量");
            } else {
                speedUpText.setVisibility(View.VISIBLE);
                connStatusText.setText("数据网络已连接");
                connTipsIcon.setVisibility(View.VISIBLE);
                stateIcon.setVisibility(View.INVISIBLE);
                stateAnim.setRepeatCount(ValueAnimator.INFINITE);
                stateAnim.loop(true);
                stateAnim.setAnimation("conn_net.json");
                stateAnim.playAnimation();
                stateAnim.setVisibility(View.VISIBLE);
                stateDesc.setText("正在使用移动流量");
                // The operator code picks a carrier name; any unmatched code gives an empty name,
                // so a 4G connection then reads just "4G数据".
                String sim = SystemUtils.getOperator(activity);
                String name;
                //判断三网状态
                if ("46000".equals(sim) || "46002".equals(sim) || "46007".equals(sim) || "46004".equals(sim)) {
                    //中国移动
                    name = "中国移动";
                } else if ("46001".equals(sim) || "46006".equals(sim) || "46009".equals(sim)) {
                    //中国联通
                    name = "中国联通";
                } else if ("46003".equals(sim) || "46011".equals(sim) || "46005".equals(sim)) {
                    //中国电信
                    name = "中国电信";
                } else {
                    name = "";
                }
                // The network type is read again for each check rather than reusing networkType.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    wifiNameText.setText(name + "5G数据");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    wifiNameText.setText(name + "4G数据");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    wifiNameText.setText(name + "3G数据");
                } else {
                    wifiNameText.setText(name + "数据");
                }
            }
        }
    }

    /**
     * Tries the Wi-Fi settings screen, then the network picker, then general settings, and shows a
     * toast when none of them can start.
     */
    public final void openWifiSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            try {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            } catch (Exception e1) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e2) {
                    ToastUtils.showToast("请通过系统设置连接WiFi");
                }
            }
        }
    }

    /**
     * With location already on, only the permission is requested. Otherwise the location settings
     * open for result 1002, falling back to general settings and finally to a permission request.
     */
    public final void enableLocation() {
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
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        }
    }

    /**
     * 加载功能栏数据
     */
    public final void loadFunData(boolean onlyCheckCache) {
        // Loads feature data for the current user; a background check (onlyCheckCache true) leaves
        // the cached grid visible on error, while a first load hides the grid.
        if (isFinishedOrDetached()) {
            return;
        }
        FunDataModel model = new FunDataModel(new DataCallback() {
            @Override
            public void onSuccess(Object obj, int handleType) {
                if (isFinishedOrDetached()) {
                    return;
                }
                applyCacheData((List<Object>) obj);
            }

            @Override
            public void onError(String msg, int code) {
                LogUtils.d(TAG, "status==" + code + "---errMsg==" + msg);
                if (isFinishedOrDetached()) {
                    return;
                }
                if (funGrid != null && !onlyCheckCache) {
                    funGrid.setVisibility(View.GONE);
                }
            }
        });
        model.load(UserManager.getInstance().getUserId());
    }

    /**
     * Only WiFiTextBean entries at position 1 feed the grid; when several match, the last one's
     * list stays.
     */
    public final void applyCacheData(List<Object> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            for (Object obj : dataList) {
                if (obj instanceof WiFiTextBean) {
                    WiFiTextBean bean = (WiFiTextBean) obj;
                    if (bean.getPosition() != 1) {
                        continue;
                    }
                    setupFunGrid(bean.getData());
                }
            }
        }
    }

    /**
     * Shows the cached feature list under KEY_FUN_CACHE_DATA at once and refreshes it from the
     * network 5 seconds later. Without a cache, it loads at once and hides the grid on error.
     */
    public final void showCachedFun() {
        String cache = Hawk.get("KEY_FUN_CACHE_DATA");
        List<Object> dataList = FunDataModel.parse(cache);
        if (dataList == null || dataList.isEmpty()) {
            loadFunData(false);
            return;
        }
        LogUtils.i(TAG, "---showCacheData---");
        applyCacheData(dataList);
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                loadFunData(true);
            }
        }, 5000);
    }

    /**
     * funList is replaced even with an empty list, which hides the grid. More than 5 items use 4
     * columns, otherwise one column per item: 6 items give 4 columns over two rows, and 3 items
     * give 3 columns.
     */
    public final void setupFunGrid(List<StrBean> list) {
        funList = list;
        if (list == null || list.isEmpty()) {
            if (funGrid != null) {
                funGrid.setVisibility(View.GONE);
            }
            return;
        }
        if (funGrid != null) {
            funGrid.setVisibility(View.VISIBLE);
        }
        updateFunTipsFlags();
        funGrid.setNumColumns(list.size() > 5 ? 4 : list.size());
        // The adapter is created once and later only given new data.
        if (funAdapter == null) {
            funAdapter = new CommonAdapter<StrBean>(activity, R.layout.item_wifi_fun, funList) {

                @Override
                public void convert(RecyclerViewHolder holder, StrBean item, int position) {
                    if (isFinishedOrDetached()) {
                        return;
                    }
                    if (item != null) {
                        ImageView iconIv = (ImageView) holder.getView(R.id.iconIv);
                        ImageView tipsIv = (ImageView) holder.getView(R.id.tipsIv);
                        TextView nameTv = (TextView) holder.getView(R.id.nameTv);
                        // An item with a red dot loads getTitle_second into its icon and
                        // getDescribe_second into the tip image; otherwise the tip is hidden and
                        // getTitle is loaded.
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
                }
            };
            funGrid.setAdapter(funAdapter);
        } else {
            funAdapter.setData(funList);
        }
        funGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (funList == null) {
                    return;
                }
                StrBean item = funList.get(position);
                // The index is recorded before the null check so onTipsFinishEvent can stamp the
                // matching key later.
                clickedFunIndex = position;
                if (item == null) {
                    return;
                }
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                // Each type string opens InnerSplashActivity with its own EXTRA_TYPE value; xhqd
                // opens only on Wi-Fi, bdcs first needs storage permission, and mfll opens a web
                // page instead.
                if ("xhqd".equals(item.getType())) {
                    if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        return;
                    }
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 8);
                    activity.startActivity(intent);
                } else if ("wlcs".equals(item.getType()) || "cws".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 7);
                    activity.startActivity(intent);
                } else if ("fcw".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 11);
                    activity.startActivity(intent);
                } else if ("sjjw".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 6);
                    activity.startActivity(intent);
                } else if ("yjjs".equals(item.getType()) || "wljs".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 12);
                    activity.startActivity(intent);
                } else if ("aqjc".equals(item.getType()) || "wfjc".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 5);
                    activity.startActivity(intent);
                } else if ("wlzd".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 9);
                    activity.startActivity(intent);
                } else if ("bdcs".equals(item.getType())) {
                    try {
                        requestStoragePermissionThen(() -> {
                            startActivity(new Intent(activity, AntivirusActivity.class));
                            return null;
                        });
                    } catch (Exception ignored) {
                    }
                } else if ("ljql".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 14);
                    activity.startActivity(intent);
                } else if ("wlyh".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 12);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                } else if ("mfll".equals(item.getType())) {
                    Intent intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", UrlConfig.FREE_TRAFFIC_URL);
                    bundle.putString("Title", "免费流量");
                    bundle.putString("Task", "H5AD");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks for both storage permissions with request code 111, which onRequestPermissionsResult
     * uses to run pendingActions.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
    }

    //权限开启弹框
    public final void showLocationPermissionTips() {
        // Confirming runs enableLocation; cancelling does nothing.
        if (tipsDialog == null) {
            tipsDialog = new WifiConfirmDialog(activity);
        }
        WifiConfirmDialog dialog = this.tipsDialog;
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                enableLocation();
            }
        });
        dialog.setMessage("是否确认获取位置权限？");
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }

    //打开wifi弹框
    public final void showOpenWifiDialog() {
        // Confirming tries to switch Wi-Fi on, and opens the settings chain only if that call
        // throws.
        if (tipsDialog == null) {
            tipsDialog = new WifiConfirmDialog(activity);
        }
        WifiConfirmDialog dialog = this.tipsDialog;
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                try {
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openWifiSettings();
                }
            }
        });
        dialog.setMessage("是否确认打开WiFi功能？");
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }

    /**
     * 更新引导
     */
    public final void showGuideForFree() {
        // With no points, it highlights the visible open-Wi-Fi or location button. Otherwise it
        // covers up to three free rows: 5 free points give min(5, 3) = 3 rows of 65 dp each. With
        // no free points, no guide is shown.
        if (accessPoints == null || accessPoints.isEmpty()) {
            if (openWifiLayout != null && openWifiLayout.getVisibility() == View.VISIBLE) {
                showGuide(openWifiText, 1);
            } else if (gpsLayout != null && gpsLayout.getVisibility() == View.VISIBLE) {
                showGuide(openGpsText, 1);
            }

            return;
        }
        int num = 0;
        for (AccessPoint point : accessPoints) {
            if (point.freeConn) {
                num++;
            }
        }
        if (num > 0) {
            int size = Math.min(num, 3);
            int height = DensityUtils.dp2px(activity, 65.0F) * size;

            ViewGroup.LayoutParams lp = guideView.getLayoutParams();
            // The cast needs guideView to sit in a RelativeLayout.
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lp;
            lp1.height = height;
            guideView.setLayoutParams(lp1);
            showGuide(guideView, 2);
        }
    }

    /**
     * Requests only when not yet granted; the result comes back as request 1001.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    /**
     * Holds at most one action, since requestStoragePermissionThen clears it first; request 111
     * runs it once granted.
     */
    public List<Callable<Void>> pendingActions = new ArrayList<>();

    public void requestStoragePermissionThen(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        // Below Android M permissions are granted at install, so the action runs at once. On M and
        // later, a missing permission shows an explanation dialog whose action makes the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //弹出权限提示框
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AskPermissionDialog.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE, this::requestStoragePermission)
                        .show(getChildFragmentManager(), AskPermissionDialog.class.getName());
            } else {
                callable.call();
            }
        } else {
            callable.call();
        }
    }


    /**
     * Plays the free check steps 11 to 13 on random delays of 300–800, 300–800 and 1000–1500 ms,
     * then calls showFreeFinish after 2000–4000 ms more: between 3.6 and 7.1 seconds in total. It
     * runs only for a free point while freeDialog is showing.
     */
    public final void checkConnectStates() {
        if (isFinishedOrDetached()) {
            return;
        }
        if (freeDialog != null && freeDialog.isShowing()) {
            if (selectedPoint.freeConn) {//免费流量
                //步骤一
                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        updateState(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                //步骤二
                                if (isFinishedOrDetached()) {
                                    return;
                                }
                                updateState(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                                ThreadUtils.postDelayed(new ThreadTask() {
                                    @Override
                                    public void run() {
                                        if (isFinishedOrDetached()) {
                                            return;
                                        }
                                        updateState(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                        ThreadUtils.postDelayed(new ThreadTask() {
                                            @Override
                                            public void run() {
                                                if (isFinishedOrDetached()) {
                                                    return;
                                                }
                                                showFreeFinish();
                                            }
                                        }, randomDelay(2000, 4000));
                                    }
                                }, randomDelay(1000, 1500));
                            }
                        }, randomDelay(300, 800));
                    }
                }, randomDelay(300, 800));
            }
        }
    }

    /**
     * Returns a value from min up to but not including max: (300, 800) gives 300 to 799.
     */
    public final int randomDelay(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Succeeds only when the receiver has seen a CONNECTED state and the current SSID equals the
     * selected point's quoted SSID; otherwise step 14 fails and the fail dialog opens.
     */
    public final void showFreeFinish() {
        LogUtils.i(TAG, "---showFreeFinish---");
        if (wifiConnected && selectedPoint != null && selectedPoint.getQuotedSSID().equals(WifiUtil.getSsid(activity))) {
            updateState(new WiFiStateBean(14, "成功获取云端数据，连接成功", 1));
        } else {
            updateState(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
            // needUnlock becomes true once connCount exceeds 2; with counts 0, 1 and 2 it stays
            // false, since showFreeFailDialog adds one per failure shown.
            if (selectedPoint.connCount > 2) {
                showFreeFailDialog(true);
            } else {
                showFreeFailDialog(false);
            }
        }
    }

    /**
     * Closes the free check dialog and ends the attempt. When the fail dialog is already showing
     * it returns early, so connCount does not grow twice.
     */
    public final void showFreeFailDialog(boolean needUnlock) {
        if (freeDialog != null) {
            freeDialog.dismissDialog();
        }
        if (freeFailDialog != null && freeFailDialog.isShowing()) {
            return;
        }
        freeTraffic = false;
        if (historyDb != null) {
            freeTraffic = historyDb.exists(selectedPoint.ssid);
        }
        // Counts this failure toward the needUnlock rule in showFreeFinish.
        selectedPoint.connCount++;
        connecting = false;
        cancelTimeout();

        if (freeFailDialog == null) {
            freeFailDialog = WifiFreeFailDialogFragment.newInstance();
            freeFailDialog.showWithOptions(getChildFragmentManager(), TAG, needUnlock, freeTraffic);
        } else if (!freeFailDialog.isShowing()) {
            freeFailDialog.showWithOptions(getChildFragmentManager(), TAG, needUnlock, freeTraffic);
        }
        // Position 0 behaves like the free dialog's first button: it resumes from history or shows
        // the reward ad.
        freeFailDialog.setListener(new ClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    if (freeTraffic) {
                        onContinueEvent(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, true));
                    } else {
                        onCheckFinished();
                    }
                }
            }
        });
        LogUtils.i(TAG, "---showFreeFailDialog---");
    }

    /**
     * When connected, it refreshes the cached details that scanAccessPoints uses; otherwise it
     * resets the header.
     */
    public final void updateConnectionInfo() {
        if (isFinishedOrDetached()) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            networkInfo = currentNetworkInfo();
            wifiInfo = wifiManager.getConnectionInfo();
        } else {
            updateConnectionStatus();
        }
    }

    /**
     * Returns the active network's info, or null without a connectivity service.
     */
    public NetworkInfo currentNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo;
    }

    /**
     * Guards every delayed task and async result that touches views or dialogs.
     */
    public final boolean isFinishedOrDetached() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return true;
        }
        return false;
    }

    /**
     * Saved configurations are read only with coarse-location permission; without it, or without
     * wifiInfo, the result is null.
     */
    public final WifiConfiguration findConfiguration(int networkId) {
        List<WifiConfiguration> configured = null;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            configured = null;
        } else {
            configured = wifiManager.getConfiguredNetworks();
        }
        if (null != configured) {
            for (WifiConfiguration wifiConfiguration : configured) {
                if (null != wifiInfo && networkId == wifiConfiguration.networkId) {
                    return wifiConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * Removes the selected point's saved configuration. In passwordMode it marks the password step
     * failed; otherwise it goes through the free result, which reports failure unless already
     * connected.
     * Without a selected point it does neither.
     */
    public void onConnectFailed() {
        if (null != lastConfig) {
            AccessPoint lastAppoint = new AccessPoint(lastConfig);
            lastAppoint.setPasswordError(true);
        }
        // Without a selection no attempt is running, so there is nothing to remove or report.
        if (selectedPoint == null) {
            return;
        }
        // Forgets the saved configuration so the next attempt does not reuse a failing one.
        removeWifiConfig(selectedPoint);
        if (passwordMode) {
            connecting = false;
            updateState(new WiFiStateBean(3, "验证密码", 2));
        } else {
            showFreeFinish();
        }
    }

    /**
     * Maps each action to a case: connectivity changes refresh the list and panels after 500 ms;
     * scan results refresh the list; network-state changes refresh it and set wifiConnected;
     * supplicant changes fall through to the wrong-password check.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the fragment is gone are ignored.
            if (isFinishedOrDetached()) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                int actionType;
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        actionType = 0;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        actionType = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        actionType = 3;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        actionType = 1;
                        break;
                    default:
                        actionType = -1;
                        break;
                }
                switch (actionType) {
                    case 0:
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                if (isFinishedOrDetached()) {
                                    return;
                                }
                                refreshAccessPoints();
                                refreshWifiState();
                            }
                        }, 500);
                        return;
                    case 1:
                        //扫描到wifi
                        LogUtils.d(TAG, "网络列表变化了");
                        refreshAccessPoints();
                        // Runs once after location is enabled, then firstScan is set back to true.
                        if (!firstScan) {
                            firstScan = true;
                            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            loadAccessPoints(info);
                        }
                        return;
                    case 2:
                        refreshAccessPoints();
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        loadAccessPoints(info);
                        // Reset on every network-state broadcast, so only the latest CONNECTED
                        // state leaves it true for showFreeFinish.
                        wifiConnected = false;
                        if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                            LogUtils.d(TAG, "wifi没连接上,已断开");
                        } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                            WifiInfo connectedInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtils.d(TAG, WifiUtil.getSsid(context) + "：wifi连接上了");
                            wifiConnected = true;
                            // In passwordMode the attempt ends only through updateConnectionView
                            // or a failure.
                            if (!passwordMode) {
                                connecting = false;
                            }
                        }
                        return;
                    case 3:
                        // The only case that leaves the first block and reaches the supplicant
                        // check below.
                        break;
                    default:
                        return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }

            //连接状态改变
            try {
                SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supplicantState);
                // Defaults to -1 when the broadcast carries no error.
                int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                LogUtils.d(TAG, "当前网络连接状态码：" + errorCode + "；连接状态 --->>> " + detailedState);
                // Only an authentication error that ends in DISCONNECTED counts as a wrong
                // password. The saved network is forgotten before the failure path runs.
                if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                    //密码错误
                    String ssid = wifiManager.getConnectionInfo().getSSID();
                    LogUtils.d(TAG, ssid + "：密码错误，连接状态 --->>>" + detailedState);
                    if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                        WifiUtil.forgetWifi(ssid, activity);
                        onConnectFailed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Stage 1 registers the receiver again and refreshes the list after 500 ms; stage 3
     * unregisters it and refreshes the panels after 500 ms. Both recalculate red dots 2.5 s later,
     * and other stages are ignored.
     */
    @Override
    public void onDetectStateChanged(int stage) {
        switch (stage) {
            case 1:
                registerWifiReceiver();
                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        refreshAccessPoints();
                    }
                }, 500);
                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        updateFunTipsFlags();
                        if (funAdapter != null) {
                            funAdapter.notifyDataSetChanged();
                        }
                    }
                }, 2500);
                break;
            case 3:
                unregisterWifiReceiver();

                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        refreshWifiState();
                    }
                }, 500);
                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        updateFunTipsFlags();
                        if (funAdapter != null) {
                            funAdapter.notifyDataSetChanged();
                        }
                    }
                }, 2500);
                break;
        }
    }
}
