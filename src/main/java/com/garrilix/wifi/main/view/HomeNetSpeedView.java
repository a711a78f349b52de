/*
 * Builds and drives a home screen list. It inflates a layout that holds a pull-to-refresh
 * RecyclerView, registers one binder per row class on a MultiTypeAdapter, and asks the presenter
 * for data. Results come back through onDataLoaded or onLoadFailed. onDataLoaded rebuilds the
 * shared items list in a fixed order, taking the first match of each row type from the presenter's
 * list, and keeps the header user info for flow settings and sign checks. EventBus events, a bound
 * PollingService, a connectivity receiver and a WiFi list helper then patch single rows in place,
 * most often row 0, the header. The host must call onCreate before getView and must call onDestroy
 * at the end, because onCreate registers with EventBus, binds the service and registers the
 * receiver that onDestroy releases.
 */
package com.garrilix.wifi.main.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.adapter.util.WeakHandler;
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
import com.garrilix.wifi.bean.GuideFinishEvent;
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
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.ErrorListener;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.OpenStatusListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.listener.WifiListListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.main.presenter.HomePresenter2;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;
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
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.AccessPointListener;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;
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
 * Acts as the listener for pull-to-refresh, sign, error, WiFi list, open status and access point
 * callbacks. It forwards most of them to the HomeActionListener callback and handles the rest by
 * editing its own rows.
 */
