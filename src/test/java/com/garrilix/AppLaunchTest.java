/*
 * Checks the application's start under Robolectric. Running the main looper's queued work
 * initialises the ad manager and the content SDK, whose first "DPSdk" log reports success, and
 * leaves no OAID stored. The second test shows that OaidHelper passes an id to its callback only
 * from OnSupport, not from initOaid alone.
 */
package com.garrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrilix.wifi.msdk.GMAdManager;
import com.garrilix.wifi.oaid.OaidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launchStartsTheAdAndContentSdksAndAsksForTheOaid() {
        // Runs the work the start queued on the main looper before its effects are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(GMAdManager.initialized);
        assertEquals("init result = true", ShadowLog.getLogsForTag("DPSdk").get(0).msg);
        // the id SDK stand-in answers "not supported": no id is kept
        assertNull(AppApplication.oaid);
    }

    @Test
    public void oaidHelperHandsOnlyASuppliedIdToItsCallback() {
        List<String> ids = new ArrayList<>();
        OaidHelper helper = new OaidHelper(ids::add);
        helper.initOaid(RuntimeEnvironment.getApplication());
        // initOaid on its own hands no id to the list in this environment.
        assertTrue(ids.isEmpty());

        helper.OnSupport(true, () -> "oaid-1");
        assertEquals("oaid-1", ids.get(0));
    }
}
