/*
 * Fetches the rows of the "mine" page from /me/features, sending the token and type as request
 * parameters. Each element of the response data's "list" array is parsed into a ListBean, and the
 * list goes to the callback given at construction.
 */
package com.garrilix.wifi.tool.model;

import com.google.gson.JsonElement;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.ServerRequest;

import java.util.ArrayList;
import java.util.List;

/** The feature rows of the "mine" page, from the app's server. */
public class ToolModel {
    public DataCallback callback;

    public ToolModel(DataCallback callback) {
        this.callback = callback;
    }

    /** Delivers a List<Object> of HomeMeFeatures.DataBean.ListBean through onSuccess. */
    @SuppressWarnings("unchecked")
    public void loadFeatures(String token, String type) {
        ServerRequest.enqueue("/me/features", raw -> {
            List<Object> list = new ArrayList<>();
            // Rows are parsed one at a time, so the list keeps the server's order.
            for (JsonElement row : ServerRequest.data(raw).getAsJsonObject().getAsJsonArray("list")) {
                list.add(ServerRequest.GSON.fromJson(row, HomeMeFeatures.DataBean.ListBean.class));
            }
            return list;
        }, callback, "token", token, "type", type);
    }
}
