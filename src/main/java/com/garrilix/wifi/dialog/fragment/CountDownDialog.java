/*
 * Shows a come-back-later dialog whose text counts down the seconds left and then says the reward
 * can be claimed. showWithTime stores the time before calling show, because initView reads it when
 * the view is built. The timer starts in initView and is cancelled in onDestroyView.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.HomeActionListener;

/**
 * Counts down the time left (in seconds) before the task of the given type can be done again.
 * Its button asks the host to retry (onRetry) and closes the dialog.
 */
public class CountDownDialog extends BaseDialog {

    public long time;
    public HomeActionListener listener;
    public CountDownTimer timer;

    public static CountDownDialog newInstance() {
        return new CountDownDialog();
    }

    public void showWithTime(FragmentManager manager, String tag, long time, String type) {
        this.time = time;
        show(manager, tag);
    }

    public void setListener(HomeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText("请稍后再来");
        final TextView contentTv = view.findViewById(R.id.contentTv);
        contentTv.setText(time + "秒后可再次领取");
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText("重试");
        btnTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
            // The retry listener runs first, so the host acts before the base class's close
            // callback fires.
            finishDialog(true);
        });
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
        // time is in seconds, so it is scaled to milliseconds with 1-second ticks; time 30 runs
        // 30000 ms.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up to whole seconds: 29001 ms shows 30 and
                // 29000 shows 29, so the label never reads 0 before onFinish.
                contentTv.setText((millisUntilFinished + 999) / 1000 + "秒后可再次领取");
            }

            @Override
            public void onFinish() {
                contentTv.setText("现在可以领取了");
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from writing into a view that has been destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
