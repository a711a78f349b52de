package com.garrilix.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's single-fragment activities. Styles the status bar once the content is set
 * and, when {@link #pageFlag} is set, refreshes the shown fragment on return to the foreground.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /** Set by subclasses whose fragment is refreshed when the activity comes back to the front. */
    public boolean pageFlag;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBarStyle();
        initStatusBar();
        setupStatusBar();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (pageFlag) {
            refreshFragment();
            refreshCurrentFragment();
        }
    }

    /**
     * Shows the fragment in the container. A fragment that is already there is shown again;
     * otherwise it replaces the container's fragment.
     */
    public void loadFragment(Fragment fragment, int containerId) {
        if (fragment == null || isFinishing()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (fragment.isAdded() && fragment.getId() == containerId) {
            manager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        } else {
            manager.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
        }
    }

    /** Styles the status bar; called after setContentView. */
    public void setStatusBarStyle() {
    }

    /** Styles the status bar; called after setContentView. */
    public void initStatusBar() {
    }

    /** Styles the status bar; called after setContentView. */
    public void setupStatusBar() {
    }

    /** Refreshes the shown fragment on return to the foreground when pageFlag is set. */
    public void refreshFragment() {
    }

    /** Refreshes the shown fragment on return to the foreground when pageFlag is set. */
    public void refreshCurrentFragment() {
    }
}
