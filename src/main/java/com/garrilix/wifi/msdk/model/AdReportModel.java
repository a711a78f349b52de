package com.garrilix.wifi.msdk.model;

import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.utils.UserManager;

/** Reports ad events to the app's server, off the main thread; nothing comes back. */
public class AdReportModel {

    /** action: "1" shown, "2" clicked, "3" closed. */
    public void report(String adRitId, String platformName, String adType, String action, String ecpm) {
        ServerRequest.enqueue("/ad/report", raw -> raw, null, "user_id", UserManager.getInstance().getUserId(),
                "ad_rit_id", adRitId, "platform", platformName, "ad_type", adType, "action", action, "ecpm", ecpm);
    }
}
