// Stand-in for the Dorlebex SDK's widget key/value storage (com.dorlebex.sdk.api.general.utils.LocalParameterStorage):
// values are kept per widget type and widget URL; SESSION ones in memory, PERSISTENT ones in the app's preferences.
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalParameterStorage {
    private static final String PREFS = "dorlebex_local_parameters";
    private static final Map<String, String> session = new ConcurrentHashMap<>();

    public static String getParameter(Context context, String widgetType, String url, String key) {
        String name = widgetType + "|" + url + "|" + key;
        String value = session.get(name);
        return value != null ? value : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, "");
    }

    public static void storeParameter(Context context, String widgetType, String url, String key, String value, ParameterType type) {
        String name = widgetType + "|" + url + "|" + key;
        if (type == ParameterType.SESSION) {
            session.put(name, value);
        } else {
            session.remove(name);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, value).apply();
        }
    }
}
