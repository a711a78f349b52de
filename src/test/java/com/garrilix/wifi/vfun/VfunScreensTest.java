/*
 * Robolectric tests for the vfun screens: phone boost, antivirus, the result screen with its
 * suggestions, the smart charger, and the pattern app lock. setUp makes AsyncTask work run inline.
 * It registers the test itself on the default EventBus so onEvent keeps the latest event in
 * lastEvent. It also installs two launchable apps, one that requests the dangerous CAMERA
 * permission and one that requests none. The helpers boost and result build a screen and then run
 * the tasks already due. draw turns a string of digits into one touch gesture on LockPatternView,
 * and stored checks a pattern against PatternStorage.
 */
package com.garrilix.wifi.vfun;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.airbnb.lottie.LottieCompositionFactory;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.activity.AppSelectActivity;
import com.garrilix.wifi.vfun.activity.CreatePwdLockActivity;
import com.garrilix.wifi.vfun.activity.GestureCreateLockActivity;
import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.activity.SecuritySettingActivity;
import com.garrilix.wifi.vfun.activity.SmartChargerActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.wifi.vfun.dialog.AppInfoDialog;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;
import com.garrilix.wifi.vfun.dialog.LockSearchDialog;
import com.garrilix.wifi.vfun.dialog.LockTimeSelectDialog;
import com.garrilix.wifi.vfun.fragment.VfunFragments;
import com.garrilix.wifi.vfun.model.BackPressEvent;
import com.garrilix.wifi.vfun.model.FunctionEvent;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** The vfun screens: boost, result, smart charger and the app lock. */
public class VfunScreensTest {

    /** A launchable app; its permissions are granted and dangerous. */
    static void install(String packageName, String label, String... permissions) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The antivirus info dialog shows this version name.
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        // The flags array must match requestedPermissions in length. Every entry is marked
        // granted, so each listed permission counts as held.
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        shadowOf(pm).installPackage(info);
        for (String permission : permissions) {
            PermissionInfo dangerous = new PermissionInfo();
            dangerous.name = permission;
            // Each listed permission is registered as dangerous, so an app that requests one
            // counts as risky on the antivirus screen.
            dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(pm).addPermissionInfo(dangerous);
        }
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter on a main activity makes the package show up wherever
        // launchable apps are queried.
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    static void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis. idle(0) runs only the tasks
        // already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * This field is set by onEvent and holds the most recent event of any type posted while the
     * test is registered.
     */
    public Object lastEvent;

    /**
     * EventBus matches subscribers by the event's type hierarchy by default, so an Object
     * parameter receives every posted event.
     */
    @Subscribe
    public void onEvent(Object event) {
        lastEvent = event;
    }

    @Before
    public void setUp() {
        // Work for AsyncTasks runs on the calling thread right away, so lists loaded this way are
        // ready after idle(0).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EventBus.getDefault().register(this);
        install("com.example.camera", "Camera", Manifest.permission.CAMERA);
        // This app requests no permissions. With camera it makes two launchable apps, and only
        // camera is risky.
        install("com.example.notes", "notes");
    }

