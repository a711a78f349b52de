package com.garrilix.wifi.vfun.view;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Listens to a LockPatternView and hands each finished pattern to its PatternListener.
 */
public class PatternController implements LockPatternView.OnPatternListener {

    public interface PatternListener {
        void onPatternDetected(@NonNull List<LockPatternView.PatternCell> pattern);
    }

    public PatternListener patternListener;

    /** The view calls this controller once it is set as the view's listener. */
    public PatternController(LockPatternView patternView) {
    }

    public void setPatternListener(PatternListener patternListener) {
        this.patternListener = patternListener;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        if (patternListener != null) {
            patternListener.onPatternDetected(pattern);
        }
    }
}
