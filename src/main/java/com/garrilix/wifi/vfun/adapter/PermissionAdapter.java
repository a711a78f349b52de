package com.garrilix.wifi.vfun.adapter;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per permission: its label from the system, or its name when it has none.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.Holder> {

    public List<String> permissions;

    public PermissionAdapter(List<String> permissions) {
        this.permissions = permissions == null ? new ArrayList<String>() : permissions;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String permission = permissions.get(position);
        PackageManager pm = holder.itemView.getContext().getPackageManager();
        CharSequence label;
        try {
            label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            label = permission;
        }
        holder.text.setText(label);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
