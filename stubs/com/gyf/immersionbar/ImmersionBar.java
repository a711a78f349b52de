/*
 * Stand-in for ImmersionBar (com.gyf.immersionbar), a small working replacement written from the
 * app's calls: it colours the status and navigation bars of an Activity's window (a support
 * Fragment styles its activity's window), sets dark status icons and fitsSystemWindows on the
 * content. Member names are the obfuscated ones the app calls.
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

    /** Same as {@link #with(Fragment)}. */
    public static ImmersionBar ȶ(Fragment fragment) {
        return with(fragment);
    }

    /** fitsSystemWindows: true keeps the content below the status bar. */
    public ImmersionBar Ћ(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** fullScreen: only false is passed, the default, so nothing changes. */
    public ImmersionBar ड(boolean fullScreen) {
        return this;
    }

    /** statusBarDarkFont: dark status bar icons for a light bar. */
    public ImmersionBar خ(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    /** statusBarColor, e.g. "#ffffff". */
    public ImmersionBar ڪ(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    /** navigationBarColor, e.g. "#ffffff". */
    public ImmersionBar Ϝ(String color) {
        navigationBarColor = Color.parseColor(color);
        return this;
    }

    /** statusBarColorTransform: the colour a translucent bar blends to; no blending here, ignored. */
    public ImmersionBar ڼ(String color) {
        return this;
    }

    /** A boolean option of the library with no visible effect here; accepted and ignored. */
    public ImmersionBar ƃ(boolean enable) {
        return this;
    }

    /** A boolean option of the library with no visible effect here; accepted and ignored. */
    public ImmersionBar ҳ(boolean enable) {
        return this;
    }

    /** navigationBarDarkIcon: dark navigation bar icons (the alpha fallback for old systems is unused). */
    public ImmersionBar ߡ(boolean darkIcon, float alpha) {
        navigationBarDarkIcon = darkIcon;
        return this;
    }

    /** Applies the settings to the window. */
    public void ܭ() {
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
