package com.bytedance.sdk.dp.proguard.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.dp.proguard.preference.PreferenceManager;
import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.msdk.DPSdkManager;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** The feed settings requested from the server replacement's /dp/settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SettingPresenterTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    FeedConfig settings = new FeedConfig();
    SettingPresenter presenter = new SettingPresenter(settings);

    @Before
    public void startServer() throws IOException {
        server.start();
    }

    /** Lets the request, its callback on the main thread and the storage write finish. */
    private void finish() throws InterruptedException {
        FeedConfigTest.waitForTasks();
        shadowOf(Looper.getMainLooper()).idle();
        FeedConfigTest.waitForTasks();
    }

    @Test
    public void appliesOnlyStrictlyNewerVersionsWithOneRequestInFlight() throws Exception {
        DPSdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication()); // as the app's start does
        finish();
        settings.loadLocalConfig(); // what the start applied and stored
        assertEquals(1L, settings.getSettingVersion());
        assertEquals(3, settings.getColumnCount());
        assertEquals(1L, PreferenceManager.getPrefStore().getLong("update_time", 0L));

        presenter.requestSettings(); // the served version again: answered, not applied
        finish();
        presenter.requestSettings(); // within 20 minutes of a response
        assertFalse(presenter.loading);

        server.content.add("dp_settings", new JsonParser().parse("{\"version\":1,\"layout\":{\"column_count\":4}}"));
        presenter.lastRequestTime = -1L;
        presenter.requestSettings();
        presenter.lastRequestTime = -1L; // past the wait: only the request in flight holds this one back
        presenter.requestSettings();
        assertEquals(-1L, presenter.lastRequestTime);
        finish();
        assertEquals(3, settings.getColumnCount());
    }

    @Test
    public void failedRequestEndsTheRequestAndKeepsSettings() throws Exception {
        server.stop();
        presenter.requestSettings();
        finish();
        assertFalse(presenter.loading);
        assertFalse(presenter.succeeded);
        assertEquals(0L, settings.getSettingVersion());
    }
}
