/*
 * Builds and drives a pull-to-refresh home list whose row 0 is a user-info header followed by task
 * rows, all drawn through a multi-type adapter. startView inflates the layout, registers on
 * EventBus and a battery receiver, binds the polling service, and after 150 ms asks the presenter
 * for tasks; the presenter answers through onDataLoaded or onLoadError. Sign and reward-video
 * requests park a sign bean or a pending message and show a reward video, and a later close or
 * continue event hands the parked value to the presenter and clears it. Event handlers and two
 * 1100 ms timers change item objects in place and notify only the changed positions.
 * releaseResources undoes what startView set up, so it must come after it.
 */
package com.garrilix.wifi.main.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.listener.ErrorListener;
import com.garrilix.wifi.listener.HomeEventListener;
import com.garrilix.wifi.listener.RewardListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.presenter.HomePresenter;
import com.garrilix.wifi.main.receiver.BatteryChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.ListBeanBinder;
import com.garrilix.wifi.main.view.binder.SignTaskBinder;
import com.garrilix.wifi.main.view.binder.CategoryTitleBinder;
import com.garrilix.wifi.main.view.binder.UserInfoBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.main.view.binder.DividerBinder;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to the user-info, sign-task and task-row binders, so callbacks from those rows
 * arrive in the listener methods of this class.
 */
public class HomeNetChangeView implements WeakHandler.IHandler, PullRefreshLayout.OnRefreshListener, SignListener, ErrorListener, RewardListener, DataListener {

    private final Context context;
    private HomeEventListener listener;
    private String tag = "BatteryChangeNewView";
    /**
     * Pending messages on this handler are cleared in releaseResources.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private RelativeLayout rootView;
    private XLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private PullRefreshLayout refreshLayout;
    private PollingService pollingService;
    /**
     * The one list handed to the adapter. onDataLoaded refills it in place rather than replacing
     * it, so the timers and event handlers that walk it always see what is on screen.
     */
    private List<Object> items = new ArrayList<>();
    private HomePresenter presenter;
    private AdPresenter rewardAdPresenter;
    private AdPresenter backupAdPresenter;
    /**
     * Set by onLoadError and cleared by onDataLoaded; reloadIfNeeded uses it to decide whether to
     * fetch again.
     */
    private boolean needReload;
    private BatteryChangingReceiver batteryReceiver;
    /**
     * Held from onSignData until a close or continue event submits it; null means no sign is
     * waiting.
     */
    private HomeMainSignBean signBean;
    private Timer taskTimer;
    private Timer videoTimer;
    /**
     * Header row from the last successful load. updateTaskList and updatePollingRecharge read it
     * and skip their work while it is null.
     */
    private HomeMainUserInfo userInfo;
    private ServiceConnection serviceConnection;
    /**
     * Set on the first start call. stopTaskCountdown cancels the timer without clearing it, so a
     * later startTaskCountdown returns early.
     */
    private boolean taskCountdownStarted;
    /**
     * Same one-shot guard for the video timer; stopVideoCountdown does not reset it.
     */
    private boolean videoCountdownStarted;
    /**
     * Message held from onRewardVideoPending until a close or continue event sends it through the
     * presenter.
     */
    private String pendingMessage;

