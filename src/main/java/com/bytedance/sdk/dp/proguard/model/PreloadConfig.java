package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * The "ad" section of the settings: the content SDK's ad-slot settings. The SDK's ad loaders that
 * would take them are not part of this project (no ad service is rebuilt), so loading it hands
 * them to nothing.
 */
public class PreloadConfig {

    public PreloadConfig(JSONObject json) {
    }

    public void load() {
    }
}
