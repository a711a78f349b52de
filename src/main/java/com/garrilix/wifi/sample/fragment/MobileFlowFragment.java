/*
 * Shows mobile data usage against a monthly allowance and billing day that the user sets, and lets
 * the user change both. The setup button opens a tip dialog, then the allowance dialog, then the
 * day picker. Each confirmed change is saved to Hawk and calls loadUsage. loadUsage first
 * recomputes the billing window in nowMillis and settleMillis through updateLastDate. It then
 * shows any cached byte count, queries the stats helper on an IO thread and draws the result on
 * the main thread with showUsage. settleDay, flowTotalGb, allBytes and the window fields are state
 * shared by these methods, and the query reads the window fields only when it actually runs.
 */
package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.dialog.FlowInputDialog;
import com.garrilix.wifi.v.sample.dialog.TipDialog;
import com.garrilix.wifi.v.sample.utils.NetworkStatsHelper;
import com.garrilix.wifi.view.FlowWaveProgressView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置流量界面
 */

public class MobileFlowFragment extends BaseFragment implements View.OnClickListener {

    public String tag = "SetMobileFlowFragment";
    /**
     * Set in onCreateView before bindViews, which needs it to reach the stats service.
     */
    public Activity activity;
    public TextView usedTrafficText;// 已用流量
    public TextView lastTrafficText;// 剩余流量
    public TextView lastDateText;// 剩余天数
    public FlowWaveProgressView flowWaveView;//流量波浪
    public TipDialog tipDialog;//提示弹框
    public TextView settingFlowText;//设置流量
    public TextView flowTotalText;//已设置总流量
    public RelativeLayout flowTotalLayout;//设置总总流量
    public RelativeLayout settleDateLayout;//设置结算日期
    public TextView settleDateText;//已设置结算日期
    public TextView scaleText;//波浪流量百分比
    public FrameLayout flowWaveLayout;//波浪流量布局
    public TimePickerView pickerView;
    public ImageView backView;//返回
    public FlowInputDialog flowDialog;

    public CompositeDisposable subscriptions;
    public NetworkStatsHelper statsHelper;
    /**
     * Upper end of the query window: the current instant after updateLastDate, or today's midnight
     * after a picker selection.
     */
    public long nowMillis;//当前时间毫秒数
    /**
     * Lower end of the query window, at midnight of a settle day. updateLastDate makes it the most
     * recent settle day, while the picker callback makes it the next one.
     */
    public long settleMillis;//结算时间毫秒数
    /**
     * Day of month, loaded from Hawk with a default of 1. updateLastDate may lower it to the
     * length of next month without writing it back.
     */
    public int settleDay;//结算日期
    public int today;//当前日
    /**
     * Allowance in GB from Hawk, defaulting to 0; bindViews loads usage only when it is above 0.
     */
    public float flowTotalGb;//设置的总流量Gb
    /**
     * Last queried byte count, cached in Hawk so showUsage can draw it before a new query
     * finishes.
     */
    public long allBytes;//上次总字节

    /**
     * Set when the setup button starts the flow and not cleared in this class, so from then on
     * every confirmed allowance also opens the day picker.
     */
    public boolean settingFlowClicked;//是否执行了设置流量的点击

    public static MobileFlowFragment newInstance() {
        return new MobileFlowFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before bindViews, which reads the system service through it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_set_mobile_flow, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before onCreateView has stored the activity are ignored, since the
        // dialogs and the back action all need it.
        if (activity == null) return;
        int i = v.getId();
        if (i == R.id.back) {
            activity.onBackPressed();

        } else if (i == R.id.settingFlowTv) {
            settingFlowClicked = true;
            showTipDialog();

        } else if (i == R.id.flowTotalLay) {
            showFlowDialog();

        } else if (i == R.id.settleDateLay) {
            showSettleDatePicker();
        }
    }

