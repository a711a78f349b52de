/*
 * Paints a circle filled from the bottom with translucent blue, up to progress/max of its
 * diameter, and draws a blue outline over it. The water's top edge is one sine period spread
 * across the view's width. The setters store the value and invalidate. onDraw reuses the single
 * Path, first as the circular clip and then as the shape of the water.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge filled with water up to progress/max, the surface drawn as a wave.
 */
public class FlowWaveProgressView extends View {

    public long max = 100;
    public long progress;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public FlowWaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.parseColor("#3F8CFF"));
        wavePaint.setColor(Color.parseColor("#803F8CFF"));
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Taking 2 px off half the smaller side keeps the 4 px outline inside the view.
        float radius = Math.min(w, h) / 2f - 2;
        float level = max <= 0 ? 0 : Math.max(0f, Math.min(1f, (float) progress / max));
        // Example: with h 200, radius is 98. Level 0.5 gives waterTop 100, the centre. Level 0
        // puts the water at the bottom of the circle and level 1 at its top.
        float waterTop = h / 2f + radius - 2 * radius * level;
        float amplitude = radius / 12f;
        // The clip is saved and then restored, so only the water is clipped and the outline drawn
        // after it is not.
        canvas.save();
        path.reset();
        path.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        canvas.clipPath(path);
        path.reset();
        path.moveTo(0, waterTop);
        // A point is added every 4 px, and the surface swings radius/12 either side of waterTop.
        // The path then closes along the bottom edge of the view.
        for (float x = 0; x <= w; x += 4) {
            path.lineTo(x, waterTop + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        canvas.drawCircle(w / 2f, h / 2f, radius, borderPaint);
    }
}
