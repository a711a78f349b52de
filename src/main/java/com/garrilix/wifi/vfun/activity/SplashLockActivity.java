/*
 * Splash screen for the app-lock feature. onCreate starts LoadAppListService, and also starts
 * LockService when "app_lock_state" is stored as true, then fades the splash image in. When the
 * fade ends, "is_lock" (true by default) picks the next screen. When it is true, usage access is
 * checked and CreatePwdLockActivity opens; when it is false, GestureSelfUnlockLockActivity opens.
 * Usage access granted in system settings comes back through onActivityResult with code 1, which
 * checks it again before moving on.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;
import com.garrilix.wifi.vfun.service.LoadAppListService;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.ServiceLauncher;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.utils.StatusBarUtils;
import com.garrilix.wifi.vfun.utils.UsageAccessChecker;

public class SplashLockActivity extends BaseFragmentActivity {

    public ImageView splashImage;
    @Nullable
    public ObjectAnimator splashAnimator;

    public void initViews(Bundle savedInstanceState) {
        StatusBarUtils.setLightMode(this.getWindow(), true);
        splashImage = findViewById(R.id.img_splash);
    }

    @Override
    public void setStatusBarStyle() {
       ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .fullScreen(false)
                .statusBarDarkFont(true)
               .statusBarColor("#ffffff")
               .navigationBarColor("#ffffff")
               .init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from openUsageAccessSettings. If access is still missing, a toast is shown
        // and the splash closes, so the user has to launch it again.
        if (requestCode == 1) {
            boolean hasSetting = UsageAccessChecker.hasUsageAccess(this);
            if (hasSetting) {
                openCreatePasswordScreen();
            } else {
                ToastUtils.showToast("权限被拒绝");
                finish();
            }
        }
        // Code 3 opens the password screen without checking any permission.
        if(requestCode==3){
            openCreatePasswordScreen();
        }
    }

    public int getLayoutId() {
        return R.layout.activity_lock_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        // Starts the services and the fade before onSetupComplete, an empty hook that subclasses
        // can fill.
        startBootSequence();
        onSetupComplete();
    }

    public void onSetupComplete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The end listener is removed first, so cancelling opens no screen and shows no dialog.
        splashAnimator.removeAllListeners();
        splashAnimator.cancel();
        splashAnimator=null;
    }

    /**
     * 启动后台服务 + 播放开机动画
     */
    public void startBootSequence() {
        // —— 后台服务启动 开始 ——
        ServiceLauncher loader = ServiceLauncher.getInstance();
        loader.attach(this);
        loader.startService(LoadAppListService.class);

        boolean running = PreferenceHelper.getInstance()
                .getBoolean("app_lock_state", false);
        if (running) {
            ServiceLauncher launcher = ServiceLauncher.getInstance();
            launcher.attach(this);
            launcher.startService(LockService.class);
        }
        // —— 后台服务启动 结束 ——

        // —— 开机动画 开始 ——
        splashAnimator = ObjectAnimator.ofFloat(splashImage, "alpha", 0.5f, 1f);
        // Over 500 ms the image goes from half to full opacity.
        splashAnimator.setDuration(500);
        splashAnimator.start();
        // Adding the listener after start() still catches the end, because the end callback
        // arrives on a later frame.
        splashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 判断是否显示图案解锁
                boolean noPwd = PreferenceHelper.getInstance()
                        .getBoolean("is_lock", true);
                if (noPwd) {
                    // True 调出用户使用统计
                    ensureUsageAccessFor(SplashLockActivity.this);
                } else{

                    Intent intent=new Intent(SplashLockActivity.this, GestureSelfUnlockLockActivity.class);
                    // These extras tell the gesture screen which package to unlock and where the
                    // request came from.
                    intent.putExtra("lock_package_name","com.xiaojingling.zouludb");
                    intent.putExtra("lock_from","lock_from_lock_main_activity");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public static void ensureUsageAccessFor(SplashLockActivity activity) {
        activity.ensureUsageAccess();
    }

    public final void ensureUsageAccess() {
        // The dialog is shown only when access is missing and the device supports it. A device
        // without usage-access support goes straight to the password screen.
        if (!UsageAccessChecker.hasUsageAccess(this)) {
            if (UsageAccessChecker.isUsageAccessSupported(this)) {
                AskPermissionDialog dialog = AskPermissionDialog.newInstance(
                        Settings.ACTION_USAGE_ACCESS_SETTINGS,
                        this::openUsageAccessSettings
                );
                dialog.show(getSupportFragmentManager(), AskPermissionDialog.class.getName());
                return;
            }
        }
        openCreatePasswordScreen();
    }

    private void openUsageAccessSettings() {
        // Below Lollipop this does nothing, so the flow stops at the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
        }
    }

    public final void openCreatePasswordScreen() {
        startActivity(new Intent(this, CreatePwdLockActivity.class));
        finish();
        // Called after finish() so that the fade animation replaces the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
