/*
 * Stand-in for the content SDK (com.bytedance.sdk.dp), a plain stand-in: no content or ads are
 * fetched; init loads the feed settings (the stored ones, then a request for newer ones) and
 * succeeds, and every widget's page is an empty support Fragment.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bytedance.sdk.dp.proguard.config.FeedConfig;
import com.bytedance.sdk.dp.proguard.config.SettingPresenter;

public class DPSdk {
    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
            return emptyWidget();
        }

        @Override
        public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
            return emptyWidget();
        }

        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return emptyWidget();
        }
    };

    /**
     * Restores the stored feed settings and has a SettingPresenter ask for newer ones, then
     * succeeds: reports onInitComplete(true) on the main thread.
     */
    public static void init(Context context, final DPSdkConfig config) {
        FeedConfig feedConfig = new FeedConfig();
        feedConfig.loadLocalConfig();
        new SettingPresenter(feedConfig).requestSettings();
        if (config.initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.initListener.onInitComplete(true));
        }
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    /** A widget whose page is one empty Fragment; it reports no items. */
    private static IDPWidget emptyWidget() {
        final Fragment fragment = new Fragment();
        return new IDPWidget() {
            @Override
            public Fragment getFragment() {
                return fragment;
            }

            @Override
            public void destroy() {
            }
        };
    }
}
