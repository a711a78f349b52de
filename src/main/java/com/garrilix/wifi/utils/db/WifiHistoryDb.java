package com.garrilix.wifi.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** SSIDs that already got free traffic, with the time each was last recorded. */
public class WifiHistoryDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "wifi_history.db";
    public static final String TABLE = "wifi_history";

    public WifiHistoryDb(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (ssid TEXT PRIMARY KEY, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema
    }

    /** Records ssid now; recording it again moves its time. */
    public void insert(String ssid) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean exists(String ssid) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "ssid = ?", new String[]{ssid}) > 0;
    }
}
