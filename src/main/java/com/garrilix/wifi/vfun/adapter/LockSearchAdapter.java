/*
 * Binds app-lock search results into rows that reuse AppSelectAdapter's Holder and item layout,
 * each showing the app's icon, its label and whether its package is in the locked set. setData
 * swaps in a new list and redraws every row. Each bind reads the locked set from PreferenceHelper.
 * A row tap toggles the package in that set, writes the set back and updates the box at once, so
 * rows and any other reader of the key see the same state.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.CommLockInfo;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Search results of the app lock: icon, name and a lock box. A tap locks or unlocks the app
 * (stored under {@link #KEY_LOCKED}, which LockService reads).
 */
public class LockSearchAdapter extends RecyclerView.Adapter<AppSelectAdapter.Holder> {

    /** PreferenceHelper key of the locked packages. */
    public static final String KEY_LOCKED = "locked_packages";

    public Context context;
    public List<CommLockInfo> items = new ArrayList<>();

    public LockSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, not a copy, and rebinds all rows.
     */
    public void setData(List<CommLockInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppSelectAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppSelectAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_app_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AppSelectAdapter.Holder holder, int position) {
        final CommLockInfo info = items.get(position);
        try {
            // An app uninstalled since the list was built throws NameNotFoundException, and the
            // row then shows no icon instead of failing.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(info.appName);
        // The shared item layout has a detail line that search rows never fill, so it is hidden on
        // every bind.
        holder.detail.setVisibility(View.GONE);
        holder.checkBox.setChecked(PreferenceHelper.getInstance().getStringSet(KEY_LOCKED).contains(info.packageName));
        holder.itemView.setOnClickListener(v -> {
            Set<String> locked = PreferenceHelper.getInstance().getStringSet(KEY_LOCKED);
            // remove returns true only when the package was present, so a locked app is unlocked
            // and any other is locked. For example, locked {a}: a tap on a gives {}, and a tap on
            // b gives {a, b}.
            if (!locked.remove(info.packageName)) {
                locked.add(info.packageName);
            }
            PreferenceHelper.getInstance().putStringSet(KEY_LOCKED, locked);
            // The box is set from the written set rather than flipped, so it always matches what
            // was stored.
            holder.checkBox.setChecked(locked.contains(info.packageName));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
