package com.garrilix.wifi.luckly.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "上网赚": the user's gold and the gold tasks of the app's server (/home/user, /home/tasks),
 * loaded when the tab is first shown. Tapping a task not yet claimed claims its gold, then both
 * are loaded again. A failed load shows the server's message in place of the gold.
 */
public class LuckyTabFragments extends BaseFragment {

    public BaseRecyclerAdapter<JsonObject> adapter;
    public TextView tipsTv;

    public static LuckyTabFragments newInstance(boolean hideBack) {
        return withArgs(new LuckyTabFragments(), hideBack);
    }

    public static <F extends LuckyTabFragments> F withArgs(F fragment, boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_tab, container, false);
        tipsTv = view.findViewById(R.id.tipsTv);
        tipsTv.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        adapter = new BaseRecyclerAdapter<JsonObject>(getActivity(), R.layout.item_wifi_detail) {
            @Override
            public void convert(RecyclerViewHolder holder, final JsonObject task, int position) {
                final boolean got = task.get("hasGot").getAsBoolean();
                holder.setText(R.id.titleTv, task.get("title").getAsString() + "  " + task.get("desc").getAsString())
                        .setText(R.id.contentTv, got ? "已领取" : "+" + task.get("gold").getAsInt() + "金币");
                holder.itemView.setOnClickListener(v -> {
                    if (!got) {
                        claim(task.get("task_id").getAsString());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLazyLoad() {
        load();
    }

    public void load() {
        ServerRequest.enqueue("/home/user", raw -> ServerRequest.data(raw).getAsJsonObject().get("gold").getAsLong(),
                new DataCallback<Long>() {
                    @Override
                    public void onSuccess(Long gold, int type) {
                        if (tipsTv != null) {
                            tipsTv.setText("我的金币：" + gold);
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                        if (tipsTv != null) {
                            tipsTv.setText(msg);
                        }
                    }
                }, "user_id", "");
        ServerRequest.enqueue("/home/tasks", raw -> {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement e : ServerRequest.data(raw).getAsJsonObject().getAsJsonArray("list")) {
                tasks.add(e.getAsJsonObject());
            }
            return tasks;
        }, new DataCallback<List<JsonObject>>() {
            @Override
            public void onSuccess(List<JsonObject> tasks, int type) {
                adapter.setData(tasks);
            }

            @Override
            public void onError(String msg, int code) {
            }
        }, "user_id", "");
    }

    public void claim(String taskId) {
        new RewardVideoModel(new DataCallback<RewardVideoBean>() {
            @Override
            public void onSuccess(RewardVideoBean data, int type) {
                ToastUtils.showToast("领取成功");
                load();
            }

            @Override
            public void onError(String msg, int code) {
                ToastUtils.showToast(msg);
            }
        }).loadReward(UserManager.getInstance().getUserId(), taskId);
    }
}
