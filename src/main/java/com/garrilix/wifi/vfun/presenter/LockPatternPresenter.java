/*
 * Drives CreateLockContract through the LockStage steps of recording a pattern. The presenter
 * keeps no pattern itself: the view holds the chosen one and hands it back with each drawing.
 * handlePattern compares the drawing and calls updateStage, which sets the view's tip, input state
 * and display for the new stage. After destroy the view is null and both methods do nothing, so
 * late callbacks are dropped. A typical run is Introduction, then a drawing of 4 or more cells
 * gives NeedToConfirm, and the same drawing again gives ChoiceConfirmed and onSetupComplete.
 */
package com.garrilix.wifi.vfun.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.contract.CreateLockContract;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a new lock pattern: the first drawing (at least {@link #MIN_CELLS} cells) is kept, a
 * second equal drawing confirms it.
 */
public class LockPatternPresenter {

    /**
     * A drawing of 3 or fewer cells is too short. The value is also put into that tip text.
     */
    public static final int MIN_CELLS = 4;

    public Context context;
    public CreateLockContract view;

    public LockPatternPresenter(Context context, CreateLockContract view) {
        this.context = context;
        this.view = view;
    }

    /** Moves the screen to the stage: tip, input state and pattern display. */
    public void updateStage(LockStage stage) {
        if (view == null) {
            return;
        }
        view.setStage(stage);
        switch (stage) {
            case Introduction:
                // Clearing the kept pattern makes the next drawing count as a first drawing again.
                view.setChosenPattern(null);
                view.setTipResource(R.string.lock_recording_intro_header);
                view.setPatternDisplay(true, LockPatternView.DisplayMode.Correct);
                view.onPatternReset();
                break;
            case ChoiceTooShort:
                view.setPatternDisplay(true, LockPatternView.DisplayMode.Correct);
                // MIN_CELLS fills the message's placeholder, and true marks it as important.
                view.showTipMessage(context.getString(R.string.lock_recording_too_short, MIN_CELLS), true);
                view.onPatternError();
                break;
            case NeedToConfirm:
                view.setTipResource(R.string.lock_need_to_confirm);
                view.setPatternDisplay(true, LockPatternView.DisplayMode.Correct);
                view.clearPattern();
                break;
            case ConfirmWrong:
                view.setTipResource(R.string.lock_confirm_wrong);
                view.setPatternDisplay(true, LockPatternView.DisplayMode.Correct);
                view.showWrongPatternError();
                break;
            case ChoiceConfirmed:
                view.setTipResource(R.string.lock_pattern_recorded);
                // Input is switched off once the pattern is confirmed, so no drawing is taken
                // while the screen finishes.
                view.setPatternDisplay(false, LockPatternView.DisplayMode.Correct);
                view.onSetupComplete();
                break;
            default:
                break;
        }
    }

    /**
     * A drawing while no first pattern is kept is a first drawing, whatever the stage; otherwise
     * it must equal the first one.
     */
    public void handlePattern(List<LockPatternView.PatternCell> pattern,
                              @Nullable List<LockPatternView.PatternCell> chosenPattern, LockStage stage) {
        if (view == null) {
            return;
        }
        if (chosenPattern == null) {
            if (pattern.size() < MIN_CELLS) {
                updateStage(LockStage.ChoiceTooShort);
            } else {
                // The copy keeps the kept pattern unchanged if the caller's list later changes.
                view.setChosenPattern(new ArrayList<>(pattern));
                updateStage(LockStage.NeedToConfirm);
            }
        } else if (chosenPattern.equals(pattern)) {
            updateStage(LockStage.ChoiceConfirmed);
        } else {
            // This branch does not clear the chosen pattern here.
            updateStage(LockStage.ConfirmWrong);
        }
    }

    public void destroy() {
        // Once the view is null, both updateStage and handlePattern return at once.
        view = null;
    }
}
