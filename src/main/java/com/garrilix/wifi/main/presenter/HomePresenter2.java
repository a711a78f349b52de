package com.garrilix.wifi.main.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.LoadListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.model.HomeDataModel;
import com.garrilix.wifi.main.view.HomeNetSpeedView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Presenter of the Wi-Fi home (HomeWifiFragment): builds HomeNetSpeedView, loads its rows (the
 * step home's with the nearby Wi-Fi row after the header) from the app's server and hands the
 * results of sign-in, the flow reward and exchange and the task rewards to the view and the
 * fragment. The header's flow buttons reach it as GoldEvents at POSITION_HOME_FLOW while its view
 * is on screen.
 */
public class HomePresenter2 {
    public final LoadListener<Long> loadListener;
    public final HomeActionListener actionListener;
    public final HomeDataModel dataModel = new HomeDataModel();
    public final HomeNetSpeedView view;

    public HomePresenter2(Activity activity, LoadListener<Long> loadListener, HomeActionListener actionListener) {
        this.loadListener = loadListener;
        this.actionListener = actionListener;
        view = new HomeNetSpeedView(activity, this, actionListener);
    }

    /** The results already go to the actionListener, the same fragment. */
    public void attachView(SignListener signListener) {
    }

    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        view.onCreate(savedInstanceState);
    }

    public View getContentView() {
        return view.getView();
    }

    public void onStart() {
    }

    public void onResume() {
        view.onResume();
        view.refreshIfPending();
    }

    public void onPause() {
        view.onPause();
    }

    public void onStop() {
    }

    public void onVisible() {
    }

    /** A hidden page shows no sign popup. */
    public void onInvisible() {
        view.resetSignReady();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view.onDestroy();
    }

    /**
     * @param type 1 = pull refresh, 2 = automatic load
     */
    public void requestData(final int type) {
        dataModel.load(new DataCallback<List<HomeTask.DataBean.ListBean>>() {
            @Override
            public void onSuccess(List<HomeTask.DataBean.ListBean> tasks, int code) {
                HomeMainUserInfo user = dataModel.userDataLoader.userInfo;
                List<Object> rows = HomeDataModel.homeRows(user, tasks);
                rows.add(1, new MainWiFiListItem());
                view.onDataLoaded(rows);
                if (user.getData() == null) {
                    loadListener.onEmpty();
                    return;
                }
                view.updateHeaderTasks(HomeDataModel.headerTasks(tasks));
                view.scheduleSignCheck();
                loadListener.onLoad(System.currentTimeMillis(), type);
            }

            @Override
            public void onError(String msg, int code) {
                view.onLoadFailed(msg);
            }
        });
    }

    public void signIn(HomeMainSignBean bean) {
        dataModel.sign(new DataCallback<SignRewardBean>() {
            @Override
            public void onSuccess(SignRewardBean data, int type) {
                view.onSignRewarded(data);
            }

            @Override
            public void onError(String msg, int code) {
                actionListener.onError(msg);
            }
        });
    }

    /** Claims the flow gold with the traffic counted on the header; a used-up day stops the polling. */
    public void showFlow(String gold) {
        HomeMainUserDataBean data = view.userInfo == null ? null : view.userInfo.getData();
        dataModel.flowReward(gold, data == null ? 0 : data.flowNetCount, new DataCallback<FlowRewardBean>() {
            @Override
            public void onSuccess(FlowRewardBean reward, int type) {
                view.onFlowRewardReceived(reward);
            }

            @Override
            public void onError(String msg, int code) {
                if (code == 10002) {
                    view.onFlowStopped(msg);
                } else {
                    view.reportFlowError(msg);
                }
            }
        });
    }

    /** An "ad" gold event: the flow reward type names the task whose reward is claimed. */
    public void handleAd(String flowRewardType) {
        dataModel.claim(flowRewardType, actionListener);
    }

    public void useAppTask(HomeMainAppTaskInfo info) {
        dataModel.claim(HomeDataModel.APP_TASK, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer gold, int type) {
                actionListener.onTaskReward(gold);
            }

            @Override
            public void onError(String msg, int code) {
                actionListener.onError(msg);
            }
        });
    }

    /** The header's flow buttons: "flow" asks the fragment for the video before the claim. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowEvent(GoldEvent event) {
        if (event.getPosition() != GoldEvent.POSITION_HOME_FLOW || view.getView() == null || !view.getView().isShown()) {
            return;
        }
        HomeMainUserDataBean data = dataModel.userDataLoader.getData();
        if ("exchange".equals(event.getType())) {
            dataModel.flowExchange(new DataCallback<FlowExchangeBean>() {
                @Override
                public void onSuccess(FlowExchangeBean bean, int type) {
                    view.handleFlowExchange(bean);
                }

                @Override
                public void onError(String msg, int code) {
                    view.reportFlowError(msg);
                }
            });
        } else if (data != null && (int) data.flowRewardGoldCount > 0) {
            actionListener.onFlowReward(String.valueOf((int) data.flowRewardGoldCount));
        }
    }
}
