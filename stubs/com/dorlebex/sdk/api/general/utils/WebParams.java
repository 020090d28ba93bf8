// Stand-in for the Dorlebex SDK's widget parameters (com.dorlebex.sdk.api.general.utils.WebParams): the
// device/app JSON handed to a widget's JavaScript by HtmlViewWrapper.getParams().
package com.dorlebex.sdk.api.general.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebParams {
    private final JSONObject json;

    private WebParams(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        private Builder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // a NaN/infinite number is left out
            }
            return this;
        }

        public Builder setPublisherId(String v) { return put("publisher_id", v); }
        public Builder setAuthToken(String v) { return put("auth_token", v); }
        public Builder setAppId(String v) { return put("app_id", v); }
        public Builder setApiVersion(String v) { return put("api_version", v); }
        public Builder setSdkVersion(String v) { return put("sdk_version", v); }
        public Builder setOsVersion(int v) { return put("os_version", v); }
        public Builder setOsType(String v) { return put("os_type", v); }
        public Builder setSdkType(String v) { return put("sdk_type", v); }
        public Builder setDeviceId(String v) { return put("device_id", v); }
        public Builder setCarrierName(String v) { return put("carrier_name", v); }
        public Builder setNetworkType(String v) { return put("network_type", v); }
        public Builder setLanguage(String v) { return put("language", v); }
        public Builder setCountry(String v) { return put("country", v); }
        public Builder setManufacturer(String v) { return put("manufacturer", v); }
        public Builder setModel(String v) { return put("model", v); }
        public Builder setTimeZone(String v) { return put("time_zone", v); }
        public Builder setScreenDensity(float v) { return put("screen_density", (double) v); }
        public Builder setIsTablet(boolean v) { return put("is_tablet", v); }
        public Builder setScreenInches(double v) { return put("screen_inches", v); }
        public Builder setAppVersion(String v) { return put("app_version", v); }
        public Builder setAppName(String v) { return put("app_name", v); }
        public Builder setAppVersionCode(int v) { return put("app_version_code", v); }
        public Builder setScreenHeight(int v) { return put("screen_height", v); }
        public Builder setScreenWidth(int v) { return put("screen_width", v); }
        public Builder setWidgetType(String v) { return put("widget_type", v); }
        public Builder setSessionId(String v) { return put("session_id", v); }

        public WebParams build() {
            return new WebParams(json);
        }
    }
}
