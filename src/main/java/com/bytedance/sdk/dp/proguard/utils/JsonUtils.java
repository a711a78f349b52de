package com.bytedance.sdk.dp.proguard.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns the JSON object the text holds, or null for null, empty text or text that is not a
     * JSON object.
     */
    public static JSONObject toJsonObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
