// Stand-in for the Dorlebex SDK's HTTP layer (com.dorlebex.sdk.api.server_connect.ServerConnector). The address of
// the SDK's API server is a setting, setApiUrl(...) (tests and the example point it at localserver.DorlebexApiService);
// with none set, every API request fails. URLs handed in whole (sendUrlEvent, from a widget) are requested as given.
package com.dorlebex.sdk.api.server_connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cleversolutions.adapters.dorlebex.DorlebexLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerConnector {
    private static final String TAG = "ServerConnector";
    private static volatile String apiUrl;
    private static ServerConnector instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DorlebexServerConnector");
        thread.setDaemon(true);
        return thread;
    });

    /** The SDK API server address, e.g. http://127.0.0.1:1234/dorlebex (no trailing slash). */
    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    public static synchronized ServerConnector getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConnector();
        }
        return instance;
    }

    public void sendUrlEvent(Context context, String url, ApiResultCallback<String> callback) {
        request("GET", url, null, callback);
    }

    /** GET of an API path (e.g. "/waterfall") with the given query parameters. */
    public void get(String path, Map<String, String> query, ApiResultCallback<String> callback) {
        String base = apiUrl;
        if (base == null) {
            request("GET", null, null, callback);
            return;
        }
        StringBuilder url = new StringBuilder(base).append(path);
        char separator = '?';
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        request("GET", url.toString(), null, callback);
    }

    /** POST of a JSON body to an API path (e.g. "/events"). */
    public void post(String path, String json, ApiResultCallback<String> callback) {
        String base = apiUrl;
        request("POST", base == null ? null : base + path, json, callback);
    }

    private void request(final String method, final String url, final String body, final ApiResultCallback<String> callback) {
        executor.execute(() -> {
            int code = -1;
            String answer = null;
            if (url != null) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod(method);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream stream = in) {
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = stream.read(buffer)) > 0) bytes.write(buffer, 0, n);
                        }
                    }
                    answer = bytes.toString("UTF-8");
                    DorlebexLog.logResponse(answer, url, method);
                } catch (Exception e) {
                    DorlebexLog.logError(TAG, method + " " + url + " failed: " + e);
                    code = -1;
                }
            }
            if (callback == null) {
                return;
            }
            final int finalCode = code;
            final String finalAnswer = answer;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (finalCode < 0) {
                    callback.onFailed();
                } else {
                    callback.onResult(new ResultData<>(finalCode, finalAnswer));
                }
            });
        });
    }
}
