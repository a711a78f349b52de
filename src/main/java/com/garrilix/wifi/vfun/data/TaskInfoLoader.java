package com.garrilix.wifi.vfun.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.AsyncTask;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Loads the installed user apps that can be launched (not this one) with the dangerous
 * permissions each holds. Android lets an app see only its own running processes, so the boost
 * list is these apps, less the ones on the boost ignore list. Each label is published as progress.
 */
public class TaskInfoLoader extends AsyncTask<Void, String, List<TaskInfo>> {

    /** PreferenceHelper key of the packages the boost skips (AppSelectActivity edits it). */
    public static final String KEY_IGNORE = "boost_ignore";

    public interface TaskLoadCallback {
        void onProgress(String currentTaskName);

        void onLoaded(List<TaskInfo> taskInfos);
    }

    public TaskLoadCallback callback;
    public boolean skipIgnored;

    public TaskInfoLoader(TaskLoadCallback callback) {
        this(callback, true);
    }

    /** {@code skipIgnored} false also lists the apps on the ignore list. */
    public TaskInfoLoader(TaskLoadCallback callback, boolean skipIgnored) {
        this.callback = callback;
        this.skipIgnored = skipIgnored;
    }

    @Override
    protected List<TaskInfo> doInBackground(Void... voids) {
        Context context = AppApplication.getContext();
        PackageManager pm = context.getPackageManager();
        Set<String> ignored = PreferenceHelper.getInstance().getStringSet(KEY_IGNORE);
        List<TaskInfo> tasks = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || app.packageName.equals(context.getPackageName())
                    || pm.getLaunchIntentForPackage(app.packageName) == null
                    || (skipIgnored && ignored.contains(app.packageName))) {
                continue;
            }
            TaskInfo task = new TaskInfo();
            task.appinfo = app;
            task.packageName = app.packageName;
            task.title = String.valueOf(app.loadLabel(pm));
            task.lstPermissonDangerous = dangerousPermissions(pm, app.packageName);
            tasks.add(task);
            publishProgress(task.title);
        }
        return tasks;
    }

    /** The granted permissions of the package whose protection level is dangerous. */
    public static List<String> dangerousPermissions(PackageManager pm, String packageName) {
        List<String> result = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return result;
            }
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                boolean granted = info.requestedPermissionsFlags != null
                        && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                if (granted && isDangerous(pm, info.requestedPermissions[i])) {
                    result.add(info.requestedPermissions[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(List<TaskInfo> taskInfos) {
        callback.onLoaded(taskInfos);
    }
}
