/*
 * Robolectric tests of four dialog fragments shown through the support FragmentManager of a bare
 * FragmentActivity. They check which parts each variant shows, what its listener or callback
 * receives, and when it closes. In the step red packet test the test object subscribes to
 * RefreshHomeEvent on the default EventBus. tearDown unregisters it and resets the static ad
 * settings that test changes. view() first idles the main looper so that pending show transactions
 * finish before the lookup.
 */
package com.garrilix.wifi.dialog.fragment;

import static com.garrilix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.ratio.AdRatioHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home dialog fragments: the connect failure, the sign and step red packets and the withdraw guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogFragmentsTest {
    /**
     * A fresh activity is built for each test, so each test's dialogs start in an empty manager.
     */
    private FragmentManager fm;
    /**
     * Records the values the dialogs pass to their listeners, in click order.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final List<RefreshHomeEvent> refreshes = new ArrayList<>();

    @Subscribe
    public void onRefresh(RefreshHomeEvent event) {
        refreshes.add(event);
    }

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() {
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Puts the static settings back: wrong-click off and AdRatioHelper.percent at 20.
        AppConfig.config.xxlWrongClickSwitch = 0;
        AdRatioHelper.percent = 20;
    }

    private static View view(android.support.v4.app.Fragment dialog, int id) {
        ShadowLooper.idleMainLooper();
        return dialog.getView().findViewById(id);
    }

    @Test
    public void connectFailedDialogShowsItsVariantAndReportsTheChoice() {
        WifiFreeFailDialogFragment first = WifiFreeFailDialogFragment.newInstance();
        // The third argument picks the variant. False hides the close area, and the unlock click
        // reports 0. True hides the unlock area, and the close click reports 1.
        first.show(fm, "fail", false);
        first.setListener(clicks::add);
        assertEquals(View.GONE, view(first, R.id.closeLay).getVisibility());
        view(first, R.id.openLockLay).performClick();

        WifiFreeFailDialogFragment again = WifiFreeFailDialogFragment.newInstance();
        again.show(fm, "fail", true);
        again.setListener(clicks::add);
        assertEquals(View.GONE, view(again, R.id.openLockLay).getVisibility());
        view(again, R.id.closeLay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(0, 1), clicks);
        // Both dialogs dismiss themselves after reporting.
        assertFalse(first.isAdded() || again.isAdded());
    }

    @Test
    public void signRedPacketCountsDownThenSendsOnce() {
        RedPackSignInDialogFragment dialog = RedPackSignInDialogFragment.newInstance();
        dialog.setListener(() -> clicks.add(0));
        dialog.show(fm, "sign");
        TextView countDownTv = (TextView) view(dialog, R.id.countDownTv);
        // The countdown text starts at 3 seconds and moves to 2 after one second.
        assertEquals("3s后自动发送奖励", countDownTv.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2s后自动发送奖励", countDownTv.getText().toString());
        // Three more seconds end the countdown: the listener runs exactly once and the dialog
        // dismisses itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, clicks.size());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void stepRedPacketRequestsItsRewardOrTakesTheAdClickOnClose() throws Exception {
        server.start();
        EventBus.getDefault().register(this);
        YunDongRedDialogFragment red = YunDongRedDialogFragment.newInstance();
        // Clicking the button hides the dialog and asks the test server for the task's reward. The
        // user's gold reaches 3000 + 100 and one RefreshHomeEvent follows.
        red.showWithTask(fm, "red", "daily_video", 1);
        view(red, R.id.btnIv).performClick();
        assertFalse(red.isShowing());
        // The reward request runs in the background, so waitFor sleeps and runs the main looper
        // until the event arrives.
        waitFor(() -> !refreshes.isEmpty());
        assertEquals(3000 + 100, server.user().gold);
        assertEquals(1, refreshes.size());

        // With wrong-click on and the ratio at 100, the close click is taken as an ad click: the
        // dialog stays open, then closes itself 1.5 s later.
        AppConfig.config.xxlWrongClickSwitch = 1;
        AdRatioHelper.percent = 100;
        // Lets the first dismissal finish before the same instance is shown again.
        ShadowLooper.idleMainLooper();
        red.showWithTask(fm, "red", "t2", 1);
        view(red, R.id.closeIv).performClick();
        assertTrue(red.isShowing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(red.isShowing());
    }

    @Test
    public void withdrawGuideClosesOnEitherButtonAndReports() {
        TxGuideDialogFragment guide = TxGuideDialogFragment.newInstance();
        guide.setCallback(() -> clicks.add(0));
        guide.show(fm, "tx");
        view(guide, R.id.btnIv).performClick();
        ShadowLooper.idleMainLooper();
        // The same instance is shown again after closing. Each button reports once, so the
        // callback count is 2.
        guide.show(fm, "tx");
        view(guide, R.id.closeIv).performClick();
        assertEquals(2, clicks.size());
    }
}
