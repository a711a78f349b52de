/*
 * Checks the app's custom views under Robolectric: a power bar, a battery panel, a two-series bar
 * chart, a draggable floating ball and a small window. Drawing tests measure and lay out a view at
 * a fixed size through draw, then read the calls captured by RecordingCanvas rather than pixels.
 * Battery state reaches the views through sticky battery broadcasts sent before and between their
 * updates. The floating-ball test counts FloatWindowEvents by registering the test itself on the
 * default EventBus only around the actions that should or should not post one.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.netspeed.view.SmallWindowView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's custom views; drawing is read from a canvas that records its calls, so no graphics mode is needed. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Built through setup(), so the activity is created, started and resumed; JUnit makes a new
     * test instance, and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Events seen while this test is registered on EventBus; starts at 0 in each test instance.
     */
    private int clicks;

    /**
     * Delivered only between register and unregister, so events posted outside those windows are
     * not counted.
     */
    @Subscribe
    public void onFloat(FloatWindowEvent event) {
        clicks++;
    }

    /** A canvas that records each bar (round rect or line) and text with its paint's colour. */
    static class RecordingCanvas extends Canvas {
        final List<float[]> lines = new ArrayList<>();
        final List<Integer> lineColors = new ArrayList<>();
        final List<Integer> roundRectColors = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        RecordingCanvas(int w, int h) {
            // A real Canvas needs a bitmap to draw into; Bitmap.createBitmap rejects a width or
            // height of zero or less.
            super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
            roundRectColors.add(paint.getColor());
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, startY, stopX, stopY});
            lineColors.add(paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The colour is written as eight hex digits with alpha first, e.g. opaque blue gives
            // "8 40.0px #ff0000ff" for text "8" at 40 px.
            texts.add(text + " " + paint.getTextSize() + "px #" + Integer.toHexString(paint.getColor()));
        }
    }

    /**
     * Asks for exactly w by h but lays out and sizes the canvas by the measured width, so a view
     * that picks its own width is drawn at that width.
     */
    private static RecordingCanvas draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), h);
        RecordingCanvas canvas = new RecordingCanvas(view.getMeasuredWidth(), h);
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void powerViewDrawsProgressBarsGreenOverGreyAndErrorRed() {
        PowerView view = new PowerView(activity);
        view.setProgress(1);
        int grey = Color.parseColor("#33FFFFFF");
        // One round rect per bar in drawing order: with progress 1, five grey bars and then one
        // green bar.
        assertEquals(Arrays.asList(grey, grey, grey, grey, grey, Color.parseColor("#1EF053")),
                draw(view, 400, 100).roundRectColors);

        view.showError();
        List<Integer> colors = draw(view, 400, 100).roundRectColors;
        assertEquals(10, colors.size());
        // After showError the list holds 10 bars, the last five of them red.
        assertEquals(Collections.nCopies(5, Color.parseColor("#FD513C")), colors.subList(5, 10));
    }

    private void battery(int level, int status) {
        // The broadcast is sticky, so a receiver registered later, such as one in a view created
        // afterwards, still gets it; scale 100 makes level a percentage.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    @Test
    public void batteryViewShowsChargeTimesAndGold() {
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryView view = new BatteryView(activity);
        activity.setContentView(view);
        assertEquals(View.VISIBLE, view.endHintTv.getVisibility());
        assertEquals("充电赚金币活动已结束，明天再来吧", view.endHintTv.getText().toString());

        view.setMaxRewardGold(100);
        view.setRewardSecondGold(1);
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        // A reward of 30.7 shows as "30" on addGoldTv, while charging at 60% produces the asserted
        // charge and time texts.
        view.updateRechargeInfo(30.7, 0);
        assertEquals("正在快速充电：60%", view.batteryChangeTips.getText().toString());
        assertEquals("充满电还需1小时", view.batteryChangeTimeTips.getText().toString());
        assertEquals("点击电池领取金币", view.rechargeStatusTv.getText().toString());
        assertEquals(View.GONE, view.endHintTv.getVisibility());
        assertEquals("30", view.addGoldTv.getText());
        assertTrue(view.powerView.running);

        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Discharging again stops the power bar and leaves its progress at 1.
        view.updateBatteryUI(0);
        assertEquals("当前手机电量：60%", view.batteryChangeTips.getText().toString());
        assertEquals("可用12小时12分钟", view.batteryChangeTimeTips.getText().toString());
        assertFalse(view.powerView.running);
        assertEquals(1, view.powerView.progress);
    }

    @Test
    public void doubleLineChatViewDrawsBarsAndDateLabelsAtTheirAttributeSizes() {
        DoubleLineChatView view = new DoubleLineChatView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemPadding, "10px").addAttribute(R.attr.columnGap, "20px")
                .addAttribute(R.attr.columnWidth, "10px").addAttribute(R.attr.paddingLeft, "40px")
                .addAttribute(R.attr.paddingBottom, "40px").addAttribute(R.attr.lineColor1, "#FF0000")
                .addAttribute(R.attr.textColor1, "#0000FF").addAttribute(R.attr.labelTextSize, "8px")
                .addAttribute(R.attr.dateTextSize, "40px").addAttribute(R.attr.maxValue, "1000").build());
        view.firstLineValues = new int[]{500, 0, 0, 0, 0, 0, 0};
        view.dateLabels = new String[]{"8", "8", "8", "8", "8", "8", "8"};
        RecordingCanvas canvas = draw(view, 1, 400);
        // The chart sets its own width whatever width is asked: 40 + 7 × (20 + 10 + 2 × 10) = 390
        // px.
        assertEquals(40 + 7 * (20 + 10 + 2 * 10), view.getMeasuredWidth());
        // value 500 of 1000: the first red bar rises from the axis at y = 360 half way up the 320 px plot
        int bar = canvas.lineColors.indexOf(Color.RED);
        // indexOf finds the first line drawn in lineColor1; its ends must match within 0.01 px.
        assertArrayEquals(new float[]{45, 360, 45, 200}, canvas.lines.get(bar), 0.01f);
        // the seven date labels at app:dateTextSize in app:textColor1
        assertEquals(7, Collections.frequency(canvas.texts, "8 40.0px #ff0000ff"));
        // the y-axis labels at app:labelTextSize step by a fifth of app:maxValue up to it
        assertTrue(canvas.texts.contains("200 8.0px #ff0000ff"));
        assertTrue(canvas.texts.contains("1000 8.0px #ff0000ff"));
    }

    @Test
    public void floatOpenPreViewFloatsOnTheWindowAndPostsItsClick() throws InterruptedException {
        FloatOpenPreView view = new FloatOpenPreView(activity);
        // Runs the tasks posted to the main thread, which attach the ball to the window.
        ShadowLooper.idleMainLooper();
        assertTrue(view.rootView.isAttachedToWindow());
        assertEquals("悬浮", ((TextView) view.rootView).getText().toString());
        // Before any drag the ball's window sits at x equal to the screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.layoutParams.x);

        EventBus.getDefault().register(this);
        // A plain click posts one FloatWindowEvent, so clicks becomes 1.
        view.rootView.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, clicks);

        view.setVisibility(View.GONE);
        ShadowLooper.idleMainLooper();
        // Hiding the view detaches its ball once the looper runs; showing it again reattaches it.
        assertFalse(view.rootView.isAttachedToWindow());
        view.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertTrue(view.rootView.isAttachedToWindow());

        // Dragged 100 px left and let go: it snaps to the left edge, and no click is posted.
        EventBus.getDefault().register(this);
        drag(view);
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        assertEquals(1, clicks);
        assertEquals(0, view.layoutParams.x);
        // Hidden while the snap's steps wait for the main thread: they are dropped.
        drag(view);
        view.setVisibility(View.GONE);
        ShadowLooper.idleMainLooper();
        assertFalse(view.rootView.isAttachedToWindow());
        // Called last, after the view has been hidden.
        view.release();
    }

    /** Drags the ball from screen x 250 to 150 (its window follows the finger), lets go and waits for the snap. */
    private static void drag(FloatOpenPreView view) throws InterruptedException {
        View ball = view.rootView;
        int[][] steps = {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        for (int[] step : steps) {
            // Each event is obtained at screen x step[1] and y 100, with action DOWN, MOVE and
            // then UP.
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], step[1], 100, 0);
            // Moves the event's local point to the ball's centre on every step, so all three steps
            // land on the ball.
            event.offsetLocation(ball.getWidth() / 2f - step[1], ball.getHeight() / 2f - 100);
            ball.dispatchTouchEvent(event);
        }
        // Polls isSnapping at most 100 times, 10 ms apart, so the wait ends after about one second
        // even if the flag stays set.
        for (int i = 0; i < 100 && view.isSnapping; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void smallWindowViewShowsTheGoldViewAndMirrorsItsVisibility() {
        SmallWindowView view = new SmallWindowView(activity);
        activity.setContentView(view);
        TextView gold = view.findViewById(R.id.flow_add_gold_view);
        // isShown needs the view and its parents to be visible and attached, which setContentView
        // provides.
        assertTrue(gold.isShown());
        assertEquals("+金币", gold.getText().toString());

        view.setVisibility(View.GONE);
        // The gold view's own visibility follows the window view's, from GONE back to VISIBLE.
        assertEquals(View.GONE, gold.getVisibility());
        view.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, gold.getVisibility());
    }
}
