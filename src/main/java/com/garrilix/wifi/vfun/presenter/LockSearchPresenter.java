package com.garrilix.wifi.vfun.presenter;

import android.content.Context;

import com.garrilix.wifi.vfun.contract.LockSearchView;
import com.garrilix.wifi.vfun.model.CommLockInfo;
import com.garrilix.wifi.vfun.service.LoadAppListService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the lockable apps by label (case-insensitive "contains"), on the calling thread.
 */
public class LockSearchPresenter {

    public interface OnSearchListener {
        void onResult(List<CommLockInfo> lockInfos);
    }

    public Context context;

    /** The view plays no part: results go to each search's listener. */
    public LockSearchPresenter(LockSearchView view, Context context) {
        this.context = context;
    }

    /** Loads the app list first when LoadAppListService has not filled it yet. */
    public void search(String query, OnSearchListener listener) {
        if (LoadAppListService.apps.isEmpty()) {
            LoadAppListService.apps = LoadAppListService.loadApps(context);
        }
        String needle = query.toLowerCase(Locale.getDefault());
        List<CommLockInfo> result = new ArrayList<>();
        for (CommLockInfo info : LoadAppListService.apps) {
            if (info.appName.toLowerCase(Locale.getDefault()).contains(needle)) {
                result.add(info);
            }
        }
        listener.onResult(result);
    }
}
