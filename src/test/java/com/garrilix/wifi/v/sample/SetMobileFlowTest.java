/*
 * Drives SetMobileFlowActivity's MobileFlowFragment under Robolectric: values seeded in Hawk are
 * read back as plan, usage and settle-day texts, and dialog clicks must store new values. start
 * builds the activity and returns its fragment. click presses a dialog view and idles the main
 * looper so the next dialog or text update has run before the assertion. EventBus events are
 * counted by a Tips subscriber that is registered before each test and removed after it.
 */
package com.garrilix.wifi.v.sample;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.sample.fragment.MobileFlowFragment;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.garrilix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mobile data plan through SetMobileFlowActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetMobileFlowTest {

    /**
     * Counts the events it receives. Registration is per test and it is unregistered in tearDown,
     * so the count starts fresh each time.
     */
    TestSupport.Tips tips = new TestSupport.Tips();

    @Before
    public void setUp() {
        EventBus.getDefault().register(tips);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(tips);
    }

    static MobileFlowFragment start() {
        return Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get().flowFragment;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets posted work, such as showing the next dialog, run before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usageOfThePeriodAgainstThePlan() {
        Calendar midnight = Calendar.getInstance();
        int today = midnight.get(Calendar.DAY_OF_MONTH);
        // Seeds a 2 GB plan with 512 MB used and today as the settle day. Left: 2048 - 512 = 1536
        // MB, shown as 1.50GB. 1536 / 2048 = 75%, so the percentage is the share left, and it is
        // also stored in Hawk.
        Hawk.put("KEY_MOBILE_FLOW_COUNT", 2f);
        Hawk.put("KEY_SETTLE_DATE", today);
        Hawk.put("KEY_ALL_BYTES_MOBILE", 512L * 1024 * 1024);
        MobileFlowFragment f = start();
        assertEquals("2.0GB", text(f, R.id.flowTotalTv));
        assertEquals("每月" + today + "号", text(f, R.id.settleDateTv));
        assertEquals("512.00MB", text(f, R.id.usedTrafficTv));
        assertEquals("1.50GB", text(f, R.id.lastTrafficTv));
        assertEquals("75%", text(f, R.id.scaleTv));
        assertEquals(75, (int) Hawk.get("KEY_MOBILE_FLOW_PERCENT"));
        // With a plan set, the set-plan prompt is hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.settingFlowTv).getVisibility());
        // Settling today: the period counts from midnight today.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), f.settleMillis);
    }

    @Test
    public void firstSetupGoesFromTheTipToTheTotalToTheSettleDay() {
        MobileFlowFragment f = start();
        // The prompt first shows a tip dialog; its OK leads to the input dialog for the plan size.
        f.getView().findViewById(R.id.settingFlowTv).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.sureTv);

        Dialog input = ShadowDialog.getLatestDialog();
        click(input, R.id.sureTv);
        // An empty entry keeps the dialog open and stores nothing.
        assertTrue("an empty plan is refused", input.isShowing());
        ((EditText) input.findViewById(R.id.flowEt)).setText("3");
        click(input, R.id.sureTv);
        assertFalse(input.isShowing());
        assertEquals(3f, Hawk.get("KEY_MOBILE_FLOW_COUNT"), 0f);
        assertEquals("3.0GB", text(f, R.id.flowTotalTv));
        // Saving the plan posts exactly one event to the subscriber, and the settle-day picker,
        // found by its openSettingTv view, is shown next.
        assertEquals(1, tips.count);
        assertTrue("the settle day comes next", ShadowDialog.getLatestDialog().findViewById(R.id.openSettingTv) != null);
    }

    @Test
    public void pickedSettleDayIsStored() {
        MobileFlowFragment f = start();
        f.getView().findViewById(R.id.settleDateLay).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((LinearLayout) picker.findViewById(R.id.timepicker)).getChildAt(0)).setValue(1);
        click(picker, R.id.openSettingTv);
        assertFalse(picker.isShowing());
        assertEquals(1, (int) Hawk.get("KEY_SETTLE_DATE"));
        assertEquals("每月1号", text(f, R.id.settleDateTv));
    }
}
