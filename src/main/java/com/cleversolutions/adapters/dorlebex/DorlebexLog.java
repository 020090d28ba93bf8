/*
 * Writes SDK diagnostics to Logcat under one fixed tag, and prefixes each message with its own tag
 * in brackets. The one-argument overloads pass an empty tag, so their prefix is "[]". The request
 * and response helpers print framed multi-line blocks: a header naming the method and request
 * type, the URL for GET, then one line for each parameter.
 */
package com.cleversolutions.adapters.dorlebex;

import android.content.ContentValues;
import android.util.Log;

import java.util.Set;

/**
 * Console logger. Every method does nothing unless enabled, which starts off and follows the
 * SDK's logging switch.
 */
public class DorlebexLog {
    /**
     * Checked at the start of every method, so a change takes effect on the next call.
     */
    public static boolean enabled = false;

    public static void logDebug(String tag, String message) {
        if (enabled) {
            // Example: tag "Banner" and message "ready" log "[Banner]ready", with no space between
            // them.
            Log.d("[DORLEBEX SDK]", "[" + tag + "]" + message);
        }
    }

    public static void logDebug(String message) {
        logDebug("", message);
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e("[DORLEBEX SDK]", "[" + tag + "]" + message);
        }
    }

    public static void logError(String message) {
        logError("", message);
    }

    public static void logGetRequest(String url, ContentValues values, String requestType) {
        // A null values map skips the whole block, header included, not only the parameter lines.
        if (enabled && values != null) {
            Log.d("[DORLEBEX SDK]", "|\n|");
            Log.d("[DORLEBEX SDK]",
                    "| \n <<<<< |DORLEBEX SDK| **[REQUEST]** API : [GET] , RequestType :  [" + requestType + "] >>>>>\n");
            Log.d("[DORLEBEX SDK]", "[WEBSITE_URL] :" + url + "\n");
            Log.d("[DORLEBEX SDK]", "[PARAMETERS] : \n");
            Set<String> keys = values.keySet();
            // An empty map still prints the header and the closing frame, with no parameter lines.
            if (keys.size() > 0) {
                for (String key : keys) {
                    // getAsString turns each stored value into text, so values that are not
                    // strings print too.
                    Log.d("[DORLEBEX SDK]", "-- " + key + " = " + values.getAsString(key));
                    Log.d("[DORLEBEX SDK]", "\n");
                }
            }
            Log.d("[DORLEBEX SDK]", "|\n|");
        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i("[DORLEBEX SDK]", "[" + tag + "]" + message);
        }
    }

    public static void logInfo(String message) {
        logInfo("", message);
    }

    public static void logPostRequest(String url, ContentValues values, String requestType) {
        if (enabled && values != null) {
            Log.d("[DORLEBEX SDK]", "|\n|");
            Log.d("[DORLEBEX SDK]",
                    "\n<<<<< |DORLEBEX SDK| **[REQUEST]** API : [POST] , RequestType :  [" + requestType + "] >>>>>\n\n");
            Log.d("[DORLEBEX SDK]", "[WEBSITE_URL] :\n");
            Log.d("[DORLEBEX SDK]", "[PARAMETERS] : \n");
            Set<String> keys = values.keySet();
            if (keys.size() > 0) {
                for (String key : keys) {
                    // Here the blank line comes before each parameter, while the GET block puts it
                    // after.
                    Log.d("[DORLEBEX SDK]", "\n");
                    Log.d("[DORLEBEX SDK]", "-- " + key + " = " + values.getAsString(key));
                }
            }
            Log.d("[DORLEBEX SDK]", "|\n|");
        }
    }

    public static void logResponse(String response, String api, String requestType) {
        if (enabled) {
            Log.d("[DORLEBEX SDK]", "|\n|");
            Log.d("[DORLEBEX SDK]",
                    "<<<<< |DORLEBEX SDK| **[RESPONSE]** API : [" + api + "] , RequestType :  [" + requestType + "] >>>>>\n");
            Log.d("[DORLEBEX SDK]", "[RESPONSE STRING] : \n");
            // A null response still prints the frame and the header; only the body line is left
            // out.
            if (response != null) {
                Log.d("[DORLEBEX SDK]", "" + response);
            }
            Log.d("[DORLEBEX SDK]", "|\n|");
        }
    }

    public static void logWarning(String tag, String message) {
        if (enabled) {
            Log.w("[DORLEBEX SDK]", "[" + tag + "]" + message);
        }
    }

    public static void logWarning(String message) {
        logWarning("", message);
    }
}
