/*
 * Models one Wi-Fi network for the lists and tracks its connection steps. One of three
 * constructors fills SSID, security and signal. update() is then called with the current
 * connection to set or clear wifiInfo, state and noInternet, and getStatusSummary() turns that
 * state into the shown text. To join a network, setPassword() must come before
 * generateNetworkConfig(), which derives the WifiConfiguration from password and security.
 * Parceling keeps the state by its enum name but drops context and password, so a parceled copy
 * resolves strings through AppApplication.getContext().
 */
package com.garrilix.wifi.v.sample.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

import java.util.Objects;

/**
 * A Wi-Fi network of the lists: built from a scan result, a saved configuration or the server's
 * free Wi-Fi data. Two points are equal when SSID and security match (scan dedupe). The list
 * order is: the active point first, then saved ones, then stronger signal, then SSID.
 */
public class AccessPoint implements Parcelable, Comparable<AccessPoint> {

    /**
     * These kinds enter equals and hashCode, so one SSID seen with two different kinds makes two
     * points.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /**
     * Refine SECURITY_PSK only. Only the scan constructor sets them; the other constructors leave
     * PSK_UNKNOWN (0).
     */
    public static final int PSK_UNKNOWN = 0;
    public static final int PSK_WPA = 1;
    public static final int PSK_WPA2 = 2;
    public static final int PSK_WPA_WPA2 = 3;

    /** rssi of a point that was not scanned. */
    private static final int NO_RSSI = Integer.MIN_VALUE;

    /**
     * Stored without quotes; getQuotedSSID adds them for comparisons with system SSIDs.
     */
    public String ssid;
    public String bssid;
    /** Signal in dBm. */
    public int rssi = NO_RSSI;
    public int security;
    public int pskType;
    /** Connection info, set only while this is the network the device is on (or joining). */
    public WifiInfo wifiInfo;
    /**
     * Set by the configuration constructor, by setWifiConfiguration or by generateNetworkConfig.
     * isSaved and the active-point match read its networkId.
     */
    public WifiConfiguration wifiConfiguration;
    /**
     * Each constructor derives this from security: true for anything but SECURITY_NONE.
     */
    public boolean isSecured;
    /**
     * Parceled together with isPwConn, connCount, isGuideDialog, time and status. None of these
     * enter equals, hashCode or the ordering.
     */
    public boolean freeConn;
    public boolean isPwConn;
    public int connCount;
    public boolean isGuideDialog;
    /** Server free Wi-Fi data: time and status. */
    public long time;
    public int status;

    /**
     * Only the scan constructor sets this. It is null for the other constructors and after
     * unparceling, so strings go through getContext().
     */
    private Context context;
    /**
     * Non-null only while this point is active and the NetworkInfo was of Wi-Fi; getStatusSummary
     * reads it.
     */
    private NetworkInfo.DetailedState state;
    private boolean noInternet;
    /**
     * Held only in memory: password and passwordError are not written to the parcel.
     */
    private String password;
    private boolean passwordError;

    public AccessPoint(Context context, ScanResult result) {
        // Keeps the application context rather than the caller's, so a point stored in a list does
        // not hold an activity.
        this.context = context.getApplicationContext();
        ssid = result.SSID;
        bssid = result.BSSID;
        rssi = result.level;
        security = getSecurity(result);
        // pskType stays PSK_UNKNOWN unless the capabilities show PSK.
        if (security == SECURITY_PSK) {
            pskType = getPskType(result);
        }
        isSecured = security != SECURITY_NONE;
    }

    public AccessPoint(WifiConfiguration config) {
        // Saved configurations store the SSID quoted. Stripping the quotes lets it compare with
        // scan SSIDs: "Home" in quotes becomes Home.
        ssid = removeDoubleQuotes(config.SSID);
        bssid = config.BSSID;
        security = getSecurity(config);
        isSecured = security != SECURITY_NONE;
        wifiConfiguration = config;
    }

