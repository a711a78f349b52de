/*
 * Draws a grey full ring and, over it, a green round-capped arc that starts at the top and sweeps
 * clockwise by progress/max of 360 degrees. setMax and updateProgress each store their value and
 * call invalidate, so onDraw repaints from the public fields. The ratio is clamped to 0..1, and a
 * max of zero or less draws no arc.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with progress/max (full once progress reaches max).
 */
public class CompletedView extends View {

    public int max = 100;
    public int progress;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(16);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(16);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#22C28A"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /** The caller's first argument is not explained by it and does not change the drawing. */
    public void updateProgress(int type, int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half of the 16 px stroke is inset so that the outer edge of the stroke stays inside the
        // view instead of being cut off.
        float inset = ringPaint.getStrokeWidth() / 2f;
        // The ring uses the smaller side, so in a view that is not square it sits in the top-left
        // square.
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Example: progress 30 with max 120 gives 0.25, a 90 degree arc from 12 to 3 o'clock.
        // Progress 150 clamps to the full circle, and a negative progress draws nothing.
        float level = max <= 0 ? 0 : Math.min(1f, Math.max(0f, (float) progress / max));
        canvas.drawArc(oval, -90, 360 * level, false, progressPaint);
    }
}