    @Override
    public void initStatusBar() {
        // Sets a white status bar with dark icons and a dark navigation bar; init applies the
        // collected settings, so it has to stay last.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarEnable(true);
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends any pending usage query so its callback stops touching this fragment's
        // views; a Disposable added to a disposed CompositeDisposable is itself disposed at once.
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 显示设置流量对话框
     */
    public final void showFlowDialog() {
        // The dialog and its listener are built once and then reused, so every later show keeps
        // the same callback.
        if (flowDialog == null) {
            flowDialog = new FlowInputDialog(activity);
            flowDialog.setOnConfirmListener(new FlowInputDialog.OnConfirmListener() {
                @Override
                public void onConfirm(final float inputGb) {
                    // The field is updated before loadUsage so that showUsage computes against the
                    // new allowance.
                    flowTotalGb = inputGb;
                    Hawk.put("KEY_MOBILE_FLOW_COUNT", inputGb);
                    if (flowTotalText != null)
                        flowTotalText.setText(inputGb + "GB");
                    loadUsage();

                    if (settingFlowClicked) {
                        showSettleDatePicker();
                    }
                    // An EventTipsFinish is posted on every confirm, whether or not the picker
                    // opens.
                    EventBus.getDefault().post(new EventTipsFinish());
                }
            });
        }
        flowDialog.show();
    }


    /**
     * Looks up the views, sends the four clickable ones to onClick and restores the saved
     * allowance, settle day and cached byte count. It must run after activity is set, and it loads
     * usage only when an allowance exists.
     */
    public final void bindViews(View view) {
        if (view == null) return;
        backView = view.findViewById(R.id.back);
        usedTrafficText = view.findViewById(R.id.usedTrafficTv);
        lastTrafficText = view.findViewById(R.id.lastTrafficTv);
        lastDateText = view.findViewById(R.id.lastDateTv);
        flowWaveView = view.findViewById(R.id.flowWavePv);
        settingFlowText = view.findViewById(R.id.settingFlowTv);
        flowTotalLayout = view.findViewById(R.id.flowTotalLay);
        flowTotalText = view.findViewById(R.id.flowTotalTv);
        settleDateLayout = view.findViewById(R.id.settleDateLay);
        settleDateText = view.findViewById(R.id.settleDateTv);
        scaleText = view.findViewById(R.id.scaleTv);
        flowWaveLayout = view.findViewById(R.id.flowWaveLay);

        backView.setOnClickListener(this);
        settingFlowText.setOnClickListener(this);
        flowTotalLayout.setOnClickListener(this);
        settleDateLayout.setOnClickListener(this);

        flowTotalGb = Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        settleDay = Hawk.get("KEY_SETTLE_DATE", 1);
        allBytes = Hawk.get("KEY_ALL_BYTES_MOBILE", 0L);
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        statsHelper = new NetworkStatsHelper(networkStatsManager);
        if (flowTotalGb > 0f) {
            loadUsage();
        }
    }

    /**
     * 更新剩余天数
     */
    public final void updateLastDate() {

        // Derives two dates from settleDay. settleMillis is midnight of the most recent settle
        // day, and the next settle day's distance from today's midnight is shown as days left.
        // With settleDay 15 on June 20, settleMillis is June 15 and the next settle day is July
        // 15, 25 days away. On June 10, settleMillis is May 15 and the next settle day is June 15,
        // 5 days away.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        today = calendar.get(Calendar.DAY_OF_MONTH);

        // nowMillis keeps the current instant rather than midnight, so the query window ends now.
        nowMillis = calendar.getTimeInMillis();
        // Before this month's settle day the window starts in the previous month; the full set
        // below zeroes the time again anyway.
        if (settleDay > today) {
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        // A settle day past the end of that month (31 in a 30-day month) falls on its last day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                Math.min(settleDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        settleMillis = calendar.getTimeInMillis();


        // Set without a null check, unlike lastDateText below, so bindViews must have run first.
        flowTotalText.setText(flowTotalGb + "GB");
        settleDateText.setText("每月" + settleDay + "号");

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long nowDayMillis = cal.getTimeInMillis();

        // On or after the settle day, the next one falls in the following month. For example,
        // settleDay 31 on January 31 moves to February, and the clamp below turns it into February
        // 28 or 29.
        if (settleDay <= today) {
            cal.add(Calendar.MONTH, 1);
        }

        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Writes the clamp into the field itself, so a later call shows the clamped day in
        // settleDateText while Hawk keeps the chosen day.
        if (settleDay > max)
            settleDay = max;
        cal.set(Calendar.DAY_OF_MONTH, settleDay);

        //计算天数
        long nextSettleMillis = cal.getTimeInMillis();
        // Dividing by one day's milliseconds drops any partial day.
        long time = Math.abs(nextSettleMillis - nowDayMillis);
        long days = time / (1000 * 3600 * 24);

        LogUtils.d(tag, "---onTimeSelect--- 相差天数 = " + days);

        if (lastDateText != null)
            lastDateText.setText(days + "");
    }

    /**
     * 显示结算日期选择器
     */
    public final void showSettleDatePicker() {
        // Builds a picker that shows only the day wheel, limited to the current month from the 1st
        // to its last day and starting on today. A new picker is built on each call and kept in
        // pickerView for the custom confirm button.
        Calendar startDate = Calendar.getInstance();
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);

        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = Calendar.getInstance();
        int max = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        endDate.set(Calendar.DAY_OF_MONTH, max);
        // startDate is zeroed a second time here; endDate keeps the current time of day.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        TimePickerBuilder builder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the day of the picked date is kept. It is saved as settleDay, in Hawk and
                // on the label, and the next settle date is then measured from today's midnight.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                LogUtils.d(tag, "---onTimeSelect--- day = " + day);

                Hawk.put("KEY_SETTLE_DATE", day);
                settleDay = day;

                if (settleDateText != null)
                    settleDateText.setText("每月" + day + "号");

                cal.setTime(new Date());
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);

                int todayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                nowMillis = cal.getTimeInMillis();

                cal.setTime(date);

                // A day already reached this month moves to next month; for example, picking the
                // 5th on the 12th gives next month's 5th.
                if (day <= todayOfMonth) {
                    cal.add(Calendar.MONTH, 1);
                }

                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);

