package com.garrilix.wifi.sample.fragment;

import android.content.Intent;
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
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.luckly.model.AdRequestModel;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.List;

/**
 * Tab of the tasks: the H5 tasks of the app's server, loaded when the tab is first shown; a tap
 * opens the task's page. A failed load shows the server's message instead.
 */
public class WiFiListTaskFragments extends BaseFragment implements AdListener {

    public BaseRecyclerAdapter<BannerAdInfo> adapter;
    public TextView tipsTv;

    /** The page has no back arrow, so hideBack plays no part. */
    public static WiFiListTaskFragments newInstance(boolean hideBack) {
        return new WiFiListTaskFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_tab, container, false);
        tipsTv = view.findViewById(R.id.tipsTv);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        adapter = new BaseRecyclerAdapter<BannerAdInfo>(getActivity(), R.layout.item_wifi_detail) {
            @Override
            public void convert(RecyclerViewHolder holder, final BannerAdInfo task, int position) {
                holder.setText(R.id.titleTv, task.getTitle()).setText(R.id.contentTv, task.getContent());
                holder.itemView.setOnClickListener(v -> openTask(task));
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLazyLoad() {
        new AdRequestModel(this).requestAd(UserManager.getInstance().getUserId(), "h5");
    }

    @Override
    public void onAdLoaded(List<BannerAdInfo> tasks) {
        if (adapter != null) {
            adapter.setData(tasks);
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        if (tipsTv != null) {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(msg);
        }
    }

    /** Not registered with a WifiStateMonitor, so no stage is ever reported here. */
    @Override
    public void onDetectStateChanged(int state) {
    }

    public void openTask(BannerAdInfo task) {
        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
        intent.putExtra("Url", task.getUrl());
        intent.putExtra("Title", task.getTitle());
        intent.putExtra("Task", "H5");
        startActivity(intent);
    }
}
