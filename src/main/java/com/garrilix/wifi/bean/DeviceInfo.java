package com.garrilix.wifi.bean;

/**
 * A device found on the local network (Gson-serialised under these field names).
 */
public class DeviceInfo {

    public String mDeviceName;
    public String mIp;
}
