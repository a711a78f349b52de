package com.garrilix.wifi.utils.db;

import android.content.Context;
import android.database.DatabaseUtils;

/** {@link WifiHistoryDb} under the names WiFiListFreeNearFragment uses. */
public class WifiDbHelper extends WifiHistoryDb {

    public WifiDbHelper(Context context) {
        super(context);
    }

    /** Opens (and on first use creates) the database. */
    public void open() {
        getWritableDatabase();
    }

    public void recordSsid(String ssid) {
        insert(ssid);
    }

    /** True when ssid was recorded at or after time (epoch millis; 0 matches any record). */
    public boolean hasRecord(String ssid, long time) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "ssid = ? AND time >= ?",
                new String[]{ssid, String.valueOf(time)}) > 0;
    }
}
