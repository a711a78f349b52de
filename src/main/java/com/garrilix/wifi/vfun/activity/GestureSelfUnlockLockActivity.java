package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import java.util.List;

/**
 * Unlock screen: the drawn pattern is checked against the stored one. Opened from the lock's
 * splash ("lock_from" = "lock_from_lock_main_activity") a match opens the lock settings; opened
 * by LockService for a locked app, a match lets that app through and back leaves to the home
 * screen.
 */
public class GestureSelfUnlockLockActivity extends BaseFragmentActivity {

    public static final String FROM_LOCK_MAIN = "lock_from_lock_main_activity";

    public LockPatternView patternView;
    public TextView tipText;
    public String packageName;
    public String lockFrom;
    public PatternStorage patternStorage;

    public final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_unlock);
        packageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        patternStorage = new PatternStorage(this);
        tipText = findViewById(R.id.lock_tip);
        patternView = findViewById(R.id.lock_pattern_view);
        ImageView icon = findViewById(R.id.im_lock_icon);
        icon.setImageResource(android.R.drawable.ic_lock_lock);
        try {
            icon.setImageDrawable(getPackageManager().getApplicationIcon(String.valueOf(packageName)));
        } catch (PackageManager.NameNotFoundException e) {
            // not installed (the splash names a fixed package): the lock icon stays
        }
        PatternController controller = new PatternController(patternView);
        controller.setPatternListener(this::onPatternDetected);
        patternView.setOnPatternListener(controller);
        patternView.setTactileFeedbackEnabled(true);
    }

    public void onPatternDetected(@NonNull List<LockPatternView.PatternCell> pattern) {
        if (!patternStorage.checkPattern(pattern)) {
            tipText.setText(R.string.lock_unlock_wrong);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.removeCallbacks(clearRunnable);
            patternView.postDelayed(clearRunnable, 500);
            return;
        }
        if (FROM_LOCK_MAIN.equals(lockFrom)) {
            SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.NORMAL);
        } else {
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            prefs.putString(LockService.KEY_UNLOCKED_PACKAGE, packageName);
            prefs.putLong(LockService.KEY_UNLOCKED_TIME, System.currentTimeMillis());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!FROM_LOCK_MAIN.equals(lockFrom)) {
            // The locked app stays behind this screen, so back leaves to the home screen.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }
}
