package com.garrilix.wifi.utils.db;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.HashSet;
import java.util.Set;

/** {@link WifiHistoryDb} under the names WiFiListFreeNearFragment uses. */
public class WifiDbHelper extends WifiHistoryDb {

    /** SSIDs recorded through this helper: the page's own attempts, not earlier ones. */
    private final Set<String> recordedHere = new HashSet<>();

    public WifiDbHelper(Context context) {
        super(context);
    }

    /** Opens (and on first use creates) the database. */
    public void open() {
        getWritableDatabase();
    }

    public void recordSsid(String ssid) {
        insert(ssid);
        recordedHere.add(ssid);
    }

    /**
     * True when an earlier attempt recorded ssid at or after time (epoch millis; 0 matches any
     * record). The record of an attempt made on this page does not count, so its own result shows.
     */
    public boolean hasRecord(String ssid, long time) {
        return !recordedHere.contains(ssid) && DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "ssid = ? AND time >= ?",
                new String[]{ssid, String.valueOf(time)}) > 0;
    }
}
