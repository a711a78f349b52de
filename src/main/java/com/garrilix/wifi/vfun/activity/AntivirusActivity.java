/*
 * Loads the installed apps in the background with TaskInfoLoader and keeps only those whose
 * dangerous-permission list is not empty. It shows them in an INFO-type AppSelectAdapter. A row
 * tap opens AppInfoDialog with this activity as its uninstall listener, and that hands the package
 * to the system uninstall screen.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.data.TaskInfoLoader;
import com.garrilix.wifi.vfun.dialog.AppInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Security scan of the installed apps. There is no virus database: the scan lists the user apps
 * that hold dangerous permissions (camera, location, contacts, SMS...), and a tap shows the app's
 * details with an uninstall button.
 */
public class AntivirusActivity extends BaseFragmentActivity implements AppInfoDialog.OnUninstallListener {

    public TextView statusText;
    /**
     * The adapter shows this very list instance, so results are added here and then announced with
     * notifyDataSetChanged.
     */
    public List<TaskInfo> risky = new ArrayList<>();
    public AppSelectAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus);
        ((TextView) findViewById(R.id.tv_toolbar)).setText(R.string.antivirus_title);
        findViewById(R.id.im_back_toolbar).setOnClickListener(v -> finish());
        statusText = findViewById(R.id.tv_scan_status);
        RecyclerView list = findViewById(R.id.rcv_app);
        adapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.INFO, risky);
        adapter.setOnItemClickListener(this::showAppInfo);
        list.setAdapter(adapter);
        // The loader runs on AsyncTask's thread pool rather than the default serial executor, so
        // this scan does not queue behind other tasks.
        new TaskInfoLoader(new TaskInfoLoader.TaskLoadCallback() {
            @Override
            public void onProgress(String currentTaskName) {
                statusText.setText(getString(R.string.antivirus_scanning, currentTaskName));
            }

            @Override
            public void onLoaded(List<TaskInfo> tasks) {
                // A null result leaves the list empty, and the status line still shows the done
                // text with a count of 0; for example, three flagged apps would give a count of 3.
                if (tasks != null) {
                    for (TaskInfo task : tasks) {
                        if (!task.getLstPermissonDangerous().isEmpty()) {
                            risky.add(task);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                statusText.setText(getString(R.string.antivirus_done, risky.size()));
            }
        }, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showAppInfo(TaskInfo task) {
        AppInfoDialog.newInstance(task, this).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onUninstall(TaskInfo task) {
        // ACTION_DELETE with a package: URI opens the system uninstall prompt; the shown list is
        // not changed here.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + task.getPackageName())));
    }
}
