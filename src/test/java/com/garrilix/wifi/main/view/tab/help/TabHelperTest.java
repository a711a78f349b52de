/*
 * Checks TabHelper.isTabChanged against the config stored with setTabConfig, building configs with
 * config(). With nothing stored it reports no change. A stored config whose list is null or empty
 * reports a change. Otherwise a different count or a different id at the same position is a
 * change, while a null tab in the new list is not.
 */
package com.garrilix.wifi.main.view.tab.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TabHelperTest {

    /** A config of the given tab ids; a null id stands for a null tab, no ids for a null list. */
    private static TabConfigList config(Integer... ids) {
        TabConfigList config = new TabConfigList();
        // Leaving the list unset when no ids are given is how the test reaches the null-list case.
        if (ids.length > 0) {
            config.list = new ArrayList<>();
            for (Integer id : ids) {
                TabBean tab = null;
                if (id != null) {
                    tab = new TabBean();
                    tab.id = id;
                }
                config.list.add(tab);
            }
        }
        return config;
    }

    @Test
    public void aChangeIsAnotherTabIdOrCountAgainstTheStoredConfig() {
        // A null constructor argument is enough for isTabChanged.
        TabHelper helper = new TabHelper(null);
        assertFalse(helper.isTabChanged(config(1, 2)));

        helper.setTabConfig(config());
        assertTrue(helper.isTabChanged(config(1, 2)));
        // config() cannot produce an empty non-null list, so a one-tab list is built and then
        // cleared.
        TabConfigList emptied = config(1);
        emptied.list.clear();
        helper.setTabConfig(emptied);
        assertTrue(helper.isTabChanged(config(1, 2)));

        helper.setTabConfig(config(1, 200, 3));
        assertTrue(helper.isTabChanged(config(1, 200)));
        assertTrue(helper.isTabChanged(config(1, 200, 4)));
        assertFalse(helper.isTabChanged(config(1, 200, 3)));
        // The stored id at this position is 200 and the new tab is null, yet no change is
        // reported.
        assertFalse(helper.isTabChanged(config(1, null, 3)));
    }
}
