package com.bytedance.sdk.dp.proguard.request;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.proguard.parser.SettingParser;
import com.bytedance.sdk.dp.proguard.response.SettingEnvelope;
import com.bytedance.sdk.dp.proguard.thread.Task;
import com.bytedance.sdk.dp.proguard.thread.TaskExecutor;
import com.garrilix.wifi.consdef.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the feed settings. The content SDK's own settings service is not part of this project,
 * so a request is a plain HTTP GET of /dp/settings on the app's server (ServerConfig.baseUrl, whose
 * replacement in stubs/server answers it), whose body is {"data": {...}} in the form SettingParser
 * reads.
 */
public class SettingManager {

    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Performs one request on TaskExecutor's thread and calls back on the main thread. A status
     * other than 200 gives onError(status, ...); a failed connection or a body that is not a JSON
     * object gives onError(-1, ...). Both pass null data.
     */
    public void load(final SettingCallback<SettingEnvelope> callback) {
        final String url = ServerConfig.baseUrl + "/dp/settings";
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                int code = -1;
                String message = null;
                SettingEnvelope envelope = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try {
                        code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            JSONObject data = new JSONObject(read(connection.getInputStream())).optJSONObject("data");
                            envelope = new SettingEnvelope(data == null ? null : SettingParser.parse(data), data);
                        } else {
                            message = "HTTP " + code;
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    code = -1;
                    message = String.valueOf(e);
                }
                final int errorCode = code;
                final String errorMessage = message;
                final SettingEnvelope result = envelope;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(errorCode, errorMessage, null);
                        }
                    }
                });
            }
        });
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