    /**
     * Only stores collaborators; no views, receiver or service binding exist until startView runs.
     */
    public HomeNetChangeView(Context context, HomePresenter presenter, HomeEventListener listener) {
        this.context = context;
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void handleMsg(Message msg) {
        if (context == null || handler == null) {
            return;
        }
    }

    /**
     * Only row 0 is redrawn, because the battery status lives on the header object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        if (event != null) {
            if (event.isBatteryChanging()) {
                // Discharging pauses polling. Any other status while charging turns it back on.
                // Events that are not charging leave polling and the header untouched.
                if (event.getStatus() == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    if (pollingService != null) {
                        pollingService.setPollingEnabled(false);
                    }
                } else {
                    if (pollingService != null) {
                        pollingService.setPollingEnabled(true);
                    }
                }
                if (items != null && !items.isEmpty()) {
                    Object obj = items.get(0);
                    if (obj instanceof HomeMainUserInfo) {
                        HomeMainUserInfo info = (HomeMainUserInfo) obj;
                        info.setBatteryStatus(event.getStatus());
                        if (adapter != null) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * A waiting sign bean takes priority. If both a sign bean and a message are held, this event
     * submits the sign, and the message waits for the next event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (signBean != null) {
                submitSignBean();
            } else {
                if (!TextUtils.isEmpty(pendingMessage)) {
                    sendPendingMessage();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            // Reacts only to the home power-up position with type 5000, the same type
            // showRewardVideoAd passes to showAd.
            if (event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP && event.getType() == 5000) {
                if (signBean != null) {
                    submitSignBean();
                } else {
                    if (!TextUtils.isEmpty(pendingMessage)) {
                        sendPendingMessage();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty()) {
                Object obj = items.get(0);
                if (obj instanceof HomeMainUserInfo) {
                    HomeMainUserInfo info = (HomeMainUserInfo) obj;
                    HomeMainUserDataBean bean = info.getData();
                    if (bean != null) {
                        // Gold is read back from Hawk, where it is stored as a string, and is "0"
                        // when the key is absent. Any other header fields are left as they are.
                        bean.setGold(NumberUtils.parseLong(Hawk.get("KEY_USER_GOLD", "0")));
                        if (adapter != null) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty()) {
                Object obj = items.get(0);
                if (obj instanceof HomeMainUserInfo) {
                    HomeMainUserInfo info = (HomeMainUserInfo) obj;
                    info.setRechargeGoldCount(event.getPowerRewardGoldCount());
                    info.setRechargeAddGold(event.getAddGold());
                    // Forces the header's battery status to 1001, the same value onDataLoaded sets
                    // after a load.
                    info.setBatteryStatus(1001);
                    info.setFull(event.isFull());
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        // A pull to refresh asks with argument 1, while the first load and retries use 2; the
        // spinner is stopped in onDataLoaded or onLoadError.
        presenter.loadTasks(1);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onGoldResult(int gold, String msg) {
        if (listener != null) {
            listener.onRewardGold(gold);
        }
        LogUtils.i(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.i(tag, "errMsg = " + errMsg);
    }

    @Override
    public void onSignData(HomeMainSignBean data) {
        // The sign is not sent here. It waits until the video closes or a continue event arrives,
        // and then submitSignBean sends it.
        signBean = data;
        showRewardVideoAd();
    }

    @Override
    public void onRewardVideoPending(String message) {
        // Polling is paused before the video. In this class, only a later charging battery event
        // turns it back on.
        pendingMessage = message;
        if (pollingService != null) {
            pollingService.setPollingEnabled(false);
        }
        showRewardVideoAd();
    }

    @Override
    public void onForwardMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * Dereferences adapter without a check, so this needs startView to have run. It has no effect
     * until a load has set userInfo.
     */
    public void updateTaskList(List<MainHeaderTaskBean> tasks) {
        if (tasks != null && userInfo != null) {
            userInfo.setTaskBeanList(tasks);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * The empty view appears only when the adapter has no rows, so content from an earlier load
     * stays visible after a failed refresh.
     */
    public void onLoadError(String errMsg) {
        LogUtils.d(tag, errMsg);
        needReload = true;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Wraps the message in a FlowExchangeBean of type 4 for the listener; nothing happens when no
     * listener is set.
     */
    public void showExchangeMessage(String msg) {
        if (listener != null) {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(msg);
            listener.onFlowExchange(bean);
        }
    }

    /**
     * Clears the loading and empty states before asking again, so the empty view does not stay
     * over a list that is reloading.
     */
    public void retryLoad() {
        hideLoading();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.loadTasks(2);
    }

    public void onDataLoaded(List<Object> taskModelList) {
        needReload = false;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (taskModelList != null && !taskModelList.isEmpty()) {
                // updatePollingRecharge sends the server's recharge values to the service first.
                // The header's recharge gold count is then replaced with the cached Hawk value, or
                // 0.0 when none is stored.
                if (taskModelList.get(0) != null && taskModelList.get(0) instanceof HomeMainUserInfo) {
                    userInfo = (HomeMainUserInfo) taskModelList.get(0);
                    updatePollingRecharge();
                    userInfo.setRechargeGoldCount(Hawk.get("KEY_POWER_REWARD_GOLD", 0.0).doubleValue());
                    userInfo.setBatteryStatus(1001);
                }
                // Clearing and refilling keeps the same list instance, which the timers and event
                // handlers read by index.
                items.clear();
                items.addAll(taskModelList);
                hideEmptyView();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // Only the first video task decides whether its countdown runs
                for (int i = 1; i < taskModelList.size(); i++) {
                    Object o = taskModelList.get(i);
                    if (o instanceof VideoTaskInfo) {
                        VideoTaskInfo videoTask = (VideoTaskInfo) o;
                        if (videoTask.getData() != null && videoTask.getData().getRemain_time() > 1) {
                            startVideoCountdown();
                        }
                        break;
                    }
                }
            } else {
                // An empty result while rows are already shown keeps those rows and shows no empty
                // view.
                if (adapter.getItems().isEmpty()) {
                    showEmptyView();
                }
            }
        }
    }

    public void startView(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        // Registered before any view or service exists, so events can arrive while fields are
        // still null; each handler checks for that. releaseResources unregisters.
        EventBus.getDefault().register(this);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) layoutInflater.inflate(R.layout.home_net_change_view_new, null);
        initViews();
        registerBatteryReceiver();
        Intent intent = new Intent(context, PollingService.class);
        // Captured so that the connection callback can log how long the bind took.
        long startTime = System.currentTimeMillis();
        // The connection is built once and reused if startView runs again.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.d(tag, "service time==" + (System.currentTimeMillis() - startTime));
                    PollingService.PollingBinder binder = (PollingService.PollingBinder) service;
                    pollingService = binder.getService();
                    // Covers the case where data loaded before the bind finished; if the bind
                    // finishes first, onDataLoaded sends the values instead. Either order ends
                    // with the service updated.
                    updatePollingRecharge();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // AdUtil.init runs before the first task request, 150 ms after startup.
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                AdUtil.init();
                requestTaskList();
            }
        }, 150);
    }

    public void stopTaskCountdown() {
        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer.purge();
            taskTimer = null;
        }
    }

    public void startVideoCountdown() {
        LogUtils.d(tag, "countdown== isStartVideoTime = " + videoCountdownStarted);
        if (videoCountdownStarted) {
            return;
        }
        videoCountdownStarted = true;
        // Fires at once and then every 1100 ms. Each tick is posted to the UI thread because
        // adapter notifications must run there.
        videoTimer = new Timer();
        videoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Object o = items.get(i);
                                if (o != null && o instanceof VideoTaskInfo && ((VideoTaskInfo) o).getData() != null) {
                                    VideoTaskInfo videoTask = (VideoTaskInfo) o;
                                    int time = videoTask.getData().getRemain_time();
                                    // Counts down to 0 and stops changing there, while the timer
                                    // keeps running. For example, 3 becomes 2, 1 and 0 over about
                                    // 3.3 s.
                                    if (time > 0) {
                                        time = time - 1;
                                        videoTask.getData().setRemain_time(time);
                                        adapter.notifyItemChanged(i);
                                    }
                                    LogUtils.d(tag, "countdown = " + time);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    public void stopVideoCountdown() {
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer.purge();
            videoTimer = null;
        }
    }

    /**
     * Unregisters events and the receiver and stops both timers before unbinding and releasing the
     * ad presenters. Each step checks its own state, but EventBus unregistering assumes startView
     * registered this object.
     */
    public void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        unregisterBatteryReceiver();
        stopTaskCountdown();
        stopVideoCountdown();
        if (context != null) {
            context.unbindService(serviceConnection);
        }
        if (rewardAdPresenter != null) {
            rewardAdPresenter.release();
        }
        if (backupAdPresenter != null) {
            backupAdPresenter.release();
        }
    }

    /**
     * data must be non-null because its gold is read directly; the true flag marks a sign reward,
     * and onPowerUpRewardSuccess passes false.
     */
    public void onSignSuccess(SignRewardBean data) {
        LogUtils.w(tag, "signSuccess ShowGoldDialogFragment");
        if (listener != null) {
            listener.showGoldDialog(data.getGold(), true);
        }
    }

    public void onPowerUpRewardSuccess(PowerUpRewardBean data) {
        LogUtils.w(tag, "powerUpRewardSuccess ShowGoldDialogFragment");
        if (listener != null) {
            listener.showGoldDialog(data.getGold(), false);
        }
        if (pollingService != null) {
            // Also tells the polling service that the power-up reward was paid.
            pollingService.onPowerUpRewarded();
        }
    }

    public void startTaskCountdown() {
        if (taskCountdownStarted) {
            return;
        }
        LogUtils.d(tag, "countdown== startTime");
        taskCountdownStarted = true;
        taskTimer = new Timer();
        taskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Object o = items.get(i);
                                // Ticks only task-list rows, decrementing by one per tick until 0,
                                // using the same 1100 ms schedule as the video timer.
                                if (o != null && o instanceof HomeTask.DataBean.ListBean) {
                                    HomeTask.DataBean.ListBean bean = (HomeTask.DataBean.ListBean) o;
                                    int countdown = bean.getCountdown();
                                    // Tasks whose reward was already taken keep their countdown
                                    if (countdown > 0 && !bean.isHasGotStepRed()) {
                                        countdown = countdown - 1;
                                        bean.setCountdown(countdown);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDetach() {
    }

    /**
     * The flag is cleared before the request. If the load fails again, onLoadError sets it again
     * for the next call.
     */
    public void reloadIfNeeded() {
        if (needReload) {
            needReload = false;
            requestTaskList();
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        // Ad presenters are created only for an Activity context. Otherwise the user-info binder
        // receives nulls for both.
        if (context instanceof Activity) {
            rewardAdPresenter = new AdPresenter((Activity) context);
            backupAdPresenter = new AdPresenter((Activity) context);
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new UserInfoBinder(context, this, rewardAdPresenter, backupAdPresenter));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeSignTask.class, new SignTaskBinder(this));
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(HomeTaskCategoryTitle.class, new CategoryTitleBinder());
        // Task rows are tagged with the power-up task position, so their reward events can be told
        // apart from the header's power-up position.
        adapter.register(HomeTask.DataBean.ListBean.class, new ListBeanBinder(this, GoldEvent.POSITION_HOME_POWER_UP_TASK));
        adapter.register(HomeMeDivider.class, new DividerBinder());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no animator, the per-tick notifyItemChanged calls redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view retries only when AdUtil.isAdAvailable is true.
                if (!AdUtil.isAdAvailable()) {
                    return;
                }
                retryLoad();
            }
        });
        // Registered last, once the views it drives exist.
        refreshLayout.setOnRefreshListener(this);
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }


    private void sendPendingMessage() {
        // The held message is cleared only when a presenter exists, so with a null presenter it
        // stays held.
        if (presenter != null) {
            presenter.sendMessage(pendingMessage);
            pendingMessage = null;
        }
    }

    private void submitSignBean() {
        if (presenter != null) {
            presenter.submitSign(signBean);
            signBean = null;
        }
    }

    private void unregisterBatteryReceiver() {
        // Nulling the field lets registerBatteryReceiver register a fresh receiver later.
        if (batteryReceiver != null && context != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    private void registerBatteryReceiver() {
        // The null check keeps a second startView from registering a second receiver for
        // battery-changed and power connect or disconnect broadcasts.
        if (batteryReceiver == null && context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batteryReceiver = new BatteryChangingReceiver();
            context.registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * Shared by startup and reloadIfNeeded; it passes the same argument as retryLoad.
     */
    private void requestTaskList() {
        if (presenter == null) {
            return;
        }
        presenter.loadTasks(2);
    }

    private void updatePollingRecharge() {
        // Sends the header's recharge gold and recharge seconds to the service only when the
        // service is bound and loaded data exists.
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.updateRecharge(userInfo.getData().getRecharge_gold(), userInfo.getData().getRecharge_second());
        }
    }

    private void showRewardVideoAd() {
        LogUtils.i(tag, "--showVideoAd--调用激励视频");
        // If the video is not ready, this returns silently and any sign bean or message stays held
        // until a later close or continue event.
        if (!AdUtil.isRewardVideoReady()) {
            return;
        }
        AppApplication.tipText = "观看完整视频可领取金币奖励";
        // context is cast to Activity, so this needs an Activity context. No callback is set, so
        // the result is picked up by the event subscribers, which match this position and type
        // 5000.
        AdPresenter3 adPresenter = AdPresenter3.getInstance((Activity) context);
        adPresenter.loadAd(GoldEvent.POSITION_HOME_POWER_UP, "", "");
        adPresenter.setCallback(null);
        adPresenter.showAd(5000, (Activity) context, false);
    }

}
