package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int clicks;

    @Subscribe
    public void onFloat(FloatWindowEvent event) {
        clicks++;
    }

    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), h);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void powerViewDrawsProgressBarsGreenAndErrorRed() {
        PowerView view = new PowerView(activity);
        view.setProgress(1);
        Bitmap bitmap = draw(view, 400, 100);
        int first = view.leftPadding + view.barWidth / 2;
        int last = first + 4 * (view.barGap + view.barWidth);
        // battery_white_bg lies over the bars: compare hues, not exact colours
        int green = bitmap.getPixel(first, 50);
        int grey = bitmap.getPixel(last, 50);
        assertTrue(Color.green(green) - Color.red(green) > 50);
        assertEquals(Color.red(grey), Color.green(grey));

        view.showError();
        int red = draw(view, 400, 100).getPixel(last, 50);
        assertTrue(Color.red(red) - Color.green(red) > 50);
    }

    private void battery(int level, int status) {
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
        view.updateRechargeInfo(30.7, 0);
        assertEquals("正在快速充电：60%", view.batteryChangeTips.getText().toString());
        assertEquals("充满电还需1小时", view.batteryChangeTimeTips.getText().toString());
        assertEquals("点击电池领取金币", view.rechargeStatusTv.getText().toString());
        assertEquals(View.GONE, view.endHintTv.getVisibility());
        assertEquals("30", view.addGoldTv.getText());
        assertTrue(view.powerView.running);

        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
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
                .addAttribute(R.attr.dateTextSize, "40px").build());
        view.maxValue = 1000;
        view.firstLineValues = new int[]{500, 0, 0, 0, 0, 0, 0};
        view.dateLabels = new String[]{"8", "8", "8", "8", "8", "8", "8"};
        Bitmap bitmap = draw(view, 1, 400);
        assertEquals(40 + 7 * (20 + 10 + 2 * 10), view.getMeasuredWidth());
        // value 500 of 1000: the red bar fills the lower half of the 320 px plot above y = 360
        assertEquals(Color.RED, bitmap.getPixel(45, 300));
        assertNotEquals(Color.RED, bitmap.getPixel(45, 100));

        int rows = 0;
        for (int y = 360; y < 400; y++) {
            for (int x = 40; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.BLUE) {
                    rows++;
                    break;
                }
            }
        }
        assertTrue("date labels drawn at app:dateTextSize, rows=" + rows, rows > 20);
    }

    @Test
    public void floatOpenPreViewFloatsOnTheWindowAndPostsItsClick() {
        FloatOpenPreView view = new FloatOpenPreView(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(view.rootView.isAttachedToWindow());
        assertEquals("悬浮", ((TextView) view.rootView).getText().toString());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.layoutParams.x);

        EventBus.getDefault().register(this);
        view.rootView.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, clicks);

        view.setVisibility(View.GONE);
        ShadowLooper.idleMainLooper();
        assertFalse(view.rootView.isAttachedToWindow());
        view.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertTrue(view.rootView.isAttachedToWindow());
        view.release();
    }

    @Test
    public void smallWindowViewShowsTheGoldViewAndMirrorsItsVisibility() {
        SmallWindowView view = new SmallWindowView(activity);
        activity.setContentView(view);
        TextView gold = view.findViewById(R.id.flow_add_gold_view);
        assertTrue(gold.isShown());
        assertEquals("+金币", gold.getText().toString());

        view.setVisibility(View.GONE);
        assertEquals(View.GONE, gold.getVisibility());
        view.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, gold.getVisibility());
    }
}
