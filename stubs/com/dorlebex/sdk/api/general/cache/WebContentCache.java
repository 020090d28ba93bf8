// Stand-in for the Dorlebex SDK's web content cache (com.dorlebex.sdk.api.general.cache.WebContentCache): a
// process-wide map from a widget URL to its base URL and HTML.
package com.dorlebex.sdk.api.general.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebContentCache {
    private static final WebContentCache instance = new WebContentCache();
    private final Map<String, CachedEntry> entries = new ConcurrentHashMap<>();

    public static WebContentCache getInstance() {
        return instance;
    }

    /** True only for an entry that holds HTML: a URL added without it is loaded again. */
    public boolean isCached(String url) {
        CachedEntry entry = url == null ? null : entries.get(url);
        return entry != null && entry.htmlData != null;
    }

    public void addToCache(String key, String baseUrl, String htmlData) {
        entries.put(key, new CachedEntry(baseUrl, htmlData));
    }

    public CachedEntry getCachedEntry(String key) {
        return entries.get(key);
    }

    public static class CachedEntry {
        private final String baseUrl;
        private final String htmlData;

        CachedEntry(String baseUrl, String htmlData) {
            this.baseUrl = baseUrl;
            this.htmlData = htmlData;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getHtmlData() {
            return htmlData;
        }
    }
}