public class HomeNetSpeedView implements WeakHandler.IHandler, PullRefreshLayout.OnRefreshListener,
        SignListener, ErrorListener, WifiListListener, OpenStatusListener,
        AccessPointListener {

    public String TAG = "HomeNetSpeedNewView";
    public RelativeLayout rootView;
    public final Activity activity;
    public HomePresenter2 presenter;
    public HomeActionListener callback;
    public MultiTypeAdapter adapter;
    public RecyclerView recyclerView;
    public PullRefreshLayout refreshLayout;
    public TextView emptyView;
    public ProgressBar loadingBar;
    public ServiceConnection serviceConnection;
    public PollingService pollingService;
    /**
     * The handler refers back to this view through WeakHandler; onDestroy drops its pending
     * messages.
     */
    public final WeakHandler handler = new WeakHandler(this);
    public WiFiListHelper wifiListHelper;
    public XLinearLayoutManager layoutManager;
    /**
     * The rows shown by the adapter, the same list object that onDataLoaded passes to setItems.
     * Event handlers expect the header at index 0 and check its type before touching it.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * The last header accepted by onDataLoaded; it is the source of the flow values pushed to the
     * service and the target of updateHeaderTasks.
     */
    public HomeMainUserInfo userInfo;
    /**
     * onDataLoaded replaces this only when signing is unfinished and daily gold entries exist;
     * otherwise it keeps its previous value, and checkSignPopup reads whatever is here.
     */
    public HomeSignTask signTask;
    public NetworkChangingReceiver networkReceiver;
    public Timer timer;
    public AdPresenter4 adPresenter;
    /**
     * onLoadFailed sets this, while onDataLoaded and refreshIfPending clear it, so
     * refreshIfPending reloads only after a failed load.
     */
    public boolean pendingRefresh;
    /**
     * signReady is raised by scheduleSignCheck and lowered by resetSignReady. signShown limits the
     * sign popup to one showing until a GuideFinishEvent clears it.
     */
    public boolean signReady;
    public boolean signShown;
    /**
     * Makes checkLocationPermission do its checks at most once per instance.
     */
    public boolean permissionChecked;
    /**
     * Read from Hawk in onCreate with a default of 1; the value 1 skips the location permission
     * check.
     */
    public int mainMode;
    /**
     * Keeps startCountdown from creating a second timer while one is running.
     */
    public boolean countingDown;

    public HomeNetSpeedView(Activity activity, HomePresenter2 presenter, HomeActionListener callback) {
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
    }

    /**
     * The null check keeps repeated calls from registering a second receiver; any exception from
     * registration is only printed.
     */
    private void registerReceiver() {
        try {
            if (networkReceiver != null || activity == null) return;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangingReceiver();
            activity.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field makes a second call do nothing and lets registerReceiver register again
     * later.
     */
    private void unregisterReceiver() {
        try {
            if (networkReceiver != null && activity != null) {
                activity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. The layout is inflated before initViews because initViews looks its
     * views up in rootView, and mainMode is read before loadData starts a request.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.home_net_change_view_new, null);
        initViews();
        registerReceiver();
        wifiListHelper = new WiFiListHelper(activity, this);
        mainMode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        Intent serviceIntent = new Intent(activity, PollingService.class);
        // The connection is created once and reused if onCreate runs again. On connect it pushes
        // flow config, which does nothing until a header has loaded; onDataLoaded then pushes the
        // values itself.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    PollingService.PollingBinder binder = (PollingService.PollingBinder) service;
                    pollingService = binder.getService();
                    pushFlowConfig();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until onDestroy
        // unbinds with the same connection.
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        AdUtil.init();
        loadData();
    }

    /**
     * The instanceof test fails only when activity is null, which leaves adPresenter null for the
     * header binder. Every object placed in items must be one of the classes registered below,
     * since the adapter picks a binder by the row's class.
     */
    public final void initViews() {
        if (activity instanceof Activity) {
            adPresenter = new AdPresenter4(activity);
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new HomeUserInfoBinder(activity, this, adPresenter));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeImageTask.class, new HomeImageBinder());
        // Tool image clicks come back through onImageTaskClick and then go on to the callback.
        adapter.register(HomeToolImageTask.class, new ToolImageBinder(this::onImageTaskClick));
        adapter.register(HomeMeDivider.class, new DividerBinder());
        adapter.register(HomeTaskCategoryTitle.class, new CategoryTitleBinder());
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(ATMTaskInfo.class, new AtmTaskBinder());
        adapter.register(MainWiFiListItem.class, new MainWiFiBinder(this));
        // Task list beans are bound with no listener and with the home position constant from
        // GoldEvent.
        adapter.register(HomeTask.DataBean.ListBean.class, new ListBeanBinder(null, GoldEvent.POSITION_HOME));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls from the countdown and flow
        // events redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Tapping the empty view retries only when AdUtil.isAdAvailable returns true; otherwise
        // the tap does nothing.
        emptyView.setOnClickListener(v -> {
            if (AdUtil.isAdAvailable()) {
                refreshData();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Forwards to the WiFi helper, which is still null before onCreate.
     */
    public void onResume() {
        if (wifiListHelper != null) wifiListHelper.onResume();
    }

    public void onPause() {
        if (wifiListHelper != null) wifiListHelper.onPause();
    }

    public void onDetach() {

    }

    /**
     * Releases everything onCreate acquired: the connectivity receiver, pending handler messages,
     * the EventBus registration and the service binding. It also stops the video countdown timer
     * and releases the WiFi helper.
     */
    public void onDestroy() {
        unregisterReceiver();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (activity != null) activity.unbindService(serviceConnection);
        cancelCountdown();
        if (wifiListHelper != null) wifiListHelper.release();
    }

    /**
     * No message types are handled; the method returns after its guard.
     */
    @Override
    public void handleMsg(Message msg) {
        if (activity == null || handler == null) return;

    }

    /**
     * A pull-to-refresh posts a TabConfigEvent and requests with argument 1, while loadData and
     * refreshData pass 2. onDataLoaded or onLoadFailed later stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (presenter == null) return;
        EventBus.getDefault().post(new TabConfigEvent());
        presenter.requestData(1);
    }

    /**
     * Sign rewards open the gold dialog with the flag true; flow rewards in onFlowRewardReceived
     * pass false.
     */
    public void onSignRewarded(SignRewardBean bean) {
        if (callback != null) callback.showGoldDialog(bean.getGold(), true);
    }

    @Override
    public void onEmptyAction() {

    }

    public void onToolClick(int type) {
        if (callback != null) callback.onToolClick(type);
    }

    /**
     * Reloads only if the last load failed, clearing the flag first so that a second call does
     * nothing.
     */
    public void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            loadData();
        }
    }

    public void resetSignReady() {
        signReady = false;
    }

    /**
     * Marks the sign check as ready, then runs checkSignPopup after 1200 ms. If resetSignReady is
     * called before then, the delayed check returns early.
     */
    public void scheduleSignCheck() {
        signReady = true;
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                checkSignPopup();
            }
        }, 1200);
    }

    /**
     * The dialog appears only when it has not been shown yet, the config switch is on, a sign task
     * exists, the guide step is 0 and signReady is set. The loop then looks for today's entry with
     * is_signed equal to 1. For example, if today's entry has is_signed 0, or the list is empty,
     * signed stays false and the dialog opens once. signShown is set before the dialog, so later
     * calls return at the first check.
     */
    public final void checkSignPopup() {
        if (signShown) return;
        if (!AppConfig.config.isSign_pop_switch()) return;
        if (signTask == null) return;
        if (HomeActivity.guideStep != 0) return;
        if (!signReady) return;
        boolean signed = false;
        for (HomeMainSignBean bean : signTask.getList()) {
            if (bean.isIs_today() && bean.getIs_signed() == 1) {
                signed = true;
                break;
            }
        }
        if (signed) return;
        signShown = true;
        showSignDialog(signTask);
    }

    /**
     * Called both when the service connects and after each header load, so whichever of the two
     * comes second delivers the values. The arguments are max gold, seconds and kb, taken from the
     * header data.
     */
    public final void pushFlowConfig() {
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.updateFlowConfig(
                    userInfo.getData().getFlow_max_gold(),
                    userInfo.getData().getFlow_second(),
                    userInfo.getData().getFlow_kb());
        }
    }

    /**
     * Finishing the guide sets the guide step to 0 and clears signShown, so the next
     * checkSignPopup may show the dialog again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideFinish(GuideFinishEvent event) {
        if (event != null) {
            HomeActivity.guideStep = 0;
            signShown = false;
        }
    }

    /**
     * Shows the reward dialog first, then tells the service to claim the flow reward if it is
     * bound.
     */
    public void onFlowRewardReceived(FlowRewardBean rewardBean) {
        if (callback != null) callback.showGoldDialog(rewardBean.getGold(), false);
        if (pollingService != null) pollingService.claimFlowReward();
    }

    /**
     * The exchange type tells the callback which case it is: 4 here for an error carrying a
     * message, 2 from reportFlowExchange, and 1 or 3 from handleFlowExchange.
     */
    public void reportFlowError(String msg) {
        if (callback != null) {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(msg);
            callback.onFlowExchange(bean);
        }
    }

    /**
     * The type depends on the flow amount. For example, a flow of 50 gives type 1, while a flow of
     * 0 or less gives type 3.
     */
    public void handleFlowExchange(FlowExchangeBean bean) {
        if (callback != null) {
            if (bean.getFlow() > 0) {
                bean.setType(1);
            } else {
                bean.setType(3);
            }
            callback.onFlowExchange(bean);
        }
    }

    public void reportFlowExchange(FlowExchangeBean bean) {
        if (callback != null) {
            bean.setType(2);
            callback.onFlowExchange(bean);
        }
    }

    /**
     * Copies the flow counters, added gold and full flag into the header's data in place and
     * redraws only row 0. Nothing happens when there are no rows or the first row is not the
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
        LogUtils.d(TAG, "onFlowNetEvent");
        if (event == null) return;
        if (items == null || items.isEmpty()) return;
        Object obj = items.get(0);
        if (!(obj instanceof HomeMainUserInfo)) return;
        HomeMainUserDataBean data = ((HomeMainUserInfo) obj).getData();
        if (data != null) {
            data.setFlowNetCount(event.getFlowNetCount());
            data.setFlowRewardGoldCount(event.getFlowRewardGoldCount());
            data.setAddGold(event.getAddGold());
            data.setFull(event.isFull());
            if (adapter != null) {
                LogUtils.d(TAG, "onFlowNetEvent notifyItemChanged 0");
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * The new gold comes from the Hawk value stored under KEY_USER_GOLD, defaulting to "0" and
     * parsed by NumberUtils.parseLong. The event is checked only for null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event == null) return;
        if (items == null || items.isEmpty()) return;
        Object obj = items.get(0);
        if (!(obj instanceof HomeMainUserInfo)) return;
        HomeMainUserDataBean data = ((HomeMainUserInfo) obj).getData();
        if (data != null) {
            String goldStr = Hawk.get("KEY_USER_GOLD", "0");
            data.setGold(NumberUtils.parseLong(goldStr));
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void showSignDialog(HomeSignTask task) {
        if (callback != null) callback.showSignDialog(task);
    }

    /**
     * Walks the rows from the top, redrawing each header it passes. It gives the new list to the
     * first MainWiFiListItem and stops there, so with the layout built by onDataLoaded rows 0 and
     * 1 are redrawn.
     */
    @Override
    public void updateWifiList(List<AccessPoint> list) {
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof HomeMainUserInfo) {
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
            } else if (obj instanceof MainWiFiListItem) {
                ((MainWiFiListItem) obj).setWifiList(list);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Status 4 goes straight to callback.onWifiSettings and leaves the rows untouched. Any other
     * value is stored on the first WiFi row, and the same rows are redrawn as in updateWifiList.
     */
    @Override
    public void updateWifiOpenStatus(int openPreStatus) {
        if (openPreStatus == 4) {
            if (callback != null) callback.onWifiSettings();
            return;
        }
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof HomeMainUserInfo) {
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
            } else if (obj instanceof MainWiFiListItem) {
                ((MainWiFiListItem) obj).setOpenPreStatus(openPreStatus);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void showPermissionGuide(int guideType) {
        if (callback != null) {
            callback.showPermissionGuide(guideType, wifiListHelper);
        }
    }

    /**
     * The flag is set before the checks, so the guide is offered at most once per instance, and
     * never when mainMode is 1. Location services being off gives guide type 2 and takes priority
     * over a missing fine-location permission, which gives type 3; when both are fine, nothing is
     * shown.
     */
    public final void checkLocationPermission() {
        if (permissionChecked) return;
        if (mainMode == 1) return;
        permissionChecked = true;
        int guideType = 0;
        if (!LocationUtils.isLocationEnabled(activity)) {
            guideType = 2;
        } else if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            guideType = 3;
        }
        if (guideType != 0) {
            showPermissionGuide(guideType);
        }
    }

    @Override
    public void onWifiItemClick(AccessPoint ap, int action) {
        if (callback != null) callback.onWifiItemClick(ap, action, wifiListHelper);
    }

    @Override
    public void onSignData(HomeMainSignBean bean) {
        if (callback != null) callback.onSignData(bean);
    }

    public void onImageTaskClick() {
        if (callback != null) {
            callback.onImageTaskClick();
        }
    }

    /**
     * Errors are only logged.
     */
    @Override
    public void onError(String msg) {
        LogUtils.d(TAG, "errMsg = " + msg);
    }

    @Override
    public void onGoldResult(int gold, String msg) {
        if (callback != null) callback.onRewardGold(gold);
        LogUtils.d(TAG, "msg = " + msg + " gold = " + gold);
    }

    /**
     * Turns off polling on the bound service before passing the reason to the callback.
     */
    @Override
    public void onFlowStopped(String reason) {
        if (pollingService != null) pollingService.setPollingEnabled(false);
        if (callback != null) callback.onError(reason);
    }

    /**
     * The timer fires immediately and then every 1100 ms on its own thread, and each tick moves
     * its work to the UI thread. Each VideoTaskInfo row with a positive remain_time is decremented
     * and redrawn. For example, 3 becomes 2, 1 and then 0 over three ticks, and the row then stays
     * at 0 while the timer keeps running until cancelCountdown.
     */
    public void startCountdown() {
        if (countingDown) return;
        LogUtils.i(TAG, "countdown== startTime");
        countingDown = true;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (adapter == null) return;
                        if (items == null) return;
                        if (items.isEmpty()) return;
                        for (int i = 0; i < items.size(); i++) {
                            Object obj = items.get(i);
                            if (obj != null && obj instanceof VideoTaskInfo && ((VideoTaskInfo) obj).getData() != null) {
                                VideoTaskInfo info = (VideoTaskInfo) obj;
                                int remainTime = info.getData().getRemain_time();
                                if (remainTime > 0) {
                                    remainTime--;
                                    info.getData().setRemain_time(remainTime);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1100);
    }

    /**
     * Starts a normal load. refreshData sends the same request but first hides the progress bar
     * and the empty view.
     */
    public final void loadData() {
        if (presenter == null) return;
        presenter.requestData(2);
    }

    public void refreshData() {
        hideProgress();
        hideEmptyView();
        if (presenter == null) return;
        presenter.requestData(2);
    }

    /**
     * The request returns here with the presenter's raw list. A non-null HomeMainUserInfo must
     * come first, or the empty view is shown instead of rows.
     */
    public void onDataLoaded(List<Object> dataList) {
        hideProgress();
        pendingRefresh = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter == null) return;
        if (dataList != null && !dataList.isEmpty()) {
            if (dataList.get(0) != null && dataList.get(0) instanceof HomeMainUserInfo) {
                userInfo = (HomeMainUserInfo) dataList.get(0);
                HomeMainUserDataBean userData = userInfo.getData();
                // A header without data shows the empty view and keeps the previous rows.
                if (userData == null) {
                    showEmptyView();
                    return;
                }
                if (userData.getUse_app_time() > 0) {
                    int useAppTime = userData.getUse_app_time();
                }
                pushFlowConfig();
                // The rows are cleared only after the header has passed its checks. Because the
                // adapter holds this same list, the notifyDataSetChanged at the end must follow
                // the rebuild.
                items.clear();
                // A sign task is built only when signing is unfinished and there is at least one
                // daily gold entry; it is also attached to the header.
                if (!userData.isSigned_finish()
                        && userData.getDaily_gold() != null
                        && !userData.getDaily_gold().isEmpty()) {
                    signTask = new HomeSignTask();
                    signTask.setSign_title(userData.getSign_title());
                    signTask.setSign_hot(userData.getSign_hot());
                    signTask.setList(userData.getDaily_gold());
                    signTask.setAdWord(userData.getSign_animation());
                    userInfo.setHomeSignTask(signTask);
                }
                items.add(userInfo);
                // The first WiFi row gets the helper's current list and open status. This is the
                // only search that starts at index 0; the later searches start at 1 and so skip
                // the header.
                for (Object obj : dataList) {
                    if (obj instanceof MainWiFiListItem) {
                        MainWiFiListItem wifiItem = (MainWiFiListItem) obj;
                        if (wifiListHelper != null) {
                            wifiItem.setWifiList(wifiListHelper.getWifiList());
                            wifiItem.setOpenPreStatus(wifiListHelper.getOpenPreStatus());
                        }
                        items.add(wifiItem);
                        checkLocationPermission();
                        break;
                    }
                }
                // Each later loop adds the first match of one type, which fixes the row order:
                // header, WiFi, tool image, ATM, lottery, HomeWifi, video, title, image, title,
                // then all list beans.
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof HomeToolImageTask) {
                        items.add(obj);
                        break;
                    }
                }
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof ATMTaskInfo) {
                        items.add(obj);
                        break;
                    }
                }
                if (userData.getLottery() != null) {
                    items.add(userData.getLottery());
                }
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof HomeWifi) {
                        items.add(obj);
                        break;
                    }
                }
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof VideoTaskInfo) {
                        items.add(obj);
                        VideoTaskInfo videoInfo = (VideoTaskInfo) obj;
                        if (videoInfo.getData() != null) {
                            int remainTime = videoInfo.getData().getRemain_time();
                            // The countdown starts only when the video's remaining time is above
                            // 1.
                            if (remainTime > 1) {
                                startCountdown();
                            }
                        }
                        break;
                    }
                }
                // The matched title is removed from dataList so that the second title search finds
                // the next one. For example, with titles at positions 5 and 8, the first search
                // adds and removes position 5, and the later search then finds the other title,
                // now at position 7.
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof HomeTaskCategoryTitle) {
                        items.add(obj);
                        dataList.remove(obj);
                        break;
                    }
                }
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof HomeImageTask) {
                        items.add(obj);
                        break;
                    }
                }
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof HomeTaskCategoryTitle) {
                        items.add(obj);
                        dataList.remove(obj);
                        break;
                    }
                }
                // All task list beans are appended in their original order, not just the first.
                for (int i = 1; i < dataList.size(); i++) {
                    Object obj = dataList.get(i);
                    if (obj instanceof HomeTask.DataBean.ListBean) {
                        items.add(obj);
                    }
                }
                hideEmptyView();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else {
                showEmptyView();
            }
            // The float view update is posted for every non-empty result, whether rows were built
            // or the empty view was shown.
            EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
        } else {
            // A null or empty result keeps the existing rows and shows the empty view only when
            // the adapter has none.
            if (adapter.getItems().isEmpty()) {
                showEmptyView();
            }
        }
    }

    /**
     * Banner tasks are ignored until a header has loaded; the header is then redrawn at row 0.
     */
    public void updateHeaderTasks(List<MainHeaderTaskBean> bannerTasks) {
        if (bannerTasks != null && userInfo != null) {
            userInfo.setTaskBeanList(bannerTasks);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * A failure marks pendingRefresh so that refreshIfPending retries later. Rows already shown
     * stay visible, and the empty view appears only when there are none.
     */
    public void onLoadFailed(String error) {
        LogUtils.i(TAG, error);
        pendingRefresh = true;
        hideProgress();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter == null) return;
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    public final void showEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    public final void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public final void hideProgress() {
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    /**
     * purge removes the cancelled task from the timer's queue, and clearing the field lets a later
     * startCountdown create a fresh Timer.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
