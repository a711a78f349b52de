package com.garrilix.wifi.v.sample.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of Wi-Fi points: name and state. A tap on the row goes to the item listener, a tap on the
 * arrow to the detail listener, and every bound row whose point is in a connection step
 * (authenticating, obtaining an address, connected) is reported to the connect-state listener.
 * Item ids are stable: one per SSID and security.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    /** Receives the point of a row. */
    public interface OnPointListener {
        void onPoint(AccessPoint point);
    }

    public List<AccessPoint> data = new ArrayList<>();
    public OnPointListener onItemClickListener;
    public OnPointListener onConnectStateListener;
    public OnPointListener onDetailClickListener;

    public void setOnItemClickListener(OnPointListener listener) {
        onItemClickListener = listener;
    }

    public void setOnConnectStateListener(OnPointListener listener) {
        onConnectStateListener = listener;
    }

    public void setOnDetailClickListener(OnPointListener listener) {
        onDetailClickListener = listener;
    }

    /** Shows a copy of the list; null clears the rows. */
    public void setData(List<AccessPoint> list) {
        data = list == null ? new ArrayList<AccessPoint>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AccessPoint point = data.get(position);
        String summary = point.getStatusSummary();
        holder.nameTv.setText(point.ssid);
        if (!TextUtils.isEmpty(summary)) {
            holder.stateTv.setText(summary);
        } else if (point.freeConn) {
            holder.stateTv.setText(R.string.wifi_item_free);
        } else if (point.isSaved()) {
            holder.stateTv.setText(R.string.wifi_item_saved);
        } else {
            holder.stateTv.setText(point.isSecured ? R.string.wifi_item_secured : R.string.wifi_item_open);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPoint(point);
            }
        });
        holder.detailIv.setOnClickListener(v -> {
            if (onDetailClickListener != null) {
                onDetailClickListener.onPoint(point);
            }
        });
        if (!TextUtils.isEmpty(summary) && onConnectStateListener != null) {
            onConnectStateListener.onPoint(point);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView stateTv;
        public View detailIv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.nameTv);
            stateTv = itemView.findViewById(R.id.stateTv);
            detailIv = itemView.findViewById(R.id.detailIv);
        }
    }
}
