/*
 * Runs the home Wi-Fi screen. It hosts the view built by HomePresenter2, answers that presenter's
 * callbacks and EventBus events, and drives the connect flow for a tapped access point. A tap
 * opens details, asks for a password, or starts a free-unlock path: a rewarded video plays, then
 * timed progress steps run in a state dialog that ends in a failure dialog. Pending rewards
 * (signResult, appTaskInfo, flowRewardGold) are stored before a video ad and consumed in that
 * order when a continue or close event arrives. Reward dialogs pass through a one-at-a-time queue
 * that stays paused while isSaveState is true.
 */
package com.garrilix.wifi.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.dialog.fragment.CountDownDialog;
import com.garrilix.wifi.dialog.fragment.FloatPermissionDialog;
import com.garrilix.wifi.dialog.fragment.FreeFinishDialog;
import com.garrilix.wifi.dialog.fragment.GoldDialog;
import com.garrilix.wifi.dialog.fragment.HelpNetDialogFragment;
import com.garrilix.wifi.dialog.fragment.RewardDialog;
import com.garrilix.wifi.dialog.fragment.SignInDialog;
import com.garrilix.wifi.dialog.fragment.WifiConnDialogFragment;
import com.garrilix.wifi.dialog.fragment.WifiFreeFailDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.ClickListener;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.LoadListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.listener.WiFiListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.presenter.HomePresenter2;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.OverlayUtils;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.SystemUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;
import com.garrilix.wifi.view.CommonDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements four listener interfaces so the presenter and dialogs can call back in. onCreateView
 * passes this fragment to HomePresenter2 twice in its constructor and again in attachView, and
 * showCountDown registers it as the CountDownDialog listener.
 */
public class HomeWifiFragment extends BaseFragment implements LoadListener<Long>, WiFiListener, HomeActionListener, SignListener {


    /**
     * Used both as the log tag and as the fragment-manager tag for several child dialogs, so
     * changing it changes the tag those dialogs are shown under.
     */
    public String tag = "HomeNetSpeedFragment";

    /**
     * Assigned only in onCreateView. Event handlers and callbacks that arrive before the first
     * view is created, or after the activity is gone, see null or a finishing activity, which is
     * why most methods test it first.
     */
    public Activity activity;
    public HomePresenter2 homePresenter;

    public WifiManager wifiManager;
    public WiFiListHelper wifiListHelper;
    /**
     * Set to true by button 1 of the password-flow state dialog. It forces showPasswordDialog to
     * show the input box even for a saved network, and it is cleared as soon as that box is shown.
     */
    public boolean skipPasswordCheck;
    /**
     * The access point being connected, set in handleConnectedPoint. showGuideDialog,
     * checkConnectProgress, showFreeFinish and showFreeFailDialog read its fields directly, so
     * they expect it to be set before they run.
     */
    public AccessPoint currentAccessPoint;
    public FreeFinishDialog freeFinishDialog;
    /**
     * Shows connectStateList (ids 1 to 5) for the password flow. defaultWifiStateDialog, opened
     * with the last argument true, shows defaultStateList (ids 11 to 14) for the free-unlock flow.
     */
    public WifiConnDialogFragment wifiStateDialog;
    public WifiFreeFailDialogFragment freeFailDialog;
    public WifiConnDialogFragment defaultWifiStateDialog;
    /**
     * FIFO of reward and gold dialogs. currentDialog is non-null while a polled dialog is on
     * screen, and enqueueDialog only polls the next one when it is null.
     */
    public Queue<BaseDialog> dialogQueue = new LinkedList<>();
    public BaseDialog currentDialog = null;
    public CountDownDialog countDownDialog;
    public GoldDialog goldDialog;
    /**
     * True once the user submits a password and false after a free-lock continue event. It decides
     * which state list updateStateList edits, whether connectWifi opens wifiStateDialog, and how
     * onConnectFailed reports the failure.
     */
    public boolean inSignFlow;
    /**
     * Set in connectWifi. It is cleared by showFreeFailDialog and by the password-flow branch of
     * onConnectFailed. updateConnectState ignores status changes while it is false, and the
     * timeout only reports a failure while it is true.
     */
    public boolean isConnecting;
    /**
     * Guards startConnectTimeOut so a second connectWifi call does not restart a 15-second timer
     * that is already running.
     */
    public boolean isTimeoutRunning;
    public CountDownTimer connectTimer;
    public FloatPermissionDialog floatPermissionDialog;
    public List<WiFiStateBean> defaultStateList;
    public List<WiFiStateBean> connectStateList;
    /**
     * A sign result waiting for its video ad to finish. signIn hands it to the presenter and
     * clears it, so each result is redeemed once.
     */
    public HomeMainSignBean signResult;
    public SignInDialog signInDialog;
    public String flowRewardType;
    /**
     * Latest gold event type. Once it holds "index_videoInstall", onGoldEventEvent stops
     * overwriting it and gotoAction.
     */
    public String gotoType;
    public String gotoAction;
    public HelpNetDialogFragment helpDialog;
    public String flowRewardGold;
    /**
     * True from onSaveInstanceState until onViewStateRestored or onResume. While it is true the
     * dialog queue does not show anything, countdown events are dropped, the float-permission
     * dialog is skipped and isNotAlive returns true.
     */
    public boolean isSaveState;
    public HomeMainAppTaskInfo appTaskInfo;

