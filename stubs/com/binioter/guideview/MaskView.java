/*
 * Stand-in for GuideView (com.binioter.guideview), a small working replacement: the mask view of a
 * guide. It dims everything but a hole around the target and lays the components out beside it.
 */
package com.binioter.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class MaskView extends ViewGroup {
    private final Guide guide;
    private final GuideBuilder config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** The hole, in this view's coordinates. */
    private final RectF hole = new RectF();

    MaskView(Context context, Guide guide, GuideBuilder config) {
        super(context);
        this.guide = guide;
        this.config = config;
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(Color.argb(config.alpha, 0, 0, 0));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Component component : config.components) {
            addView(component.getView(inflater));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updateHole();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Component component = config.components.get(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float x = component.getFitPosition() == Component.FIT_START ? hole.left : hole.centerX() - w / 2f;
            float y = component.getAnchor() == Component.ANCHOR_TOP ? hole.top - h : hole.bottom;
            int left = (int) (x + component.getXOffset() * density);
            int top = (int) (y + component.getYOffset() * density);
            child.layout(left, top, left + w, top + h);
        }
    }

    /** The target's bounds relative to this view, grown by the padding. */
    private void updateHole() {
        View target = config.target;
        int[] targetLoc = new int[2];
        int[] ownLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        getLocationInWindow(ownLoc);
        float left = targetLoc[0] - ownLoc[0];
        float top = targetLoc[1] - ownLoc[1];
        hole.set(left, top, left + target.getWidth(), top + target.getHeight());
        hole.inset(-config.padding, -config.padding);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (config.circle) {
            float radius = Math.max(hole.width(), hole.height()) / 2f;
            path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
        } else {
            path.addRoundRect(hole, config.corner, config.corner, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            guide.onTap(hole.contains(event.getX(), event.getY()));
        }
        return true;
    }
}
