/*
 * RecyclerView adapter over a caller-owned TaskInfo list, using one row layout for both modes.
 * Each bind loads the app icon and title, then shows either the check box or the
 * dangerous-permission count according to type. In CHECK_BOX mode a tap changes the TaskInfo
 * itself, which is how AppSelectActivity reads the choice back. In INFO mode a tap goes to
 * OnItemClickListener.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

/**
 * Rows of apps (icon, name). CHECK_BOX rows toggle the app's checked flag on a tap; INFO rows show
 * how many dangerous permissions the app holds and report a tap to the item listener. The adapter
 * shows the list instance it was given, so callers change that list and notify.
 */
public class AppSelectAdapter extends RecyclerView.Adapter<AppSelectAdapter.Holder> {

    public enum TYPE_SELECT {
        CHECK_BOX, INFO
    }

    public interface OnItemClickListener {
        void onItemClick(TaskInfo taskInfo);
    }

    public Context context;
    public TYPE_SELECT type;
    public List<TaskInfo> items;
    /**
     * Used only in INFO mode; with no listener set, a tap does nothing.
     */
    public OnItemClickListener listener;

    public AppSelectAdapter(Context context, TYPE_SELECT type, List<TaskInfo> items) {
        this.context = context;
        this.type = type;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final TaskInfo task = items.get(position);
        holder.icon.setImageDrawable(task.getAppinfo().loadIcon(context.getPackageManager()));
        holder.name.setText(task.getTitle());
        // The row layout holds both the check box and the detail text; the type decides which one
        // is visible.
        if (type == TYPE_SELECT.CHECK_BOX) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(task.isChceked());
            holder.detail.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.detail.setVisibility(View.VISIBLE);
            // For example, an app whose dangerous list holds camera and location shows a count of
            // 2.
            int count = task.getLstPermissonDangerous().size();
            holder.detail.setText(context.getString(R.string.dangerous_permission_count, count));
        }
        // The click handler captures this position's task and holder and is replaced on every
        // bind, so a recycled row never acts on the app it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (type == TYPE_SELECT.CHECK_BOX) {
                task.setChceked(!task.isChceked());
                // The box is set directly instead of rebinding the row; the flag on the task is
                // what the caller reads.
                holder.checkBox.setChecked(task.isChceked());
            } else if (listener != null) {
                listener.onItemClick(task);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView detail;
        public CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            detail = itemView.findViewById(R.id.tv_app_detail);
            checkBox = itemView.findViewById(R.id.cb_app);
        }
    }
}
