package com.garrilix.wifi.v.sample.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.ServerRequest;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The function grid and the free Wi-Fi list of the Wi-Fi screens, from the app's server. A loaded
 * answer is kept in Hawk KEY_FUN_CACHE_DATA, which {@link #parse} reads back.
 */
public class FunDataModel {
    public DataCallback callback;

    public FunDataModel(DataCallback callback) {
        this.callback = callback;
    }

    /** Delivers the parsed List<Object> (see parse) through onSuccess. */
    @SuppressWarnings("unchecked")
    public void load(String userId) {
        ServerRequest.enqueue("/fun/data", raw -> {
            List<Object> list = parse(raw);
            Hawk.put("KEY_FUN_CACHE_DATA", raw);
            return list;
        }, callback, "user_id", userId);
    }

    /** A raw answer as WiFiTextBean sections (the grids) then WiFiFreeBean sections; null for none. */
    public static List<Object> parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        JsonObject data = ServerRequest.data(raw).getAsJsonObject();
        List<Object> list = new ArrayList<>();
        for (JsonElement text : data.getAsJsonArray("text")) {
            list.add(ServerRequest.GSON.fromJson(text, WiFiTextBean.class));
        }
        for (JsonElement free : data.getAsJsonArray("free")) {
            list.add(ServerRequest.GSON.fromJson(free, WiFiFreeBean.class));
        }
        return list;
    }
}
