/*
 * Stand-in for ImmersionBar (com.gyf.immersionbar), a small working replacement written from the
 * app's calls: it colours the status and navigation bars of an Activity's window (a support
 * Fragment styles its activity's window), sets dark status icons and fitsSystemWindows on the
 * content.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersionBar {
    private final Activity activity;
    private Boolean fitsSystemWindows;
    private boolean statusBarDarkFont;
    private boolean navigationBarDarkIcon;
    private Integer statusBarColor;
    private Integer navigationBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Styles the window of the fragment's activity (nothing when the fragment is not attached). */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** true keeps the content below the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Only false is passed, the default, so nothing changes. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        return this;
    }

    /** Dark status bar icons for a light bar. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    /** The status bar colour, e.g. "#ffffff". */
    public ImmersionBar statusBarColor(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    /** The navigation bar colour, e.g. "#ffffff". */
    public ImmersionBar navigationBarColor(String color) {
        navigationBarColor = Color.parseColor(color);
        return this;
    }

    /** The colour a translucent bar blends to; no blending here, ignored. */
    public ImmersionBar statusBarColorTransform(String color) {
        return this;
    }

    /** Whether the navigation bar is styled too; it always is here, so this is ignored. */
    public ImmersionBar navigationBarEnable(boolean enable) {
        return this;
    }

    /** Resizes the content for the soft keyboard; the window's own input mode does that here, ignored. */
    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    /** Dark navigation bar icons (the alpha fallback for old systems is unused). */
    public ImmersionBar navigationBarDarkIcon(boolean darkIcon, float alpha) {
        navigationBarDarkIcon = darkIcon;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            flags = statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            flags = navigationBarDarkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (fitsSystemWindows != null && content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
    }
}
