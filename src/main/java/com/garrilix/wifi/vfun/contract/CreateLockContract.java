package com.garrilix.wifi.vfun.contract;

import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.List;

/**
 * The screen that records a lock pattern, as LockPatternPresenter drives it.
 */
public interface CreateLockContract {

    void setStage(LockStage stage);

    /** The pattern was drawn twice alike: save it and leave. */
    void onSetupComplete();

    void clearPattern();

    /** The confirming drawing differs from the first one. */
    void showWrongPatternError();

    void setChosenPattern(List<LockPatternView.PatternCell> pattern);

    void setPatternDisplay(boolean enabled, LockPatternView.DisplayMode displayMode);

    void setTipResource(int stringRes);

    /** Shows a message; {@code important} ones may be shown as a toast. */
    void showTipMessage(String msg, boolean important);

    void onPatternStarted();

    void onPatternProgress();

    void onPatternReset();

    /** The drawing was rejected (too short). */
    void onPatternError();
}
