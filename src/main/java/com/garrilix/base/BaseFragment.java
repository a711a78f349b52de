package com.garrilix.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments. Tracks whether the fragment is visible to the user (resumed, not
 * hidden and, in a pager, the current page) and calls the hooks below when that changes. The
 * subclasses use several names for the same hook, so each name is called.
 */
public abstract class BaseFragment extends Fragment {

    /** True between the visible and the invisible hooks. */
    public boolean isVisibleToUser;
    /** Set once the first-visible load has run. */
    public boolean lazyLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisibility(false);
    }

    private void updateVisibility() {
        dispatchVisibility(isResumed() && !isHidden() && getUserVisibleHint());
    }

    private void dispatchVisibility(boolean visible) {
        if (visible == isVisibleToUser) {
            return;
        }
        isVisibleToUser = visible;
        if (visible) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                onLazyLoad();
                lazyLoad();
            }
            onVisible();
            onFragmentVisible();
            onShow();
            initImmersionBar();
            initStatusBar();
            setupStatusBar();
            setupImmersionBar();
            onFragmentResume();
            onPauseLoad();
            refreshFoxWall();
        } else {
            onInvisible();
            onFragmentPause();
            pausePresenter();
        }
    }

    /** True while the fragment is added and its activity is not finishing. */
    public boolean isAlive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    /** First time visible. */
    public void onLazyLoad() {
    }

    /** First time visible. */
    public void lazyLoad() {
    }

    /** Each time visible. */
    public void onVisible() {
    }

    /** Each time visible. */
    public void onFragmentVisible() {
    }

    /** Each time visible. */
    public void onShow() {
    }

    /** Each time visible: style the status bar. */
    public void initImmersionBar() {
    }

    /** Each time visible: style the status bar. */
    public void initStatusBar() {
    }

    /** Each time visible: style the status bar. */
    public void setupStatusBar() {
    }

    /** Each time visible: style the status bar. */
    public void setupImmersionBar() {
    }

    /** Each time visible. */
    public void onFragmentResume() {
    }

    /** Each time visible. */
    public void onPauseLoad() {
    }

    /** Each time visible. */
    public void refreshFoxWall() {
    }

    /** Each time it stops being visible. */
    public void onInvisible() {
    }

    /** Each time it stops being visible. */
    public void onFragmentPause() {
    }

    /** Each time it stops being visible. */
    public void pausePresenter() {
    }
}
