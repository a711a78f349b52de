/*
 * Runs the home screen's list page: it inflates a pull-to-refresh RecyclerView, asks the presenter
 * for data, and rebuilds the returned items into a fixed display order in a MultiTypeAdapter. The
 * header item, a HomeMainUserInfo kept at index 0, is kept up to date from several sources: a
 * bound step-counter service read every 3 s, EventBus gold and flow events, and countdowns that
 * tick about every 1.1 s for video and header tasks. A bound PollingService gets its flow limits
 * from the loaded header data, and both can arrive in either order. onCreate must run first, since
 * it registers for events, builds the views, binds the services and starts the load. onDestroy
 * undoes that by unregistering, unbinding and cancelling the timers. Most user actions and results
 * are passed on to the HomeActionListener callback.
 */
package com.garrilix.wifi.main.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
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
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.ErrorListener;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.OpenStatusListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.listener.WifiListListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.presenter.HomePresenter3;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.AtmTaskBinder;
import com.garrilix.wifi.main.view.binder.CategoryTitleBinder;
import com.garrilix.wifi.main.view.binder.DividerBinder;
import com.garrilix.wifi.main.view.binder.HomeImageBinder;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeUserInfoBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.ListBeanBinder;
import com.garrilix.wifi.main.view.binder.MainWiFiBinder;
import com.garrilix.wifi.main.view.binder.ToolImageBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.msdk.presenter.AdPresenter4;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.AccessPointListener;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页状态控制器
 * 控制刷新和加载中的UI逻辑
 */