    /**
     * A point of the server's free Wi-Fi list; a secured one is taken as PSK.
     */
    public AccessPoint(String ssid, int rssi, boolean isSecured, boolean freeConn, long time, int status) {
        this.ssid = ssid;
        this.rssi = rssi;
        this.isSecured = isSecured;
        // Because of this, generateNetworkConfig builds a WPA-PSK configuration for a secured
        // server point.
        this.security = isSecured ? SECURITY_PSK : SECURITY_NONE;
        this.freeConn = freeConn;
        this.time = time;
        this.status = status;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go in at the same position
     * in both methods.
     */
    protected AccessPoint(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        rssi = in.readInt();
        security = in.readInt();
        pskType = in.readInt();
        wifiInfo = in.readParcelable(WifiInfo.class.getClassLoader());
        wifiConfiguration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        String stateName = in.readString();
        // The state travels as its enum name; null is written as a null string and read back as
        // null.
        state = stateName == null ? null : NetworkInfo.DetailedState.valueOf(stateName);
        noInternet = in.readByte() != 0;
        isSecured = in.readByte() != 0;
        freeConn = in.readByte() != 0;
        isPwConn = in.readByte() != 0;
        connCount = in.readInt();
        isGuideDialog = in.readByte() != 0;
        time = in.readLong();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(rssi);
        dest.writeInt(security);
        dest.writeInt(pskType);
        dest.writeParcelable(wifiInfo, flags);
        dest.writeParcelable(wifiConfiguration, flags);
        dest.writeString(state == null ? null : state.name());
        dest.writeByte((byte) (noInternet ? 1 : 0));
        dest.writeByte((byte) (isSecured ? 1 : 0));
        dest.writeByte((byte) (freeConn ? 1 : 0));
        dest.writeByte((byte) (isPwConn ? 1 : 0));
        dest.writeInt(connCount);
        dest.writeByte((byte) (isGuideDialog ? 1 : 0));
        dest.writeLong(time);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };

    /** Saved: it has a configuration known to the system (a generated one has no network id). */
    public boolean isSaved() {
        // -1 is the default network id of a WifiConfiguration that was not added to the system, as
        // generateNetworkConfig creates.
        return wifiConfiguration != null && wifiConfiguration.networkId != -1;
    }

    public void setWifiConfiguration(WifiConfiguration wifiConfiguration) {
        this.wifiConfiguration = wifiConfiguration;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordError(boolean passwordError) {
        this.passwordError = passwordError;
    }

    /**
     * The quoted form is the one WifiConfiguration.SSID uses, and isActiveFor compares with it.
     */
    public String getQuotedSSID() {
        return "\"" + ssid + "\"";
    }

    /**
     * Takes the current connection: when it is this point's, keeps the info and its state
     * (only NetworkInfo of Wi-Fi counts), otherwise clears them.
     *
     * @return true when this point's connection state changed
     */
    public boolean update(WifiConfiguration lastConfig, WifiInfo info, NetworkInfo networkInfo) {
        // The old values are kept so the return value can tell whether the shown step changed.
        NetworkInfo.DetailedState oldState = state;
        boolean oldNoInternet = noInternet;
        if (isActiveFor(lastConfig, info)) {
            wifiInfo = info;
            // NetworkInfo of another type, such as mobile, leaves state null, so the row shows no
            // step.
            state = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    ? networkInfo.getDetailedState() : null;
            // Internet is checked only once the state is CONNECTED; earlier steps never count as
            // no-internet.
            noInternet = state == NetworkInfo.DetailedState.CONNECTED && !hasInternet();
        } else {
            wifiInfo = null;
            state = null;
            noInternet = false;
        }
        // Enum states compare by reference. For example, AUTHENTICATING to OBTAINING_IPADDR
        // returns true, while a second call with the same inputs returns false. A changed wifiInfo
        // alone does not count.
        return oldState != state || oldNoInternet != noInternet;
    }

    private boolean isActiveFor(WifiConfiguration lastConfig, WifiInfo info) {
        // A network id of -1 means the device is not on a known network, so no point matches.
        if (info == null || info.getNetworkId() == -1) {
            return false;
        }
        // If this point's own configuration has the current network id, that decides at once.
        if (wifiConfiguration != null && wifiConfiguration.networkId == info.getNetworkId()) {
            return true;
        }
        // When lastConfig has the current network id, its SSID decides. Otherwise the WifiInfo
        // SSID is compared, which lets an unsaved point match.
        if (lastConfig != null && lastConfig.networkId == info.getNetworkId()) {
            return getQuotedSSID().equals(lastConfig.SSID);
        }
        return getQuotedSSID().equals(info.getSSID());
    }

    /** False only when the system has checked the Wi-Fi network and found no internet. */
    private boolean hasInternet() {
        // Below API 23 the active-network and validation checks are not used, so internet is
        // assumed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // For example, an active mobile network gives true, and a Wi-Fi network lacking
        // NET_CAPABILITY_VALIDATED gives false.
        return caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * The connection step of this point as shown to the user: the text of
     * network_wifi_status_authenticating, _obtaining_ip_address, _connected or
     * _connected_no_internet, and "" in any other state. Never null.
     */
    public String getStatusSummary() {
        // Inactive points have a null state and get "", which WifiListAdapter reads as no
        // connection step.
        if (state == null) {
            return "";
        }
        switch (state) {
            case AUTHENTICATING:
                return getContext().getString(R.string.network_wifi_status_authenticating);
            case OBTAINING_IPADDR:
                return getContext().getString(R.string.network_wifi_status_obtaining_ip_address);
            case CONNECTED:
                // update sets noInternet together with CONNECTED, so here it only picks between
                // the two texts.
                return getContext().getString(noInternet ? R.string.network_wifi_status_connected_no_internet
                        : R.string.network_wifi_status_connected);
            default:
                return "";
        }
    }

    private Context getContext() {
        // Points built without a context (configuration, server data, parcel) use the
        // application-wide one.
        return context != null ? context : AppApplication.getContext();
    }

    /**
     * Builds {@link #wifiConfiguration} for WifiManager.addNetwork from the SSID, the security and
     * the password given by {@link #setPassword} (open, WEP and PSK networks).
     */
    public void generateNetworkConfig() {
        // Replaces any existing configuration. The new one keeps the default network id, so
        // isSaved reads false for it.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = getQuotedSSID();
        // A null or empty password leaves the key unset for WEP and PSK alike.
        boolean hasPassword = password != null && !password.isEmpty();
        switch (security) {
            case SECURITY_NONE:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (hasPassword) {
                    int length = password.length();
                    // A WEP key of 10, 26 or 58 hex digits is given as is, any other as ASCII.
                    boolean hex = (length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*");
                    // For example, 0123456789 (10 hex digits) is stored bare, and abcde is stored
                    // as "abcde" in quotes.
                    config.wepKeys[0] = hex ? password : "\"" + password + "\"";
                }
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // For example, 64 hex digits are stored bare, and password123 is stored in quotes.
                if (hasPassword) {
                    // 64 hex digits are a raw key, anything else a passphrase.
                    config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : "\"" + password + "\"";
                }
                break;
            // EAP gets no key management and no credentials here; only the quoted SSID is set.
            default:
                break;
        }
        wifiConfiguration = config;
    }

    /**
     * Builds the display label. pskType is read only for SECURITY_PSK; NONE and any unknown value
     * give the last label.
     */
    public static String securityToString(int security, int pskType) {
        switch (security) {
            case SECURITY_WEP:
                return "WEP";
            case SECURITY_PSK:
                switch (pskType) {
                    case PSK_WPA:
                        return "WPA PSK";
                    case PSK_WPA2:
                        return "WPA2 PSK";
                    case PSK_WPA_WPA2:
                        return "WPA/WPA2 PSK";
                    default:
                        return "PSK";
                }
            case SECURITY_EAP:
                return "802.1x EAP";
            default:
                return "无";
        }
    }

    private static int getSecurity(ScanResult result) {
        // The checks run in the order WEP, PSK, EAP, so capabilities holding both PSK and EAP
        // count as PSK. Null capabilities count as open.
        String cap = result.capabilities == null ? "" : result.capabilities;
        if (cap.contains("WEP")) {
            return SECURITY_WEP;
        } else if (cap.contains("PSK")) {
            return SECURITY_PSK;
        } else if (cap.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getPskType(ScanResult result) {
        // Has no null check, because it runs only after getSecurity found PSK in the same string.
        // RSN-PSK counts as WPA2. For example, [WPA-PSK-CCMP][WPA2-PSK-CCMP] gives PSK_WPA_WPA2,
        // and [RSN-PSK-CCMP] alone gives PSK_WPA2.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK") || result.capabilities.contains("RSN-PSK");
        if (wpa && wpa2) {
            return PSK_WPA_WPA2;
        } else if (wpa2) {
            return PSK_WPA2;
        } else if (wpa) {
            return PSK_WPA;
        }
        return PSK_UNKNOWN;
    }

    private static int getSecurity(WifiConfiguration config) {
        // Key management is checked before the WEP keys, so a WPA_PSK configuration is PSK
        // whatever its wepKeys hold.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        // Without PSK or EAP key management, a first WEP key means WEP; otherwise the network is
        // open.
        return config.wepKeys != null && config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
    }

    private static String removeDoubleQuotes(String string) {
        int length = string.length();
        // Strips only one pair, and only when both ends are quotes. A lone quote character (length
        // 1) is returned unchanged.
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /** The point the device is on (or joining). */
    private boolean isActive() {
        // Only update sets or clears wifiInfo, so this reflects the last update call for this
        // point.
        return wifiInfo != null;
    }

    @Override
    public int compareTo(@NonNull AccessPoint other) {
        // In ascending order the active point comes first, then saved points, then the higher rssi
        // (-40 before -70).
        if (isActive() != other.isActive()) {
            return isActive() ? -1 : 1;
        }
        if (isSaved() != other.isSaved()) {
            return isSaved() ? -1 : 1;
        }
        if (rssi != other.rssi) {
            // Comparing instead of subtracting avoids overflow. Unscanned points keep NO_RSSI
            // (Integer.MIN_VALUE) and sort after every scanned one.
            return other.rssi > rssi ? 1 : -1;
        }
        // Equal rank, saved flag and signal fall back to the SSID, ignoring case.
        return ssid.compareToIgnoreCase(other.ssid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccessPoint)) {
            return false;
        }
        AccessPoint other = (AccessPoint) o;
        // bssid, rssi and state are ignored, so one network seen through several access points
        // collapses into a single point.
        return security == other.security && Objects.equals(ssid, other.ssid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals. WifiListAdapter derives its stable item ids from
        // this.
        return Objects.hash(ssid, security);
    }
}