                settleMillis = cal.getTimeInMillis();

                long time = Math.abs(settleMillis - nowMillis);
                long days = time / (1000 * 3600 * 24);

                LogUtils.d(tag, "---onTimeSelect--- 相差天数 = " + days);
                if (lastDateText != null)
                    lastDateText.setText(days + "");

                // loadUsage calls updateLastDate, which replaces the nowMillis, settleMillis and
                // days text set above before the query reads them.
                loadUsage();
            }

        });

        // openSettingTv in the custom layout serves as the confirm button. returnData reports the
        // selected date to onTimeSelect, and dismiss then closes the picker. pickerView is
        // assigned at build time, before any click can reach this listener.
        builder.setLayoutRes(R.layout.dialog_settle_date, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView openSettingText = v.findViewById(R.id.openSettingTv);
                openSettingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
            }
        });
        // 只显示日
        builder.setType(new boolean[]{false, false, true, false, false, false});
        builder.setContentTextSize(16);
        builder.setItemVisibleCount(3);
        builder.setLineSpacingMultiplier(3.3F);
        // The wheel loops, so scrolling past the month's last day wraps back to the 1st.
        builder.isCyclic(true);
        builder.isCenterLabel(true);
        builder.setDate(startDate);
        // Limits the choice to the days of the current month.
        builder.setRangDate(monthStart, endDate);
        builder.setLabel("年", "月", "日", "时", "分", "秒");
        // Taps outside the picker do not close it.
        builder.setOutSideCancelable(false);
        builder.isDialog(false);
        pickerView = builder.build();
        pickerView.show();

    }

    /**
     * Refreshes the window and the days left, shows the cached count at once if there is one, then
     * runs one query on an IO thread. Every call starts a new query, and its Disposable joins
     * subscriptions so that onDestroy can end it.
     */
    public final void loadUsage() {
        updateLastDate();

        if (allBytes > 0) {
            showUsage(allBytes);
        }

        Observable.<Long>create(emitter -> queryBytes(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(@NonNull Long usedBytes) {
                        // The result replaces the cache both in memory and in Hawk before it is
                        // drawn.
                        allBytes = usedBytes;
                        Hawk.put("KEY_ALL_BYTES_MOBILE", usedBytes);
                        showUsage(usedBytes);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Draws used and remaining data against the allowance and saves the remaining text and
     * percentage to Hawk. For a 2 GB allowance with 536870912 bytes used, remaining is 1610612736
     * bytes and the percentage is 75.
     */
    public final void showUsage(Long usedBytes) {
        settingFlowText.setVisibility(View.GONE);
        String used = NetworkUtils.formatFlow(usedBytes);
        usedTrafficText.setText(used);

        // Computed as a float, so large byte counts are rounded. It is negative when usage exceeds
        // the allowance, and that negative value is what the text and Hawk receive.
        float lastFlow = flowTotalGb * 1024 * 1024 * 1024 - usedBytes;
        String last = NetworkUtils.formatFlow((long) lastFlow);
        lastTrafficText.setText(last);
        Hawk.put("KEY_MOBILE_FLOW_LAST_COUNT", last);
        flowWaveLayout.setVisibility(View.VISIBLE);

        LogUtils.d(tag, " mFlowTotal= " + 1024 * 1024 * 1024 * flowTotalGb);
        LogUtils.d(tag, " lastFlow= " + lastFlow);
        // The clamp applies only after the text is set, so it affects just the wave and the
        // percentage.
        lastFlow = lastFlow < 0 ? 0 : lastFlow;

        flowWaveView.setMax((long) (1024 * 1024 * 1024 * flowTotalGb));
        flowWaveView.setProgress((long) (lastFlow));

        // The int cast truncates, so 74.9 shows as 74. With flowTotalGb 0 this is 0/0, a NaN that
        // the cast turns into 0.
        int scale = (int) (lastFlow / (flowTotalGb * 1024 * 1024 * 1024) * 100);
        scaleText.setText(scale + "%");

        Hawk.put("KEY_MOBILE_FLOW_PERCENT", scale);
    }


    /**
     * 显示提示对话框
     */
    public final void showTipDialog() {
        // Built once and reused; confirming it leads straight to the allowance dialog.
        if (tipDialog == null) {
            tipDialog = new TipDialog(activity);
            tipDialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showFlowDialog();
                }
            });
        }
        tipDialog.show();
    }

    /**
     * @param d Disposable
     */
    public void addSubscription(Disposable d) {
        // Created on first use, so it stays null until the first query subscribes.
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(d);
    }

    private void queryBytes(ObservableEmitter<Long> emitter) throws Exception {
        // Runs on the IO thread and reads settleMillis and nowMillis when it runs, not when
        // loadUsage was called. It emits one value without completing, and any thrown exception
        // reaches onError.
        emitter.onNext(statsHelper.queryTotalBytes(activity, settleMillis, nowMillis));
    }


}
