package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.garrilix.wifi.utils.LogUtils;

/**
 * Express (feed/banner) ad of one code id, shown in a screen's tt_express_container. This build
 * has no express ad service (the GroMore stand-in serves full-screen videos only), so no ad is
 * ever loaded: showAd leaves the container empty and hides it.
 */
public class AdPresenter {
    public static final String TAG = "AdPresenter";

    public AdPresenter(Activity activity) {
        this(activity, null, 1);
    }

    public AdPresenter(Activity activity, String codeId, int count) {
    }

    /** Asks for an ad for the container; with no ad to show it is hidden. */
    public void showAd(FrameLayout container, Activity activity) {
        LogUtils.d(TAG, "no express ad service, nothing shown");
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public void release() {
    }
}
