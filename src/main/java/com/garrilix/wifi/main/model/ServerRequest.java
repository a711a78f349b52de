package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.garrilix.thread.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests of the models to the app's server (ServerConfig.baseUrl): a form POST made off the main
 * thread, whose answer {"code", "msg", "data"} is read there and handed to the caller's
 * DataCallback on the main thread.
 */
public class ServerRequest {
    /** Turns a raw answer (code 200) into what the callback gets; runs off the main thread. */
    public interface Reader<T> {
        T read(String raw);
    }

    /** The server refused the request (its code and message), or answered no JSON (HTTP status). */
    public static class Failure extends IOException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new Gson();
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "server-request");
        thread.setDaemon(true);
        return thread;
    });

    /** Blocking: posts the name/value pairs to path and returns the raw answer of code 200. */
    public static String post(String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.baseUrl + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != 200) {
                throw new Failure(conn.getResponseCode(), "服务器异常(" + conn.getResponseCode() + ")");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            String raw = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            JsonObject body = new JsonParser().parse(raw).getAsJsonObject();
            if (body.get("code").getAsInt() != 200) {
                throw new Failure(body.get("code").getAsInt(), body.get("msg").getAsString());
            }
            return raw;
        } finally {
            conn.disconnect();
        }
    }

    /** The "data" of a raw answer. */
    public static JsonElement data(String raw) {
        return new JsonParser().parse(raw).getAsJsonObject().get("data");
    }

    /**
     * Off the main thread: registers the user if needed (UserManager), fills an empty "user_id" or
     * "token" parameter with the stored one (and sends the stored user_id when params name none),
     * posts and reads the answer; then on the main thread
     * callback.onSuccess(result, 200), or onError(message, code) with the server's code (-1: no
     * answer). A null callback only sends.
     */
    public static <T> void enqueue(final String path, final Reader<T> reader, final DataCallback<T> callback,
                                   final String... params) {
        EXECUTOR.execute(() -> {
            try {
                UserManager user = UserManager.getInstance();
                user.ensureUser();
                String[] all = params;
                if (!Arrays.asList(params).contains("user_id")) {
                    all = Arrays.copyOf(params, params.length + 2);
                    all[params.length] = "user_id";
                }
                for (int i = 0; i + 1 < all.length; i += 2) {
                    if (TextUtils.isEmpty(all[i + 1]) && "user_id".equals(all[i])) {
                        all[i + 1] = user.getUserId();
                    } else if (TextUtils.isEmpty(all[i + 1]) && "token".equals(all[i])) {
                        all[i + 1] = user.getToken();
                    }
                }
                final T result = reader.read(post(path, all));
                if (callback != null) {
                    ThreadUtils.MAIN_HANDLER.post(() -> callback.onSuccess(result, 200));
                }
            } catch (Exception e) {
                final int code = e instanceof Failure ? ((Failure) e).code : -1;
                final String msg = code == -1 ? "网络异常，请稍后重试" : e.getMessage();
                if (code == 401) {
                    UserManager.getInstance().logout();
                }
                if (callback != null) {
                    ThreadUtils.MAIN_HANDLER.post(() -> callback.onError(msg, code));
                }
            }
        });
    }
}
