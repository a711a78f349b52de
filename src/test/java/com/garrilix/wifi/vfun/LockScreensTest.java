package com.garrilix.wifi.vfun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.activity.CreatePwdLockActivity;
import com.garrilix.wifi.vfun.activity.GestureCreateLockActivity;
import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.activity.SecuritySettingActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.wifi.vfun.dialog.LockSearchDialog;
import com.garrilix.wifi.vfun.dialog.LockTimeSelectDialog;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.garrilix.wifi.vfun.VfunToolsTest.cls;
import static com.garrilix.wifi.vfun.VfunToolsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /** Draws the cells (one digit row * 3 + column each) with one finger. */
    static void draw(LockPatternView view, String cells) {
        idle(0);
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < cells.length(); i++) {
            int n = cells.charAt(i) - '0';
            float x = cell * (n % 3 + 0.5f);
            float y = cell * (n / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static boolean stored(String cells) {
        return new PatternStorage(RuntimeEnvironment.getApplication()).checkPattern(PatternStorage.stringToPattern(cells));
    }

    @Test
    public void patternDrawnTwiceIsStoredAndOpensTheLockSettings() {
        CreatePwdLockActivity activity = Robolectric.buildActivity(CreatePwdLockActivity.class).setup().get();
        draw(activity.patternView, "012");
        assertEquals(activity.getString(R.string.lock_recording_too_short, 4), activity.tipText.getText().toString());
        assertNull(activity.chosenPattern);
        draw(activity.patternView, "0124");
        draw(activity.patternView, "0125");
        assertEquals(activity.getString(R.string.lock_confirm_wrong), activity.tipText.getText().toString());
        draw(activity.patternView, "0124");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP, next.getSerializableExtra("type_open"));
        assertTrue(stored("0124"));
        assertFalse(stored("0125"));
    }

    @Test
    public void gestureRecordsAgainAfterAMismatchAndKeepsTheFirstPatternOverRecreation() {
        ActivityController<GestureCreateLockActivity> controller =
                Robolectric.buildActivity(GestureCreateLockActivity.class).setup();
        draw(controller.get().patternView, "0124");
        draw(controller.get().patternView, "0125");
        assertNull(controller.get().chosenPattern);
        draw(controller.get().patternView, "3456");
        GestureCreateLockActivity activity = controller.recreate().get();
        draw(activity.patternView, "3456");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(stored("3456"));
    }

    @Test
    public void splashCreatesAPatternFirstThenAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        SplashLockActivity splash = Robolectric.buildActivity(SplashLockActivity.class).setup().get();
        idle(500);
        assertEquals(CreatePwdLockActivity.class.getName(), cls(shadowOf(splash).getNextStartedActivity()));

        new PatternStorage(app).savePattern(PatternStorage.stringToPattern("0124"));
        PreferenceHelper.getInstance().putBoolean("app_lock_state", true);
        splash = Robolectric.buildActivity(SplashLockActivity.class).setup().get();
        List<Intent> services = shadowOf(app).getAllStartedServices();
        assertEquals(LockService.class.getName(), cls(services.get(services.size() - 1)));
        idle(500);
        Intent unlock = shadowOf(splash).getNextStartedActivity();
        GestureSelfUnlockLockActivity activity = Robolectric.buildActivity(GestureSelfUnlockLockActivity.class, unlock).setup().get();
        draw(activity.patternView, "0124");
        assertEquals(SecuritySettingActivity.class.getName(), cls(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void lockSettingsStoreTheDelayAndTheAppsToLock() {
        VfunToolsTest.install("com.example.camera", "Camera");
        SecuritySettingActivity activity = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_lock_time).performClick();
        LockTimeSelectDialog timeDialog = (LockTimeSelectDialog) ShadowDialog.getLatestDialog();
        idle(0);
        timeDialog.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(0);
        assertEquals("1分钟", activity.lockTimeText.getText().toString());
        assertEquals(60000L, PreferenceHelper.getInstance().getLong(LockService.KEY_LOCK_DELAY, 0));

        activity.findViewById(R.id.tv_lock_apps).performClick();
        LockSearchDialog search = (LockSearchDialog) ShadowDialog.getLatestDialog();
        search.searchInput.setText("CAM");
        idle(0);
        search.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(PreferenceHelper.getInstance().getStringSet("locked_packages").contains("com.example.camera"));
    }
}
