package com.garrilix.wifi.sample.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.DPSdkManager;

/**
 * News tab: the content SDK's one-tab news feed (all channels) in the page.
 */
public class WiFiListNewsFragments extends BaseFragment {

    public IDPWidget newsWidget;

    /** The page has no back arrow, so hideBack plays no part. */
    public static WiFiListNewsFragments newInstance(boolean hideBack) {
        return new WiFiListNewsFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        if (newsWidget == null) {
            newsWidget = DPSdkManager.getInstance().createNewsOneTabWidget(DPWidgetNewsParams.obtain()
                    .adNewsListCodeId(AdConfig.getNewsListCodeId())
                    .adNewsFirstCodeId(AdConfig.getNewsFirstCodeId())
                    .adNewsSecondCodeId(AdConfig.getNewsSecondCodeId())
                    .adVideoFirstCodeId(AdConfig.getVideoFirstCodeId())
                    .adVideoSecondCodeId(AdConfig.getNewsVideoSecondCodeId())
                    .adRelatedCodeId(AdConfig.getRelatedAdCodeId())
                    .adNewsDrawCodeId(AdConfig.getNewsDrawCodeId())
                    .channelCategory("__all__"));
        }
        if (newsWidget != null && !newsWidget.getFragment().isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.news_frame, newsWidget.getFragment()).commitAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsWidget != null) {
            newsWidget.destroy();
        }
    }
}
