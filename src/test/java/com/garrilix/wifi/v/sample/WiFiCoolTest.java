/*
 * Drives WiFiCoolActivity in editions 1 and 2, selected through Hawk's "KEY_TO_MAIN_ACTIVITY",
 * while a sticky battery broadcast provides the real temperature. A TestSupport.Tips subscriber is
 * registered on the default EventBus in setUp and removed in tearDown. Its count is expected to
 * reach 1 after a finished cooling run. Time moves only through idle, which advances the main
 * looper in 50 ms slices. Edition 2 is finished by posting CloseFullScreenVideoEvent with
 * POSITION_NET_JW.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.sample.fragment.WiFiCoolFragment;
import com.garrilix.wifi.sample.fragment.WiFiCoolFragment2;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static com.garrilix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone cooling through WiFiCoolActivity. */
@RunWith(RobolectricTestRunner.class)
public class WiFiCoolTest {
    @Rule
    public final TestSupport.Activities activities = new TestSupport.Activities();
    /**
     * JUnit builds a new test instance for each test, so the count starts from zero every time.
     */
    TestSupport.Tips tips = new TestSupport.Tips();

    @Before
    public void setUp() {
        // Looping animations must not move the clock by themselves.
        ShadowChoreographer.setPaused(true);
        // It must be unregistered in tearDown, or else the default bus keeps this subscriber alive
        // across tests.
        EventBus.getDefault().register(tips);
        // Battery at 35.2 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 352));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(tips);
        AppApplication.isCloseAllAd = false;
    }

    ActivityController<WiFiCoolActivity> start(int edition) {
        // The edition is written before the controller is built, so the activity picks its
        // fragment from it.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", edition);
        return activities.controller(WiFiCoolActivity.class, null);
    }

    /** Lets time pass in steps, so that chained delays run when they are due. */
    static void idle(long millis) {
        // The loop rounds up to whole 50 ms steps. For example, idle(100) runs two steps and
        // idle(120) runs three, which is 150 ms of looper time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static int visibility(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility();
    }

    @Test
    public void withoutTheSwitchTheTipsDialogGatesTheVideo() {
        Fragment f = start(1).get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(f instanceof WiFiCoolFragment);
        idle(100);
        // First run: a fake drop of 6..9 on top of 35.2 °C is above 38.
        assertTrue(text(f, R.id.tempTv), text(f, R.id.tempTv).matches("当前温度 4[1-4]\\.2℃ 偏高"));
        assertEquals(View.VISIBLE, visibility(f, R.id.coolTv));
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // The scan list has three rows, and the first row shows the hardware-scan title.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("正在扫描手机硬件", ((TextView) list.getChildAt(0).findViewById(R.id.titleTv)).getText());
        // With the ad switch off, about 5.2 s later the tips dialog appears under its tag,
        // blocking the path to the video.
        idle(5200);
        assertNotNull(f.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
    }

    @Test
    public void finishShowsTheCooledTemperatureAndRecordsTheTime() {
        AppApplication.isCloseAllAd = true;
        Fragment f = start(1).get().primaryFragment;
        // With ads closed, 12 s of looper time carries edition 1 through to its finished state.
        idle(12000);
        assertEquals(View.VISIBLE, visibility(f, R.id.reStartTv));
        // After cooling, the displayed temperature returns to the broadcast 35.2, while the drop
        // of 6 to 9 degrees moves to tempDesTv.
        assertEquals("当前温度 35.2℃", text(f, R.id.tempTv));
        assertTrue(text(f, R.id.tempDesTv).matches("已降温[6-9]℃"));
        assertEquals(View.VISIBLE, visibility(f, R.id.news_frame));
        // The default 0L means a positive value proves that the finish wrote its timestamp.
        assertTrue(Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0L) > 0);
        assertEquals(1, tips.count);
    }

    @Test
    public void returningToTheScreenHidesTheCoolingViews() {
        ActivityController<WiFiCoolActivity> controller = start(1);
        Fragment f = controller.get().primaryFragment;
        // Stop followed by restart brings the screen back, and after that both the temperature and
        // the animation views are hidden.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, visibility(f, R.id.tempTv));
        assertEquals(View.GONE, visibility(f, R.id.wifiCoolLav));
    }

    @Test
    public void editionTwoAsksFirstWithoutTheSwitch() {
        Fragment f = start(2).get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(f instanceof WiFiCoolFragment2);
        // Edition 2 shows its animation right away. After 3 s the tips dialog is up, and the
        // finish layout is still hidden.
        assertEquals(View.VISIBLE, visibility(f, R.id.wifiCoolLav));
        idle(3000);
        assertNotNull(f.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
        assertEquals(View.GONE, visibility(f, R.id.coolFinishLay));
    }

    /** In a locale whose decimal separator is a comma. */
    @Test
    @Config(qualifiers = "de")
    public void editionTwoFinishesAfterTheVideoWithTheDropOnce() {
        Fragment f = start(2).get().secondaryFragment;
        EventBus.getDefault().post(new CloseFullScreenVideoEvent(CloseFullScreenVideoEvent.POSITION_NET_JW));
        // The finish layout is already visible on the next line, so the event is handled before
        // post returns.
        assertEquals(View.VISIBLE, visibility(f, R.id.coolFinishLay));
        // Under the "de" locale the value still uses a dot, so the text does not follow the
        // locale's decimal separator.
        assertEquals("电池温度 35.2℃", text(f, R.id.tempTv));
        assertTrue(text(f, R.id.tipsTv).matches("成功降温 [6-9]℃"));
        assertEquals(1, tips.count);

        // A second activity in the same test has already shown its drop once, so its finish shows
        // the plain done text without a number.
        Fragment again = start(2).get().secondaryFragment;
        EventBus.getDefault().post(new CloseFullScreenVideoEvent(CloseFullScreenVideoEvent.POSITION_NET_JW));
        assertEquals("完成降温", text(again, R.id.tipsTv));
    }
}
