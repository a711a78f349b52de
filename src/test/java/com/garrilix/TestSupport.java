package com.garrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.main.model.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import io.reactivex.disposables.Disposable;

import server.AppServer;

/** Helpers the Robolectric tests share. */
public class TestSupport {

    /** Waits for background work: sleeps 10 ms, then runs the main looper's due tasks, until done (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** As waitFor, but each step also moves the main looper's clock 10 ms. */
    public static void waitForTime(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    /** Lays the list out 480 px wide, so that its rows are bound. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /** Detaches the fragment and attaches it again, as a pager does: its view is destroyed and made again. */
    public static void remakeView(Fragment f) {
        FragmentManager manager = f.getFragmentManager();
        manager.beginTransaction().detach(f).commitNow();
        manager.beginTransaction().attach(f).commitNow();
    }

    /**
     * For a Wi-Fi list page: Wi-Fi is turned on while it shows (its Wi-Fi receiver is registered
     * again), then its view is destroyed: the scan, the Wi-Fi receiver and the network callback end
     * with it; the view made again starts them again.
     */
    public static void wifiOnThenViewMadeAgain(Fragment page, Supplier<Disposable> scan,
                                               Class<? extends BroadcastReceiver> receiver, ConnectivityManager.NetworkCallback callback) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        Disposable first = scan.get();
        FragmentManager manager = page.getFragmentManager();
        manager.beginTransaction().detach(page).commitNow();
        assertTrue(first.isDisposed());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream().filter(w -> receiver.isInstance(w.broadcastReceiver)).count());
        assertFalse(connectivity.getNetworkCallbacks().contains(callback));
        manager.beginTransaction().attach(page).commitNow();
        assertFalse(scan.get().isDisposed());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(w -> receiver.isInstance(w.broadcastReceiver)).count());
        assertTrue(connectivity.getNetworkCallbacks().contains(callback));
    }

    /** Counts the EventTipsFinish events while registered on the EventBus. */
    public static class Tips {
        public int count;

        @Subscribe
        public void on(EventTipsFinish event) {
            count++;
        }
    }

    /**
     * The app's server stand-in as a rule: start() runs it on a free port and points ServerConfig.baseUrl
     * at it; after the test it is stopped, baseUrl is restored and the app config it served is dropped.
     */
    public static class Server extends AppServer implements TestRule {
        public Server() {
            super(AppServer.DEFAULT_DATA);
        }

        public void start() throws IOException {
            ServerConfig.baseUrl = "http://127.0.0.1:" + start(0);
        }

        /** The user the app registered. */
        public User user() {
            return users.values().iterator().next();
        }

        @Override
        public Statement apply(Statement base, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    String baseUrl = ServerConfig.baseUrl;
                    try {
                        base.evaluate();
                    } finally {
                        stop();
                        ServerConfig.baseUrl = baseUrl;
                        AppConfig.config = new AppConfig();
                    }
                }
            };
        }
    }

    /** Activities started for a test, destroyed after it so that their fragments leave the shared EventBus. */
    public static class Activities extends ExternalResource {
        private final List<ActivityController<?>> started = new ArrayList<>();

        public <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller;
        }

        public <T extends Activity> T start(Class<T> type) {
            return controller(type, null).get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> controller : started) {
                controller.pause().stop().destroy();
            }
        }
    }
}
