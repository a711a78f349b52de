/*
 * Asks the server's /ad/list for the ads of one slot type for a user, then passes the parsed list
 * or the failure to the listener given at construction.
 */
package com.garrilix.wifi.luckly.model;

import com.google.gson.reflect.TypeToken;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.ServerRequest;

import java.util.List;

/** The banner/H5 ads of one slot type, from the app's server, reported to an AdListener. */
public class AdRequestModel {
    public AdListener listener;

    public AdRequestModel(AdListener listener) {
        this.listener = listener;
    }

    public void requestAd(String userId, String type) {
        // The TypeToken keeps the element type BannerAdInfo, which List.class alone would lose to
        // erasure, so Gson builds BannerAdInfo objects from the data part.
        ServerRequest.enqueue("/ad/list",
                raw -> ServerRequest.GSON.<List<BannerAdInfo>>fromJson(ServerRequest.data(raw),
                        new TypeToken<List<BannerAdInfo>>() { }.getType()),
                new DataCallback<List<BannerAdInfo>>() {
                    @Override
                    public void onSuccess(List<BannerAdInfo> ads, int code) {
                        listener.onAdLoaded(ads);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        // The listener takes the code first, the reverse of the callback's order.
                        listener.onAdError(code, msg);
                    }
                }, "user_id", userId, "type", type);
    }
}
