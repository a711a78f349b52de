package com.garrilix.wifi.vfun.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the apps that can be locked (every launchable app but this one) into {@link #apps},
 * which the lock search reads, then stops itself.
 */
public class LoadAppListService extends IntentService {

    /** The last loaded list; empty until a load has run. */
    public static volatile List<CommLockInfo> apps = Collections.emptyList();

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        apps = loadApps(this);
    }

    /** The launchable apps other than this one, sorted by label. */
    public static List<CommLockInfo> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<CommLockInfo> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(context.getPackageName()) && !seen.contains(packageName)) {
                seen.add(packageName);
                list.add(new CommLockInfo(packageName, String.valueOf(info.loadLabel(pm))));
            }
        }
        Collections.sort(list, (a, b) -> a.appName.compareToIgnoreCase(b.appName));
        return list;
    }
}
