/*
 * Robolectric tests of FeedConfig. Settings applied from a remote JSON are checked field by field,
 * written through the shared PrefStore, and read back by a fresh FeedConfig with loadLocalConfig.
 * Those writes run on TaskExecutor, so waitForTasks queues a task that counts down a latch behind
 * them and waits up to 10 s for it. A second test shows that stored data which cannot be parsed
 * leaves the defaults in place but still takes the stored version.
 */
package com.bytedance.sdk.dp.proguard.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.proguard.parser.SettingParser;
import com.bytedance.sdk.dp.proguard.preference.PreferenceManager;
import com.bytedance.sdk.dp.proguard.thread.Task;
import com.bytedance.sdk.dp.proguard.thread.TaskExecutor;
import com.bytedance.sdk.dp.proguard.utils.PrefStore;
import com.garrilix.AppApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class FeedConfigTest {

    /**
     * The empty accent and the negative cache_expire_minutes come back as defaults in
     * assertSettings (#f04142 and 1440). extra_config gives the "news" key its own category list.
     */
    static final String SETTINGS = "{\"version\":7,"
            + "\"layout\":{\"style_group\":{\"tab_group\":{\"style\":9,\"gap\":7}},\"column_count\":3},"
            + "\"theme\":{\"colors\":{\"primary\":\"#123456\",\"accent\":\"\"},"
            + "\"categories\":[{\"name\":\"视频\",\"channel_key\":\"video\"}],\"text_sizes\":{\"title\":20}},"
            + "\"feed\":{\"tag_list\":[\"a\",\"b\"],\"request_timeout_ms\":5000},"
            + "\"cache\":{\"cover_cache_mb\":100,\"cache_expire_minutes\":-5,\"extra_config\":"
            + "{\"news\":{\"categories\":[{\"name\":\"热点\",\"channel_key\":\"news_hot\"}]}}},"
            + "\"dim\":{\"group\":{\"alpha\":30}}}";

    /** Returns once every task handed to TaskExecutor so far has run. */
    static void waitForTasks() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        // Fails the test if the executor has not reached the latch task within 10 seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void appliedSettingsAreStoredAndRestoredByANewConfig() throws Exception {
        JSONObject json = new JSONObject(SETTINGS);
        FeedConfig config = new FeedConfig();
        config.applyRemoteSettings(true, json, SettingParser.parse(json));
        assertSettings(config);
        // The test expects this change to be stored as well, so the wait covers it together with
        // the settings write. update_time then holds the settings version, 7.
        config.setPersonalRec(0);
        waitForTasks();
        assertEquals(7L, PreferenceManager.getPrefStore().getLong("update_time", 0L));

        FeedConfig restored = new FeedConfig();
        restored.loadLocalConfig();
        assertSettings(restored);
        assertEquals(0, restored.getPersonalRec());
    }

    private static void assertSettings(FeedConfig c) {
        assertEquals(7L, c.getSettingVersion());
        assertEquals(9, c.getTagStyle());
        // getTagSpan, getListStyle and getImageCacheBytes have no key in SETTINGS, so 3, 4 and
        // 524288000 are values FeedConfig supplies itself.
        assertEquals(3, c.getTagSpan());
        assertEquals(7, c.getTagGap());
        assertEquals(4, c.getListStyle());
        assertEquals(3, c.getColumnCount());
        assertEquals("#123456", c.getPrimaryColor());
        assertEquals("#f04142", c.getAccentColor());
        assertEquals(1, c.categoryList.size());
        assertEquals("video", c.categoryList.get(0).channelKey);
        assertEquals(20, c.getTitleSize());
        assertEquals(Arrays.asList("a", "b"), c.getTagList());
        assertEquals(5000L, c.getRequestTimeoutMs());
        assertEquals(524288000, c.getImageCacheBytes());
        // cover_cache_mb 100 comes back as 102400, which is 100 × 1024.
        assertEquals(102400, c.getCoverCacheBytes());
        assertEquals(1440, c.getCacheExpireMinutes());
        assertEquals("news_hot", c.getCategories("news").get(0).channelKey);
        // A key without an extra_config entry gets the main category list itself, not a copy.
        assertSame(c.categoryList, c.getCategories("other"));
        assertEquals(30, c.getDimAlpha());
    }

    @Test
    public void storedDataThatIsNotJsonKeepsDefaults() {
        PrefStore store = PreferenceManager.getPrefStore();
        // The stored string is not JSON. loadLocalConfig still reads update_time 3 as the version
        // and keeps the default 30 categories and 2 columns.
        store.putString("cfg_data", "bm90IGpzb24=");
        store.putLong("update_time", 3L);
        FeedConfig config = new FeedConfig();
        config.loadLocalConfig();
        assertEquals(3L, config.getSettingVersion());
        assertEquals(30, config.categoryList.size());
        assertEquals(2, config.getColumnCount());
    }
}
