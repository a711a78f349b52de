package com.garrilix.thread;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void tasksRunOnTheMainThreadAfterTheirDelay() throws Exception {
        final List<String> ran = new ArrayList<>();
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                ran.add("delayed on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }, 500L);
        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        ran.add("now on main " + (Looper.myLooper() == Looper.getMainLooper()));
                    }
                });
            }
        });
        timer.start();
        timer.join();
        assertEquals(0, ran.size());

        ShadowLooper.idleMainLooper();
        assertEquals(1, ran.size());
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(1, ran.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("[now on main true, delayed on main true]", ran.toString());
    }
}
