/*
 * Shows today's step count against a daily step goal and keeps it current from a step-counting
 * service. onCreateView inflates the layout, binds the views and binds the service once. When the
 * service connects, the fragment reads the count, refreshes the views and starts a timer that
 * polls every 3 seconds. All display goes through updateViews, which re-reads the stored goal on
 * each call, so both a return from the goal screen and a changed count refresh it. stepCount and
 * stepService are shared by the connection callback and the timer task, and both touch them on the
 * main thread; onDestroy stops the timer and unbinds.
 */
package com.garrilix.wifi.tool.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.activity.ToolSetTargetActivity;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.DateFormatUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.SpanUtils;
import com.garrilix.wifi.utils.StringUtils;
import com.garrilix.wifi.view.CompletedView;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.SportStepUtils;
import com.today.step.lib.TodayStepManager;

import java.util.Timer;
import java.util.TimerTask;

public class ToolMainPageFragment extends BaseFragment implements View.OnClickListener {

    public FragmentActivity activity;
    public View rootView;

    public TextView punchClockTv;

    public TextView targetTv, progressPercentTv, progressNumberTv;
    public TextView walkTv, walkMileageTv, heatConsumeTv;
    public TextView fractionTv, coinTv;

    public CompletedView completedView;
    public ProgressBar stepProgress;

    /**
     * Service count plus AppApplication.initStep; e.g. a service count of 1200 with initStep 300
     * gives 1500.
     */
    public int stepCount;
    /**
     * Default goal, used until a stored goal with a non-empty first part is read in updateViews.
     */
    public int targetStep = 5000;
    public Timer timer;
    public String tag = "ToolMainPageFragment";

