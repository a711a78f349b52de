package com.garrilix.wifi.v.sample.device;

import com.garrilix.wifi.bean.DeviceInfo;

import java.util.List;

/**
 * Results of a LAN device scan, on the main thread: each device as it is found, then the whole
 * list once.
 */
public interface DeviceScanResult {

    void deviceScanResult(List<DeviceInfo> deviceInfoList);

    void deviceScanning(DeviceInfo deviceInfo);
}
