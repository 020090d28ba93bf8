// Stand-in for the Dorlebex SDK's statistics (com.dorlebex.events.EventManager): each event is one JSON object
// POSTed to <API server>/events (see ServerConnector) and written to the SDK log.
package com.dorlebex.events;

import android.content.Context;

import com.cleversolutions.adapters.dorlebex.DorlebexLog;
import com.dorlebex.sdk.api.server_connect.ServerConnector;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_WARNING = 1;
    public static final int EVENT_TYPE_GENERAL = 2;
    public static final int EVENT_TYPE_ERROR = 3;

    private static EventManager instance;

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void logEventWithCount(Context context, String placement, String appId, int level, String category,
                                  String action, EventParameters params, int count) {
        send(context, "count", params, "placement", placement, "app_id", appId, "level", level,
                "category", category, "action", action, "count", count);
    }

    public void logEvent(Context context, String widgetType, String styleId, int level, EventParameters params,
                         String category, String action, String label) {
        send(context, "event", params, "widget_type", widgetType, "style_id", styleId, "level", level,
                "category", category, "action", action, "label", label);
    }

    public void logSponsoredContentClick(Context context, String source, String section, String title,
                                         String advertiserId, String itemId, int position) {
        send(context, "sponsored_click", null, "source", source, "section", section, "title", title,
                "advertiser_id", advertiserId, "item_id", itemId, "position", position);
    }

    public void logContentClick(Context context, String source, String section, String category, String action,
                                String itemId, int position) {
        send(context, "content_click", null, "source", source, "section", section, "category", category,
                "action", action, "item_id", itemId, "position", position);
    }

    public void logImpression(Context context, String widgetType, String styleId, String category, String action,
                              String label, String userId, int position) {
        send(context, "impression", null, "widget_type", widgetType, "style_id", styleId, "category", category,
                "action", action, "label", label, "user_id", userId, "position", position);
    }

    public void logConversionEvent(Context context, String widgetType, String styleId, EventParameters params,
                                   String userId, String action, String label, int position, int rewardKey, int rewardValue) {
        send(context, "conversion", params, "widget_type", widgetType, "style_id", styleId, "user_id", userId,
                "action", action, "label", label, "position", position, "reward_key", rewardKey, "reward_value", rewardValue);
    }

    private void send(Context context, String type, EventParameters params, Object... fields) {
        try {
            JSONObject event = new JSONObject().put("type", type);
            for (int i = 0; i < fields.length; i += 2) {
                event.put((String) fields[i], fields[i + 1]);
            }
            if (params != null) {
                event.put("params", params.toJson());
            }
            DorlebexLog.logDebug("EventManager", event.toString());
            ServerConnector.getInstance(context).post("/events", event.toString(), null);
        } catch (JSONException e) {
            DorlebexLog.logError("EventManager", "event not sent: " + e.getMessage());
        }
    }
}
