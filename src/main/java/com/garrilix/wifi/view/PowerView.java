/*
 * Draws a battery-style level meter: a row of rounded bars over translucent white background bars,
 * with the first progress bars repainted in a fill color and a battery outline bitmap stretched
 * over the whole view. initViews runs from the constructor and sets the paints, bitmap and
 * dp-based paddings. onSizeChanged then derives bar size from those paddings, so bar geometry
 * exists only after the first layout. start drives progress with a looping animator, stop halts
 * it, and showError stops it and fills every bar in red; all of them share the running flag with
 * the animator callback.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils;

public class PowerView extends View {
    /**
     * Number of bars filled, counted from the left; onDraw fills none when it is zero or negative.
     */
    public int progress;

    public int barCount = 5;
    // bar间隔
    public int barGap;
    // bar宽度
    public int barWidth;
    // bar高度
    public int barHeight;

    public int leftPadding;
    public int rightPadding;
    public int topPadding;

    public Paint backgroundPaint;
    public Paint progressPaint;

    public Bitmap bitmap;
    public Rect bounds;

    public ValueAnimator animator;
    public boolean running;

    public PowerView(Context context) {
        this(context, null);
    }

    public PowerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        for (int i = 0; i < barCount; i++) {
            // Each bar is offset from the previous one by one bar width plus one gap.
            int left = leftPadding + (barGap + barWidth) * i;
            int top = topPadding;
            int right = left + barWidth;
            int bottom = top + barHeight;
            canvas.drawRoundRect(left, top, right, bottom, 10, 10, backgroundPaint);
        }
        // 绘制进度
        if (progress > 0) {
            for (int i = 0; i < progress; i++) {
                int left = leftPadding + (barGap + barWidth) * i;
                int top = topPadding;
                int right = left + barWidth;
                int bottom = top + barHeight;
                canvas.drawRoundRect(left, top, right, bottom, 10, 10, progressPaint);

            }
        }

        // A null source rect scales the whole bitmap into bounds, drawn on top of the bars.
        canvas.drawBitmap(bitmap, null, bounds, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new Rect(0, 0, w, h);

        // The width left after paddings and gaps is split evenly; e.g. w=200, paddings 10 and 16,
        // gap 4 gives (200-10-16-16)/5 = 31 by integer division.
        barWidth = (w - leftPadding - rightPadding - (barCount - 1) * barGap) / barCount;
        // topPadding is kept both above and below the bars.
        barHeight = h - (topPadding * 2);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate allows calls from off the UI thread.
        postInvalidate();
    }

    public final void initViews(Context context) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#33FFFFFF"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#1EF053"));

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.battery_white_bg);

        leftPadding = DensityUtils.dp2px(context, 10f);
        rightPadding = DensityUtils.dp2px(context, 16f);
        topPadding = DensityUtils.dp2px(context, 8f);

        barGap = DensityUtils.dp2px(context, 4.5f);
    }

    public void start() {
        if (running) return;

        // Restores the fill color that showError may have turned red.
        progressPaint.setColor(Color.parseColor("#1EF053"));
        initAnimator();
        // Set before starting, so the listener does not drop the first updates.
        running = true;
        animator.start();
    }

    public void stop() {
        running = false;

        if (animator != null) {
            animator.cancel();
        }
    }

    public void showError() {
        // Stopping first keeps a later animator update from overwriting the full red bar.
        stop();
        progressPaint.setColor(Color.parseColor("#FD513C"));

        setProgress(barCount);
    }

    public final void initAnimator() {
        // Each start builds a new animator whose value runs linearly from 0 up to barCount + 1
        // every 2 seconds, repeating forever.
        animator = ValueAnimator.ofInt(0, barCount + 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(Animation.INFINITE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int progress = (int) animator.getAnimatedValue();

                // Updates arriving after stop are ignored.
                if (running)
                    setProgress(progress);
            }
        });
    }
}
