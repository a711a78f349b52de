package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache sizes in MB (-1 selects the fixed size), expiry in minutes, paging and preload values.
 * prepare(), reset() and flush() are the read hooks FeedConfig calls around reading the page
 * count. SettingParser fills every value when it parses, so they have nothing left to do.
 */
public class CacheSettings {

    public int pageCount;
    public int imageCacheMb;
    public int coverCacheMb;
    public int feedCacheMb;
    public int videoCacheMb;
    public int adCacheMb;
    public int cacheExpireMinutes;
    public int pageSize;
    public int imageWidth;
    public double preloadRatio;
    public ExtraConfig extraConfig;

    public void prepare() {
    }

    public void reset() {
    }

    public void flush() {
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getImageCacheMb() {
        return imageCacheMb;
    }

    public int getCoverCacheMb() {
        return coverCacheMb;
    }

    public int getFeedCacheMb() {
        return feedCacheMb;
    }

    public int getVideoCacheMb() {
        return videoCacheMb;
    }

    public int getAdCacheMb() {
        return adCacheMb;
    }

    public int getCacheExpireMinutes() {
        return cacheExpireMinutes;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public double getPreloadRatio() {
        return preloadRatio;
    }

    public ExtraConfig getExtraConfig() {
        return extraConfig;
    }

    /** Per page tag settings, e.g. {"news_page": {"categories": [...]}}. */
    public static class ExtraConfig {
        public JSONObject json;

        public ExtraConfig(JSONObject json) {
            this.json = json;
        }

        /** Each page tag with its value as given (a JSONObject for an object). */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            return map;
        }
    }
}
