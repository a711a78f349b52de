/*
 * Unit tests for AccessPoint built from ScanResults and from saved WifiConfigurations. They cover
 * the sort order from compareTo, the equality that drives scan deduplication, security detection
 * from capability strings, and generateNetworkConfig. They also cover whether update() reports a
 * change. The helpers build scanned points with one fixed BSSID, saved WPA-PSK configs, shadow
 * WifiInfo objects with a set network id and address, and Wi-Fi NetworkInfo in a chosen detailed
 * state.
 */
package com.garrilix.wifi.v.sample.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessPointTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private AccessPoint scanned(String ssid, String caps, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // Every scanned point shares this BSSID, so the equality checks below turn on SSID and
        // security alone.
        result.BSSID = "00:11:22:33:44:55";
        result.capabilities = caps;
        result.level = level;
        return new AccessPoint(context, result);
    }

    private static WifiConfiguration saved(String ssid, int networkId) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs inside double quotes, and the test follows that form so
        // configs line up with scanned names.
        config.SSID = "\"" + ssid + "\"";
        config.networkId = networkId;
        // WPA_PSK key management is what makes new AccessPoint(saved(...)) read as SECURITY_PSK.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return config;
    }

    private static WifiInfo info(String ssid, int networkId) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.9"));
        return info;
    }

    private static NetworkInfo wifi(NetworkInfo.DetailedState state) {
        // Only DetailedState.CONNECTED maps to State.CONNECTED. Every other detailed state is
        // reported as CONNECTING.
        return ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
    }

    @Test
    public void sortsConnectedThenSavedThenSignalThenSsid() throws Exception {
        AccessPoint weakB = scanned("b", "[ESS]", -80);
        AccessPoint weakA = scanned("a", "[ESS]", -80);
        AccessPoint strong = scanned("strong", "[ESS]", -40);
        AccessPoint saved = scanned("saved", "[WPA2-PSK-CCMP][ESS]", -90);
        saved.setWifiConfiguration(saved("saved", 3));
        AccessPoint connected = scanned("home", "[WPA2-PSK-CCMP][ESS]", -95);
        // This point has the weakest signal (-95) and saved is next weakest (-90), yet they sort
        // first and second. Only then does signal order strong (-40) ahead of the -80 pair, whose
        // tie is broken by SSID, "a" before "b".
        connected.update(null, info("home", 7), wifi(NetworkInfo.DetailedState.CONNECTED));

        List<AccessPoint> list = new ArrayList<>(Arrays.asList(weakB, saved, strong, connected, weakA));
        Collections.sort(list);
        assertEquals(Arrays.asList(connected, saved, strong, weakA, weakB), list);
        // Scan dedupe: the same SSID and security is one network.
        assertTrue(list.contains(scanned("b", "[ESS]", -30)));
        assertFalse(list.contains(scanned("b", "[WEP][ESS]", -80)));
    }

    @Test
    public void detectsSecurityAndBuildsItsConfig() {
        AccessPoint open = scanned("o", "[ESS]", -50);
        assertFalse(open.isSecured);
        open.setPassword("");
        open.generateNetworkConfig();
        assertEquals("\"o\"", open.wifiConfiguration.SSID);
        assertTrue(open.wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // An open point that was only scanned, with no config, does not count as saved.
        assertFalse(open.isSaved());

        AccessPoint wep = scanned("w", "[WEP]", -50);
        assertEquals(AccessPoint.SECURITY_WEP, wep.security);
        wep.setPassword("abcde");
        wep.generateNetworkConfig();
        // A 5-character WEP key is treated as ASCII and quoted. The 10-digit key below is treated
        // as hex and stored without quotes.
        assertEquals("\"abcde\"", wep.wifiConfiguration.wepKeys[0]);
        wep.setPassword("0123456789");
        wep.generateNetworkConfig();
        assertEquals("0123456789", wep.wifiConfiguration.wepKeys[0]);

        AccessPoint psk = scanned("p", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", -50);
        assertTrue(psk.isSecured);
        // Both the WPA and WPA2 tags give the combined label, and an RSN tag alone gives WPA2.
        assertEquals("WPA/WPA2 PSK", AccessPoint.securityToString(psk.security, psk.pskType));
        assertEquals("WPA2 PSK", AccessPoint.securityToString(AccessPoint.SECURITY_PSK, scanned("r", "[RSN-PSK-CCMP]", -1).pskType));
        psk.setPassword("jl12345678");
        psk.generateNetworkConfig();
        assertTrue(psk.wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // Unlike the hex WEP key, the pre-shared key is stored inside quotes.
        assertEquals("\"jl12345678\"", psk.wifiConfiguration.preSharedKey);

        // An EAP tag maps to the 802.1x label, whatever pskType is passed.
        assertEquals("802.1x EAP", AccessPoint.securityToString(scanned("e", "[WPA2-EAP-CCMP]", -1).security, 0));
        assertEquals(AccessPoint.SECURITY_PSK, new AccessPoint(saved("s", 1)).security);
    }

    @Test
    public void updateReportsOnlyConnectionStateChanges() throws Exception {
        AccessPoint ap = scanned("home", "[WPA2-PSK-CCMP][ESS]", -60);
        WifiConfiguration last = saved("home", 4);
        // Before any update there is no connection state, so the summary is empty.
        assertEquals("", ap.getStatusSummary());

        // Each change of detailed state returns true and gives the matching summary text.
        // Repeating CONNECTED unchanged returns false.
        assertTrue(ap.update(last, info("home", 4), wifi(NetworkInfo.DetailedState.AUTHENTICATING)));
        assertEquals("正在进行身份验证...", ap.getStatusSummary());
        assertTrue(ap.update(last, info("home", 4), wifi(NetworkInfo.DetailedState.OBTAINING_IPADDR)));
        assertEquals("正在获取IP地址...", ap.getStatusSummary());
        assertTrue(ap.update(last, info("home", 4), wifi(NetworkInfo.DetailedState.CONNECTED)));
        assertEquals("已连接", ap.getStatusSummary());
        assertFalse(ap.update(last, info("home", 4), wifi(NetworkInfo.DetailedState.CONNECTED)));

        // The device moved to another network: this point is no longer active.
        assertTrue(ap.update(saved("other", 5), info("other", 5), wifi(NetworkInfo.DetailedState.CONNECTED)));
        // Leaving the network clears wifiInfo, and the summary goes back to empty.
        assertNull(ap.wifiInfo);
        assertEquals("", ap.getStatusSummary());
        // The same inputs a second time change nothing, so update returns false.
        assertFalse(ap.update(saved("other", 5), info("other", 5), wifi(NetworkInfo.DetailedState.CONNECTED)));
    }
}
