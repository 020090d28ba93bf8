// Stand-in for the AdColony SDK's per-request options (com.adcolony.sdk.AdColonyAdOptions); "adm" carries a bid's markup.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAdOptions {
    private final Map<String, String> options = new HashMap<>();

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    String get(String key) {
        return options.get(key);
    }
}
