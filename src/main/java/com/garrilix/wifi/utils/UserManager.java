package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.garrilix.wifi.main.model.ServerRequest;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;

/**
 * The app's user on its server: the id and token the server hands out, asked for once and kept in
 * Hawk. Until the first request to the server has registered the user both read "".
 */
public class UserManager {
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_USER_TOKEN = "KEY_USER_TOKEN";
    public static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return Hawk.get(KEY_USER_ID, "");
    }

    public String getToken() {
        return Hawk.get(KEY_USER_TOKEN, "");
    }

    /**
     * Registers a new user on the server when none is stored. Blocking: called off the main
     * thread before each request (ServerRequest).
     */
    public synchronized void ensureUser() throws IOException {
        if (!TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken())) {
            return;
        }
        JsonObject data = ServerRequest.data(ServerRequest.post("/user/register")).getAsJsonObject();
        Hawk.put(KEY_USER_TOKEN, data.get("token").getAsString());
        Hawk.put(KEY_USER_ID, data.get("user_id").getAsString());
    }

    /** Forgets a user the server does not know (code 401); the next request registers a new one. */
    public synchronized void logout() {
        Hawk.delete(KEY_USER_ID);
        Hawk.delete(KEY_USER_TOKEN);
    }
}
