/*
 * Shows the user's gold above a list of gold tasks and lets the user claim them. The first lazy
 * load calls load, which asks HomeDataModel for the user and then the tasks; the gold is read from
 * the model's user loader and the rows go to the adapter. A tap on an unclaimed row calls claim,
 * and a successful claim reloads both, so the gold and the row's claimed state are redrawn from
 * the server.
 */
package com.garrilix.wifi.luckly.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.HomeDataModel;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.List;

/**
 * "上网赚": the user's gold and the gold tasks of the app's server (HomeDataModel), loaded when
 * the tab is first shown. Tapping a task not yet claimed claims its gold, then both are loaded
 * again. A failed load shows the server's message in place of the gold.
 */
public class LuckyTabFragments extends BaseFragment {

    /**
     * One model per fragment; its user loader keeps the last user, and load reads the gold from
     * it.
     */
    public final HomeDataModel model = new HomeDataModel();
    public BaseRecyclerAdapter<HomeTask.DataBean.ListBean> adapter;
    public TextView tipsTv;

    /** The page has no back arrow, so hideBack plays no part. */
    public static LuckyTabFragments newInstance(boolean hideBack) {
        return new LuckyTabFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_tab, container, false);
        tipsTv = view.findViewById(R.id.tipsTv);
        // The layout is shared with the shortcut list; here the tips text carries the gold or an
        // error message, so it is made visible.
        tipsTv.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        adapter = new BaseRecyclerAdapter<HomeTask.DataBean.ListBean>(getActivity(), R.layout.item_wifi_detail) {
            @Override
            public void convert(RecyclerViewHolder holder, final HomeTask.DataBean.ListBean task, int position) {
                holder.setText(R.id.titleTv, task.title)
                        .setText(R.id.contentTv, task.hasGot ? "已领取" : "+" + task.gold + "金币");
                holder.itemView.setOnClickListener(v -> {
                    // Claimed rows ignore taps, so a task is only sent to the server while the
                    // list shows it unclaimed.
                    if (!task.hasGot) {
                        claim(task.task_id);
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
        model.load(new DataCallback<List<HomeTask.DataBean.ListBean>>() {
            @Override
            public void onSuccess(List<HomeTask.DataBean.ListBean> tasks, int type) {
                // The user request finished before the tasks were asked for, so the loader already
                // holds the user whose gold is shown.
                tipsTv.setText("我的金币：" + model.userDataLoader.getData().gold);
                adapter.setData(tasks);
            }

            @Override
            public void onError(String msg, int code) {
                // A failure of either request lands here; the list keeps its last rows.
                tipsTv.setText(msg);
            }
        });
    }

    public void claim(String taskId) {
        model.claim(taskId, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer gold, int type) {
                ToastUtils.showToast("领取成功");
                // Reloads the user and the tasks so the new gold and the row's claimed state come
                // from the server instead of being patched locally.
                load();
            }

            @Override
            public void onError(String msg, int code) {
                // On failure the list is not reloaded.
                ToastUtils.showToast(msg);
            }
        });
    }
}
