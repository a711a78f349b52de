package com.garrilix.wifi.vfun.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.listener.ActionCallback;

/**
 * Memory-boost scan animation: a shape that bobs while the scan runs, with a line of text under
 * it. When the end listener is set, it plays the one-shot boost animation and then calls the
 * listener once.
 */
public class RocketScanView extends FrameLayout {

    /** Length of the boost animation that ends in the scan-end listener. */
    public static final long BOOST_DURATION = 1500;

    public View shapeView;
    public TextView contentText;
    public ObjectAnimator scanAnimator;

    public RocketScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#3F7CF6"));
        // Covers the list while shown, so taps do not reach it.
        setClickable(true);
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        shapeView = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(shapeType());
        shape.setColor(Color.WHITE);
        shapeView.setBackground(shape);
        addView(shapeView, new LayoutParams(size, size, Gravity.CENTER));
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        textParams.topMargin = size;
        addView(contentText, textParams);
    }

    /** The shape drawn for this animation. */
    protected int shapeType() {
        return GradientDrawable.RECTANGLE;
    }

    /** The looping animation shown while scanning. */
    protected ObjectAnimator createScanAnimator() {
        return ObjectAnimator.ofFloat(shapeView, "translationY", 0f, -24f, 0f);
    }

    /** The one-shot animation shown while boosting. */
    protected ObjectAnimator createBoostAnimator() {
        return ObjectAnimator.ofFloat(shapeView, "translationY", 0f, -getHeight());
    }

    public void startScan() {
        stopScan();
        scanAnimator = createScanAnimator();
        scanAnimator.setDuration(800);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
    }

    public void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    public void setContent(String html) {
        contentText.setText(Html.fromHtml(html));
    }

    /** Ends the scan and hides the view, uncovering the result list. */
    public void showFinished() {
        stopScan();
        setVisibility(GONE);
    }

    /** Shows the view again, plays the boost animation and then calls the listener once. */
    public void setOnScanEndListener(final ActionCallback listener) {
        setVisibility(VISIBLE);
        contentText.setText("");
        playOnce(createBoostAnimator(), listener);
    }

    protected void playOnce(ObjectAnimator animator, final ActionCallback listener) {
        stopScan();
        animator.setDuration(BOOST_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        animator.start();
    }
}
