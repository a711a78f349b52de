package com.garrilix.wifi.v.sample.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the devices on the current Wi-Fi subnet: every address of the subnet (at most the /24
 * around this device) is probed in parallel; the ones that answer, and the ones the ARP table then
 * knows, are reported. Results come on the main thread; the scan ends on its own within about
 * {@link #SCAN_MILLIS} ms. Off Wi-Fi the result is an empty list at once.
 */
public class DeviceScanManager {

    public static final int PROBE_TIMEOUT = 1000;
    public static final long SCAN_MILLIS = 12000;
    public static final String UNKNOWN_NAME = "未知设备";

    public final List<DeviceInfo> found = new ArrayList<>();
    public boolean done;

    public void startScan(Context context, final DeviceScanResult callback) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // DhcpInfo holds the first octet in the low byte.
        final int ip = dhcp == null ? 0 : Integer.reverseBytes(dhcp.ipAddress);
        final int mask = dhcp == null || dhcp.netmask == 0 ? 0xFFFFFF00 : Integer.reverseBytes(dhcp.netmask) | 0xFFFFFF00;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(ip, mask, callback);
            }
        }, "device-scan").start();
    }

    /** Sweeps the hosts of ip/mask other than ip itself, then reports the list once. */
    public void scan(int ip, int mask, final DeviceScanResult callback) {
        if (ip != 0) {
            ExecutorService pool = Executors.newFixedThreadPool(32);
            int network = ip & mask;
            for (int host = network + 1; host < (network | ~mask); host++) {
                if (host == ip) {
                    continue;
                }
                final int address = host;
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        probe(address, callback);
                    }
                });
            }
            pool.shutdown();
            try {
                pool.awaitTermination(SCAN_MILLIS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            pool.shutdownNow();
            for (String arpIp : readArpTable()) {
                int host = toInt(arpIp);
                if (host != ip && (host & mask) == network) {
                    report(arpIp, UNKNOWN_NAME, callback);
                }
            }
        }
        synchronized (found) {
            done = true;
            final List<DeviceInfo> result = new ArrayList<>(found);
            ThreadUtils.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.deviceScanResult(result);
                }
            });
        }
    }

    public void probe(int address, DeviceScanResult callback) {
        try {
            InetAddress inet = InetAddress.getByAddress(new byte[]{(byte) (address >>> 24),
                    (byte) (address >>> 16), (byte) (address >>> 8), (byte) address});
            if (inet.isReachable(PROBE_TIMEOUT)) {
                String name = inet.getCanonicalHostName();
                report(inet.getHostAddress(), name.equals(inet.getHostAddress()) ? UNKNOWN_NAME : name, callback);
            }
        } catch (IOException ignored) {
            // Not reachable.
        }
    }

    /** Adds a device not known yet and reports it, unless the scan has ended. */
    public void report(String ip, String name, final DeviceScanResult callback) {
        synchronized (found) {
            if (done) {
                return;
            }
            for (DeviceInfo info : found) {
                if (info.mIp.equals(ip)) {
                    return;
                }
            }
            final DeviceInfo info = new DeviceInfo();
            info.mIp = ip;
            info.mDeviceName = name;
            found.add(info);
            ThreadUtils.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.deviceScanning(info);
                }
            });
        }
    }

    /** The addresses of the complete entries of the ARP table (not readable on newer Android). */
    public static List<String> readArpTable() {
        List<String> ips = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            reader.readLine();
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && "0x2".equals(parts[2]) && !"00:00:00:00:00:00".equals(parts[3])) {
                    ips.add(parts[0]);
                }
            }
        } catch (IOException | SecurityException ignored) {
            // No table to read.
        }
        return ips;
    }

    public static int toInt(String ip) {
        int value = 0;
        for (String part : ip.split("\\.")) {
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }
}
