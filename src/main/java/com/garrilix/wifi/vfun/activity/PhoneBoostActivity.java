/*
 * Runs a scan-then-boost screen for one of three functions, chosen by the launching intent. The
 * function picks which scan view animates and which texts appear. A TaskInfoLoader fills the
 * shared taskInfos list on a pool thread, and the list is then shown sorted and fully checked. The
 * boost button runs a BoostTask over the same list and fades in the chosen scan view; when its
 * animation ends, ResultActivity opens and this screen finishes. The isBoosting flag is set while
 * loading or boosting, and it blocks back, the menu and a second boost. Work that waits on a
 * permission is queued in pendingTasks and runs when the grant or settings result comes back.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.data.BoostTask;
import com.garrilix.wifi.vfun.data.TaskInfoLoader;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.vfun.view.CpuScanView;
import com.garrilix.wifi.vfun.view.PowerScanView;
import com.garrilix.wifi.vfun.view.RocketScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class PhoneBoostActivity extends BaseFragmentActivity implements  View.OnClickListener{
    public TextView appCountText;
    public TextView contentHeader;
    /**
     * Read from the intent in onCreate before initViews, because the title and every switch in
     * this class branch on it.
     */
    public Config.FUNCTION function;
    // scan view
    public RelativeLayout boosterLayout;
    public RocketScanView rocketScanView;
    public CpuScanView cpuScanView;
    public PowerScanView powerScanView;
    // toolbar
    public ImageView backButton;
    public TextView toolbarTitle;
    public ImageView menuButton;
    // function view
    public RecyclerView appRecyclerView;
    public CheckBox selectAllCheckBox;
    public TextView selectAllText;
    public TextView boostButton;
    public AppSelectAdapter appAdapter;
    /**
     * Toast text for back presses during a load or boost; it stays null for a function outside the
     * three handled cases, and onBackPressed then shows nothing.
     */
    public String scanningMessage;
    /**
     * Work deferred until a permission arrives; each entry is called once for each matching
     * result, in insertion order.
     */
    public List<Callable<Void>> pendingTasks = new ArrayList<>();
    /**
     * Stores the function under the same extra key that onCreate reads back; the enum travels
     * through the intent as a Serializable.
     */
    public static void launch(Context context, Config.FUNCTION function) {
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        intent.putExtra("data open boost screen", function);
        context.startActivity(intent);
    }
    /**
     * True from the start of a load until onLoaded, and from startBoost until finishWithResult;
     * while true, back shows a toast, the menu does not open and the boost button does nothing.
     */
    public boolean isBoosting = false;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_boost);
        // Must be set before initViews, which uses it for the toolbar title and the per-function
        // setup.
        function = (Config.FUNCTION) getIntent().getSerializableExtra("data open boost screen");

        // Views must be bound first, because initAdapter hands the adapter to the RecyclerView and
        // starts loading at once.
        initViews();
        initAdapter();

    }

    /**
     * Runs the pending tasks once the requested permission is granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both request codes share one handler: the queued tasks are called only when the first
        // result is a grant, and then the queue is emptied; a denial or an empty result array
        // leaves them queued.
        switch (requestCode) {
            case 111:
            case 118:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (Callable<Void> task : pendingTasks) {
                        // A task that throws is logged, and the loop goes on to the next one.
                        try {
                            task.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingTasks.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initializes the components
     */
    public final void initViews() {
        rocketScanView = findViewById(R.id.rocketScanView);
        cpuScanView = findViewById(R.id.cpuScanView);
        powerScanView = findViewById(R.id.powerScanView);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        appCountText = findViewById(R.id.tv_num_appskill);
        boosterLayout = findViewById(R.id.ll_phone_booster);
        appRecyclerView =  findViewById(R.id.rcv_app);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        contentHeader = findViewById(R.id.tv_content_header);
        selectAllText = findViewById(R.id.tv_select_all);
        boostButton = findViewById(R.id.tv_boost);
        menuButton = findViewById(R.id.id_menu_toolbar);
        //set listener
        boostButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        if (function != null) {
           //show screen name
           toolbarTitle.setText(getString(function.title));
        }
        //init ui view
        switch (function) {
            case PHONE_BOOST:
                scanningMessage = "正在扫描,请稍等";
                contentHeader.setText(R.string.memory_kill_found);
                selectAllText.setText(R.string.running_app);
                boostButton.setText(R.string.boost);
                rocketScanView.setVisibility(View.VISIBLE);
                rocketScanView.startScan();
                break;
            case CPU_COOLER:
                scanningMessage = "正在扫描,请稍等";
                contentHeader.setText(R.string.further_optimize_cpu);
                selectAllText.setText(R.string.cpu_heating_app);
                boostButton.setText(R.string.cool_down);
                cpuScanView.setVisibility(View.VISIBLE);
                cpuScanView.startScan();
                break;
            case POWER_SAVING:
                scanningMessage = "正在分析电量使用情况,请稍等";
                contentHeader.setText(R.string.secretly_consuming_battery);
                selectAllText.setText(R.string.battery_draining_app);
                boostButton.setText(R.string.extend_battery_life);
                powerScanView.setVisibility(View.VISIBLE);
                powerScanView.startScan();
                break;
            default:
                break;
        }
    }

    /**
     * Initializes the adapter and loads the tasks
     */
    public final void initAdapter() {
        // The adapter is given the taskInfos list itself, so clearing and refilling that same list
        // plus notifyDataSetChanged is how rows refresh.
        appAdapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, taskInfos);
        appRecyclerView.setAdapter(appAdapter);

        loadTasks();
    }

    /**
     * variable boolean check processing clear RAM.
     * launch load info of apk ( icon, name, check default, .. )
     */
    public void loadTasks() {
        // Set before the loader starts, so back and the menu stay blocked while scanning.
        isBoosting = true;
        TaskInfoLoader taskLoader = new TaskInfoLoader(new TaskInfoLoader.TaskLoadCallback() {
            @Override
            public void onProgress(String currentTaskName) {
                // Each progress step shows a bold scanning label followed by the name of the task
                // being read.
                rocketScanView.setContent("<b>" + getString(R.string.scaning) + "</b>" + currentTaskName);
            }

            @Override
            public void onLoaded(List<TaskInfo> taskInfos) {
                // Cleared even when the result is null, so the user can leave after a failed load,
                // while the list and views stay as they were.
                isBoosting = false;
                if (taskInfos != null) {
                    // Sorted by title ignoring case, e.g. "browser" sorts before "Camera".
                    Collections.sort(taskInfos, (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
                    // Refills the field list instead of replacing it, because the adapter holds
                    // that list instance.
                    PhoneBoostActivity.this.taskInfos.clear();
                    PhoneBoostActivity.this.taskInfos.addAll(taskInfos);
                    // Every task starts checked and the select-all box matches, so boosting
                    // straight away acts on all listed apps.
                    setAllChecked(true);
                    selectAllCheckBox.setChecked(true);
                    appAdapter.notifyDataSetChanged();
                    appCountText.setText(String.valueOf(taskInfos.size()));
                    boosterLayout.setBackgroundResource(R.drawable.bg_boost_result_gradient);
                    showFinishedScanView();
                }
            }
        });
        // Uses the shared thread pool rather than AsyncTask's default serial executor, so the load
        // is not queued behind other AsyncTasks.
        taskLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the checked state of every app
     */
    public final void setAllChecked(boolean selectAll) {
        // Changes only the model; callers must call notifyDataSetChanged for the rows to redraw.
        for (TaskInfo taskInfo : taskInfos) {
            taskInfo.setChceked(selectAll);
        }
    }

    /**
     * Start function booster after click
     */
    public final void startBoost() {
        isBoosting = true;
        // BoostTask receives the whole list, checked and unchecked entries alike.
        BoostTask clearTask = new BoostTask(this, taskInfos);
        clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        startScanAnimation();
    }

    public final void showFinishedScanView() {
        // The menu becomes visible only once scanning ends.
        menuButton.setVisibility(View.VISIBLE);
        switch (function) {
            case PHONE_BOOST:
                rocketScanView.showFinished();
                break;
            case CPU_COOLER:
                cpuScanView.showFinished();
                break;
            case POWER_SAVING:
                powerScanView.showFinished();
                break;
            default:
                break;
        }
    }

    /**
     * Start Scan Animation
     * Animation duration = 1s
     */
    public final void startScanAnimation() {
        // Each case fades its view in over one second. The rocket and CPU views report the end
        // through a listener. For power saving, only the checked tasks are passed to the view with
        // 300 and the end callback. Every handled case ends in finishWithResult; a function
        // outside them sets no end callback.
        switch (function) {
            case PHONE_BOOST:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(rocketScanView);
                rocketScanView.setOnScanEndListener(this::onRocketAnimationEnd);
                break;
            case CPU_COOLER:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(cpuScanView);
                cpuScanView.setOnScanEndListener(this::onCpuAnimationEnd);
                break;
            case POWER_SAVING:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(powerScanView);
                List<TaskInfo> checkedTasks = new ArrayList<>();
                for (TaskInfo task : taskInfos) {
                    if (task.isChceked()) {
                        checkedTasks.add(task);
                    }
                }
                powerScanView.animateTasks(checkedTasks, 300, this::onPowerAnimationEnd);
                break;
            default:
                break;
        }
    }
    private void onRocketAnimationEnd() {
        finishWithResult();
    }
    private void onCpuAnimationEnd() {
        finishWithResult();
    }
    private void onPowerAnimationEnd() {
        finishWithResult();
    }
    /**
     * Clears the flag, opens ResultActivity with the function's id, then finishes, so back from
     * the result screen does not return here.
     */
    public final void finishWithResult() {
        isBoosting = false;
        openResultScreen(function);
        finish();
    }

    /**
     * Method check items if select exist boolean = true apk or null
     * @return boolean
     */
    public final boolean hasSelectedTask() {
        for (TaskInfo taskInfo : taskInfos) {
            if (taskInfo.isChceked()) {
                return true;
            }
        }
        Toast.makeText(this, getString(R.string.empty_item_select), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * After task booster then launch activity result
     */
    public void openResultScreen(Config.FUNCTION function) {
        Intent intent = new Intent(this, ResultActivity.class);
        // Without a function no extra is added, and ResultActivity then reads its default id.
        if (function != null) {
            intent.putExtra("data open result screen", function.id);
        }
        startActivity(intent);
        // Posted after the result screen is started, for EventBus subscribers of EventTipsFinish.
        EventBus.getDefault().post(new EventTipsFinish());
    }

    @Override
    public void onBackPressed() {
        if (!isBoosting) {
            super.onBackPressed();
        } else {
            if (!TextUtils.isEmpty(scanningMessage)) {
                ToastUtils.showToast(scanningMessage);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a settings screen carries no grant result, so each code rechecks its own
        // setting. The overlay and write-settings checks run only on API 23 or higher, where those
        // Settings calls exist.
        switch (requestCode) {
            // usage access permission
            case 112:
                if (PermissionUtils.hasUsageAccess(this)) {
                    runPendingTasks();
                }
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
                    runPendingTasks();
                }
                break;
            case 114:
                if (PermissionUtils.hasAccessibility(this)) {
                    runPendingTasks();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
                    runPendingTasks();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Calls each queued task in order and logs any failure.
     */
    public void runPendingTasks() {
        for (Callable<Void> task : pendingTasks) {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Open screen ignore
     */
    public void openAppSelect() {
        // Opens AppSelectActivity in its IGNORE mode; reached only through the toolbar menu.
        AppSelectActivity.start(this, AppSelectActivity.TYPE_SCREEN.IGNORE);
    }

    /**
     * set status bar background color  and display font color
     */
    @Override
    public void initStatusBar() {
        // White status and navigation bars with dark status-bar icons, so the icons stay readable;
        // init() applies all the settings.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
    /**
     * Initialised with the instance, before onCreate runs, so the list exists when initAdapter
     * passes it on. The loader, adapter, select-all box and BoostTask all share it.
     */
    public List<TaskInfo> taskInfos = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_menu_toolbar:
                if (!isBoosting) {
                    PopupMenu popup = new PopupMenu(this, menuButton);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.phone_boost_menu, popup.getMenu());
                    // Every menu item goes to handleMenuItem.
                    popup.setOnMenuItemClickListener(this::handleMenuItem);
                    popup.show();
                }
                break;
            case R.id.im_back_toolbar:
                // The toolbar back button finishes directly, without the isBoosting check that
                // onBackPressed makes.
                finish();
                break;
            case R.id.tv_boost:
                // Boosting requires at least one checked app; otherwise hasSelectedTask has
                // already shown a toast.
                // A tap while a boost runs starts no second one.
                if (hasSelectedTask() && !isBoosting) {
                    if (function != Config.FUNCTION.POWER_SAVING) {
                        startBoost();
                    } else {
                        startBoost();
                    }
                }
                break;
            case R.id.cb_select_all:
                // The box has already toggled when the click arrives, so its new state is copied
                // to every task.
                setAllChecked(selectAllCheckBox.isChecked());
                appAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    /**
     * Handles every item the same way and returns true to mark it consumed.
     */
    private boolean handleMenuItem(MenuItem item) {
        openAppSelect();
        return true;
    }
}
