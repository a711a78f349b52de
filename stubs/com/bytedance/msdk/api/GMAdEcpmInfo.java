/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), a plain stand-in: no ads are
 * fetched or shown; one bidding entry of a loaded ad (this stand-in reports none).
 */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return "";
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getPreEcpm() {
        return "0";
    }

    public String getLevelTag() {
        return "";
    }

    public String getErrorMsg() {
        return "";
    }
}
