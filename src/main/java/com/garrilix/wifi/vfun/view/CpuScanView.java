package com.garrilix.wifi.vfun.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * CPU-cooler scan animation: a square that spins while scanning and spins fast while
 * cooling, then calls the scan-end listener once.
 */
public class CpuScanView extends RocketScanView {

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ObjectAnimator createScanAnimator() {
        return ObjectAnimator.ofFloat(shapeView, "rotation", 0f, 360f);
    }

    @Override
    protected ObjectAnimator createBoostAnimator() {
        return ObjectAnimator.ofFloat(shapeView, "rotation", 0f, 1080f);
    }
}
