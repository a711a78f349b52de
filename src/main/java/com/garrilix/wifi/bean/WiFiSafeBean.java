package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Wi-Fi safety check data.
 */
public class WiFiSafeBean {

    /**
     * A group of check items (0 = to check, 1 = unsafe, 2 = safe after optimising, 3 = safe).
     */
    public static class SafeDataBean {

        public List<SafeListBean> list;

        public List<SafeListBean> getList() {
            return list;
        }
    }

    /**
     * A check item: loadTime is the spinner time left, status true = safe.
     */
    public static class SafeListBean {

        public String name;
        public int loadTime;
        public boolean status;
        public String status_text;

        public String getName() {
            return name;
        }

        public int getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(int loadTime) {
            this.loadTime = loadTime;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }
    }
}
