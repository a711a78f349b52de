/*
 * Shows the details of one Wi-Fi access point, passed in the intent as the AccessPoint parcelable,
 * as a list of title and value rows, and lets the user delete a saved network. initData builds the
 * rows, refreshAdapter binds them to the RecyclerView, and a tap on the delete row calls
 * deleteNetwork, which asks WifiManager to remove the configuration. When removal fails, the user
 * is sent to ever more general system settings screens instead.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.bean.WiFiDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：网络详情，可删除wi-fi
 * */

public class WiFiDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<WiFiDetailBean> detailAdapter;
    public List<WiFiDetailBean> detailItems;
    public AccessPoint accessPoint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_detail);
        initViews();
    }

    /**
     * Must run after setContentView because it looks up views; it wires the back button and then
     * loads the data through initData.
     */
    public final void initViews() {
        View backIv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        backIv.setOnClickListener(this);
        initData();
    }

    /**
     * 将WifiInfo.getIpAddress返回的整数转换为点分十进制的ip地址
     * @param ipAddress
     * @return
     *
     */
    public final String formatIpAddress(int ipAddress) {
        // Treats the int as four bytes with the lowest byte as the first octet: for 0x0501A8C0 the
        // bytes give 192, 168, 1 and 5, so the result is 192.168.1.5. The & 255 after each shift
        // drops the sign bits that >> copies in when the top byte is above 127.
        return ((ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + (ipAddress >> 24 & 255));
    }

    public final void initData() {
        // Without an access point there is nothing to show, so the page closes at once.
        if (getIntent() == null || getIntent().getParcelableExtra("AccessPoint") == null) {
            finish();
            return;
        }
        detailItems = new ArrayList<>();
        accessPoint = getIntent().getParcelableExtra("AccessPoint");
        // Without connection info only the scan data is shown, and the delete row appears only for
        // a saved network. With connection info, link speed and IP are added and the delete row is
        // always present. In both cases the delete row is the last item.
        if(accessPoint.wifiInfo == null){// 没有连接信息
            detailItems.add(new WiFiDetailBean("WiFi名称", accessPoint.ssid));
            detailItems.add(new WiFiDetailBean("信号强度", accessPoint.rssi+"dbm"));
            String securityStr = AccessPoint.securityToString(accessPoint.security, accessPoint.pskType);
            detailItems.add(new WiFiDetailBean("加密方式", securityStr));
            detailItems.add(new WiFiDetailBean("WiFi Mac地址",accessPoint.bssid));
            if (accessPoint.isSaved()) {
                detailItems.add(new WiFiDetailBean("删除网络", ""));
            }
        }else{
            detailItems.add(new WiFiDetailBean("WiFi名称", accessPoint.ssid));
            detailItems.add(new WiFiDetailBean("信号强度", accessPoint.rssi+"dbm"));
            String securityStr = AccessPoint.securityToString(accessPoint.security, accessPoint.pskType);
            detailItems.add(new WiFiDetailBean("加密方式", securityStr));
            detailItems.add(new WiFiDetailBean("最大连接速度",accessPoint.wifiInfo.getLinkSpeed()+"mbps"));
            detailItems.add(new WiFiDetailBean("分配的ip地址",formatIpAddress(accessPoint.wifiInfo.getIpAddress())));
            detailItems.add(new WiFiDetailBean("WiFi Mac地址",accessPoint.bssid));
            detailItems.add(new WiFiDetailBean("删除网络", ""));
        }
        refreshAdapter();
    }

    public final void refreshAdapter() {
        // The adapter is created once; later calls only hand it the current list.
        if(detailAdapter == null){
            detailAdapter = new BaseRecyclerAdapter<WiFiDetailBean>(this,R.layout.item_wifi_detail,detailItems) {
                @Override
                public void convert(RecyclerViewHolder holder, WiFiDetailBean wiFiDetailBean, int positon) {
                    View itemView = holder.getView(R.id.itemView);
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    TextView contentTv = (TextView) holder.getView(R.id.contentTv);
                    TextView deleteTv = (TextView) holder.getView(R.id.deleteTv);
                    // The delete row is recognized by its title text, so this text must match the
                    // title used in initData.
                    if("删除网络".equals(wiFiDetailBean.getTitle())){
                        deleteTv.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the delete row the same height as the
                        // other rows.
                        titleTv.setVisibility(View.INVISIBLE);
                        contentTv.setVisibility(View.INVISIBLE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WiFiDetailActivity.this.deleteNetwork(WiFiDetailActivity.this.accessPoint);
                            }
                        });
                    }else{
                        deleteTv.setVisibility(View.INVISIBLE);
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setVisibility(View.VISIBLE);
                        titleTv.setText(wiFiDetailBean.getTitle());
                        contentTv.setText(wiFiDetailBean.getContent());
                    }
                }
            };
            recyclerView.setAdapter(detailAdapter);
        }else{
            detailAdapter.setData(detailItems);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it closes the page.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * 删除网络
     */
    public void deleteNetwork(AccessPoint accessPoint) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager == null){
            return;
        }
        // With no list, no access point or no saved configuration there is no network id to
        // remove, so the method returns without any feedback.
        if(detailItems == null||detailItems.isEmpty()||null == accessPoint){
            return;
        }
        if(accessPoint.wifiConfiguration == null){
            return;
        }
        // removeNetwork returns false when the removal does not succeed, which leads to the
        // settings fallback below.
        boolean removeResult = wifiManager.removeNetwork(accessPoint.wifiConfiguration.networkId);//删除网络接口方法
        if(removeResult){
            // Relies on the delete row being last, so this removal drops exactly that row and the
            // refresh hides the delete option.
            detailItems.remove(detailItems.size()-1);//删除最后一项
            refreshAdapter();
        }

        String tip = "该网络是通过系统设置的，请到系统内删除网络！";
        if(removeResult){
            tip = "删除网络成功";
        }
        if(removeResult){
            ToastUtils.show(tip, 1);
        }else{
            //打开wifi设置页面
            try {
                // Each failed start falls through to a broader screen: Wi-Fi settings, then the
                // pick-network action, then general settings. The tip is shown as a toast only if
                // all three fail.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception ex1) {
                try {
                    Intent intent1 = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent1);
                } catch (Exception ex2) {
                    try {
                        Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent2);
                    } catch (Exception ex3) {
                        ToastUtils.showToast(tip);
                    }
                }
            }
        }
    }

}
