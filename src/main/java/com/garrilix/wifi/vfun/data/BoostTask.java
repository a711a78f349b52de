/*
 * Walks a snapshot of the given tasks off the main thread and asks ActivityManager to kill the
 * background processes of each checked package. Only the application context is kept, so a running
 * task holds no Activity. The task returns null and reports nothing when it finishes.
 */
package com.garrilix.wifi.vfun.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system to kill the background processes of each checked app.
 */
public class BoostTask extends AsyncTask<Void, Void, Void> {

    public Context context;
    public List<TaskInfo> tasks;

    public BoostTask(Context context, List<TaskInfo> tasks) {
        this.context = context.getApplicationContext();
        // The copy keeps adds and removes on the caller's list out of the loop. The TaskInfo
        // objects are shared, so their checked flags are not copied.
        this.tasks = new ArrayList<>(tasks);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (TaskInfo task : tasks) {
            if (task.isChceked()) {
                am.killBackgroundProcesses(task.getPackageName());
            }
        }
        return null;
    }
}
