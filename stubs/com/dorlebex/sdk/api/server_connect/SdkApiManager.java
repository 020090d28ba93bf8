// Stand-in for the Dorlebex SDK's API calls (com.dorlebex.sdk.api.server_connect.SdkApiManager), made to the SDK's
// API server through ServerConnector. The waterfall answer is {"format":[field names], "items":[[values], ...]}.
package com.dorlebex.sdk.api.server_connect;

import android.content.Context;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.structure.Waterfall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkApiManager {
    private static SdkApiManager instance;

    public static synchronized SdkApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkApiManager();
        }
        return instance;
    }

    public void requestWaterfall(Context context, String appId, String placement, String contentType,
                                 final ApiResultCallback<Waterfall> callback) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("app_id", appId);
        query.put("token", DorlebexSDK.getAuthToken());
        query.put("placement", placement);
        query.put("content_type", contentType);
        ServerConnector.getInstance(context).get("/waterfall", query, new ApiResultCallback<String>() {
            @Override
            public void onFailed() {
                callback.onFailed();
            }

            @Override
            public void onResult(ResultData<?> response) {
                if (response.getCode() != 200) {
                    callback.onFailed();
                    return;
                }
                Waterfall waterfall = new Waterfall();
                try {
                    JSONObject json = new JSONObject((String) response.getData());
                    JSONArray format = json.getJSONArray("format");
                    HashMap<String, Integer> formatIndex = new LinkedHashMap<>();
                    for (int i = 0; i < format.length(); i++) {
                        formatIndex.put(format.getString(i), i);
                    }
                    JSONArray items = json.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        waterfall.getItems().add(new FeedItem(items.getJSONArray(i), formatIndex));
                    }
                } catch (JSONException e) {
                    callback.onFailed();
                    return;
                }
                callback.onResult(new ResultData<>(200, waterfall));
            }
        });
    }
}
