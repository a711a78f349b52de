/*
 * Shows the LAN devices handed over in the "DeviceInfos" extra. onCreate parses that JSON into
 * devices, puts the count into the title and binds each entry to a row with a display name and its
 * IP. The list is read once. Nothing refreshes it afterwards.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.v.sample.device.DeviceScanManager;

import java.util.List;

/**
 * 已连接设备：the devices the anti-leech scan found on the current WLAN, handed over as the Gson
 * JSON extra "DeviceInfos" (its only starter, WifiNetToolFragment, always passes a non-empty list).
 */
public class WifiConnDeviceActivity extends BaseFragmentActivity {

    /**
     * Filled once in onCreate from the intent and passed to the adapter; the title count is taken
     * from it at the same time.
     */
    public List<DeviceInfo> devices;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_conn_device);
        // Gson returns null when the extra is missing, and devices.size() below would then throw,
        // so every starter must set the extra.
        devices = new Gson().fromJson(getIntent().getStringExtra("DeviceInfos"), new TypeToken<List<DeviceInfo>>() {
        }.getType());
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key: it closes this screen.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.titleTv)).setText(getString(R.string.wifi_conn_device_title, devices.size()));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        // Rows reuse the scan tool's item layout. pos is the row position, so fallback names count
        // from 1: an unnamed device at pos 2 is shown with the prefix and 3.
        recyclerView.setAdapter(new BaseRecyclerAdapter<DeviceInfo>(this, R.layout.item_wifi_scan_tool, devices) {
            @Override
            public void convert(RecyclerViewHolder holder, DeviceInfo item, int pos) {
                // Same naming as the scan screen: an unnamed device is "在线设备N".
                holder.setText(R.id.nameTv, TextUtils.isEmpty(item.mDeviceName) || DeviceScanManager.UNKNOWN_NAME.equals(item.mDeviceName) ? "在线设备" + (pos + 1) : item.mDeviceName);
                // The IP goes into the layout's second text view, whatever its id suggests.
                holder.setText(R.id.wifiNameTv, item.mIp);
            }
        });
    }
}
