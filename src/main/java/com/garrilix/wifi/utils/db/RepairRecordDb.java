package com.garrilix.wifi.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrilix.wifi.bean.WiFiRepairBean;

/** Wi-Fi networks the security check has repaired, one row per SSID. */
public class RepairRecordDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "wifi_repair.db";
    public static final String TABLE = "repair_record";
    /** Status of a repaired network. */
    public static final int STATUS_REPAIRED = 1;

    public RepairRecordDb(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (ssid TEXT PRIMARY KEY, time INTEGER NOT NULL, status INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema
    }

    /** Stores the record, replacing an older one of the same SSID. */
    public void insert(WiFiRepairBean bean) {
        ContentValues values = new ContentValues();
        values.put("ssid", bean.ssid);
        values.put("time", bean.time);
        values.put("status", bean.status);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isRepaired(String ssid) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "ssid = ? AND status = ?",
                new String[]{ssid, String.valueOf(STATUS_REPAIRED)}) > 0;
    }
}
