package com.garrilix.wifi.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    public static class TestDialog extends BaseDialog {
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void initView(View view) { }
    }

    @Test
    public void closeCallbackFiresOncePerCloseWhateverClosesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestDialog dialog = new TestDialog();
        final int[] closes = {0};
        dialog.setCallback(() -> closes[0]++);

        dialog.show(activity.getSupportFragmentManager(), "d");
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        dialog.finishDialog(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, closes[0]);
        assertFalse(dialog.isShowing());

        dialog.show(activity.getSupportFragmentManager(), "d");
        ShadowLooper.idleMainLooper();
        dialog.getDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(2, closes[0]);
        assertFalse(dialog.isAdded());
    }
}
