/*
 * Runs a screen that records a new gesture pattern and confirms it, then returns RESULT_OK to the
 * caller. Drawn cells go from LockPatternView through PatternController to LockPatternPresenter,
 * which reports back through the CreateLockContract callbacks. Those callbacks update the shared
 * chosenPattern and stage fields. findViews builds the presenter and sets the starting stage, so
 * it must run before anything reacts to input. Across recreation, the first pattern is kept as a
 * string and the stage as its ordinal, and findViews reads them back.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.contract.CreateLockContract;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.presenter.LockPatternPresenter;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import java.util.List;

public class GestureCreateLockActivity extends BaseFragmentActivity implements View.OnClickListener, CreateLockContract {


    public LockPatternView patternView;

    public PatternController patternController;

    public TextView tipText;
    /**
     * Null until the presenter supplies it or it is restored from saved state.
     * showWrongPatternError resets it to null.
     */
    @Nullable
    public List<LockPatternView.PatternCell> chosenPattern = null;

    public LockStage stage = LockStage.Introduction;

    public PatternStorage patternStorage;

    public LockPatternPresenter presenter;

    public View backButton;

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    // Clears the pattern once the wrong-pattern display has been shown
    @NonNull
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };


    /**
     * Does nothing; the back button uses onBackButtonClick through a method reference instead.
     */
    @Override
    public void onClick(View view) {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // findViews also creates the presenter and sets the first stage, and initBackButton needs
        // the backButton it finds.
        findViews(savedInstanceState);
        afterViewsReady();
        initBackButton();
    }

    @Override
    public void setStage(LockStage stage){
        this.stage = stage;
    }

    @Override
    public void onSetupComplete() {

        patternStorage.savePattern(chosenPattern);

        clearPattern();

        // Saves the pattern, then reports RESULT_OK so the caller knows a pattern was stored
        // before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    public final void initPatternController() {
        patternStorage = new PatternStorage(this);
        patternController = new PatternController(patternView);
        patternController.setPatternListener(new PatternController.PatternListener() {

            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.PatternCell> pattern) {
                    presenter.handlePattern(pattern, chosenPattern, stage);
            }

        });
        patternView.setOnPatternListener(patternController);

        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }


    @Override
    public void showWrongPatternError() {
        // Drops the first pattern so the next drawing starts over, and clears the view at once
        // rather than after a delay.
        chosenPattern = null;
        clearPattern();
    }
    @Override
    public void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onPatternStarted() {

    }
    public void afterViewsReady() {

    }

    public void initBackButton() {
        backButton.setOnClickListener(this::onBackButtonClick);
    }

    public void findViews(@Nullable Bundle savedInstanceState) {
        backButton = findViewById(R.id.btn_back);


        tipText = findViewById(R.id.lock_tip);


        patternView = findViewById(R.id.lock_pattern_view);
        // Views are looked up first because the presenter is given this activity, and updateStage
        // below may call back into it.
        presenter = new LockPatternPresenter(this, this);
        initPatternController();

        if (savedInstanceState == null) {
            presenter.updateStage(LockStage.Introduction);
        } else {
            final String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                // The string is the form written by PatternStorage.patternToString in
                // onSaveInstanceState.
                chosenPattern = PatternStorage.stringToPattern(patternString);
            }

            // The saved ordinal indexes LockStage.values(). If the key is missing, getInt returns
            // 0 and the first constant is used.
            presenter.updateStage(LockStage.values()[savedInstanceState.getInt("uiStage")]);
        }
    }
    @Override
    public void setChosenPattern(List<LockPatternView.PatternCell> pattern) {
        chosenPattern = pattern;
    }

    @Override
    public void setPatternDisplay(boolean enabled, LockPatternView.DisplayMode displayMode) {
        if (enabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }

        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void setTipResource(int resource) {
        tipText.setText(resource);
    }

    @Override
    public void showTipMessage(String msg,boolean important) {

        // When important is true, the message is shown as a toast and the tip text stays unchanged.
        if (important){
            ToastUtils.showToast(msg);
        }else {
            tipText.setText(msg);
        }

    }

    @Override
    public void onPatternProgress() {

    }

    @Override
    public void onPatternReset() {
        clearPattern();
    }

    @Override
    public void onPatternError() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearRunnable);
        // Shows the Wrong mode for 1000 ms before clearRunnable wipes the drawing, and cancels any
        // clear already pending.
        patternView.postDelayed(clearRunnable, 1000);
    }

    public int getLayoutId() {
        return R.layout.activity_lock_gesture;
    }

    /** Keeps the first pattern and the stage that findViews restores after recreation. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null pattern is not written, so the restore step leaves chosenPattern null.
        if (chosenPattern != null) {
            outState.putString("chosenPattern", PatternStorage.patternToString(chosenPattern));
        }
        // Stored as an ordinal, so reordering the LockStage constants would change which stage a
        // saved value restores.
        outState.putInt("uiStage", stage.ordinal());
    }
}
