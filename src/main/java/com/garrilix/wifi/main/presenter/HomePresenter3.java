/*
 * Builds the step home's view, feeds it the rows and header data from HomeDataModel, and forwards
 * claim results to the view or the fragment's actionListener. The host must call restoreState
 * before createView so the saved state reaches view.onCreate. createView also registers the
 * presenter on EventBus, so each createView needs one onDestroy before another createView;
 * EventBus refuses a second registration of the same subscriber. The loaded user info lives in
 * dataModel.userDataLoader, which loadData, showFlowReward's view and onFlowEvent all read.
 */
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
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.LoadListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.model.HomeDataModel;
import com.garrilix.wifi.main.view.HomeStepView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Presenter of the step home (HomeMainFragment): builds HomeStepView, loads its rows from the app's
 * server (HomeDataModel) and hands the results of sign-in, the flow reward and exchange and the
 * task rewards to the view and the fragment. The header's flow buttons reach it as GoldEvents at
 * POSITION_HOME_FLOW while its view is on screen.
 */
public class HomePresenter3 {
    public final LoadListener<Long> loadListener;
    public final HomeActionListener actionListener;
    public final HomeDataModel dataModel = new HomeDataModel();
    public final HomeStepView view;
    /**
     * Null unless restoreState ran first; createView hands it to view.onCreate as it is.
     */
    public Bundle savedState;

    public HomePresenter3(Activity activity, LoadListener<Long> loadListener, HomeActionListener actionListener) {
        this.loadListener = loadListener;
        this.actionListener = actionListener;
        view = new HomeStepView(activity, this, actionListener);
    }

    /** The results already go to the actionListener, the same fragment. */
    public void attachView(SignListener signListener) {
    }

    public void restoreState(Bundle savedState) {
        this.savedState = savedState;
    }

    public View createView() {
        // Paired with the unregister in onDestroy; without it the GoldEvents of the header's flow
        // buttons never reach onFlowEvent.
        EventBus.getDefault().register(this);
        view.onCreate(savedState);
        return view.getRootView();
    }

    /**
     * Callers get this same instance, so they see the same userDataLoader state as this presenter.
     */
    public HomeDataModel getDataModel() {
        return dataModel;
    }

    public void onStart() {
    }

    public void onResume() {
        view.onResume();
    }

    public void onPause() {
        view.onPause();
    }

    public void onStop() {
    }

    public void onVisible() {
    }

    /**
     * Hiding the page is forwarded to the view; onVisible does nothing in return.
     */
    public void onInvisible() {
        view.onPageHidden();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view.onDestroy();
    }

    /**
     * @param type 1 = pull refresh, 2 = automatic load
     */
    public void loadData(final int type) {
        dataModel.load(new DataCallback<List<HomeTask.DataBean.ListBean>>() {
            @Override
            public void onSuccess(List<HomeTask.DataBean.ListBean> tasks, int code) {
                // The user comes from the model's loader, not from the callback, so it is whatever
                // the loader holds when onSuccess runs on the main thread.
                HomeMainUserInfo user = dataModel.userDataLoader.userInfo;
                // The rows are shown before the null check, so a user without data still gets its
                // rows and then the empty state.
                view.onHomeDataLoaded(HomeDataModel.homeRows(user, tasks));
                // With no user data, the header tasks, the gold progress and onLoad are all
                // skipped and the fragment only hears onEmpty.
                if (user.getData() == null) {
                    loadListener.onEmpty();
                    return;
                }
                view.onTaskListLoaded(HomeDataModel.headerTasks(tasks));
                view.showGoldProgress(user.getData().getFlow_max_gold());
                // The fragment gets the load time in milliseconds and the same type it asked with
                // (1 pull refresh, 2 automatic).
                loadListener.onLoad(System.currentTimeMillis(), type);
            }

            @Override
            public void onError(String msg, int code) {
                view.onLoadFailed(msg);
            }
        });
    }

    public void sendSign(HomeMainSignBean bean) {
        dataModel.sign(new DataCallback<SignRewardBean>() {
            @Override
            public void onSuccess(SignRewardBean data, int type) {
                view.onSignReward(data);
            }

            @Override
            public void onError(String msg, int code) {
                actionListener.onError(msg);
            }
        });
    }

    /** Claims the flow gold with the traffic counted on the header; a used-up day stops the polling. */
    public void showFlowReward(String gold) {
        HomeMainUserInfo info = view.getUserInfo();
        HomeMainUserDataBean data = info == null ? null : info.getData();
        // Without user info or data the traffic sent is 0, and the gold string is passed on as
        // given.
        dataModel.flowReward(gold, data == null ? 0 : data.flowNetCount, new DataCallback<FlowRewardBean>() {
            @Override
            public void onSuccess(FlowRewardBean reward, int type) {
                view.onFlowReward(reward);
            }

            @Override
            public void onError(String msg, int code) {
                // Only 10002 goes to the view; every other code, including -1 when no answer came,
                // is shown through the fragment's onError.
                if (code == 10002) {
                    view.onFlowStopped(msg);
                } else {
                    actionListener.onError(msg);
                }
            }
        });
    }

    /** An "ad" gold event: its content names the task whose reward is claimed. */
    public void showAdContent(String adContent) {
        // The content goes to claim unchanged as the task id, and the fragment listener gets the
        // result directly.
        dataModel.claim(adContent, actionListener);
    }

    public void showYunDongRed(String taskId) {
        claimTask(taskId);
    }

    /** The step red packet's video was watched: the video task is credited. */
    public void showYunDongStep() {
        claimTask(HomeDataModel.VIDEO_TASK);
    }

    public void sendAppTask(HomeMainAppTaskInfo info) {
        claimTask(HomeDataModel.APP_TASK);
    }

    /**
     * Shared by the red packet, step video and app task claims: the gold goes to onTaskReward and
     * a failure message to onError.
     */
    public void claimTask(String taskId) {
        dataModel.claim(taskId, new DataCallback<Integer>() {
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
        // Events of other positions, or those arriving while the root view is missing or not
        // shown, are dropped, so a hidden page never claims.
        if (event.getPosition() != GoldEvent.POSITION_HOME_FLOW || view.getRootView() == null || !view.getRootView().isShown()) {
            return;
        }
        if ("exchange".equals(event.getType())) {
            dataModel.flowExchange(new DataCallback<FlowExchangeBean>() {
                @Override
                public void onSuccess(FlowExchangeBean data, int type) {
                    view.onFlowExchange(data);
                }

                @Override
                public void onError(String msg, int code) {
                    actionListener.onError(msg);
                }
            });
        } else if (dataModel.userDataLoader.getData() != null && (int) dataModel.userDataLoader.getData().flowRewardGoldCount > 0) {
            // The pool is cast to int, dropping any fraction (12.7 would be sent as "12"); a pool
            // below 1 casts to 0 and the check above skips the call.
            actionListener.onFlowReward(String.valueOf((int) dataModel.userDataLoader.getData().flowRewardGoldCount));
        }
    }
}
