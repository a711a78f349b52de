package com.garrilix.wifi.main.model;

import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.SignListener;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pages' data on the app's server (see ServerRequest): the user of the header row, the
 * task rows, sign-in, the flow reward and exchange, task claims and the charging reward. Every
 * answer reaches the caller's DataCallback on the main thread.
 */
public class HomeDataModel {
    /** The served task an app task (trying an app or a game) is credited as. */
    public static final String APP_TASK = "h5_game";
    /** The served task of the "watch a video" rewards. */
    public static final String VIDEO_TASK = "daily_video";

    /** Loads the home user and keeps the last one: the data of the header row. */
    public static class UserDataLoader {
        public HomeMainUserInfo userInfo;

        public HomeMainUserDataBean getData() {
            return userInfo == null ? null : userInfo.getData();
        }

        /** The gold is also stored under KEY_USER_GOLD, where the home views read it back. */
        public void load(final DataCallback<HomeMainUserInfo> callback) {
            ServerRequest.enqueue("/home/user", raw -> ServerRequest.GSON.fromJson(raw, HomeMainUserInfo.class),
                    new DataCallback<HomeMainUserInfo>() {
                        @Override
                        public void onSuccess(HomeMainUserInfo data, int type) {
                            userInfo = data;
                            if (data.getData() != null) {
                                Hawk.put("KEY_USER_GOLD", String.valueOf(data.getData().gold));
                            }
                            callback.onSuccess(data, type);
                        }

                        @Override
                        public void onError(String msg, int code) {
                            callback.onError(msg, code);
                        }
                    });
        }
    }

    public final UserDataLoader userDataLoader = new UserDataLoader();

    public UserDataLoader getUserDataLoader() {
        return userDataLoader;
    }

    /** The user first (kept by the loader), then the task rows in served order. */
    public void load(final DataCallback<List<HomeTask.DataBean.ListBean>> callback) {
        userDataLoader.load(new DataCallback<HomeMainUserInfo>() {
            @Override
            public void onSuccess(HomeMainUserInfo data, int type) {
                ServerRequest.enqueue("/home/tasks", raw -> ServerRequest.GSON.fromJson(raw, HomeTask.class).data.list,
                        callback);
            }

            @Override
            public void onError(String msg, int code) {
                callback.onError(msg, code);
            }
        });
    }

    public void sign(DataCallback<SignRewardBean> callback) {
        ask("/sign", SignRewardBean.class, callback);
    }

    /** Claims the flow gold collected (at most flow_max_gold a day) with the traffic it came from. */
    public void flowReward(String gold, long kb, DataCallback<FlowRewardBean> callback) {
        ask("/flow/reward", FlowRewardBean.class, callback, "gold", gold, "kb", String.valueOf(kb));
    }

    public void flowExchange(DataCallback<FlowExchangeBean> callback) {
        ask("/flow/exchange", FlowExchangeBean.class, callback);
    }

    /** Claims a task once; the callback gets its gold. */
    public void claim(String taskId, DataCallback<Integer> callback) {
        ServerRequest.enqueue("/task/claim", raw -> ServerRequest.data(raw).getAsJsonObject().get("gold").getAsInt(),
                callback, "task_id", taskId);
    }

    /** Claims a task once; the listener gets onGoldResult(gold, taskId) or onError(message). */
    public void claim(final String taskId, final SignListener listener) {
        claim(taskId, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer gold, int type) {
                listener.onGoldResult(gold, taskId);
            }

            @Override
            public void onError(String msg, int code) {
                listener.onError(msg);
            }
        });
    }

    /** Claims the gold the charging pool collected. */
    public void powerReward(String gold, DataCallback<PowerUpRewardBean> callback) {
        ask("/power/reward", PowerUpRewardBean.class, callback, "gold", gold);
    }

    private static <T> void ask(String path, Class<T> type, DataCallback<T> callback, String... params) {
        ServerRequest.enqueue(path, raw -> ServerRequest.GSON.fromJson(ServerRequest.data(raw), type), callback, params);
    }

    /**
     * The rows of the step and Wi-Fi homes in the order their views pick them: the header, the
     * tool image, the withdraw entry, the Wi-Fi entry, the video task, a title, the image task, a
     * second title and the tasks.
     */
    public static List<Object> homeRows(HomeMainUserInfo userInfo, List<HomeTask.DataBean.ListBean> tasks) {
        List<Object> rows = new ArrayList<>();
        rows.add(userInfo);
        rows.add(new HomeToolImageTask());
        rows.add(new ATMTaskInfo());
        rows.add(new HomeWifi());
        rows.add(videoTask());
        rows.add(title("热门推荐"));
        rows.add(new HomeImageTask());
        rows.add(title("每日任务"));
        if (tasks != null) {
            rows.addAll(tasks);
        }
        return rows;
    }

    public static VideoTaskInfo videoTask() {
        VideoTaskInfo video = new VideoTaskInfo();
        video.data = new VideoTaskInfo.DataBean();
        return video;
    }

    public static HomeTaskCategoryTitle title(String text) {
        HomeTaskCategoryTitle title = new HomeTaskCategoryTitle();
        title.title = text;
        return title;
    }

    /** The daily sign row, or null once the week's sign-in is finished. */
    public static HomeSignTask signTask(HomeMainUserDataBean data) {
        if (data == null || data.isSigned_finish() || data.getDaily_gold() == null) {
            return null;
        }
        HomeSignTask task = new HomeSignTask();
        task.setSign_title(data.getSign_title());
        task.setSign_hot(data.getSign_hot());
        task.setList(data.getDaily_gold());
        return task;
    }

    /** The header tasks: every task not claimed yet, its countdown as the seconds left. */
    public static List<MainHeaderTaskBean> headerTasks(List<HomeTask.DataBean.ListBean> tasks) {
        List<MainHeaderTaskBean> header = new ArrayList<>();
        for (HomeTask.DataBean.ListBean task : tasks == null ? new ArrayList<HomeTask.DataBean.ListBean>() : tasks) {
            if (!task.hasGot) {
                MainHeaderTaskBean bean = new MainHeaderTaskBean();
                bean.task_id = task.task_id;
                bean.gold = task.gold;
                bean.times = task.countdown;
                header.add(bean);
            }
        }
        return header;
    }
}
