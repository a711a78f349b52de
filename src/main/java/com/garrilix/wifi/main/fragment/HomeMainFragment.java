/*
 * Home screen fragment that hosts the view built by HomePresenter3, forwards lifecycle calls to it
 * and turns presenter callbacks and EventBus events into dialogs, ads and reward requests. A
 * sign-in, app-task or flow reward is first kept in signBean, appTaskInfo or flowRewardGold while
 * showVideoAd plays a rewarded video. A later CloseFullScreenVideoEvent or TaskContinueEvent sends
 * the first pending one, with sign-in first, then app task, then flow. GoldDialog and RewardDialog
 * instances go through a FIFO queue, so one queued dialog is up at a time and each close shows the
 * next. isOnSaveStatus is set in onSaveInstanceState and cleared in onResume and
 * onViewStateRestored; while it is set, the queue and several dialog paths hold back.
 */
package com.garrilix.wifi.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.YunDongEvent;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.dialog.fragment.CountDownDialog;
import com.garrilix.wifi.dialog.fragment.FloatPermissionDialog;
import com.garrilix.wifi.dialog.fragment.GoldDialog;
import com.garrilix.wifi.dialog.fragment.HelpNetDialogFragment;
import com.garrilix.wifi.dialog.fragment.RewardDialog;
import com.garrilix.wifi.dialog.fragment.RedPackSignInDialogFragment;
import com.garrilix.wifi.dialog.fragment.TxGuideDialogFragment;
import com.garrilix.wifi.dialog.fragment.YunDongRedDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.AdStatusListener;
import com.garrilix.wifi.listener.WiFiListener;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.LoadListener;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.presenter.HomePresenter3;
import com.garrilix.wifi.msdk.presenter.AdPresenter2;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.OverlayUtils;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.SystemUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;
import com.orhanobut.hawk.Hawk;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeMainFragment extends BaseFragment implements LoadListener<Long> , WiFiListener, HomeActionListener, SignListener {
    /**
     * Set from getActivity() in onCreateView. Most show methods check it for null, finishing or
     * destroyed before they use the child fragment manager.
     */
    public Activity activity;
    // 视图绑定的Presenter
    public HomePresenter3 homePresenter;
    /**
     * These dialog fields are created once and reused. A later call shows the same instance again
     * only when isShowing() is false.
     */
    public FloatPermissionDialog floatPermissionDialog;
    public HelpNetDialogFragment helpDialog;
    public RedPackSignInDialogFragment signInDialog;
    public CountDownDialog countDownDialog;
    public YunDongRedDialogFragment yunDongRedDialog;
    public GoldDialog goldDialog;
    /**
     * Pending sign-in reward, sent by sendSignReward. Both continue handlers check it before
     * appTaskInfo and flowRewardGold, so while it is non-null the other two wait for a later
     * event.
     */
    public HomeMainSignBean signBean;
    //签到广告、插屏
    public AdPresenter2 adPresenter;
    //appTask
    public HomeMainAppTaskInfo appTaskInfo;
    /**
     * Pending flow reward amount as text. Null or empty means nothing is pending; sendFlowReward
     * sets it back to null after handing it to the presenter.
     */
    public String flowRewardGold;
    /**
     * True after onSaveInstanceState until onViewStateRestored or onResume. While true,
     * addDialogToFifoShow only enqueues, and the help, countdown and float permission dialogs are
     * skipped.
     */
    public boolean isOnSaveStatus;
    /**
     * When non-empty, a GoldEvent of type "ad" is passed to the presenter's showAdContent instead
     * of opening a gold dialog. onGoldResult resets it to "".
     */
    public String adContent;//广告内容
    //领取金币类型
    public String eventType;
    //广告行为
    public String eventAction;
    /**
     * Used as a log tag and also as the fragment tag for queued dialogs and for the GoldDialog
     * from showPlayAppGoldDialog.
     */
    public String logTag = "HomeStepFragment";
    //显示安全提现引导
    public TxGuideDialogFragment txGuideDialog;

    /**
     * Gold and reward dialogs waiting to be shown, in arrival order. Only addDialogToFifoShow
     * removes entries.
     */
    public Queue<BaseDialog> dialogQueue = new LinkedList();
    /**
     * The queued dialog now on screen. Null means the queue may show its next entry.
     */
    public BaseDialog currentDialog = null;

    public static HomeMainFragment newInstance() {
        return new HomeMainFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // activity is null until onCreateView has run, so a result before that is dropped.
        if (activity == null) {
            return;
        }
        if (requestCode == 1002) {
            // 返回后再次判断定位是否开启
            if (LocationUtils.isLocationEnabled(activity)) {
                // 定位开启后，再申请定位权限
                requestLocationPermission();
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * 入口1
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Unlike the TaskContinueEvent handler, any non-null close event sends a reward here, with
        // no position or type check. Only one pending reward is sent per event.
        if (event!=null) {
            if (signBean!=null) {
                sendSignReward();
            } else if (appTaskInfo!=null) {
                sendAppTaskReward();
            } else if (!TextUtils.isEmpty(flowRewardGold)) {
                sendFlowReward();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so handlers can run while the view
        // or presenters do not exist yet. This is why each handler null-checks homePresenter or
        // activity.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: activity must be set before the presenters are built, because both
        // constructors receive it.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.home_main_fragment, container, false);
        FrameLayout fragmentRoot = rootView.findViewById(R.id.fragment_root);
        rootView.setBackgroundResource(0);
        // The fragment is passed as view, load listener and action listener.
        homePresenter = new HomePresenter3(activity, this, this);
        homePresenter.attachView(this);
        // The saved bundle is given to the presenter before createView builds its view.
        homePresenter.restoreState(savedInstanceState);
        // When createView returns null, fragment_root stays empty and only the bare root view is
        // returned.
        View homeView = homePresenter.createView();
        if (homeView != null) {
            fragmentRoot.addView(homeView);
        }
        // AdPresenter2 is created with each view and released in onDestroyView. HomePresenter3 is
        // only torn down in onDestroy.
        adPresenter = new AdPresenter2(activity, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adPresenter!=null) {
            adPresenter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            // Only shown events for the home, charge box or header top-right positions are
            // handled; every non-null event is still logged below.
            if (event.isShow() && (event.getPosition() == GoldEvent.POSITION_HOME || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                    || event.getPosition()==GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) { //首页领取金币
                // Once eventType is "index_videoInstall", it and eventAction stay fixed for later
                // events. A later "sdkAppInstall" event then falls through to showGoldDialog,
                // because the next check reads the field and not event.getType().
                if (!"index_videoInstall".equals(eventType)) {
                    this.eventType = event.getType();
                    this.eventAction = event.getAction();
                }
                // The "ad" branch tests the event's own type, while the "sdkAppInstall" branch
                // tests the stored field.
                if ("ad".equals(event.getType()) && adContent!=null && !TextUtils.isEmpty(adContent)) {
                    if (homePresenter!=null) {
                        homePresenter.showAdContent(adContent);
                    }
                } else if ("sdkAppInstall".equals(eventType)) {
                    showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
                } else {
                    showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                }
            }
            LogUtils.d(logTag, "onGoldEventEvent Position = "+event.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent event) {
        // Skipped while state is saved or the fragment is gone, since showing a dialog then would
        // need a fragment transaction.
        if (isDetachedOrSaved()) {
            return;
        }
        // Type 2 is the only type that opens the help dialog; other types do nothing.
        switch (event.getType()) {
            case 2:
                showHelpDialog();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        if (event!=null) {
            // Only the flow reward task position is handled, and an empty task id stops it before
            // any request.
            if (event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
                if (TextUtils.isEmpty(event.getTask())) {
                    LogUtils.d(logTag, "Task rule id is null ");
                    return;
                }
                // On success the home data is reloaded with request type 2. A failure is only
                // logged.
                RewardVideoModel rewardVideoModel = new RewardVideoModel(new DataCallback<RewardVideoBean>() {
                    @Override
                    public void onSuccess(RewardVideoBean data, int requestType) {
                        LogUtils.d(logTag, "HomeRewardVideoModel onLoadDataSuccess ");
                        requestData(2);
                    }

                    @Override
                    public void onError(String errMsg, int requestType) {
                        LogUtils.d(logTag, "HomeRewardVideoModel onLoadDataFail ");
                    }
                });
                // Type 1 asks the server to grant the reward for the current user and task, then
                // refreshes from the callback. Type 2 refreshes at once without a request. For any
                // other type the model is built but not used.
                if (activity != null && event.getType()==1) {
                    rewardVideoModel.loadReward(UserManager.getInstance().getUserId(), event.getTask());
                }
                if (event.getType()==2) {
                    requestData(2);
                }
                LogUtils.d(logTag, "onHomeRewardVideoTaskEvent ");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homePresenter!=null) {
            homePresenter.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event!=null) {
            LogUtils.d(logTag, "RefreshHomeEvent isVisible = "+isVisibleToUser);
            // Refreshes only while the fragment is visible to the user. A refresh posted while it
            // is hidden is dropped.
            if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN
                    && isVisibleToUser) {
                requestData(2);
                LogUtils.d(logTag, "RefreshHomeEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFloatPermissionEvent(FloatWindowEvent event) {
        if (event == null) {
            return;
        }
        // Passing true bypasses the already-shown check for tip 11 in showFloatPermissionDialog,
        // so an event can open the dialog again.
        showFloatPermissionDialog(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results of the 1001 location request are only passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homePresenter!=null) {
            homePresenter.onResume();
        }
        // The flag must be cleared before the queue call below; otherwise dialogs queued while
        // state was saved would stay queued.
        isOnSaveStatus = false;
        //尝试显示队列中的弹窗
        addDialogToFifoShow(null);
        LogUtils.i(logTag, "onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after state is saved because a DialogFragment shown after onSaveInstanceState throws
        // IllegalStateException from the fragment manager.
        isOnSaveStatus = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent event) {
        if (event!=null) {
            // The countdown is skipped while state is saved.
            if (event.isShow() && !isOnSaveStatus) {
                showCountDownDialog(event.getResidueTime(), event.getType());
                LogUtils.d(logTag, "onShowCountDownDialogEvent");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (homePresenter!=null) {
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
        isOnSaveStatus = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYunDongEvent(YunDongEvent event) {
        if (event!=null) {
            // With showVideo set, the presenter plays the red-packet or step flow by position.
            // Without it, the red-packet dialog is shown with the event's task and position.
            if (event.isShowVideo()) {
               if (YunDongEvent.POSITION_RED==event.getPosition()) {
                   if (homePresenter!=null) {
                       homePresenter.showYunDongRed(event.getTaskId());
                   }
               } else if (YunDongEvent.POSITION_STEP==event.getPosition()){
                   if (homePresenter!=null) {
                       homePresenter.showYunDongStep();
                   }
               }
            } else {
                showYunDongRedDialog(event.getTaskId(), event.getPosition());
            }
        }
    }

    /**
     * 显示红包奖励弹窗
     * @param gold
     */
    public final void showRewardDialog(int gold) {
        // Any gone-activity or detached state, or the gold ad switch being off, returns before a
        // dialog is made.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() ||isDetached()) {
            return;
        }
        if (!AdUtil.isGoldAdEnabled()) {
            return;
        }
        RewardDialog rewardDialog = RewardDialog.newInstance();
        // The gold amount goes in as text, for example 50 becomes "50". POSITION_HOME_OTHER means
        // closing it does not lead to the interstitial.
        rewardDialog.setData(gold+"", RefreshHomeEvent.POSITION_HOME_OTHER, false);
        addDialogToFifoShow(rewardDialog);
    }

    //显示首页使用极升奖励
    public final void sendFlowReward() {
        // flowRewardGold is cleared only after the presenter received it. With no presenter the
        // reward stays pending for a later continue event.
        if (homePresenter!=null) {
            homePresenter.showFlowReward(flowRewardGold);
            flowRewardGold = null;
        }
    }

    public final void showTxGuideDialog() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        // Four gates in turn: tip 38 not yet shown, user data loaded with first_tx_switch on, then
        // AdUtil.canShowTxGuide.
        if (ConfigUtils.isTipShown(38)) {
            return;
        }
        HomeMainUserDataBean userInfo = getUserData();
        if (userInfo == null || !userInfo.isFirst_tx_switch()) {
            LogUtils.e("NewUserToAds ", "---提现引导弹窗，已引导---");
            return;
        }
        if (AdUtil.canShowTxGuide()) {
            if (txGuideDialog == null) {
                txGuideDialog = TxGuideDialogFragment.newInstance();
            }
            if (!txGuideDialog.isShowing()) {
                LogUtils.e("NewUserToAds ","---提现引导弹窗---");
                // Today's date is stored under KEY_STEP_TX_DIALOG each time the guide is shown.
                Hawk.put("KEY_STEP_TX_DIALOG", ConfigUtils.getTodayDate());
                txGuideDialog.show(getChildFragmentManager(), "TxGuideDialog");
                EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_show_tx_yd");
            }
            // The callback is set on every call, even when the dialog was already showing. It
            // opens the inner splash with type 10.
            txGuideDialog.setCallback(() -> openInnerSplash());
        }
    }

    @Override
    public void onVisible() {
        // The presenter is told first, whether or not the visible-ad switch is on.
        if (homePresenter!=null) {
            homePresenter.onVisible();
        }
        LogUtils.i(logTag, "onVisible");
        if (!AdUtil.isVisibleAdEnabled()) {
            return;
        }
        // The refresh and video ad run 300 ms after becoming visible, and only when isVisibleAdEnabled
        // allows it.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                requestData(2);
                //加载视频广告
                AdPresenter3.getInstance(activity).load();
            }
        }, 300);
    }

    //检查定位服务是否开启
    public final void checkLocationEnabled() {
        // 检查定位是否开启
        if (!LocationUtils.isLocationEnabled(activity)) {
            // 提示用户开启定位
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception e) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        } else {
            // 定位已开启，检查权限
            requestLocationPermission();
        }
    }

    @Override
    public void onInvisible() {
        LogUtils.i(logTag, "onInvisible");
        // The presenter's onInvisible is called only when it exists.
        if (homePresenter!=null) {
            homePresenter.onInvisible();
        }
    }

    /**
     * A null argument only tries to show the queue head. onResume and the close callback call it
     * that way to drain the queue.
     */
    public final void addDialogToFifoShow(BaseDialog dialog) {
            if (dialog!=null) {
                dialogQueue.offer(dialog);
                LogUtils.e(logTag, "加入队列 size = "+ dialogQueue.size());
            }
        LogUtils.e(logTag, "addDialogToFifoShow currentDialog = "+currentDialog+ " isOnSaveStatus = "+isOnSaveStatus);
        // A dialog is taken only when none is current and state is not saved. If two rewards
        // arrive together, the first is shown and the second waits until the first's close
        // callback runs.
        if (currentDialog == null && !isOnSaveStatus) {
            currentDialog = dialogQueue.poll();
            LogUtils.e(logTag, "读取队列 size = "+ dialogQueue.size());
            if (currentDialog != null) {
                // The callback is set before show, so the close of each queued dialog clears
                // currentDialog and recurses to show the next one.
                currentDialog.setCallback(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // A RewardDialog at POSITION_HOME_SIGN is only created by showGoldDialog
                        // with isFullScreen true. Closing it is what leads to the interstitial and
                        // then the withdraw guide.
                        if (currentDialog instanceof RewardDialog) {
                            if (((RewardDialog)currentDialog).getPosition()==RefreshHomeEvent.POSITION_HOME_SIGN) {
                                showInterstitialAd();
                            }
                        }
                        // pageState is 4 while a queued gold or reward dialog is up and 3
                        // while the sign-in dialog is up. It returns to 0 here when a queued
                        // dialog closes.
                        HomeActivity.pageState = 0;
                        // currentDialog must be null before the recursive call; otherwise the
                        // check above would skip the queue and it would stall.
                        currentDialog = null;
                        addDialogToFifoShow(null);
                        LogUtils.e(logTag, "关闭弹窗监听");
                        Log.d("GoldDialogFragment", "关闭弹窗监听");
                    }
                });
                // GoldDialog and RewardDialog each have a show branch here. These are the only
                // types this class puts in the queue.
                if (currentDialog instanceof GoldDialog) {
                    LogUtils.e(logTag, "显示GoldDialogFragment弹窗");
                    HomeActivity.pageState = 4;
                        ((GoldDialog)currentDialog).show(getChildFragmentManager(), logTag);
                } else if (currentDialog instanceof RewardDialog) {
                    LogUtils.e(logTag, "显示ShowGoldDialogFragment弹窗");
                    HomeActivity.pageState = 4;
                        ((RewardDialog)currentDialog).show(getChildFragmentManager(), logTag);
                }
            }
        }
    }

    //签到回调
    @Override
    public void onSignData(HomeMainSignBean data) {
        signBean = data;
        showVideoAd();
    }

    /**
     * Guards in order: gone, detached or saved state, permission already granted, tip 11 already
     * shown unless isSuccessClose, a special ROM on 8.1.0, then the float ad switch.
     */
    public final void showFloatPermissionDialog(boolean isSuccessClose) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isOnSaveStatus) {
            return;
        }
        if (OverlayUtils.hasOverlayPermission(activity)) {
            return;
        }
        if (ConfigUtils.isTipShown(11)) {
            if (!isSuccessClose) {
               return;
            }
        }
        if (RomUtils.isSpecialRom() && "8.1.0".equals(SystemUtils.getOsVersion())) {
            return;
        }
        if (AdUtil.isFloatAdEnabled()) {
            if (floatPermissionDialog == null) {
                floatPermissionDialog = FloatPermissionDialog.newInstance();
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            } else if (!floatPermissionDialog.isShowing()) {
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            }
            // Both listeners are set again on each call. Closing does nothing, and the open button
            // goes to requestOverlayPermission.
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
    }

    /**
     * True when the activity is missing, finishing or destroyed, or the fragment is not added or
     * is detached. showInterstitialAd uses it as its first gate.
     */
    public final boolean isActivityGone() {
        return (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached());
    }

    /**
     * 点击 WiFi 列表项的回调
     *
     * @param helper
     * @param guideType
     */
    @Override
    public void showPermissionGuide(int guideType, WiFiListHelper helper) {
        // guideType and helper are not read; any tap that asks for a guide starts the location
        // check.
        checkLocationEnabled();
    }

    /**
     * 流量兑换回调
     *
     * @param data
     */
    @Override
    public void onFlowExchange(FlowExchangeBean data) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
    }

    //发送签到奖励
    public final void sendSignReward() {
        // Clearing signBean after the send stops a second continue event from sending the same
        // sign-in reward again.
        if (signBean != null && homePresenter!=null) {
            homePresenter.sendSign(signBean);
            signBean = null;
        }
    }

    @Override
    public void onLoad(Long loadTime, int requestType) {
        // Type 2 is the request type used by every refresh in this class. A type 2 load with a
        // positive time is logged and ignored.
        if (requestType == 2 && loadTime > 0) {
            LogUtils.d(logTag, "requestType REQUEST_AUTO");
            return;
        }
        if (!HomeActivity.isRequesting) {
        }
    }

    /**
     * Skipped when the activity is gone or the help ad switch is off. The cached instance is shown
     * only if it is not already up.
     */
    public final void showHelpDialog() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        if (!AdUtil.isHelpAdEnabled()) {
            return;
        }
        if (helpDialog == null) {
            helpDialog = HelpNetDialogFragment.newInstance();
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        } else if (!helpDialog.isShowing()) {
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        }
    }

    /**
     * Follows presenter, then data model, then user data loader. It returns null if any link is
     * missing; callers treat null as a reason not to show.
     */
    public final HomeMainUserDataBean getUserData() {
        if (homePresenter != null && homePresenter.getDataModel() != null && homePresenter.getDataModel().getUserDataLoader() != null) {
            return homePresenter.getDataModel().getUserDataLoader().getData();
        }
        return null;
    }

    /**
     * With no presenter yet, the request is dropped.
     */
    public void requestData(int requestType) {
        if (homePresenter==null) {
            return;
        }
        homePresenter.loadData(requestType);
    }

    //申请定位权限
    public final void requestLocationPermission() {
        // The request is only made when fine location is not yet granted.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1001);
        }
    }

    @Override
    public void openSplash() {
        Intent intent = new Intent(activity, InnerSplashActivity.class);
        intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 5);
        startActivity(intent);
    }

    //插屏广告
    public void showInterstitialAd() {
        // Needs a live activity and an AdPresenter2, which exists only between onCreateView and
        // onDestroyView.
        if (isActivityGone() || adPresenter==null) {
            return;
        }
        // When tip 37 is already shown, the ad is skipped and the flow goes straight to the
        // withdraw guide.
        if (ConfigUtils.isTipShown(37)) {
            showTxGuideDialog();
            return;
        }
        LogUtils.e("NewUserToAds ", "---显示插屏广告---");
        adPresenter.showInterstitial(activity);
        // Closing or finishing the ad both lead to the withdraw guide. Showing it stores today's
        // date under KEY_STEP_CHAPING.
        adPresenter.setAdListener(new AdStatusListener() {
            @Override
            public void onAdClose() {
                //广告-首页-插屏关闭人数
                EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_show_cp");
                showTxGuideDialog();
            }

            @Override
            public void onAdShow() {
                Hawk.put("KEY_STEP_CHAPING", ConfigUtils.getTodayDate());
            }

            @Override
            public void onAdFinish() {
                showTxGuideDialog();
            }
        });
    }

    /**
     * Opens the inner splash with type 10. The withdraw guide's callback leads here.
     */
    private void openInnerSplash() {
        if (activity!=null) {
            Intent intent = new Intent(activity, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.EXTRA_TYPE, 10);
            startActivity(intent);
        }
    }

    //vip领取金币弹窗，传入type
    public final void showPlayAppGoldDialog(String goldType, String sdkType , String taskId, String pkgName) {
        LogUtils.i(logTag,"showPlayAppGoldDialog isVisible = "+isVisibleToUser);
        // Unlike showGoldDialog, this needs the fragment to be visible, and it shows directly
        // instead of through the queue.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() ||!isVisibleToUser) {
            return;
        }
        if (!AdUtil.isPlayAppAdEnabled()) {
            return;
        }
        // The stored eventAction and the home positions are passed with the task data. After the
        // dialog's action, home data is reloaded.
        if (goldDialog == null) {
            goldDialog = GoldDialog.newInstance();
            goldDialog.showWithParams(getChildFragmentManager(), logTag, goldType, sdkType, eventAction, GoldEvent.POSITION_HOME,taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
        } else if (!goldDialog.isShowing()) {
            goldDialog.showWithParams(getChildFragmentManager(), logTag, goldType, sdkType, eventAction, GoldEvent.POSITION_HOME,taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
        }
        goldDialog.setCallback(new ActionCallback() {
            @Override
            public void onAction() {
                requestData(2);
            }
        });
    }

    public final boolean isDetachedOrSaved() {
        // Same checks as isActivityGone, plus the saved-state flag.
        return isOnSaveStatus || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public final void showVideoAd() {
        LogUtils.i(logTag, "--showVideoAd--调用激励视频");
        // With the video ad switch off, nothing plays, and the pending reward field stays set
        // until a continue event arrives.
        if (!AdUtil.isVideoAdEnabled()) {
            return;
        }
        AppApplication.tipText = "观看完整视频可领取金币奖励";
        // The local AdPresenter3 singleton shadows the AdPresenter2 field, which is not used here.
        AdPresenter3 adPresenter = AdPresenter3.getInstance(activity);
        adPresenter.loadAd(GoldEvent.POSITION_HOME_FLOW, "", "");
        // No callback is set. The pending reward is sent from the continue event handlers, which
        // check POSITION_HOME_FLOW and 5000.
        adPresenter.setCallback(null);
        adPresenter.showAd(5000, activity, false);
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status icons, not full screen and not fitting
        // system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void showSignDialog(HomeSignTask task) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        HomeMainUserDataBean userInfo = getUserData();
        // Without loaded user data, neither the sign-in dialog nor the interstitial is shown.
        if (userInfo==null) {
            return;
        }
        // When sign_pop_switch is off, the interstitial is shown instead, with the withdraw guide
        // after it.
        if (!userInfo.isSign_pop_switch()) {
            LogUtils.e("NewUserToAds ", "---已显示签到弹窗---");
            //显示插屏
            showInterstitialAd();
            return;
        }
        //初始化HomeMainSignBean
        signBean = new HomeMainSignBean();
        if (AdUtil.isSignAdEnabled()) {
            // pageState 3 marks the sign-in dialog as up; the queue's close callback later sets it
            // back to 0.
            HomeActivity.pageState = 3;
            if (signInDialog == null) {
                signInDialog = RedPackSignInDialogFragment.newInstance();
            }
            if (!signInDialog.isShowing()) {
                LogUtils.e("NewUserToAds ","---签到弹窗---");
                signInDialog.show(getChildFragmentManager(), "UserSignInDialogFragment");
            }
            //领取翻倍
            signInDialog.setListener(new ActionCallback() {
                @Override
                public void onAction() {
                    LogUtils.e("NewUserToAds ", "---签到弹窗，激励视频---");
                    onSignData(signBean);
                }
            });
        }
    }

    //极升回调
    @Override
    public void onFlowReward(String gold) {
        // Kept until a continue event after the video calls sendFlowReward.
        flowRewardGold = gold;
        showVideoAd();
    }

    @Override
    public void onAppTaskInfo(HomeMainAppTaskInfo taskInfo) {
        // Kept like the sign and flow rewards until the video's continue event sends it.
        appTaskInfo = taskInfo;
        showVideoAd();
    }

    public final void sendAppTaskReward() {
        // Cleared after sending so the same app task is not sent twice.
        if (appTaskInfo != null && homePresenter!=null) {
            homePresenter.sendAppTask(appTaskInfo);
            appTaskInfo = null;
        }
    }

    public final void showGoldDialog(String goldType, String taskId, String pkgName) {
        Log.e(logTag,"showGoldDialog isVisible = "+isVisibleToUser);
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            Log.e(logTag,"showGoldDialog return ");
            return;
        }
        // Without the dialog ad switch, nothing is queued.
        if (AdUtil.isDialogAdEnabled()) {
            // Clearing currentDialog lets the queue poll at once, even while an earlier dialog is
            // up. The head is shown, so if R1 was already waiting, R1 opens and this new dialog
            // waits.
            currentDialog = null;
            GoldDialog goldDialog = GoldDialog.newInstance();
            goldDialog.setData(goldType, eventAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            addDialogToFifoShow(goldDialog);
        }
    }

    public final void showYunDongRedDialog(String taskId, int position) {
        // Shown directly, not through the queue. The cached instance is reused and shown with the
        // new task only when not already up.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        if (!AdUtil.isDialogAdEnabled()) {
            return;
        }
        if (yunDongRedDialog == null) {
            yunDongRedDialog = YunDongRedDialogFragment.newInstance();
            yunDongRedDialog.showWithTask(getChildFragmentManager(), "YunDongRedDialogFragment", taskId,position);
        } else if (!yunDongRedDialog.isShowing()) {
            yunDongRedDialog.showWithTask(getChildFragmentManager(), "YunDongRedDialogFragment", taskId,position);
        }
    }
    //任务奖励回调
    @Override
    public void onTaskReward(int gold) {
        // Same gates as showRewardDialog, but with the reward ad switch.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!AdUtil.isRewardAdEnabled()) {
            return;
        }
        RewardDialog rewardDialog = RewardDialog.newInstance();
        rewardDialog.setData("" + gold, RefreshHomeEvent.POSITION_HOME_OTHER, false);
        addDialogToFifoShow(rewardDialog);
        // The refresh event posted 300 ms later reaches onRefreshHomeEvent, which reloads only if
        // the fragment is visible then.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
            }
        }, 300);
    }

    /**
     * 申请悬浮窗权限
     */
    public final void requestOverlayPermission() {
        if (activity==null) {
            return;
        }
        // Only on API 23 and above, and only without overlay permission. Errors opening the
        // settings screen are caught and dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!OverlayUtils.hasOverlayPermission(activity)) {
                try {
                    if (RomUtils.isSpecialRom() && "8.1.0".equals(SystemUtils.getOsVersion())) {
                        ToastUtils.showToast(R.string.permission_result);
                    } else {
                        // skipSplashOnce is set before leaving for the settings screen with
                        // request code 11.
                        AppApplication.skipSplashOnce = true;
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+ AppApplication.getContext().getPackageName())), 11);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * 签到任务 全屏返回激励成功回调
     *
     * @param gold
     * @param isFullScreen
     */
    @Override
    public void showGoldDialog(String gold, boolean isFullScreen) {
        // Same gone checks as onTaskReward; the gate here is the reward video ad switch.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!AdUtil.isRewardVideoAdEnabled()) {
            return;
        }
        RewardDialog signDialog = RewardDialog.newInstance();
        // Full-screen returns use POSITION_HOME_SIGN, so closing that dialog leads to the
        // interstitial and then the withdraw guide; others use POSITION_HOME_OTHER.
        signDialog.setData(gold, isFullScreen ? RefreshHomeEvent.POSITION_HOME_SIGN :RefreshHomeEvent.POSITION_HOME_OTHER, false);
        addDialogToFifoShow(signDialog);
        // A refresh event is posted 300 ms later, as in onTaskReward.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
            }
        }, 300);
    }

    //签到点红包图标回调
    @Override
    public void onRewardGold(int gold) {
        // Goes through showRewardDialog, so it is queued behind any dialog already up.
        showRewardDialog(gold);
    }

    public final void showCountDownDialog(long residueTime, String type) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        // Skipped when the guide ad switch is off.
        if (!AdUtil.isGuideAdEnabled()) {
            return;
        }
        if (countDownDialog==null) {
            countDownDialog = CountDownDialog.newInstance();
            countDownDialog.showWithTime(getChildFragmentManager(),"CountDownFragment", residueTime, type);
        } else if (!countDownDialog.isShowing()) {
            countDownDialog.showWithTime(getChildFragmentManager(),"CountDownFragment", residueTime, type);
        }
        // The listener is set to this fragment on every call, even when the dialog was already up.
        countDownDialog.setListener(this);
    }

    //极升流量奖励成功回调
    @Override
    public void onGoldResult(int gold, String msg) {
        // Clearing adContent means the next "ad" gold event opens a gold dialog instead of the
        // presenter's ad content.
        showRewardDialog(gold);
        adContent = "";
        LogUtils.i(logTag, "msg = "+msg+" gold = "+gold);
    }

    @Override
    public void onError(String errMsg) {
        // Errors are only logged; no dialog or retry follows.
        LogUtils.i(logTag, "errMsg = "+errMsg);
    }

    /**
     * 入口2
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Pending rewards are sent only for position POSITION_HOME_FLOW with type 5000. These are
        // the values showVideoAd passes to loadAd and showAd.
        if (event!=null) {
            if (event.getPosition()==GoldEvent.POSITION_HOME_FLOW) {
                if (event.getType() == 5000) {
                    // Logs all three pending fields before one of them is sent; the others stay
                    // pending.
                    LogUtils.i(logTag, "sign = " + signBean + " mAppTaskInfo = " + appTaskInfo + " mFlowRewardGold = " + flowRewardGold);
                    if (signBean != null) {
                        sendSignReward();
                        LogUtils.i(logTag, "sign");
                    } else if (appTaskInfo != null) {
                        sendAppTaskReward();
                        LogUtils.i(logTag, "useAppReward");
                    } else if (!TextUtils.isEmpty(flowRewardGold)) {
                        sendFlowReward();
                        LogUtils.i(logTag, "showFlowReward");
                    }
                }
            }
        }
    }

    @Override
    public void onWifiItemClick(AccessPoint info, int position, WiFiListHelper wifiListHelper) {

    }

    @Override
    public void onHomeSignTask(HomeSignTask data) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onWifiError(int type, String action) {

    }

}
