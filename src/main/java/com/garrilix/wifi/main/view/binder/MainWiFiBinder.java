package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.AccessPointListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the nearby Wi-Fi list: one line a point (name, connection state, details). With location
 * off (2) or its permission missing (3) a hint asks for it instead. Taps go to the listener:
 * action 0 for a point, 2 for its details, and the guide type for the hint.
 */
public class MainWiFiBinder extends ItemViewBinder<MainWiFiListItem, RecyclerViewHolder> {
    public final AccessPointListener listener;

    public MainWiFiBinder(AccessPointListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_wifi_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, MainWiFiListItem item) {
        View hint = holder.getView(R.id.hintTv);
        final int status = item.openPreStatus;
        hint.setVisibility(status == 2 || status == 3 ? View.VISIBLE : View.GONE);
        hint.setOnClickListener(v -> listener.showPermissionGuide(status));
        LinearLayout list = (LinearLayout) holder.getView(R.id.listLay);
        list.removeAllViews();
        for (int i = 0; item.wifiList != null && i < item.wifiList.size(); i++) {
            final AccessPoint point = item.wifiList.get(i);
            View line = LayoutInflater.from(list.getContext()).inflate(R.layout.item_wifi_list, list, false);
            ((TextView) line.findViewById(R.id.nameTv)).setText(point.ssid);
            ((TextView) line.findViewById(R.id.stateTv)).setText(point.getStatusSummary());
            line.setOnClickListener(v -> listener.onWifiItemClick(point, 0));
            line.findViewById(R.id.detailIv).setOnClickListener(v -> listener.onWifiItemClick(point, 2));
            list.addView(line);
        }
    }
}
