package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.SettingData;

import org.json.JSONObject;

/**
 * A settings response {"data": {...}}: the parsed data and the "data" object as received, which is
 * the JSON FeedConfig stores. Both are null when the response carries no "data" object.
 */
public class SettingEnvelope {

    public SettingData data;
    public JSONObject rawJson;

    public SettingEnvelope(SettingData data, JSONObject rawJson) {
        this.data = data;
        this.rawJson = rawJson;
    }

    public SettingData getData() {
        return data;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }
}
