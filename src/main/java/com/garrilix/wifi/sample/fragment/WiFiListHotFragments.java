package com.garrilix.wifi.sample.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.adapter.WifiListAdapter;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.model.FunDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of the hot Wi-Fi: the free hotspots the app's server lists, loaded when the tab is first
 * shown; a failed load shows the server's message instead.
 */
public class WiFiListHotFragments extends BaseFragment implements DataCallback<Object> {

    public WifiListAdapter adapter;
    public TextView tipsTv;

    public static WiFiListHotFragments newInstance() {
        return new WiFiListHotFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_tab, container, false);
        tipsTv = view.findViewById(R.id.tipsTv);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        adapter = new WifiListAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLazyLoad() {
        new FunDataModel(this).load(UserManager.getInstance().getUserId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data, int type) {
        List<AccessPoint> points = new ArrayList<>();
        for (Object section : (List<Object>) data) {
            if (section instanceof WiFiFreeBean && ((WiFiFreeBean) section).getData() != null) {
                for (WiFiFreeBean.FreeDataBean free : ((WiFiFreeBean) section).getData()) {
                    points.add(new AccessPoint(free.getName(), -55, false, true, free.getTime(), free.getStatus()));
                }
            }
        }
        if (adapter != null) {
            adapter.setData(points);
        }
    }

    @Override
    public void onError(String msg, int code) {
        if (tipsTv != null) {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(msg);
        }
    }
}
