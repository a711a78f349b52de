/*
 * Lists permission names as single text rows through BaseRecyclerAdapter. convert takes the
 * PackageManager from the row's own context and shows the localized label the system gives for
 * each permission. A name the system does not know is shown as it is.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.pm.PackageManager;

import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * One row per permission: its label from the system, or its name when it has none.
 */
public class PermissionAdapter extends BaseRecyclerAdapter<String> {

    public PermissionAdapter(List<String> permissions) {
        // No context is passed, because convert reads it from the row view.
        super(null, android.R.layout.simple_list_item_1, permissions);
    }

    @Override
    public void convert(RecyclerViewHolder holder, String permission, int position) {
        PackageManager pm = holder.itemView.getContext().getPackageManager();
        CharSequence label;
        try {
            label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            label = permission;
        }
        holder.setText(android.R.id.text1, label);
    }
}