public class HomeStepView implements WeakHandler.IHandler,
        PullRefreshLayout.OnRefreshListener,
        SignListener,
        ErrorListener,
        WifiListListener,
        OpenStatusListener,
        AccessPointListener {

    /**
     * Log tag used by nearly every LogUtils call in this class; the sign-reward log uses its own
     * tag.
     */
    private String tag = "HomeStepView";
    /**
     * Host activity, used as the context for inflation, for starting and binding services and for
     * the ad presenter; when it is null, onCreate does nothing.
     */
    private final Activity activity;
    private RelativeLayout rootView;
    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private TextView emptyView;
    private ProgressBar loadingBar;

    private MultiTypeAdapter adapter;
    /**
     * Display list handed to the adapter. onHomeDataLoaded clears and refills this same instance,
     * and the header-updating methods assume index 0 holds the HomeMainUserInfo.
     */
    private List<Object> items = new ArrayList<>();
    private XLinearLayoutManager layoutManager;
    private HomeActionListener callback;
    /**
     * Header from the most recent load whose first item was a HomeMainUserInfo;
     * updatePollingConfig and onTaskListLoaded read it.
     */
    private HomeMainUserInfo userInfo;
    /**
     * Set by onLoadFailed and cleared on success or by onResume, which reloads once while it is
     * true.
     */
    private boolean loadFailed;
    /**
     * WeakHandler bound to this class as its IHandler; onDestroy clears its pending messages.
     */
    private final WeakHandler handler = new WeakHandler(this);

    private HomePresenter3 presenter;
    /**
     * Each countdown has a Timer plus a started flag; the flag stops a second call from scheduling
     * a duplicate timer.
     */
    private Timer videoCountdownTimer;
    private boolean videoCountdownStarted;
    private Timer taskCountdownTimer;
    private boolean taskCountdownStarted;
    private AdPresenter4 adPresenter;
    /**
     * Null until the bind callback in onCreate delivers the service, so every use checks it first.
     */
    private PollingService pollingService;
    private ServiceConnection pollingConnection;

    /**
     * Only stores its collaborators; no views or services exist until onCreate runs.
     */
    public HomeStepView(Activity activity, HomePresenter3 presenter, HomeActionListener callback) {
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (activity != null && handler == null) {

        }
    }

    /**
     * Registers with EventBus before anything loads so that events posted during loading are
     * received. initViews runs before loadHomeData so the adapter and views exist when results
     * come back.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        //注册EventBus
        EventBus.getDefault().register(this);

        // Inflated with no parent, so whoever calls getRootView is responsible for attaching the
        // view.
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.home_step_view, null);

        initViews();
        Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        AdUtil.init();
        //加载首页所需数据
        loadHomeData();
        // 获取步数
        bindStepService();
        // The callback stores the service and pushes the flow config. onHomeDataLoaded also pushes
        // it, so whichever of the bind or the load finishes second delivers the config.
        pollingConnection = PollingService.bind(activity, service -> { pollingService = service; updatePollingConfig(); });
    }

    /**
     * 步数
     */

    private ServiceConnection serviceConnection;
    /**
     * AIDL proxy to the step service, set on connect; the step timer does nothing while it is
     * null.
     */
    private ISportStepInterface stepService;
    /**
     * Last step total shown, equal to the service count plus AppApplication.initStep; the timer
     * compares against it so the header is redrawn only when the total changes.
     */
    private int stepSum;

    public HomeMainUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Forwards to the callback, so it does nothing when there is no callback.
     */
    public void showGoldProgress(int max) {
        if (callback != null) {
            callback.showGoldProgress(max);
        }
    }

    /**
     * Status 4 opens the Wi-Fi settings through the callback. Any other status is stored on the
     * first MainWiFiListItem and that row is redrawn; any header rows before it are redrawn as
     * well. For example, with items [header, tool, wifi item], rows 0 and 2 are notified and the
     * loop stops at 2.
     */
    @Override
    public void updateWifiOpenStatus(int openPreStatus) {
        if (openPreStatus == 4){
            if (callback != null) {
                callback.onWifiSettings();
            }
        } else {
            if (items != null && !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    Object object = items.get(i);
                    if (object instanceof HomeMainUserInfo) {
                        if(adapter!=null){
                            adapter.notifyItemChanged(i);
                        }
                    }else if(object instanceof MainWiFiListItem ){
                        ((MainWiFiListItem)object).setOpenPreStatus(openPreStatus);
                        if( adapter !=null){
                            adapter.notifyItemChanged(i);

                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same scan as updateWifiOpenStatus: it redraws header rows up to the first
     * MainWiFiListItem, gives that item the new access-point list, redraws it and stops.
     */
    @Override
    public void updateWifiList(List<AccessPoint> list) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                if (object instanceof HomeMainUserInfo) {
                    if(adapter!=null){
                        adapter.notifyItemChanged(i);
                    }
                }else if(object instanceof MainWiFiListItem ){
                    ((MainWiFiListItem)object).setWifiList(list);
                    if( adapter !=null){
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onWifiItemClick(AccessPoint wifi, int position) {

    }

    /**
     * Turns polling off before reporting the reason, so no more flow ticks arrive while the
     * callback handles the error.
     */
    @Override
    public void onFlowStopped(String reason) {
        if (pollingService != null) {
            pollingService.setPollingEnabled(false);
        }
        if (callback != null) {
            callback.onError(reason);
        }
    }

    /**
     * 流量兑换金币
     */
    public void onFlowExchange(FlowExchangeBean flowExchangeBean) {
        // The type is only set when a callback exists. A positive flow sets type 1; zero or
        // negative sets type 3. For example, flow 0 gives type 3.
        if (callback != null) {
            int type = 0;
            if(flowExchangeBean.getFlow() > 0){
                type = 1;
                flowExchangeBean.setType(type);
            } else {
                type = 3;
                flowExchangeBean.setType(type);
            }

            callback.onFlowExchange(flowExchangeBean);
        }
    }

    /**
     * 流量领取金币
     */
    public void onFlowReward(FlowRewardBean flowRewardBean) {
        // Passes false to the gold dialog, while the sign reward passes true. The polling service
        // is told about the claim even without a callback, so its claimable flow data is updated.
        if (callback != null) {
            callback.showGoldDialog(flowRewardBean.getGold(), false);
        }
        // 更新流量可领数据
        if (pollingService != null) {
            pollingService.claimFlowReward();
        }
    }


    /**
     * Starts the step service, then binds to it. An exception from startService is swallowed, and
     * the bind still follows.
     */
    private void bindStepService() {
        TodayStepManager.init(AppApplication.getInstance());
        Intent intent = new Intent(activity, TodayStepService.class);
        // The notification-bar preference defaults to true when it has never been saved.
        boolean notification = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        intent.putExtra("enableNotification", notification);
        try {
            activity.startService(intent);
        } catch (Exception e) {
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Converts the binder into the AIDL interface. It then computes the first total,
                // pushes it into the header and starts the 3 s refresh timer.
                stepService = ISportStepInterface.Stub.asInterface(iBinder);
                try {
                    // Adds AppApplication.initStep to the service count. For example, a count of
                    // 1200 with initStep 300 gives 1500.
                    stepSum = stepService.getCurrentTimeSportStep() + AppApplication.initStep;
                    updateStepToUserInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                LogUtils.d(tag, "----initSetp----onServiceConnected 服务已启动");
                // Guarded by stepCountdownStarted, so a reconnect does not schedule a second
                // timer.
                startStepCountdown();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        // BIND_AUTO_CREATE creates the service by the bind even if startService failed.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initViews() {
        if (activity instanceof Activity) {
            // Created before the adapter because HomeUserInfoBinder receives it.
            adPresenter = new AdPresenter4(activity);
        }

        // Each item class placed into items must be registered here with its binder so the adapter
        // can create and bind a row for it.
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new HomeUserInfoBinder(activity, this, adPresenter));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeImageTask.class, new HomeImageBinder());
        // Taps on the tool image row are routed through the method reference to onToolImageClick
        // and then on to the callback.
        adapter.register(HomeToolImageTask.class, new ToolImageBinder(this::onToolImageClick));
        adapter.register(HomeMeDivider.class, new DividerBinder());
        adapter.register(HomeTaskCategoryTitle.class, new CategoryTitleBinder());
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(ATMTaskInfo.class,new AtmTaskBinder());
        adapter.register(MainWiFiListItem.class,new MainWiFiBinder(this));
        // Task list rows are bound with a null first argument and the home position constant from
        // GoldEvent.
        adapter.register(HomeTask.DataBean.ListBean.class, new ListBeanBinder(null, GoldEvent.POSITION_HOME));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The timers call notifyItemChanged every 1.1 s or 3 s. With no item animator, those rows
        // redraw in place without running a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Tapping the empty view retries only when AdUtil.isAdAvailable returns true; otherwise
        // the tap is ignored.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdUtil.isAdAvailable()) {
                    onRetry();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Hawk key for whether the withdrawal screen shows its beginner guide, copied from the header
     * data on each successful load.
     */
    private static final String KEY_TX_GUIDE_SHOW = "KEY_TX_GUIDE_SHOW";

    /**
     * Builds the display list only when itemsData[0] is a HomeMainUserInfo with non-null data;
     * otherwise it shows the empty view. The order is: header, first tool image, first ATM task,
     * the lottery from the header data, first HomeWifi, first VideoTaskInfo, a category title,
     * first image task, a second category title, then every ListBean. Each search starts at index
     * 1, so the header is never matched again.
     */
    public void onHomeDataLoaded(List<Object> itemsData) {
        hideLoading();
        loadFailed = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (itemsData != null && !itemsData.isEmpty()) {
                if (itemsData.get(0) != null && itemsData.get(0) instanceof HomeMainUserInfo) {
                    // userInfo is replaced before the data check. A header with null data
                    // therefore shows the empty view and leaves items unchanged, but userInfo
                    // already points at the new header.
                    userInfo = (HomeMainUserInfo) itemsData.get(0);
                    HomeMainUserDataBean data = userInfo.getData();
                    if (data == null) {
                        showEmptyView();
                        return;
                    }
                    //轮询配置更新
                    updatePollingConfig();
                    // Clears the same list instance the adapter already holds, so the setItems
                    // call below hands back the same reference.
                    items.clear();

                    // 提现界面 是否显示新手引导
                    Hawk.put(KEY_TX_GUIDE_SHOW, data.isFirst_tx_switch());

                    // The header always goes at index 0, and the step, gold, flow and
                    // task-countdown updates rely on that position.
                    items.add(userInfo);
                    // 工具类
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof HomeToolImageTask) {
                            items.add(object);
                            break;
                        }
                    }
                    // ATM任务
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof ATMTaskInfo) {
                            items.add(object);
                            break;
                        }
                    }
                    // 抽奖
                    if(data.getLottery() != null ){
                        items.add(data.getLottery());
                    }

                    // wifi列表
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof HomeWifi) {
                            items.add(object);
                            break;
                        }
                    }

                    // 视频赚钱
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof VideoTaskInfo) {
                            items.add(object);
                            VideoTaskInfo task = (VideoTaskInfo) object;
                            // Starts the video countdown only when more than one second remains;
                            // startVideoCountdown ignores repeat calls once a timer exists.
                            if (task.getData() != null && task.getData().getRemain_time() > 1) {
                                startVideoCountdown();
                            }
                            break;
                        }
                    }

                    // 任务分类
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof HomeTaskCategoryTitle) {
                            items.add(object);
                            // Removing the matched title from the caller's list lets the second
                            // title search below find the next one. For example, [header, TitleA,
                            // Image, TitleB] yields TitleA, then Image, then TitleB.
                            itemsData.remove(object);
                            break;
                        }
                    }

                    // 图片任务
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof HomeImageTask) {
                            items.add(object);
                            break;
                        }
                    }

                    // 第二个任务分类
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof HomeTaskCategoryTitle) {
                            items.add(object);
                            itemsData.remove(object);
                            break;
                        }
                    }

                    // Unlike the searches above, this loop has no break, so every ListBean is kept
                    // in its original order.
                    for (int i = 1; i < itemsData.size(); i++) {
                        Object object = itemsData.get(i);
                        if (object instanceof HomeTask.DataBean.ListBean) {
                            items.add(object);
                        }
                    }
                    hideEmptyView();
                    adapter.setItems(items);
                    // A full notify follows because the list contents were replaced wholesale.
                    adapter.notifyDataSetChanged();
                }else{
                    showEmptyView();
                }
                // Posted after any non-empty result, including one that ended in the empty view.
                EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            } else {
                // A null or empty result keeps whatever is already shown; the empty view appears
                // only when nothing is displayed.
                if (adapter.getItems().isEmpty()) {
                    showEmptyView();
                }
            }
        }
    }

    /**
     * 轮询配置更新
     */
    private void updatePollingConfig() {
        // Needs both the bound service and loaded header data; if either is missing it does
        // nothing and waits for the other path to call it.
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.updateFlowConfig(userInfo.getData().getFlow_max_gold(), userInfo.getData().getFlow_second(), userInfo.getData().getFlow_kb());
        }
    }

    private Timer stepCountdownTimer;
    private boolean stepCountdownStarted;

    /**
     * 定时刷新步数
     */
    public void startStepCountdown() {

        if (stepCountdownStarted) {
            return;
        }
        LogUtils.d(tag, "countdown== startStepTime");
        stepCountdownStarted = true;
        stepCountdownTimer = new Timer();
        stepCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if(stepService != null){

                            int step = 0;
                            try {
                              // This local shadows the field; the field is only updated through
                              // HomeStepView.this when the total differs.
                              int  stepSum = stepService.getCurrentTimeSportStep();
                              step = stepSum +  AppApplication.initStep;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            LogUtils.d(tag, "----initSetp----onServiceConnected step = " + step);
                            if(HomeStepView.this.stepSum != step){
                                HomeStepView.this.stepSum = step;
                                updateStepToUserInfo();
                            }
                        }
                    }
                });

            }
        }, 0, 3000);
    }

    /**
     * Writes the total into the header at items[0], which after a successful load is the same
     * object as userInfo. Before the first load items is empty, so nothing is shown or saved until
     * the total next changes.
     */
    private void updateStepToUserInfo() {
        LogUtils.d(tag, "----initSetp----onServiceConnected mStepSum = +" + stepSum);
        if (items != null && !items.isEmpty()) {
            Object object = items.get(0);
            if (object instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) object;
                if (userInfo != null) {
                    userInfo.setStepSum(stepSum);
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                    // Persists the latest displayed total under KEY_XXL_STEP.
                    Hawk.put("KEY_XXL_STEP", stepSum);
                }
            }
        }
    }

    public void stopStepCountdown() {
        if (stepCountdownTimer != null) {
            // cancel stops future runs and purge drops cancelled tasks from the timer queue;
            // nulling the field releases the timer.
            stepCountdownTimer.cancel();
            stepCountdownTimer.purge();
            stepCountdownTimer = null;
        }
    }

    /**
     * 视频
     */
    public void startVideoCountdown() {
        if (videoCountdownStarted) {
            return;
        }
        LogUtils.d(tag, "countdown== startTime");
        videoCountdownStarted = true;
        videoCountdownTimer = new Timer();
        // Every 1100 ms, each VideoTaskInfo with a positive remaining time drops by one and its
        // row is redrawn. For example, 3 goes to 2, 1, 0, and then nothing changes while the timer
        // keeps running until stopVideoCountdown.
        videoCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Object object = items.get(i);
                                if (object != null && object instanceof VideoTaskInfo && ((VideoTaskInfo) object).getData() != null) {
                                    VideoTaskInfo videoTaskInfo = (VideoTaskInfo) object;

                                    int videoTime = videoTaskInfo.getData().getRemain_time();
                                    if (videoTime > 0) {
                                        videoTime = videoTime - 1;
                                        videoTaskInfo.getData().setRemain_time(videoTime);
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

    public void stopVideoCountdown() {
        if (videoCountdownTimer != null) {
            videoCountdownTimer.cancel();
            videoCountdownTimer.purge();
            videoCountdownTimer = null;
        }
    }

    /**
     * 倒计时
     */
    public void startTaskCountdown() {

        if (taskCountdownStarted) {
            return;
        }
        LogUtils.d(tag, "countdown== startStepTime");
        taskCountdownStarted = true;
        taskCountdownTimer = new Timer();
        // Every 1100 ms, header task times above 1 drop by one and the header is redrawn. Unlike
        // the video countdown, times stop at 1, so 3 goes to 2 and then 1.
        taskCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            boolean needNotify = false;
                            for (int i = 0; i < items.size(); i++) {
                                Object object = items.get(i);
                                if (object != null && object instanceof HomeMainUserInfo) {
                                    List<MainHeaderTaskBean> taskBeanList = ((HomeMainUserInfo) object).getTaskBeanList();
                                    if (taskBeanList == null) {
                                        // Returning here ends the whole tick when the header has
                                        // no task list, not just that one item.
                                        return;
                                    }
                                    for (int j = 0; j < taskBeanList.size(); j++) {
                                        MainHeaderTaskBean taskBean = taskBeanList.get(j);
                                        if (taskBean != null) {
                                            int times = taskBean.getTimes();
                                            if (times > 1) {
                                                times = times - 1;
                                                // needNotify is declared outside the item loop, so
                                                // once any task changes, every later header row
                                                // found in the same tick is also redrawn.
                                                needNotify = true;
                                                taskBean.setTimes(times);
                                            }
                                        }
                                    }
                                    if (needNotify) {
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


    public void stopTaskCountdown() {
        if (taskCountdownTimer != null) {
            taskCountdownTimer.cancel();
            taskCountdownTimer.purge();
            taskCountdownTimer = null;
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




    /**
     * 页面逻辑
     */
    public View getRootView() {
        // Null until onCreate has inflated the layout.
        return rootView;
    }

    public void onReset() {
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        // Asks listeners to refresh tab config, then reloads with argument 1; the initial load,
        // retry and resume paths pass 2 instead.
        EventBus.getDefault().post(new TabConfigEvent());
        presenter.loadData(1);
    }

    public void onAttach() {

    }

    /**
     * 重新加载
     */
    public void onRetry() {
        // Hides both the loading bar and the empty view before the reload, so the empty view
        // reappears only if the reload fails or returns nothing.
        hideLoading();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.loadData(2);
    }

    public void onResume() {
        // The flag is cleared before reloading, so each failure triggers only one automatic retry
        // on resume.
        if (loadFailed) {
            loadFailed = false;
            loadHomeData();
        }
    }

    private void loadHomeData() {
        if (presenter == null) {
            return;
        }
        presenter.loadData(2);
    }

    /**
     * 隐藏加载中
     */
    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void onPause() {

    }

    public void onPageHidden() {
    }

    public void onDestroy() {
        // Drops pending handler messages and stops event delivery before unbinding both services
        // and cancelling the three timers.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (activity != null) {
            activity.unbindService(serviceConnection);
            activity.unbindService(pollingConnection);
        }
        stopVideoCountdown();
        stopTaskCountdown();
        stopStepCountdown();
    }

    public void onClear() {

    }


    @Override
    public void onError(String errMsg) {
        LogUtils.i(tag, "errMsg = " + errMsg);
    }

    /**
     * Logs the error, marks the load as failed for onResume and stops the refresh spinner. Items
     * already on screen stay visible, and the empty view shows only when the adapter has nothing.
     */
    public void onLoadFailed(String error) {
        LogUtils.d(tag, error);
        loadFailed = true;
        hideLoading();
        // Resetting pageState to 0 lets a later SignEvent reach trySignIn, which returns while
        // any other state is set.
        HomeActivity.pageState = 0;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void onDataRefreshed() {

    }

    @Override
    public void onPageChanged(int position) {
    }


    @Override
    public void onGoldResult(int gold, String msg) {
        // Forwards the gold amount to the callback; the message is only logged.
        if (callback != null) {
            callback.onRewardGold(gold);
        }
        LogUtils.i(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onSignData(HomeMainSignBean homeMainSignBean) {
        if (callback != null) {
            callback.onSignData(homeMainSignBean);
        }
    }

    private void trySignIn() {
        // A non-zero pageState means another dialog flow is active, so the sign click is
        // skipped.
        if (HomeActivity.pageState != 0) {
            return;
        }

        // Opens the sign dialog with no HomeSignTask attached.
        showSignDialog(null);
    }

    @Override
    public void showSignDialog(HomeSignTask homeSignTask) {
        if (callback != null) {
            callback.showSignDialog(homeSignTask);
        }
    }

    public void onSignReward(SignRewardBean signRewardBean) {
        LogUtils.d("NewUserToAds ", "---签到获得奖励，金币弹窗---");
        if (callback != null) {
            // Passes true to the gold dialog to mark a sign-in reward, where onFlowReward passes
            // false.
            callback.showGoldDialog(signRewardBean.getGold(), true);
        }
    }

    /**
     * 金币数更新时刷新头部
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            Object object = items.get(0);
            if (object instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) object;
                HomeMainUserDataBean data = userInfo.getData();
                if (data != null) {
                    // The new amount is read from Hawk's KEY_USER_GOLD, defaulting to "0", rather
                    // than from the event, and is parsed with NumberUtils.parseLong.
                    String gold = Hawk.get("KEY_USER_GOLD", "0");
                    data.setGold(NumberUtils.parseLong(gold));
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    /**
     * 签到事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignIn(SignEvent event) {
        if (event == null) {
            return;
        }
        if(event.isShow()) {
            // Only events with isShow set go on to trySignIn, after a 200 ms delay posted through
            // the root view.
            rootView.postDelayed(() -> trySignIn(), 200);
        }
    }

    /**
     * 流量数据变化时刷新头部
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
        LogUtils.i(tag, "onFlowNetEvent");
        if (event == null) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            Object object = items.get(0);
            if (object instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) object;
                HomeMainUserDataBean data = userInfo.getData();
                if (data != null) {
                    // Copies the four flow values from the event into the header data, then
                    // redraws row 0.
                    data.setFlowNetCount(event.getFlowNetCount());
                    data.setFlowRewardGoldCount(event.getFlowRewardGoldCount());
                    data.setAddGold(event.getAddGold());
                    data.setFull(event.isFull());
                    if (adapter != null) {
                        LogUtils.i(tag , "onFlowNetEvent notifyItemChanged 0");
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }

    }

    /**
     * 更新头部任务列表
     */
    public void onTaskListLoaded(List<MainHeaderTaskBean> taskBeanList) {
        // Ignored until a load has set userInfo. Redraws the header, and if any task has more than
        // one time unit left it starts the task countdown, which ignores repeat calls.
        if (taskBeanList != null && userInfo != null) {
            userInfo.setTaskBeanList(taskBeanList);
            adapter.notifyItemChanged(0);
            // 有需要倒计时的任务时开始倒计时
            for (int i = 0; i < taskBeanList.size(); i++) {
                MainHeaderTaskBean taskBean = taskBeanList.get(i);
                if (taskBean != null && taskBean.getTimes() > 1) {
                    startTaskCountdown();
                    return;
                }
            }
        }

    }

    /**
     * Target of the tool image binder's method reference; does nothing without a callback.
     */
    public void onToolImageClick(){
        if(callback != null){
            callback.onImageTaskClick();
        }
    }
}
