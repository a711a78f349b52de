/*
 * Loads every app with TaskInfoLoader and marks each one as checked when its package name is in
 * the stored KEY_IGNORE set. It sorts them by title, ignoring case, and shows them in a CHECK_BOX
 * adapter that flips the flags on the TaskInfo objects themselves. onPause collects the checked
 * package names back into the set, and the loaded flag links the two steps.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.data.TaskInfoLoader;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boost ignore list: every launchable app with a box; checked apps are left out of the boost
 * scan. The choice is stored when the screen goes to the background.
 */
public class AppSelectActivity extends BaseFragmentActivity {

    public enum TYPE_SCREEN {
        IGNORE
    }

    public List<TaskInfo> taskInfos = new ArrayList<>();
    public AppSelectAdapter adapter;
    /**
     * Set only after the list is filled; until then onPause must not store anything.
     */
    public boolean loaded;

    /** IGNORE is the only screen type. */
    public static void start(Context context, TYPE_SCREEN type) {
        context.startActivity(new Intent(context, AppSelectActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_select);
        ((TextView) findViewById(R.id.tv_toolbar)).setText(R.string.ignore_list_title);
        View back = findViewById(R.id.im_back_toolbar);
        back.setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rcv_app);
        adapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, taskInfos);
        list.setAdapter(adapter);
        // The loader runs on the thread pool executor so it does not wait behind other AsyncTasks.
        new TaskInfoLoader(new TaskInfoLoader.TaskLoadCallback() {
            @Override
            public void onProgress(String currentTaskName) {
            }

            @Override
            public void onLoaded(List<TaskInfo> tasks) {
                if (tasks == null) {
                    return;
                }
                Set<String> ignored = PreferenceHelper.getInstance().getStringSet(TaskInfoLoader.KEY_IGNORE);
                for (TaskInfo task : tasks) {
                    task.setChceked(ignored.contains(task.getPackageName()));
                }
                // Sorted before adding so the adapter sees the final order; for example, "bank",
                // "Alarm" and "camera" become Alarm, bank, camera.
                Collections.sort(tasks, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
                taskInfos.addAll(tasks);
                adapter.notifyDataSetChanged();
                loaded = true;
            }
        }, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this check, leaving before the load ends would write an empty set and wipe the
        // stored ignore list.
        if (!loaded) {
            return;
        }
        // A fresh set built from the flags replaces the stored one, so apps that were unchecked
        // drop out of it.
        Set<String> ignored = new HashSet<>();
        for (TaskInfo task : taskInfos) {
            if (task.isChceked()) {
                ignored.add(task.getPackageName());
            }
        }
        PreferenceHelper.getInstance().putStringSet(TaskInfoLoader.KEY_IGNORE, ignored);
    }
}
