package com.garrilix.wifi.vfun.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.listener.ActionCallback;

import java.util.List;

/**
 * Power-saving scan animation: a round shape that pulses while scanning. While saving, it names
 * each checked app in turn and then calls the end callback once.
 */
public class PowerScanView extends RocketScanView {

    public PowerScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int shapeType() {
        return GradientDrawable.OVAL;
    }

    @Override
    protected ObjectAnimator createScanAnimator() {
        return ObjectAnimator.ofFloat(shapeView, "alpha", 1f, 0.4f, 1f);
    }

    /**
     * Shows each task's title for {@code stepMillis}, one after another, then calls {@code onEnd}
     * (at once for an empty list).
     */
    public void animateTasks(final List<TaskInfo> tasks, final int stepMillis, final ActionCallback onEnd) {
        setVisibility(VISIBLE);
        startScan();
        for (int i = 0; i <= tasks.size(); i++) {
            final int index = i;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (index < tasks.size()) {
                        contentText.setText(tasks.get(index).getTitle());
                    } else {
                        stopScan();
                        onEnd.onAction();
                    }
                }
            }, (long) stepMillis * i);
        }
    }
}
