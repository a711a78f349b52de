package com.garrilix.wifi.v.sample.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Mobile data usage from NetworkStatsManager. Every query needs usage access (PACKAGE_USAGE_STATS)
 * and throws SecurityException without it.
 */
public class NetworkStatsHelper {

    public NetworkStatsManager statsManager;

    public NetworkStatsHelper(NetworkStatsManager statsManager) {
        this.statsManager = statsManager;
    }

    /** Received plus sent mobile bytes of the device between the two times (epoch ms). */
    public long queryTotalBytes(Context context, long startMillis, long endMillis) throws RemoteException {
        NetworkStats.Bucket bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                getSubscriberId(context), startMillis, endMillis);
        return bucket == null ? 0 : bucket.getRxBytes() + bucket.getTxBytes();
    }

    /** Received plus sent mobile bytes of each app uid between the two times (epoch ms). */
    public Map<Integer, Long> queryUidBytes(Context context, long startMillis, long endMillis) throws RemoteException {
        Map<Integer, Long> bytes = new HashMap<>();
        NetworkStats stats = statsManager.querySummary(ConnectivityManager.TYPE_MOBILE,
                getSubscriberId(context), startMillis, endMillis);
        if (stats == null) {
            return bytes;
        }
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket() && stats.getNextBucket(bucket)) {
            Long sum = bytes.get(bucket.getUid());
            bytes.put(bucket.getUid(), (sum == null ? 0 : sum) + bucket.getRxBytes() + bucket.getTxBytes());
        }
        stats.close();
        return bytes;
    }

    /**
     * The SIM's subscriber id, or null (no READ_PHONE_STATE, or Android 10+ where apps may not
     * read it; null then counts every mobile network).
     */
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
