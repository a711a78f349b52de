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
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.adapter.WifiListAdapter;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.AccessPointListener;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;

import java.util.List;

/**
 * Tab of the Wi-Fi networks nearby: the scanned list, kept up to date while the tab is visible,
 * or a line telling what keeps it empty (Wi-Fi or location off, no location permission). A tap
 * opens the network's details.
 */
public class WiFiListNearbyFragments extends BaseFragment implements AccessPointListener {

    public WiFiListHelper helper;
    public WifiListAdapter adapter;
    public TextView tipsTv;

    public static WiFiListNearbyFragments newInstance() {
        return new WiFiListNearbyFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_tab, container, false);
        tipsTv = view.findViewById(R.id.tipsTv);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        adapter = new WifiListAdapter();
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(this::openDetail);
        adapter.setOnDetailClickListener(this::openDetail);
        recyclerView.setAdapter(adapter);
        helper = new WiFiListHelper(getActivity(), this);
        return view;
    }

    @Override
    public void onFragmentResume() {
        helper.onResume();
    }

    @Override
    public void onFragmentPause() {
        helper.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        helper.release();
    }

    @Override
    public void updateWifiList(List<AccessPoint> list) {
        adapter.setData(list);
    }

    @Override
    public void updateWifiOpenStatus(int status) {
        tipsTv.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        tipsTv.setText(status == 4 ? R.string.wifi_tab_wifi_off
                : status == 2 ? R.string.wifi_tab_location_off : R.string.wifi_tab_no_permission);
    }

    @Override
    public void onWifiItemClick(AccessPoint ap, int action) {
        // A changed connection state is followed by updateWifiList, which redraws the rows.
    }

    public void openDetail(AccessPoint point) {
        Intent intent = new Intent(getActivity(), WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", point);
        startActivity(intent);
    }
}
