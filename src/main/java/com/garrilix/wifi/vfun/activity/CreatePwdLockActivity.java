/*
 * Runs the screen where the user draws and then confirms a new unlock pattern. Touches on
 * LockPatternView go through PatternController to LockPatternPresenter, which sends results back
 * through the CreateLockContract callbacks. The presenter sets the shared chosenPattern and stage
 * fields, and both are passed back to it with every new drawing. onCreate must find the views
 * before initToolbar runs, because initToolbar builds the presenter and pattern controller. When
 * setup completes, the pattern is saved, security settings open in first-setup mode and this
 * screen finishes.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.contract.CreateLockContract;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.presenter.LockPatternPresenter;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import java.util.List;

public class CreatePwdLockActivity extends BaseFragmentActivity implements View.OnClickListener, CreateLockContract {

    public LockPatternView patternView;

    public PatternController patternController;

    public TextView tipText;

    public TextView resetButton;

    /**
     * Null until the presenter calls setChosenPattern. It is sent with each later drawing so the
     * presenter can compare the two, and onSetupComplete stores it.
     */
    @Nullable
    public List<LockPatternView.PatternCell> chosenPattern = null;

    /**
     * Changed only through setStage. It is not saved across recreation, so a recreated screen
     * starts again at Introduction.
     */
    public LockStage stage = LockStage.Introduction;

    public PatternStorage patternStorage;

    public LockPatternPresenter presenter;

    // Clears the pattern once the wrong-pattern display has been shown
    @NonNull
    public final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    public TextView titleText;
    public ImageView backToolbarImage;
    public ImageView menuToolbarImage;
    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(@NonNull View view) {
        // Only the reset button is routed here; the back arrow uses its own method reference.
        switch (view.getId()) {
            case R.id.btn_reset:
                resetToIntroduction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initToolbar and setResetListener, since both use titleText,
        // resetButton and patternView right away.
        setContentView(getLayoutId());
        findViews(savedInstanceState);
        initToolbar();
        setResetListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    public int getLayoutId() {
        return R.layout.activity_lock_create_pwd;
    }

    @Override
    public void setStage(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void onSetupComplete() {
        // The pattern is saved before the view is cleared. finish() then removes this screen so
        // Back does not return to setup.
        patternStorage.savePattern(chosenPattern);
        clearPattern();
        SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP);
        finish();
    }

    public void setResetListener() {
        resetButton.setOnClickListener(this);
    }

    public void initToolbar() {
        titleText.setText("应用锁");
        menuToolbarImage.setVisibility(View.GONE);
        backToolbarImage.setOnClickListener(this::onBackButtonClick);
        // The presenter must exist before initPatternController, because the listener registered
        // there calls presenter.handlePattern.
        presenter = new LockPatternPresenter(this, this);
        initPatternController();
    }

    public final void resetToIntroduction() {
        presenter.updateStage(LockStage.Introduction);
        // Set after updateStage, so this header replaces any tip set during that call.
        tipText.setText(getString(R.string.lock_recording_intro_header));
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    public void findViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.lock_pattern_view);

        tipText = findViewById(R.id.lock_tip);

        resetButton = findViewById(R.id.btn_reset);

        titleText = findViewById(R.id.tv_toolbar);

        backToolbarImage = findViewById(R.id.im_back_toolbar);

        menuToolbarImage = findViewById(R.id.id_menu_toolbar);

    }

    @Override
    public void showWrongPatternError() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing any pending clear first keeps only one queued, so repeated errors restart the
        // 500 ms delay instead of stacking clears.
        patternView.removeCallbacks(clearRunnable);
        patternView.postDelayed(clearRunnable, 500);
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
    public void setChosenPattern(List<LockPatternView.PatternCell> pattern) {
        chosenPattern = pattern;
    }

    @Override
    public void setPatternDisplay(boolean enabled, LockPatternView.DisplayMode displayMode) {
        // Input is switched on or off, and the display mode is applied in both cases.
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
    public void showTipMessage(String msg, boolean append) {
        // The message replaces the tip text whatever the value of append.
        tipText.setText(msg);
    }

    @Override
    public void onPatternStarted() {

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
        // Shows the drawing in the Wrong mode for 500 ms, then clearRunnable wipes it.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearRunnable);
        patternView.postDelayed(clearRunnable, 500);
    }

    public final void initPatternController() {
        patternStorage = new PatternStorage(this);
        patternController = new PatternController(patternView);
        patternController.setPatternListener(new PatternController.PatternListener() {

            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.PatternCell> pattern) {
                // Each finished drawing goes to the presenter with the current first pattern and
                // stage. The presenter decides the next step and reports it back through the
                // contract callbacks.
                presenter.handlePattern(pattern, chosenPattern, stage);
            }

        });
        // Registering the controller as the view's listener is what makes drawn cells reach
        // onPatternDetected.
        patternView.setOnPatternListener(patternController);

        patternView.setTactileFeedbackEnabled(true);
    }
}
