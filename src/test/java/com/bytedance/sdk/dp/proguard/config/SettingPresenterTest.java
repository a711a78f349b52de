package com.bytedance.sdk.dp.proguard.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.dp.proguard.preference.PreferenceManager;
import com.bytedance.sdk.dp.proguard.request.SettingManager;
import com.garrilix.AppApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SettingPresenterTest {

    HttpServer server;
    final AtomicInteger requests = new AtomicInteger();
    volatile int status = 200;
    volatile String body = "";
    FeedConfig settings = new FeedConfig();
    SettingPresenter presenter = new SettingPresenter(settings);

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/settings", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(SettingManager.URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/settings");
    }

    @After
    public void stopServer() {
        System.clearProperty(SettingManager.URL_PROPERTY);
        server.stop(0);
    }

    /** Lets the request, its callback on the main thread and the storage write finish. */
    private void finish() throws InterruptedException {
        FeedConfigTest.waitForTasks();
        shadowOf(Looper.getMainLooper()).idle();
        FeedConfigTest.waitForTasks();
    }

    @Test
    public void appliesOnlyStrictlyNewerVersionsWithOneRequestInFlight() throws Exception {
        body = "{\"data\":{\"version\":5,\"layout\":{\"column_count\":3}}}";
        presenter.requestSettings();
        finish();
        assertEquals(5L, settings.getSettingVersion());
        assertEquals(3, settings.getColumnCount());
        assertEquals(5L, PreferenceManager.getPrefStore().getLong("update_time", 0L));

        presenter.requestSettings(); // within 20 minutes of a response
        assertFalse(presenter.loading);

        body = "{\"data\":{\"version\":5,\"layout\":{\"column_count\":4}}}";
        presenter.lastRequestTime = -1L;
        presenter.requestSettings();
        presenter.lastRequestTime = -1L; // past the wait: only the request in flight holds this one back
        presenter.requestSettings();
        finish();
        assertEquals(2, requests.get());
        assertEquals(3, settings.getColumnCount());
    }

    @Test
    public void failedRequestEndsTheRequestAndKeepsSettings() throws Exception {
        status = 500;
        body = "{\"data\":{\"version\":5}}";
        presenter.requestSettings();
        finish();
        assertEquals(1, requests.get());
        assertFalse(presenter.loading);
        assertFalse(presenter.succeeded);
        assertEquals(0L, settings.getSettingVersion());
    }
}
