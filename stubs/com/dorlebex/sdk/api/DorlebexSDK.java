// Stand-in for the Dorlebex SDK entry point (com.dorlebex.sdk.api.DorlebexSDK). initialize() asks the SDK's API
// server (GET <api>/init, see ServerConnector) to accept the publisher id and token, and posts the result on the
// EventBus as a ContentItem whose priority is 1 (initialized), 2 (no server result) or 3 (validation refused).
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.cleversolutions.adapters.dorlebex.DorlebexLog;
import com.dorlebex.sdk.api.general.ContentItem;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.ServerConnector;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

public class DorlebexSDK {
    private static final String VERSION = "8.9.7";
    private static volatile boolean initialised;
    private static String publisherId;
    private static String authToken;
    private static String appId;

    public static void initialize(Activity activity, String publisherId, String token) {
        DorlebexSDK.publisherId = publisherId;
        DorlebexSDK.authToken = token;
        DorlebexSDK.appId = activity.getPackageName();
        Map<String, String> query = new LinkedHashMap<>();
        query.put("app_id", publisherId);
        query.put("token", token);
        query.put("sdk_version", VERSION);
        ServerConnector.getInstance(activity).get("/init", query, new ApiResultCallback<String>() {
            @Override
            public void onFailed() {
                EventBus.getDefault().post(new ContentItem(2));
            }

            @Override
            public void onResult(ResultData<?> response) {
                int code = response.getCode();
                if (code == 200) {
                    initialised = true;
                }
                EventBus.getDefault().post(new ContentItem(code == 200 ? 1 : code >= 400 && code < 500 ? 3 : 2));
            }
        });
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static String getSDKVersion() {
        return VERSION;
    }

    public static void setLoggingEnabled(boolean enabled) {
        DorlebexLog.enabled = enabled;
    }

    public static String getPublisherID() {
        return publisherId;
    }

    public static String getAuthToken() {
        return authToken;
    }

    /** The host app's package, known once initialize() was called. */
    public static String getAppId() {
        return appId;
    }
}
