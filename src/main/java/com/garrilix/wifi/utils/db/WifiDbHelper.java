package com.garrilix.wifi.utils.db;

import android.content.Context;
import android.database.DatabaseUtils;

/** {@link WifiHistoryDb} under the names WiFiListFreeNearFragment uses. */
public class WifiDbHelper extends WifiHistoryDb {

    /** The SSID the running attempt recorded; null until it records. */
    private String attemptSsid;

    public WifiDbHelper(Context context) {
        super(context);
    }

    /** Opens (and on first use creates) the database. */
    public void open() {
        getWritableDatabase();
    }

    /** A new attempt begins: every record made so far counts in hasRecord. */
    public void startAttempt() {
        attemptSsid = null;
    }

    public void recordSsid(String ssid) {
        insert(ssid);
        attemptSsid = ssid;
    }

    /**
     * True when an earlier attempt recorded ssid at or after time (epoch millis; 0 matches any
     * record). The running attempt's own record does not count, so its own result shows.
     */
    public boolean hasRecord(String ssid, long time) {
        return !ssid.equals(attemptSsid) && DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "ssid = ? AND time >= ?",
                new String[]{ssid, String.valueOf(time)}) > 0;
    }
}
