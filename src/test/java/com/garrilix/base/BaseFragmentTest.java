package com.garrilix.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    static final int CONTAINER = 0x7f0fff01;
    static final List<String> VISIBLE = Arrays.asList("onVisible", "onFragmentVisible", "onShow",
            "initImmersionBar", "initStatusBar", "setupStatusBar", "setupImmersionBar",
            "onFragmentResume", "onPauseLoad", "refreshFoxWall");
    static final List<String> INVISIBLE = Arrays.asList("onInvisible", "onFragmentPause", "pausePresenter");

    public static class HostActivity extends BaseFragmentActivity {
        final List<String> log = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(CONTAINER);
            setContentView(content);
        }

        @Override public void setStatusBarStyle() { log.add("setStatusBarStyle"); }
        @Override public void initStatusBar() { log.add("initStatusBar"); }
        @Override public void setupStatusBar() { log.add("setupStatusBar"); }
        @Override public void refreshFragment() { log.add("refreshFragment"); }
        @Override public void refreshCurrentFragment() { log.add("refreshCurrentFragment"); }
    }

    public static class LogFragment extends BaseFragment {
        final List<String> log = new ArrayList<>();

        @Override public void onLazyLoad() { log.add("onLazyLoad"); }
        @Override public void lazyLoad() { log.add("lazyLoad"); }
        @Override public void onVisible() { assertTrue(isVisibleToUser); log.add("onVisible"); }
        @Override public void onFragmentVisible() { log.add("onFragmentVisible"); }
        @Override public void onShow() { log.add("onShow"); }
        @Override public void initImmersionBar() { log.add("initImmersionBar"); }
        @Override public void initStatusBar() { log.add("initStatusBar"); }
        @Override public void setupStatusBar() { log.add("setupStatusBar"); }
        @Override public void setupImmersionBar() { log.add("setupImmersionBar"); }
        @Override public void onFragmentResume() { log.add("onFragmentResume"); }
        @Override public void onPauseLoad() { log.add("onPauseLoad"); }
        @Override public void refreshFoxWall() { log.add("refreshFoxWall"); }
        @Override public void onInvisible() { log.add("onInvisible"); }
        @Override public void onFragmentPause() { log.add("onFragmentPause"); }
        @Override public void pausePresenter() { log.add("pausePresenter"); }

        List<String> take() {
            List<String> copy = new ArrayList<>(log);
            log.clear();
            return copy;
        }
    }

    ActivityController<HostActivity> controller;
    HostActivity activity;
    LogFragment fragment;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(HostActivity.class).create();
        activity = controller.get();
        fragment = new LogFragment();
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    @Test
    public void firstVisibleLoadsOnceAndPauseResumeToggleVisibility() {
        assertEquals(Arrays.asList("setStatusBarStyle", "initStatusBar", "setupStatusBar"), activity.log);
        activity.loadFragment(fragment, CONTAINER);
        controller.start().resume();
        assertEquals(concat(Arrays.asList("onLazyLoad", "lazyLoad"), VISIBLE), fragment.take());

        controller.pause();
        assertEquals(INVISIBLE, fragment.take());
        assertFalse(fragment.isVisibleToUser);
        controller.resume();
        assertEquals(VISIBLE, fragment.take());

        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertEquals(INVISIBLE, fragment.take());
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(VISIBLE, fragment.take());
    }

    @Test
    public void pagerHintDecidesVisibility() {
        fragment.setUserVisibleHint(false);
        activity.loadFragment(fragment, CONTAINER);
        controller.start().resume();
        assertEquals(new ArrayList<String>(), fragment.take());

        fragment.setUserVisibleHint(true);
        assertEquals(concat(Arrays.asList("onLazyLoad", "lazyLoad"), VISIBLE), fragment.take());
        fragment.setUserVisibleHint(false);
        assertEquals(INVISIBLE, fragment.take());
    }

    @Test
    public void loadingTheSameFragmentTwiceKeepsOneAndRestartRefreshes() {
        controller.start().resume();
        activity.loadFragment(fragment, CONTAINER);
        activity.loadFragment(fragment, CONTAINER);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(fragment.isAdded());

        activity.log.clear();
        controller.pause().stop().restart();
        assertEquals(new ArrayList<String>(), activity.log);
        activity.pageFlag = true;
        controller.stop().restart();
        assertEquals(Arrays.asList("refreshFragment", "refreshCurrentFragment"), activity.log);
    }
}
