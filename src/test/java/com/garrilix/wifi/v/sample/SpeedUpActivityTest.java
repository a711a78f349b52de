/*
 * Drives SpeedUpActivity under Robolectric in two editions and checks which fragment fills
 * R.id.content, how the run ends after simulated main-looper time, and how back presses behave.
 * The guide edition comes from the "IsWiFiGuide" intent extra. The main edition comes from Hawk's
 * "KEY_TO_MAIN_ACTIVITY" value. Each test sets the static AppApplication.isCloseAllAd flag before
 * building its activity, and tearDown clears it again. Each test destroys its controller at the
 * end.
 */
package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.fragment.TipsDialogFragment;
import com.garrilix.wifi.sample.fragment.SpeedUpFragment;
import com.garrilix.wifi.sample.fragment.SpeedUpFragment2;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedUpActivityTest {

    @After
    public void tearDown() {
        // The flag is static and shared by the whole process, so clearing it here keeps one test's
        // ad setting out of the next test.
        AppApplication.isCloseAllAd = false;
    }

    private static void idle(int seconds) {
        // The main looper is paused, so its clock moves only here. Every task due within the given
        // seconds runs, which lets the timed steps of a run happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void toolEditionRunsSixStepsThenFinishesAndFreesTheGuideBack() {
        AppApplication.isCloseAllAd = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedUpActivity.class).putExtra("IsWiFiGuide", true);
        ActivityController<SpeedUpActivity> controller = Robolectric.buildActivity(SpeedUpActivity.class, intent).setup();
        SpeedUpActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment instanceof SpeedUpFragment2);
        assertTrue(fragment.getArguments().getBoolean("IsWiFiGuide"));
        // Building the guide edition records one "count_yjjs_yd" event. Robolectric gives each
        // test fresh shared preferences, so the expected count is exactly 1.
        assertEquals(1, activity.getSharedPreferences("event_counts", Context.MODE_PRIVATE).getInt("count_yjjs_yd", 0));

        // While the run is still going, back is swallowed and the activity keeps running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Twenty seconds of looper time lets the run reach its finished state.
        idle(20);
        View root = fragment.getView();
        // getCreatedFromResId reports which resource the top drawable was loaded from. This proves
        // the icon was swapped to the finish image.
        assertEquals(R.mipmap.tool_icon_finish,
                shadowOf(((ImageView) root.findViewById(R.id.finishTopIv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.speedUpRunIv).getVisibility());
        // "2\d" accepts 20 to 29 and the alternative accepts exactly 30, so the shown boost lies
        // in the range 20–30 percent.
        assertTrue(text(root, R.id.checkItemTv).matches("网速已提升(2\\d|30)%"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.speedUpStartTv).getVisibility());
        // The finish posted the guide event, so back works again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void aViewMadeAgainRunsToTheFinish() {
        AppApplication.isCloseAllAd = true;
        ActivityController<SpeedUpActivity> controller = Robolectric.buildActivity(SpeedUpActivity.class).setup();
        SpeedUpFragment2 fragment = controller.get().mainFragment;
        // The fragment's view is rebuilt in the middle of the run. The percentage text checked
        // below proves the run still finishes on the new view.
        TestSupport.remakeView(fragment);
        idle(20);
        assertTrue(text(fragment.getView(), R.id.checkItemTv).matches("网速已提升(2\\d|30)%"));
        controller.destroy();
    }

    @Test
    public void mainEditionAsksThroughTipsThenFinishesAfterTheVideoAndHidesOnRefresh() {
        // Hawk value 2, with no guide extra, selects SpeedUpFragment instead of SpeedUpFragment2.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 2);
        AppApplication.isCloseAllAd = true;
        ActivityController<SpeedUpActivity> controller = Robolectric.buildActivity(SpeedUpActivity.class).setup();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment instanceof SpeedUpFragment);
        View root = fragment.getView();
        // The finish layout stays hidden until the run completes.
        assertEquals(View.GONE, root.findViewById(R.id.finishLay).getVisibility());

        idle(7);
        // The dialog lives in the fragment's child manager under the tag "showTipsDialog". It
        // appears within the 7 seconds idled above.
        TipsDialogFragment tips = (TipsDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog");
        assertEquals("网络加速已完成", text(tips.getView(), R.id.titleTv));
        // After the confirm click, one more second of looper time brings up the finish layout.
        tips.getView().findViewById(R.id.confirmTv).performClick();
        idle(1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.finishLay).getVisibility());
        // The pattern matches the guide edition's range, except that a space comes before the
        // number.
        assertTrue(text(root, R.id.speedUpPercentTv).matches("网速已提升 (2\\d|30)%"));

        // Restarting after stop is how the test returns to the screen, and on return the start
        // text is hidden.
        controller.pause().stop().restart();
        assertEquals(View.GONE, root.findViewById(R.id.speedUpStartTv).getVisibility());
        // The remaining lifecycle steps run so the activity is destroyed in order.
        controller.start().resume().pause().stop().destroy();
    }
}
