package com.garrilix.wifi.main.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.HomeEventListener;
import com.garrilix.wifi.main.model.HomeDataModel;
import com.garrilix.wifi.main.view.HomeNetChangeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the charging home: builds HomeNetChangeView and loads its rows (the header with the
 * charging pool, the sign-in, the video task and the tasks) from the app's server; claims the sign,
 * the charging gold and the tasks' countdowns for the view. HomeNetChangeFragment (tab id 17)
 * hosts it: it creates it with its Activity, shows createView's view and calls the lifecycle
 * methods below.
 */
public class HomePresenter {
    public final HomeDataModel dataModel = new HomeDataModel();
    public final HomeNetChangeView view;

    public HomePresenter(Context context, HomeEventListener listener) {
        view = new HomeNetChangeView(context, this, listener);
    }

    public View createView(Bundle savedInstanceState) {
        view.startView(savedInstanceState);
        return view.getRootView();
    }

    public void onResume() {
        view.reloadIfNeeded();
    }

    public void onPause() {
        view.onPause();
    }

    public void onStop() {
        view.onStop();
    }

    public void onDestroy() {
        view.releaseResources();
    }

    /**
     * @param type 1 = pull refresh, 2 = automatic load
     */
    public void loadTasks(int type) {
        dataModel.load(new DataCallback<List<HomeTask.DataBean.ListBean>>() {
            @Override
            public void onSuccess(List<HomeTask.DataBean.ListBean> tasks, int code) {
                HomeMainUserInfo user = dataModel.userDataLoader.userInfo;
                List<Object> rows = new ArrayList<>();
                rows.add(user);
                HomeSignTask sign = HomeDataModel.signTask(user.getData());
                if (sign != null) {
                    rows.add(sign);
                }
                rows.add(HomeDataModel.videoTask());
                rows.add(HomeDataModel.title("每日任务"));
                rows.addAll(tasks);
                rows.add(new HomeMeDivider());
                view.onDataLoaded(rows);
                view.updateTaskList(HomeDataModel.headerTasks(tasks));
                for (HomeTask.DataBean.ListBean task : tasks) {
                    if (task.getCountdown() > 0) {
                        view.startTaskCountdown();
                        break;
                    }
                }
            }

            @Override
            public void onError(String msg, int code) {
                view.onLoadError(msg);
            }
        });
    }

    /** Claims the charging gold: the message is the amount the header's pool held. */
    public void sendMessage(String message) {
        dataModel.powerReward(message, new DataCallback<PowerUpRewardBean>() {
            @Override
            public void onSuccess(PowerUpRewardBean data, int type) {
                view.onPowerUpRewardSuccess(data);
                loadTasks(2);
            }

            @Override
            public void onError(String msg, int code) {
                view.showExchangeMessage(msg);
            }
        });
    }

    public void submitSign(HomeMainSignBean bean) {
        dataModel.sign(new DataCallback<SignRewardBean>() {
            @Override
            public void onSuccess(SignRewardBean data, int type) {
                view.onSignSuccess(data);
                loadTasks(2);
            }

            @Override
            public void onError(String msg, int code) {
                view.showExchangeMessage(msg);
            }
        });
    }
}