    public static HomeWifiFragment newInstance() {
        return new HomeWifiFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // activity is only assigned in onCreateView, so a result delivered without a view is
        // ignored.
        if (activity == null) {
            return;
        }
        // 1002 is the request code checkLocationSwitch uses for the settings screen. When the user
        // returns with location switched on, the flow continues to the runtime permission request;
        // otherwise a toast explains that Wi-Fi info can't be read.
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                requestLocationPermission();
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only one pending reward is redeemed per event, checked in the order sign, app task, flow
        // gold. Unlike the TaskContinueEvent handler, this one does not check an event position.
        if (event != null) {
            if (signResult != null) {
                signIn();
            } else if (appTaskInfo != null) {
                useAppTaskReward();
            } else if (!TextUtils.isEmpty(flowRewardGold)) {
                showFlowReward();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives from onCreate to onDestroy, not with the view, so handlers can fire
        // while the view is gone. That is why they check activity, isAdded or isSaveState before
        // showing dialogs.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before the presenter is built, because HomePresenter2 and getSystemService both
        // need it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.home_main_fragment, container, false);
        FrameLayout fragmentRoot = view.findViewById(R.id.fragment_root);
        // Clears whatever background the inflated layout set on the root view.
        view.setBackgroundResource(0);
        // The application context is used for the WifiManager so the service reference is not tied
        // to this activity.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Order matters: the presenter is constructed, attached, given onCreate and only then
        // asked for its content view. If it returns null, fragment_root is left empty.
        homePresenter = new HomePresenter2(activity, this, this);
        homePresenter.attachView(this);
        homePresenter.onCreate(savedInstanceState);
        View contentView = homePresenter.getContentView();
        if (contentView != null) {
            fragmentRoot.addView(contentView);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The presenter is only released when the fragment itself is destroyed, matching the
        // EventBus unregister just above.
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void initStatusBar() {
        // White status and navigation bars with dark status-bar icons, so the icons stay visible
        // on the white background; the content is not drawn under the system bars.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(false);
        mImmersionBar.fullScreen(false);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            // Only three gold positions show a dialog. Events for other positions, and events with
            // isShow false, are only logged.
            if (event.isShow() && (event.getPosition() == GoldEvent.POSITION_HOME || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX || event.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
                if (!"index_videoInstall".equals(gotoType)) {
                    gotoType = event.getType();
                    gotoAction = event.getAction();
                }
                // An "ad" event goes to the presenter only while flowRewardType is non-empty.
                // onGoldResult resets it to "".
                if ("ad".equals(event.getType()) && flowRewardType != null && !TextUtils.isEmpty(flowRewardType)) {
                    if (homePresenter != null) {
                        homePresenter.handleAd(flowRewardType);
                    }
                } else if ("sdkAppInstall".equals(gotoType)) {
                    showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
                } else {
                    // Goes through the dialog queue, unlike showPlayAppGoldDialog, which shows its
                    // dialog directly.
                    showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                }
            }
            LogUtils.d(tag, "onGoldEventEvent Position = " + event.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent event) {
        // Uses isNotAlive, so a help event that arrives after state is saved is dropped, not
        // deferred. Only type 2 opens the help dialog.
        if (isNotAlive()) {
            return;
        }
        if (event.getType() == 2) {
            showHelpDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        // Only the flow-reward task position is handled, and an empty task id ends the handler
        // after logging.
        if (event != null && event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
            if (TextUtils.isEmpty(event.getTask())) {
                LogUtils.d(tag, "Task rule id is null ");
                return;
            }
            // On success the home data is refreshed with type 2; an error is only logged and
            // nothing is shown.
            RewardVideoModel rewardVideoModel = new RewardVideoModel(new DataCallback<RewardVideoBean>() {
                @Override
                public void onSuccess(RewardVideoBean rewardVideoBean, int code) {
                    LogUtils.d(tag, "HomeRewardVideoModel onLoadDataSuccess ");
                    requestHomeData(2);
                }

                @Override
                public void onError(String msg, int code) {
                    LogUtils.d(tag, "HomeRewardVideoModel onLoadDataFail ");
                }
            });
            // Type 1 reports the reward for the current user and task and refreshes only after the
            // model succeeds. Type 2 refreshes at once. Other types build the model but make no
            // call.
            if (activity != null && event.getType() == 1) {
                rewardVideoModel.loadReward(UserManager.getInstance().getUserId(), event.getTask());
            }
            if (event.getType() == 2) {
                requestHomeData(2);
            }
            LogUtils.d(tag, "onHomeRewardVideoTaskEvent ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homePresenter != null) {
            homePresenter.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event != null) {
            LogUtils.d(tag, "RefreshHomeEvent isVisible = " + isVisibleToUser);
            // A refresh event that arrives while the fragment is hidden is not kept; onVisible
            // does its own refresh when ad loading is enabled.
            if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN && isVisibleToUser) {
                requestHomeData(2);
                LogUtils.d(tag, "RefreshHomeEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFloatPermissionEvent(FloatWindowEvent event) {
        if (event != null) {
            // Passes true, so the tip-config check in requestFloatPermission does not stop this
            // request.
            requestFloatPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the code used by requestLocationPermission. The Wi-Fi list is refreshed whether
        // or not the permission was granted, and only if a list helper has been handed over
        // through showPermissionGuide or onWifiItemClick.
        if (requestCode == 1001) {
            if (wifiListHelper != null) {
                wifiListHelper.refreshWifiList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homePresenter != null) {
            homePresenter.onResume();
        }
        // The flag is cleared before the queue is pumped, so a dialog queued while state was saved
        // is shown now. With nothing queued, the null call does nothing.
        isSaveState = false;
        enqueueDialog(null);
        LogUtils.i(tag, "onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here on, queued dialogs, countdown dialogs and the float-permission dialog are held
        // back or dropped until the fragment resumes.
        isSaveState = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent event) {
        if (event != null && event.isShow() && !isSaveState) {
            showCountDown(event.getResidueTime(), event.getType());
            LogUtils.d(tag, "onShowCountDownDialogEvent");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (homePresenter != null) {
            homePresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (homePresenter != null) {
            homePresenter.onStop();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Cleared here as well as in onResume, so a restored view can show dialogs again before
        // resume.
        isSaveState = false;
    }

    @Override
    public void onVisible() {
        if (homePresenter != null) {
            homePresenter.onVisible();
        }
        LogUtils.i(tag, "onVisible");
        // The presenter is notified on every visibility change, but the refresh and ad preload
        // only run when visible-ad loading is enabled.
        if (!AdUtil.isVisibleAdEnabled()) {
            return;
        }
        // After a 300 ms delay the home data is refreshed with type 2 and the shared ad presenter
        // preloads.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                requestHomeData(2);
                AdPresenter3.getInstance(activity).load();
            }
        }, 300);

    }

    @Override
    public void onInvisible() {
        LogUtils.i(tag, "onInvisible");
        if (homePresenter != null) {
            homePresenter.onInvisible();
        }
    }

    /**
     * 请求浮窗权限
     */
    public final void requestFloatPermission(boolean isSuccessClose) {
        // Besides lifecycle checks, this refuses while state is saved, because it may show a
        // dialog fragment.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isSaveState) {
            return;
        }
        if (OverlayUtils.hasOverlayPermission(activity)) {
            return;
        }

        // A caller passing isSuccessClose = true bypasses config 11. A caller passing false is stopped
        // whenever that config is on.
        if (ConfigUtils.isTipShown(11) && !isSuccessClose) {
            return;
        }

        // Special ROMs on Android 8.1.0 get no prompt at all; requestOverlayPermission handles the
        // same case with a toast.
        if (RomUtils.isSpecialRom() && "8.1.0".equals(SystemUtils.getOsVersion())) {
            return;
        }
        if (!AdUtil.isFloatAdEnabled()) {
            return;
        }

        // The dialog is created once and reused; it is shown again only when it is not already on
        // screen. Listeners are set again on every call, replacing the earlier ones.
        if (floatPermissionDialog == null) {
            floatPermissionDialog = FloatPermissionDialog.newInstance();
            floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
        } else if (!floatPermissionDialog.isShowing()) {
            floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
        }

        // Closing the dialog takes no action here.
        floatPermissionDialog.setOnCloseListener(new ActionCallback() {
            @Override
            public void onAction() {
            }
        });
        floatPermissionDialog.setOnOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOverlayPermission();
            }
        });
    }

    public final void requestOverlayPermission() {
        if (activity == null) {
            return;
        }
        // The overlay settings screen only exists from Android M (API 23), so on older versions,
        // or when permission is already held, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !OverlayUtils.hasOverlayPermission(activity)) {
            try {
                // On a special ROM with Android 8.1.0 only a toast is shown. Every other case
                // opens the overlay settings screen for this app's package with request code 11.
                if (RomUtils.isSpecialRom()) {
                    String version = SystemUtils.getOsVersion();
                    if ("8.1.0".equals(version)) {
                        ToastUtils.showToast(R.string.permission_result);
                    } else {
                        // Set right before leaving for the Settings screen.
                        AppApplication.skipSplashOnce = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getContext().getPackageName()));
                        startActivityForResult(intent, 11);
                    }
                } else {
                    AppApplication.skipSplashOnce = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getContext().getPackageName()));
                    startActivityForResult(intent, 11);
                }
            } catch (Exception e) {
            }
        }
    }

    public final void showPasswordDialog() {
        // Without a target access point there is nothing to title the dialog with or connect to.
        if (currentAccessPoint == null) {
            return;
        }
        final CommonDialog commonDialog = new CommonDialog(activity, false);
        commonDialog.setCanceledOnTouchOutside(false);
        View popView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = popView.findViewById(R.id.titleTv);
        final EditText passwordEdit = popView.findViewById(R.id.pwEditText);
        final ImageView pwSeeIv = popView.findViewById(R.id.pwSeeIv);
        TextView cancelTV = popView.findViewById(R.id.cancel_tv);
        TextView sureTv = popView.findViewById(R.id.sureTv);

        titleTv.setText(currentAccessPoint.ssid);

        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏显示密码
                if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }
                Spannable spn = passwordEdit.getText();
                if (!TextUtils.isEmpty(spn)) {
                    Selection.setSelection(spn, spn.length());
                }
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and keeps the dialog open. A non-empty one stores
                // the password on the access point and starts the connection.
                if (!TextUtils.isEmpty(passwordEdit.getText())) {

                    String pswStr = passwordEdit.getText().toString();
                    currentAccessPoint.setPassword(pswStr);
                    // Must be set before connectWifi, because connectWifi only opens the
                    // password-flow state dialog when this flag is true.
                    inSignFlow = true;
                    connectWifi(currentAccessPoint);
                    if (commonDialog != null && commonDialog.isShowing()) {
                        commonDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }

            }
        });

        // && binds tighter than ||, so the box is shown for an unsaved secured network, a free
        // network, or a forced prompt. For example, a saved secured network with both flags false
        // connects at once using its saved configuration.
        if (!currentAccessPoint.isSaved() && currentAccessPoint.isSecured || currentAccessPoint.freeConn || skipPasswordCheck) {
            skipPasswordCheck = false;
            commonDialog.setContentView(popView);
            commonDialog.show();
        } else {
            // The direct branch does not change inSignFlow, so it keeps whatever value the last
            // flow left.
            updateConnectState(currentAccessPoint);
            connectWifi(currentAccessPoint);
        }
    }

    /**
     * Entry point of the free-unlock progress run, called after the free-lock video's continue
     * event.
     */
    public final void startConnecting() {
        if (currentAccessPoint == null) {
            ToastUtils.showToast("当前WiFi信息已失效！");
            onConnectFailed();
            return;
        }
        // Rebuilt so every step starts again at state 0 before the dialog shows them.
        initStateLists();
        showDefaultWifiStateDialog(defaultStateList);
        // The 500 ms delay lets the default dialog attach before checkConnectProgress tests
        // isShowing().
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                checkConnectProgress();
            }
        }, 500);
    }

    /**
     * Queued gold dialog for home positions, shown only while dialog ads are enabled.
     */
    public final void showGoldDialog(String type, String taskId, String pkgName) {
        Log.e(tag, "showGoldDialog isVisible = " + isVisibleToUser);
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            Log.e(tag, "showGoldDialog return ");
            return;
        }
        if (AdUtil.isDialogAdEnabled()) {
            // Clearing currentDialog lets enqueueDialog poll at once, even if an earlier queued
            // dialog is still marked as current.
            currentDialog = null;
            GoldDialog goldDialog = GoldDialog.newInstance();
            // gotoAction comes from the latest gold event unless gotoType was pinned to
            // "index_videoInstall".
            goldDialog.setData(type, gotoAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            enqueueDialog(goldDialog);
        }
    }

    public final void showGuideDialog() {
        // Dialog click 0 plays the free-lock video, which later starts the free connection through
        // the continue event. Click 1 falls back to typing the password.
        if (AdUtil.isGuideAdEnabled()) {
            if (freeFinishDialog == null) {
                freeFinishDialog = FreeFinishDialog.newInstance();
                freeFinishDialog.show(getChildFragmentManager(), tag, currentAccessPoint.connCount, currentAccessPoint.isGuideDialog, false);
            } else if (!freeFinishDialog.isShowing()) {
                freeFinishDialog.show(getChildFragmentManager(), tag, currentAccessPoint.connCount, currentAccessPoint.isGuideDialog, false);
            }
            freeFinishDialog.setClickListener(new ClickListener() {
                @Override
                public void onClick(int clickType) {
                    if (clickType == 0) {
                        showFreeLockVideoAd();
                    } else if (clickType == 1) {
                        showPasswordDialog();
                    }
                }
            });
        }
    }

    public final void showPlayAppGoldDialog(String type, String sdkType, String taskId, String pkgName) {
        LogUtils.i(tag, "showPlayAppGoldDialog isVisible = " + isVisibleToUser);
        // Unlike the queued gold dialog, this one also needs the fragment to be visible, and it is
        // shown directly rather than through the queue.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || !isVisibleToUser) {
            return;
        }
        if (AdUtil.isPlayAppAdEnabled()) {
            if (goldDialog == null) {
                goldDialog = GoldDialog.newInstance();
                goldDialog.showWithParams(getChildFragmentManager(), tag, type, sdkType, gotoAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else if (!goldDialog.isShowing()) {
                goldDialog.showWithParams(getChildFragmentManager(), tag, type, sdkType, gotoAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            }
            // After the play-app flow completes, home data is refreshed with type 2.
            goldDialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    requestHomeData(2);
                }
            });
        }
    }

    public final void useAppTaskReward() {
        if (appTaskInfo != null && homePresenter != null) {
            // Cleared after being passed on, so a later continue event cannot redeem the same task
            // twice.
            homePresenter.useAppTask(appTaskInfo);
            appTaskInfo = null;
        }
    }

    @Override
    public void showSignDialog(HomeSignTask signInfo) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        if (!AdUtil.isSignAdEnabled()) {
            return;
        }
        // pageState is 3 while the sign dialog is open; the dialog's callback sets it back to 0.
        HomeActivity.pageState = 3;
        if (signInDialog == null) {
            signInDialog = SignInDialog.newInstance();
            signInDialog.showWithTask(getChildFragmentManager(), "UserSignInDialogFragment", signInfo);
        } else if (!signInDialog.isShowing()) {
            signInDialog.showWithTask(getChildFragmentManager(), "UserSignInDialogFragment", signInfo);
        }
        // Signing does not pay out here. The bean is stored and a video ad is played, and the
        // continue event that follows calls signIn.
        signInDialog.setOnSignedListener(new SignInDialog.OnSignedListener() {
            @Override
            public void onSigned(HomeMainSignBean bean) {
                onSignData(bean);
            }
        });
        signInDialog.setCallback(new ActionCallback() {
            @Override
            public void onAction() {
                HomeActivity.pageState = 0;
            }
        });
    }

    @Override
    public void onSignData(HomeMainSignBean bean) {
        // Stored before the ad so the continue or close event can find it; signIn clears it once
        // used.
        signResult = bean;
        showVideoAd();
    }

    /**
     * Loads the ad for the free-lock position, so its continue event reaches the
     * POSITION_WIFI_FREE_LOCK branch of onContinueEvent and starts the free connection.
     */
    public final void showFreeLockVideoAd() {
        LogUtils.i(tag, "--showFreeLockVideoAd--调用激励视频");
        if (!AdUtil.isVideoAdEnabled()) {
            return;
        }
        AdPresenter3 manager = AdPresenter3.getInstance(activity);
        manager.loadAd(GoldEvent.POSITION_WIFI_FREE_LOCK, "", "");
        manager.setCallback(null);
        manager.showAd(5000, activity, true);
    }

    /**
     * Same as isDestroyedOrDetached plus isSaveState, for callers that must not show fragments
     * after state is saved.
     */
    public final boolean isNotAlive() {
        return isSaveState || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public final void showCountDown(long time, String taskId) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }

        if (!AdUtil.isGuideAdEnabled()) {
            return;
        }

        // Created once and shown again only when hidden. This fragment is registered as its
        // listener each time.
        if (countDownDialog == null) {
            countDownDialog = CountDownDialog.newInstance();

            countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", time, taskId);
        } else if (!countDownDialog.isShowing()) {
            countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", time, taskId);

        }
        countDownDialog.setListener(this);
    }

    public void updateConnectState(AccessPoint scanResult) {
        // scanResult must be non-null: its ssid is read without a check when an access point is
        // current.
        if (isDestroyedOrDetached()) {
            return;
        }
        // Acts only on the current access point while a connection is in progress; other networks'
        // status changes are ignored.
        if (currentAccessPoint != null && currentAccessPoint.ssid.equals(scanResult.ssid)) {
            if (isConnecting) {
                // In the password flow, the system status text picks the step. For example,
                // "connected" cancels the timeout, marks step 4, and 300 ms later marks step 5
                // done.
                if (inSignFlow && wifiStateDialog != null && wifiStateDialog.isShowing()) {
                    if (getString(R.string.network_wifi_status_authenticating).equals(scanResult.getStatusSummary())) {
                        // Step 1 is marked, and step 2 follows after 300 ms, checking again that
                        // the fragment is still alive.
                        updateStateList(new WiFiStateBean(1, "正在建立连接", 1));
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                if (isDestroyedOrDetached()) {
                                    return;
                                }
                                updateStateList(new WiFiStateBean(2, "正在分配接入", 1));
                            }
                        }, 300);

                    } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(scanResult.getStatusSummary())) {
                        updateStateList(new WiFiStateBean(3, "验证密码", 1));
                    } else if (getString(R.string.network_wifi_status_connected).equals(scanResult.getStatusSummary()) || getString(R.string.network_wifi_status_connected_no_internet).equals(scanResult.getStatusSummary())) {
                        // The timeout is cancelled first so the 15-second timer cannot report
                        // failure for a network that has connected.
                        cancelTimeOut();
                        updateStateList(new WiFiStateBean(4, "正在获取ip地址", 1));
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                if (isDestroyedOrDetached()) {
                                    return;
                                }
                                updateStateList(new WiFiStateBean(5, "已经成功接入", 1));
                            }
                        }, 300);
                    }
                } else if (defaultWifiStateDialog != null && defaultWifiStateDialog.isShowing() && currentAccessPoint.freeConn) {
                    getString(R.string.network_wifi_status_authenticating).equals(scanResult.getStatusSummary());
                }

            }
        }
    }

    /**
     * Ids 1 to 5 belong to the password flow and 11 to 14 to the free-unlock flow, all starting at
     * state 0. updateStateList finds items by id, so the ids must stay increasing within each
     * list.
     */
    public final void initStateLists() {
        connectStateList = new ArrayList<>();
        connectStateList.add(new WiFiStateBean(1, "正在建立连接", 0));
        connectStateList.add(new WiFiStateBean(2, "正在分配接入", 0));
        connectStateList.add(new WiFiStateBean(3, "正在验证密码", 0));
        connectStateList.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        connectStateList.add(new WiFiStateBean(5, "成功接入", 0));
        defaultStateList = new ArrayList<>();
        defaultStateList.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        defaultStateList.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        defaultStateList.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        defaultStateList.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    /**
     * The result ranges from min up to max − 1. For randomInRange(300, 800), Math.random() scaled
     * by 500 and truncated gives 0 to 499, so 300 to 799 is returned. If max equals min, min is
     * returned.
     */
    public final int randomInRange(int min, int max) {
        return min + (int) (Math.random() * ((max - min)));
    }

    /**
     * Runs only when the free-unlock dialog is showing for a free network. It then marks steps 11,
     * 12 and 13 after random delays and ends in showFreeFinish. The four delays add up to between
     * 3600 ms (300+300+1000+2000) and 7096 ms (799+799+1499+3999).
     */
    public final void checkConnectProgress() {
        if (isDestroyedOrDetached()) {
            return;
        }
        // 检查是否有弹窗显示
        if (defaultWifiStateDialog != null && defaultWifiStateDialog.isShowing()) {
            if (currentAccessPoint.freeConn) {
                // 更新第一个阶段为选中状态
                ThreadUtils.postDelayed(new ThreadTask() {
                    @Override
                    public void run() {
                        updateStateList(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                        ThreadUtils.postDelayed(new ThreadTask() {
                            @Override
                            public void run() {
                                if (isDestroyedOrDetached()) {
                                    return;
                                }
                                updateStateList(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                                ThreadUtils.postDelayed(new ThreadTask() {
                                    @Override
                                    public void run() {
                                        if (isDestroyedOrDetached()) {
                                            return;
                                        }
                                        updateStateList(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                        ThreadUtils.postDelayed(new ThreadTask() {
                                            @Override
                                            public void run() {
                                                if (isDestroyedOrDetached()) {
                                                    return;
                                                }
                                                showFreeFinish();
                                            }
                                        }, randomInRange(2000, 4000));
                                    }
                                }, randomInRange(1000, 1500));
                            }
                        }, randomInRange(300, 800));

                    }
                }, randomInRange(300, 800));
            }


        }
    }

    /**
     * Every item with a smaller id is marked 1, and the matching item takes the new state and
     * text. State 2 spreads to every later item. Example: (3, "验证密码", 2) on ids 1 to 5 gives 1, 1,
     * 2, 2, 2, and the loop stops at the match. The whole list is then pushed to whichever dialog
     * belongs to the current flow.
     */
    public final void updateStateList(WiFiStateBean stateBean) {
        if (inSignFlow) {
            if (connectStateList != null && !connectStateList.isEmpty()) {
                for (WiFiStateBean item : connectStateList) {
                    if (item.getId() < stateBean.getId()) {
                        item.setState(1);
                    } else if (item.getId() == stateBean.getId()) {
                        item.setState(stateBean.getState());
                        item.setContent(stateBean.getContent());
                        if (stateBean.getState() == 2) {
                            for (WiFiStateBean bean : connectStateList) {
                                if (bean.getId() > stateBean.getId()) {
                                    bean.setState(2);
                                }
                            }
                        }
                        break;
                    }
                }
                // The list is edited even when the dialog is missing; a later showWithStates for
                // the same list object would then see the edited states.
                if (wifiStateDialog != null) {
                    wifiStateDialog.updateStateList(connectStateList);
                }
            }
        } else {
            if (defaultStateList != null && !defaultStateList.isEmpty()) {
                for (WiFiStateBean item : defaultStateList) {
                    if (item.getId() < stateBean.getId()) {
                        item.setState(1);
                    } else if (item.getId() == stateBean.getId()) {
                        item.setState(stateBean.getState());
                        item.setContent(stateBean.getContent());
                        if (stateBean.getState() == 2) {
                            for (WiFiStateBean bean : defaultStateList) {
                                if (bean.getId() > stateBean.getId()) {
                                    bean.setState(2);
                                }
                            }
                        }
                        break;
                    }
                }
                if (defaultWifiStateDialog != null) {
                    defaultWifiStateDialog.updateStateList(defaultStateList);
                }
            }
        }

    }

    @Override
    public void onRetry() {
        // A retry from a listener is handled as a failed connection.
        onConnectFailed();
    }

    public final void showFreeFinish() {
        LogUtils.v(tag, "---showFreeFinish---");
        // Marks the last free-unlock step with state 2, which also closes off any later items.
        updateStateList(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));

        // connCount is read before showFreeFailDialog increments it. So the failed variant, without
        // the free-lock option, is shown once the count before this failure is 3 or more.
        if (currentAccessPoint.connCount > 2) {
            showFreeFailDialog(true);
        } else {
            showFreeFailDialog(false);
        }
    }

    public final void showFreeFailDialog(boolean failed) {
        // The progress dialog is dismissed even when the fail dialog is already up.
        if (defaultWifiStateDialog != null) {
            defaultWifiStateDialog.dismissDialog();
        }
        // Returning before the increment keeps a repeated failure from counting twice while the
        // fail dialog is still open.
        if (freeFailDialog != null && freeFailDialog.isShowing()) {
            return;
        }
        // Counting, clearing isConnecting and cancelling the timer all happen before the dialog is
        // shown. Example: after three failures connCount is 3, so the fourth call from
        // showFreeFinish passes true.
        currentAccessPoint.connCount += 1;
        isConnecting = false;
        cancelTimeOut();

        if (freeFailDialog == null) {
            freeFailDialog = WifiFreeFailDialogFragment.newInstance();
            freeFailDialog.show(getChildFragmentManager(), tag, failed);
        } else if (!freeFailDialog.isShowing()) {
            freeFailDialog.show(getChildFragmentManager(), tag, failed);
        }
        // Click 0 plays the free-lock video again; other clicks take no action here.
        freeFailDialog.setListener(new ClickListener() {
            @Override
            public void onClick(int clickType) {
                if (clickType == 0) {
                    //显示激励视频
                    showFreeLockVideoAd();
                }
            }
        });
        LogUtils.v(tag, "---showFreeFailDialog---");

    }

    public final boolean isDestroyedOrDetached() {
        // Used as the liveness check in delayed tasks, which can run after the fragment has been
        // removed.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /*
     * 显示连接状态弹窗
     * */
    public final void showWifiStateDialog(List<WiFiStateBean> stateBeanList) {
        if (isDestroyedOrDetached()) {
            return;
        }
        // Needs an access point for the dialog title and requires dialog ads to be enabled;
        // without either, no progress dialog appears.
        if (currentAccessPoint == null || !AdUtil.isDialogAdEnabled()) {
            return;
        }
        if (wifiStateDialog == null) {
            wifiStateDialog = WifiConnDialogFragment.newInstance();
            wifiStateDialog.showWithStates(getChildFragmentManager(), tag, stateBeanList, currentAccessPoint.ssid, false);
        } else if (!wifiStateDialog.isShowing()) {
            wifiStateDialog.showWithStates(getChildFragmentManager(), tag, stateBeanList, currentAccessPoint.ssid, false);
        }

        // Button 1 forces the password box even for a saved network through skipPasswordCheck. Any
        // other click just dismisses this dialog.
        wifiStateDialog.setListener(new ClickListener() {
            @Override
            public void onClick(int clickType) {
                if (clickType == 1) {
                    skipPasswordCheck = true;
                    showPasswordDialog();
                } else {
                    wifiStateDialog.dismissDialog();
                }
            }
        });
    }

    public final void showDefaultWifiStateDialog(List<WiFiStateBean> stateBeanList) {
        if (isDestroyedOrDetached()) {
            return;
        }
        if (currentAccessPoint == null || !AdUtil.isDialogAdEnabled()) {
            return;
        }
        if (defaultWifiStateDialog == null) {
            defaultWifiStateDialog = WifiConnDialogFragment.newInstance();
            // The trailing true distinguishes this free-unlock progress dialog from the
            // password-flow one created by showWifiStateDialog.
            defaultWifiStateDialog.showWithStates(getChildFragmentManager(), tag, stateBeanList, currentAccessPoint.ssid, true);
        } else if (!defaultWifiStateDialog.isShowing()) {
            defaultWifiStateDialog.showWithStates(getChildFragmentManager(), tag, stateBeanList, currentAccessPoint.ssid, true);
        }
        defaultWifiStateDialog.setListener(new ClickListener() {
            @Override
            public void onClick(int clickType) {
                // Button 1 plays the free-lock video; other clicks take no action here.
                if (clickType == 1) {
                    //显示激励视频
                    showFreeLockVideoAd();
                }
            }
        });
    }

    /**
     * Can be called repeatedly. With no timer it only clears the flag, which lets
     * startConnectTimeOut start a new timer.
     */
    public final void cancelTimeOut() {
        LogUtils.i(tag, "conn cancelTimerOut");
        isTimeoutRunning = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    public void openWifiDetail(AccessPoint scanResult) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        // putExtra only compiles for a Parcelable or Serializable value, so AccessPoint must be
        // one of them; the detail screen reads it back under the key "AccessPoint".
        intent.putExtra("AccessPoint", scanResult);
        activity.startActivity(intent);
    }

    public final void checkLocationSwitch() {
        // With location already on, only the runtime permission is requested.
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            // Falls back from the location settings screen to the general settings screen, and
            // then to a plain permission request. Both settings screens return with 1002, which
            // onActivityResult handles.
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1002);
            } catch (Exception e1) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 1002);
                } catch (Exception e2) {
                    requestLocationPermission();
                }
            }
        }
    }

    public final void requestLocationPermission() {
        // The request is made only when fine location is not yet granted, and its result arrives
        // in onRequestPermissionsResult with code 1001.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    /**
     * A null argument adds nothing and just tries to show the next dialog. Example: three reward
     * dialogs queued together show one at a time, because each close callback clears currentDialog
     * and calls this method again.
     */
    public final void enqueueDialog(BaseDialog dialog) {
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.v(tag, "加入队列 size = " + dialogQueue.size());
        }

        LogUtils.v(tag, "addDialogToFifoShow currentDialog = " + currentDialog + " isOnSaveStatus = " + isSaveState);
        // Nothing is polled while a dialog is on screen or state is saved; onResume pumps the
        // queue again later.
        if (currentDialog == null && !isSaveState) {
            currentDialog = dialogQueue.poll();
            LogUtils.v(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // Set before showing, so closing the dialog returns pageState to 0 and pulls the
                // next queued dialog.
                currentDialog.setCallback(new ActionCallback() {
                    @Override
                    public void onAction() {
                        HomeActivity.pageState = 0;
                        currentDialog = null;
                        enqueueDialog(null);
                        LogUtils.v(tag, "关闭弹窗监听");
                        Log.d("GoldDialogFragment", "关闭弹窗监听");
                    }
                });
                // Only GoldDialog and RewardDialog instances are shown here, both with pageState 4
                // and the shared tag.
                if (currentDialog instanceof GoldDialog) {
                    LogUtils.v(tag, "显示GoldDialogFragment弹窗");
                    HomeActivity.pageState = 4;
                    ((GoldDialog) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof RewardDialog) {
                    LogUtils.v(tag, "显示ShowGoldDialogFragment弹窗");
                    HomeActivity.pageState = 4;
                    ((RewardDialog) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
            // For the home-flow position only type 5000 redeems a reward, one per event, in the
            // order sign, app task, flow gold.
            if (event.getType() == 5000) {
                LogUtils.i(tag, "sign = " + signResult + " mAppTaskInfo = " + appTaskInfo + " mFlowRewardGold = " + flowRewardGold);

                if (signResult != null) {
                    signIn();
                    LogUtils.i(tag, "sign");
                } else if (appTaskInfo != null) {
                    useAppTaskReward();
                    LogUtils.i(tag, "useAppReward");
                } else if (!TextUtils.isEmpty(flowRewardGold)) {
                    showFlowReward();
                    LogUtils.i(tag, "showFlowReward");
                }
            }
        } else if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_FREE_LOCK) {
            // The free-lock video switches to the free-unlock flow, so updateStateList and
            // connectWifi work with the default list and dialog.
            inSignFlow = false;
            // A lost target access point is treated as a failed connection.
            if (currentAccessPoint == null) {
                onConnectFailed();
                return;
            }
            //未保存的密码锁，直接开始连接
            if (!currentAccessPoint.isSaved() && currentAccessPoint.isSecured) {
                currentAccessPoint.setPassword("jl12345678");
            } else {
                updateConnectState(currentAccessPoint);
            }
            // connectWifi must run before startConnecting: it sets isConnecting and starts the
            // timeout, and startConnecting then rebuilds the lists and opens the progress dialog.
            connectWifi(currentAccessPoint);
            startConnecting();
        }
    }

     /*
     * 开始连接超时检测
     * */

    public final void startConnectTimeOut() {
        if (isTimeoutRunning) {
            return;
        }
        // Any old timer is cleared first, then the flag is set so repeated calls keep this one.
        cancelTimeOut();
        isTimeoutRunning = true;
        LogUtils.i(tag, "conn startTimeOut");
        // Runs for 15 s with empty 1 s ticks, so only onFinish matters.
        connectTimer = new CountDownTimer(15000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A connection that already succeeded or failed before the 15 s ran out is not
                // reported again.
                if (isConnecting) {
                    /* 连接失败 */
                    onConnectFailed();
                }
                cancelTimeOut();
            }
        };
        connectTimer.start();
    }

    public final void showVideoAd() {
        LogUtils.i(tag, "--showVideoAd--调用激励视频");
        if (!AdUtil.isVideoAdEnabled()) {
            return;
        }
        // The tip text is set before the ad is shown.
        AppApplication.tipText = "观看完整视频可领取金币奖励";
        AdPresenter3 manager = AdPresenter3.getInstance(activity);
        // Loads the ad for the home-flow position, so its continue event with type 5000 redeems
        // whichever reward is pending.
        manager.loadAd(GoldEvent.POSITION_HOME_FLOW, "", "");
        manager.setCallback(null);
        manager.showAd(5000, activity, false);
    }

    public final void connectWifi(AccessPoint accessPoint) {
        // The connecting flag and timeout are set before the null check, so a null access point
        // still runs the 15 s timeout, and onConnectFailed is reported when it ends.
        isConnecting = true;
        startConnectTimeOut();
        if (accessPoint != null) {
            try {
                if (wifiManager != null) {
                    accessPoint.generateNetworkConfig();
                    // addNetwork returns the new network id, or -1 when the configuration is
                    // rejected. enableNetwork with true asks the system to connect to that
                    // network.
                    int networkId = wifiManager.addNetwork(accessPoint.wifiConfiguration);
                    wifiManager.enableNetwork(networkId, true);
                    // A rejected configuration is passed to updateConnectState for the current
                    // access point; that method only acts while a connection is in progress.
                    if (networkId == -1) {
                        updateConnectState(currentAccessPoint);
                    }
                    // The lists are rebuilt on every connect attempt, so progress from an earlier
                    // try is cleared.
                    initStateLists();
                    if (inSignFlow) {
                        showWifiStateDialog(connectStateList);
                    }
                }
            } catch (Exception e) {
                // A failure here is only printed; the timeout started above still reports it
                // later.
                e.printStackTrace();
            }
        }
    }

    public void onConnectFailed() {
        if (wifiListHelper != null && wifiListHelper.getConnectedInfo() != null) {
            AccessPoint scanResult = new AccessPoint(wifiListHelper.getConnectedInfo());
            //连接错误的时候，需要设置下
            scanResult.setPasswordError(true);
        }
        //清理旧的信息，移除有可能存在错误密码
        removeOldNetworkConfig(currentAccessPoint);
        // In the password flow, failure marks step 3 as failed (state 2 spreads to steps 4 and 5)
        // and stops there. Otherwise the free-unlock failure path runs.
        if (inSignFlow) {
            isConnecting = false;
            updateStateList(new WiFiStateBean(3, "验证密码", 2));
            return;
        }
        if (currentAccessPoint != null) showFreeFinish();
    }

    public void removeOldNetworkConfig(AccessPoint accessPoint) {
        // Needs the helper's list to find the stored configuration; without a helper or a target
        // nothing is removed.
        if (wifiListHelper == null || accessPoint == null) {
            return;
        }
        List<AccessPoint> list = wifiListHelper.getAccessPoints();
        if (list != null && !list.isEmpty()) {
            // The configuration of each list entry with the same SSID is copied over, so the last
            // match wins. The network is then removed by that configuration's id.
            for (AccessPoint savedPoint : list) {
                if (savedPoint.ssid.equals(accessPoint.ssid)) {
                    accessPoint.setWifiConfiguration(savedPoint.wifiConfiguration);
                }
            }
            if (accessPoint.wifiConfiguration != null) {
                //清理旧的信息，移除无效密码
                wifiManager.removeNetwork(accessPoint.wifiConfiguration.networkId);
            }
        }
    }

    @Override
    public void onLoad(Long loadTime, int requestType) {
        // An automatic load (type 2) with a positive time is only logged. Other loads return while
        // the splash has not finished, and nothing else is done either way.
        if (requestType == 2 && loadTime > 0) {
            LogUtils.d(tag, "requestType REQUEST_AUTO");
        } else {
            if (!HomeActivity.splashDone) {
                return;
            }
        }
    }

    @Override
    public void onFlowReward(String gold) {
        // The gold amount is kept until the video's continue event calls showFlowReward.
        flowRewardGold = gold;
        showVideoAd();
    }

    @Override
    public void onFlowExchange(FlowExchangeBean flowExchangeBean) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !isAdded()) {

        }
    }

    public final void showHelpDialog() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        if (!AdUtil.isHelpAdEnabled()) {
            return;
        }
        // The help dialog is created once and shown again only when it is not already on screen.
        if (helpDialog == null) {
            helpDialog = HelpNetDialogFragment.newInstance();
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        } else if (!helpDialog.isShowing()) {
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        }
    }

    public final void showFlowReward() {
        if (homePresenter != null) {
            // The value is cleared after being passed on, so the same gold is shown at most once.
            homePresenter.showFlow(flowRewardGold);
            flowRewardGold = null;
        }
    }

    @Override
    public void openSplash() {
        Intent intent = new Intent(activity, InnerSplashActivity.class);
        // Opens the inner splash screen with type 5.
        intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 5);
        startActivity(intent);
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.i(tag, "errMsg = " + errMsg);
    }

    public final void signIn() {
        // Does nothing without a pending sign result, so repeated continue events cannot sign
        // twice.
        if (signResult != null && homePresenter != null) {
            homePresenter.signIn(signResult);
            signResult = null;
        }
    }

    public final void showGoldDialogByCount(int count) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!AdUtil.isGoldAdEnabled()) {
            return;
        }
        RewardDialog rewardDialog = RewardDialog.newInstance();
        // The count is turned into a string because RewardDialog takes the amount as text. The
        // dialog goes through the queue, not straight to the screen.
        rewardDialog.setData("" + count, RefreshHomeEvent.POSITION_HOME_OTHER, false);
        enqueueDialog(rewardDialog);
    }

    @Override
    public void onRewardGold(int goldCount) {
        showGoldDialogByCount(goldCount);
    }

    @Override
    public void onGoldResult(int gold, String msg) {
        showGoldDialogByCount(gold);
        // Resetting to "" stops later "ad" gold events from reaching homePresenter.handleAd until
        // a new type is set.
        flowRewardType = "";
        LogUtils.i(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void showGoldDialog(String gold, boolean isSign) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!AdUtil.isRewardVideoAdEnabled()) {
            return;
        }
        // Queued like the other reward dialogs. 300 ms later a home refresh event is posted, which
        // this fragment also receives and acts on only while visible.
        RewardDialog rewardDialog = RewardDialog.newInstance();
        rewardDialog.setData(gold, RefreshHomeEvent.POSITION_HOME_OTHER, isSign);
        enqueueDialog(rewardDialog);
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
            }
        }, 300);
    }

    @Override
    public void onTaskReward(int gold) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!AdUtil.isRewardAdEnabled()) {
            return;
        }
        // Same as the sign reward path but gated by isRewardAdEnabled, and the amount is never
        // flagged as a sign reward.
        RewardDialog rewardDialog = RewardDialog.newInstance();
        rewardDialog.setData("" + gold, RefreshHomeEvent.POSITION_HOME_OTHER, false);
        enqueueDialog(rewardDialog);
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
            }
        }, 300);
    }

    @Override
    public void onAppTaskInfo(HomeMainAppTaskInfo taskInfo) {
        // Held until the video's continue event, when useAppTaskReward redeems it once.
        this.appTaskInfo = taskInfo;
        showVideoAd();
    }

    @Override
    public void showPermissionGuide(int guideType, WiFiListHelper listHelper) {
        // The helper is kept so a permission result with code 1001 can refresh the list.
        wifiListHelper = listHelper;
        checkLocationSwitch();
    }

    @Override
    public void onWifiItemClick(AccessPoint scanResult, int action, WiFiListHelper listHelper) {
        wifiListHelper = listHelper;
        // Action 0 starts the connect logic, 1 feeds a status change into updateConnectState, and
        // 2 opens the detail screen; other values are ignored.
        if (action == 0) {
            handleConnectedPoint(scanResult);
        } else if (action == 1) {
            updateConnectState(scanResult);
        } else if (action == 2) {
            openWifiDetail(scanResult);
        }
    }

    public void handleConnectedPoint(AccessPoint pointBean) {
        // A network already connected opens its details. Any other one becomes the current target
        // and goes to the guide dialog if free, or to the password dialog if not.
        if (activity.getString(R.string.network_wifi_status_connected).equals(pointBean.getStatusSummary())) {
            openWifiDetail(pointBean);
        } else {
            currentAccessPoint = pointBean;
            if (currentAccessPoint.freeConn) {
                showGuideDialog();
            } else {
                showPasswordDialog();
            }
        }
    }

    public void requestHomeData(int type) {
        // The presenter exists only after onCreateView, so earlier calls, such as those from early
        // EventBus events, do nothing.
        if (homePresenter == null) {
            return;
        }
        homePresenter.requestData(type);
    }

    @Override
    public void onWifiError(int network, String errMsg) {

    }

    @Override
    public void onEmpty() {

    }
}