    /**
     * Guards startCountdown so repeated connections do not create a second polling timer.
     */
    public boolean isTimerStarted;
    /**
     * Null until onServiceConnected; the timer task skips its poll while it is null.
     */
    public ISportStepInterface stepService;
    /**
     * Assigned inline in bindStepService; onCreateView checks it so the service is bound once per
     * fragment instance, and onDestroy passes it to unbindService.
     */
    public ServiceConnection stepConnection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_tool_main_page, container, false);

        bindViews();
        // A view built again (the fragment detached and attached) keeps the first connection,
        // which onDestroy unbinds.
        if (stepConnection == null) {
            bindStepService();
        }
        return rootView;
    }

    public final void bindViews() {
        stepProgress = rootView.findViewById(R.id.step_progress);

        RelativeLayout mRelativeLayout = rootView.findViewById(R.id.three_rl);

        targetTv = rootView.findViewById(R.id.mubiao_step);
        punchClockTv = rootView.findViewById(R.id.punch_clock_data);
        progressPercentTv = rootView.findViewById(R.id.progress_percent);
        progressNumberTv = rootView.findViewById(R.id.progress_number);

        walkTv = rootView.findViewById(R.id.walk_tv);
        walkMileageTv = rootView.findViewById(R.id.walk_mileage);
        heatConsumeTv = rootView.findViewById(R.id.heat_consume);
        fractionTv = rootView.findViewById(R.id.fractionTv);

        completedView = rootView.findViewById(R.id.tasks_view);
        coinTv = rootView.findViewById(R.id.bdsjh_coin_tv);

        targetTv.setOnClickListener(this);
        // Runs once here so the views show the default goal and a zero count before the service
        // connects; updateViews needs every field above assigned first.
        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mubiao_step) {
            Intent intent = new Intent(activity, ToolSetTargetActivity.class);
            // Request code 10000 is matched in onActivityResult to refresh the goal.
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // Refreshes for any resultCode, so a cancelled goal screen also re-reads the stored
            // goal, 300 ms later.
            ThreadUtils.postDelayed(new ThreadTask() {
                @Override
                public void run() {
                    updateViews();
                }
            }, 300);

        }
    }

    public final void updateViews() {
        String target = Hawk.get("KEY_TOOL_TARGET_STEP", "");
        // The stored value is split on "_" and only the first part is parsed; e.g. "8000_x" sets
        // targetStep to 8000. An empty stored value gives a single empty part, so targetStep keeps
        // its previous value.
        String[] targets = target.split("_");
        if (targets.length > 0 && !targets[0].isEmpty()) {
            targetStep = NumberUtils.parseInt(targets[0]); // 今日计步目标数
        }
        int leftCount = targetStep - stepCount;
        // E.g. goal 5000 and 3200 steps leave 1800 to go; at 5000 steps or more the goal-reached
        // text is shown instead.
        if (leftCount > 0) {
            targetTv.setText("距离目标还差" + (targetStep - stepCount) + "步");
        } else {
            targetTv.setText("今日目标已达成,明天请继续加油~");
        }
        String strBefore = "健康打卡 ";
        String strAll = strBefore + ConfigUtils.getDateText();
        // The range passed starts at the prefix length (5 for this prefix) and ends at the full
        // length, so only the date text after the prefix is targeted.
        SpanUtils.highlight(activity, punchClockTv, strAll, strBefore.length(), strAll.length(), 10, Color.parseColor("#999999"), 0.8f);
        coinTv.setText("每日目标：" + targetStep);

        // Concatenated to a String because setText with a bare int would look the value up as a
        // string resource id.
        progressPercentTv.setText("" + stepCount);
        progressNumberTv.setText(stepCount + "/" + targetStep);
        // Max is set before progress because ProgressBar clamps progress to the current max; e.g.
        // with an old max of 5000, a new goal of 8000 and 7000 steps, setting progress first would
        // show 5000.
        stepProgress.setMax(targetStep);
        stepProgress.setProgress(stepCount);

        walkTv.setText(DateFormatUtil.formatDuration(SportStepUtils.getDurationByStep(stepCount)));
        walkMileageTv.setText(StringUtils.formatDecimal(SportStepUtils.getDistanceByStep(stepCount)) + "公里");
        // The cast truncates the calories, e.g. 123.9 shows as 123.
        heatConsumeTv.setText((int) SportStepUtils.getCalorieByStep(stepCount) + "千卡");

        completedView.setMax(targetStep);
        completedView.updateProgress(2, stepCount);

        fractionTv.setText(Html.fromHtml(getString(R.string.tool_step_text, stepCount)));
    }

    public void startCountdown() {
        if (isTimerStarted) {
            return;
        }
        LogUtils.info(tag,"countdown== startStepTime");
        isTimerStarted = true;
        timer = new Timer();
        // poll the step service every 3 seconds and refresh when the count changes
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the read of the service and the
                // view updates are posted to the UI thread.
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (stepService != null) {
                            int currentSteps = stepCount;
                            try {
                                // If the remote call throws, currentSteps keeps the old stepCount
                                // and no refresh happens; on success initStep is added so the
                                // value matches the one set in onServiceConnected.
                                currentSteps = stepService.getCurrentTimeSportStep();
                                currentSteps = currentSteps + AppApplication.initStep;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            LogUtils.info(tag,"----initSetp----onServiceConnected step = " + currentSteps);
                            // Views are redrawn only when the count actually changed since the
                            // last poll.
                            if (stepCount != currentSteps) {
                                stepCount = currentSteps;
                                updateViews();
                            }
                        }
                    }
                });
            }
        }, 0, 3 * 1000);
    }

    public final void bindStepService() {
        // The manager is initialised with the application context before the service is started or
        // bound.
        TodayStepManager.init(AppApplication.getInstance());

        Intent intent = new Intent(activity, TodayStepService.class);
        intent.putExtra("enableNotification", Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true).booleanValue());
        try {
            // Any failure to start the service is ignored; bindService below still runs with
            // BIND_AUTO_CREATE, which creates the service if it is not running.
            activity.startService(intent);
        } catch (Exception e) {
        }
        activity.bindService(intent, stepConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    // Seeds stepCount right away so the views do not wait for the first timer
                    // poll.
                    stepCount = stepService.getCurrentTimeSportStep() + AppApplication.initStep;
                    updateViews();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                LogUtils.info(tag,"----initSetp----onServiceConnected 服务已启动");
                startCountdown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        // The timer is stopped first so no further polls reach the service while the connection is
        // being released.
        activity.unbindService(stepConnection);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // Nulling the field makes a second stopTimer call do nothing.
            timer = null;
        }
    }
}