    @Rule
    public final TestSupport.Activities activities = new TestSupport.Activities();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private PhoneBoostActivity boost(Config.FUNCTION function) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneBoostActivity.class)
                .putExtra("data open boost screen", function);
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    private ResultActivity result(Intent extras) {
        // The done animation is parsed up front. Lottie caches a synchronous asset load by file
        // name, so the screen can find it already loaded.
        LottieCompositionFactory.fromAssetSync(RuntimeEnvironment.getApplication(), "result_done.json");
        // setClass retargets the caller's intent and keeps the extras it already holds.
        extras.setClass(RuntimeEnvironment.getApplication(), ResultActivity.class);
        ResultActivity activity = activities.controller(ResultActivity.class, extras).get();
        idle(0);
        return activity;
    }

    private static void clickRow(RecyclerView list, int position) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for a
        // position with no view holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void boostNeedsACheckedAppAndOpensTheResult() {
        PhoneBoostActivity activity = boost(Config.FUNCTION.PHONE_BOOST);
        // With the two apps installed in setUp, the count text reads 2.
        assertEquals("2", activity.appCountText.getText().toString());
        // The first click clears the selection, and boosting with nothing selected only shows the
        // empty-selection toast. The next click selects everything again.
        activity.selectAllCheckBox.performClick();
        activity.boostButton.performClick();
        assertEquals(activity.getString(R.string.empty_item_select), ShadowToast.getTextOfLatestToast());
        activity.selectAllCheckBox.performClick();
        activity.boostButton.performClick();
        // After 2 s of looper time, the boost has started the result screen with the function's
        // int id and has finished itself.
        idle(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Config.FUNCTION.PHONE_BOOST.id, next.getIntExtra("data open result screen", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostMenuOpensTheIgnoreList() {
        PhoneBoostActivity activity = boost(Config.FUNCTION.CPU_COOLER);
        activity.menuButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The test calls the listener of the first menu item directly, since the shadow popup
        // draws nothing that could be clicked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals(AppSelectActivity.class.getName(), cls(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void antivirusListsAppsHoldingDangerousPermissionsAndOffersUninstall() {
        ActivityController<AntivirusActivity> controller = activities.controller(AntivirusActivity.class, null);
        AntivirusActivity activity = controller.get();
        idle(0);
        // Only the camera app holds a dangerous permission, so it is the one risky entry and row
        // 0.
        assertEquals(1, activity.risky.size());
        clickRow(activity.findViewById(R.id.rcv_app), 0);
        idle(0);
        AppInfoDialog info = (AppInfoDialog) activity.getSupportFragmentManager().findFragmentByTag("AppInfoDialog");
        assertEquals("2.0", info.versionView.getText().toString());
        // the dialog outlives a rotation with its app and its uninstall button
        activity = controller.recreate().get();
        idle(0);
        info = (AppInfoDialog) activity.getSupportFragmentManager().findFragmentByTag("AppInfoDialog");
        assertEquals("2.0", info.versionView.getText().toString());
        info.getView().findViewById(R.id.tv_uninstall).performClick();
        // The uninstall button sends the package as a "package:" data URI.
        assertEquals("package:com.example.camera", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void resultShowsTheFunctionAndClosesAfterTheDoneAnimation() {
        ResultActivity activity = result(new Intent().putExtra("data open result screen", Config.FUNCTION.CPU_COOLER.id));
        assertEquals("CPU降温", activity.toolbarTitle.getText().toString());
        assertEquals("降温完成", activity.titleText.getText().toString());
        // The screen finishes itself within 2 s of looper time, once the done animation ends.
        idle(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void suggestionPickIsOpenedByTheToolsTabAndNotSuggestedAgain() {
        // The host keeps a tools tab alive, and the next started activity is read from the host
        // rather than from the result screen.
        FragmentActivity host = activities.start(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VfunFragments.newInstance(true)).commitNow();
        ResultActivity activity = result(new Intent().putExtra("data open result screen", Config.FUNCTION.PHONE_BOOST.id));
        // Every function except the current one is suggested, giving ALL_FUNCTIONS.length - 1
        // rows.
        assertEquals(Config.ALL_FUNCTIONS.length - 1, activity.suggestAdapter.getItemCount());
        clickRow(activity.suggestList, 0);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        // With PHONE_BOOST current, the first suggestion row is CPU_COOLER, which arrives as the
        // boost screen's Serializable extra.
        assertEquals(Config.FUNCTION.CPU_COOLER, next.getSerializableExtra("data open boost screen"));
        // just shown, so a result screen of no function does not suggest it
        assertEquals(Config.ALL_FUNCTIONS.length - 1, result(new Intent()).suggestAdapter.getItemCount());
    }

    @Test
    public void backPostsBackPressButDeepCleanPostsItsFunction() {
        ResultActivity activity = result(new Intent().putExtra("data open result screen", Config.FUNCTION.PHONE_BOOST.id));
        activity.backButton.performClick();
        // The toolbar's back button posts a BackPressEvent, which lastEvent catches.
        assertTrue(lastEvent instanceof BackPressEvent);
        result(new Intent().putExtra("result deep clean data", true)).onBackPressed();
        // With the deep-clean extra, back posts a FunctionEvent for DEEP_CLEAN instead.
        assertEquals(Config.FUNCTION.DEEP_CLEAN, ((FunctionEvent) lastEvent).function);
    }

    @Test
    public void turnOnShowsTheChargerSettingsAndTheMasterSwitchDrivesTheOthers() {
        SmartChargerActivity activity = Robolectric.buildActivity(SmartChargerActivity.class).setup().get();
        // The settings area stays hidden until the turn-on button is clicked.
        assertEquals(View.GONE, activity.contentLayout.getVisibility());
        activity.findViewById(R.id.tv_turn_on).performClick();
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
        // Turning on writes "recharger wifi" to Hawk and colours the Wi-Fi status text with
        // color_6ad390.
        assertTrue(Hawk.get("recharger wifi", false));
        assertEquals(activity.getResources().getColor(R.color.color_6ad390), activity.wifiStatusText.getCurrentTextColor());
        activity.bluetoothSwitch.setChecked(true);
        activity.syncSwitch.setChecked(true);
        // A new screen reads the saved switch states, so both switches come back checked.
        SmartChargerActivity reopened = activities.start(SmartChargerActivity.class);
        assertTrue(reopened.bluetoothSwitch.isChecked() && reopened.syncSwitch.isChecked());
        activity.onOffSwitch.setChecked(false);
        // The default of true in this get means the false result proves that the master switch
        // wrote bluetooth off.
        assertFalse(Hawk.get("recharger bluetooth", true));
        // After all this, a freshly built charger screen still shows chargingFinishSwitch checked.
        assertTrue(Robolectric.buildActivity(SmartChargerActivity.class).setup().get().chargingFinishSwitch.isChecked());
    }

    @Test
    public void chargerMenuAsksForUsageAccessWithAGuideAndStaysOpenForTheAnswer() {
        SmartChargerActivity activity = Robolectric.buildActivity(SmartChargerActivity.class).setup().get();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        String op = AppOpsManager.OPSTR_GET_USAGE_STATS;
        // MODE_IGNORED denies the usage-stats operation, so the menu must ask for access.
        shadowOf(appOps).setMode(op, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.findViewById(R.id.id_menu_toolbar).performClick();
        idle(0);
        AskPermissionDialog dialog = (AskPermissionDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AskPermissionDialog.class.getName());
        assertEquals(activity.getString(R.string.grant_app_permission), dialog.contentView.getText().toString());
        // The screen stays open while the dialog waits for an answer.
        assertFalse(activity.isFinishing());
        dialog.getView().findViewById(R.id.tv_action_1).performClick();
        // The action button starts two activities for result. The first is the guide screen, and
        // the second is the settings screen read on the next line.
        assertEquals(SettingGuideActivity.class.getName(), cls(shadowOf(activity).getNextStartedActivityForResult().intent));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(112, settings.requestCode);
        // usage access granted (write settings is granted here): the screen opens again
        shadowOf(appOps).setMode(op, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result is delivered for request code 112 with result code 0. Because access is now
        // allowed, the screen starts itself again and finishes.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertEquals(SmartChargerActivity.class.getName(), cls(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargerPermissionDialogKeepsItsMessageOverRecreation() {
        ActivityController<SmartChargerActivity> controller = activities.controller(SmartChargerActivity.class, null);
        shadowOf(controller.get().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), controller.get().getPackageName(), AppOpsManager.MODE_IGNORED);
        controller.get().findViewById(R.id.id_menu_toolbar).performClick();
        idle(0);
        // The screen is recreated while the dialog is showing, and the restored dialog must still
        // show the grant message.
        SmartChargerActivity activity = controller.recreate().get();
        idle(0);
        AskPermissionDialog dialog = (AskPermissionDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AskPermissionDialog.class.getName());
        assertEquals(activity.getString(R.string.grant_app_permission), dialog.contentView.getText().toString());
    }


    /** Draws the cells (one digit row * 3 + column each) with one finger. */
    static void draw(LockPatternView view, String cells) {
        // Pending layout runs first, because the cell size depends on getWidth.
        idle(0);
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < cells.length(); i++) {
            int n = cells.charAt(i) - '0';
            // Digit n touches the centre of column n % 3 and row n / 3. For example, "4" lands at
            // (1.5·cell, 1.5·cell) and "2" at (2.5·cell, 0.5·cell).
            float x = cell * (n % 3 + 0.5f);
            float y = cell * (n / 3 + 0.5f);
            // The first point is a DOWN and every later point a MOVE. An UP at the last point ends
            // the single-finger gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static boolean stored(String cells) {
        // A new PatternStorage on the application context reads what the lock screens saved.
        return new PatternStorage(RuntimeEnvironment.getApplication()).checkPattern(PatternStorage.stringToPattern(cells));
    }

    @Test
    public void patternDrawnTwiceIsStoredAndOpensTheLockSettings() {
        CreatePwdLockActivity activity = Robolectric.buildActivity(CreatePwdLockActivity.class).setup().get();
        draw(activity.patternView, "012");
        // A three-cell pattern is refused by the minimum-length message with 4 as its argument,
        // and no pattern is chosen.
        assertEquals(activity.getString(R.string.lock_recording_too_short, 4), activity.tipText.getText().toString());
        assertNull(activity.chosenPattern);
        draw(activity.patternView, "0124");
        draw(activity.patternView, "0125");
        // The second draw differs from the first, so the confirm step reports a mismatch.
        assertEquals(activity.getString(R.string.lock_confirm_wrong), activity.tipText.getText().toString());
        // This screen keeps the first pattern after a mismatch, so drawing it again confirms it
        // and opens the lock settings.
        draw(activity.patternView, "0124");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The settings open in FIRST_SETUP mode, and the drawn pattern is now stored.
        assertEquals(SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP, next.getSerializableExtra("type_open"));
        assertTrue(stored("0124"));
    }

    @Test
    public void gestureRecordsAgainAfterAMismatchAndKeepsTheFirstPatternOverRecreation() {
        ActivityController<GestureCreateLockActivity> controller =
                Robolectric.buildActivity(GestureCreateLockActivity.class).setup();
        draw(controller.get().patternView, "0124");
        draw(controller.get().patternView, "0125");
        // After a mismatch the gesture screen drops its first pattern, so "3456" starts a new
        // recording.
        assertNull(controller.get().chosenPattern);
        draw(controller.get().patternView, "3456");
        GestureCreateLockActivity activity = controller.recreate().get();
        // The confirm succeeds only if the first pattern survived recreate.
        draw(activity.patternView, "3456");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(stored("3456"));
    }

    @Test
    public void splashCreatesAPatternFirstThenAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        SplashLockActivity splash = Robolectric.buildActivity(SplashLockActivity.class).setup().get();
        // With no stored pattern, after 500 ms the splash sends the user to create one.
        idle(500);
        assertEquals(CreatePwdLockActivity.class.getName(), cls(shadowOf(splash).getNextStartedActivity()));

        new PatternStorage(app).savePattern(PatternStorage.stringToPattern("0124"));
        // A stored pattern plus the lock state switched on makes the splash start LockService and
        // then ask for the pattern.
        PreferenceHelper.getInstance().putBoolean("app_lock_state", true);
        splash = Robolectric.buildActivity(SplashLockActivity.class).setup().get();
        List<Intent> services = shadowOf(app).getAllStartedServices();
        // The most recently started service is checked.
        assertEquals(LockService.class.getName(), cls(services.get(services.size() - 1)));
        idle(500);
        Intent unlock = shadowOf(splash).getNextStartedActivity();
        // The unlock screen is built from the intent the splash started.
        GestureSelfUnlockLockActivity activity = Robolectric.buildActivity(GestureSelfUnlockLockActivity.class, unlock).setup().get();
        draw(activity.patternView, "0124");
        assertEquals(SecuritySettingActivity.class.getName(), cls(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void lockSettingsStoreTheDelayAndTheAppsToLock() {
        SecuritySettingActivity activity = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_lock_time).performClick();
        LockTimeSelectDialog timeDialog = (LockTimeSelectDialog) ShadowDialog.getLatestDialog();
        idle(0);
        // Row 2 of the time dialog is one minute, which shows as "1分钟" and is stored as 60 × 1000
        // = 60000 ms under KEY_LOCK_DELAY.
        timeDialog.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(0);
        assertEquals("1分钟", activity.lockTimeText.getText().toString());
        assertEquals(60000L, PreferenceHelper.getInstance().getLong(LockService.KEY_LOCK_DELAY, 0));

        activity.findViewById(R.id.tv_lock_apps).performClick();
        LockSearchDialog search = (LockSearchDialog) ShadowDialog.getLatestDialog();
        // The upper-case query "CAM" finds the app labelled "Camera", which then sits at row 0.
        search.searchInput.setText("CAM");
        idle(0);
        search.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the row adds the package to the "locked_packages" set.
        assertTrue(PreferenceHelper.getInstance().getStringSet("locked_packages").contains("com.example.camera"));
    }
}
