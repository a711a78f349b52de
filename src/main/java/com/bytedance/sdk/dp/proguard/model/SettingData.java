/*
 * SettingParser.parse creates one instance per payload and sets version and all six sections;
 * callers read them through the getters and must check each section for null before use.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * One parsed settings payload. Each section is null when the payload does not carry it.
 */
public class SettingData {

    /**
     * 0 when the payload has no "version".
     */
    public long version;
    public LayoutSettings layout;
    public PreloadConfig ad;
    public ThemeSettings theme;
    public FeedSettingData feed;
    public CacheSettings cache;
    public DimSettings dim;

    public long getVersion() {
        return version;
    }

    public LayoutSettings getLayout() {
        return layout;
    }

    public PreloadConfig getAd() {
        return ad;
    }

    public ThemeSettings getTheme() {
        return theme;
    }

    public FeedSettingData getFeed() {
        return feed;
    }

    public CacheSettings getCache() {
        return cache;
    }

    public DimSettings getDim() {
        return dim;
    }
}
