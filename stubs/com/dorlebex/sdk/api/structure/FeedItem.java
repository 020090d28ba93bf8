// Stand-in for the Dorlebex SDK's feed item (com.dorlebex.sdk.api.structure.FeedItem). A widget or the API server
// sends it as a row of values with a list of field names: id, name, data (the click/content URL), content_type
// (a ContentType name), advertiser_id, is_promoted, extra_parameters (JSON object). The URL is read by both
// getData() and getUrl(), the name by both getName() and getTitle().
package com.dorlebex.sdk.api.structure;

import com.dorlebex.sdk.api.general.enums.ContentType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class FeedItem {
    private String id;
    private String name;
    private String data;
    private String advertiserId;
    private ContentType contentType;
    private boolean promoted;
    private JSONArray jsonData;
    private JSONObject extraParameters;

    public FeedItem() {
    }

    /** An unknown content_type leaves the content type null. */
    public FeedItem(JSONArray values, HashMap<String, Integer> formatIndex) {
        jsonData = values;
        id = string(values, formatIndex, "id");
        name = string(values, formatIndex, "name");
        data = string(values, formatIndex, "data");
        advertiserId = string(values, formatIndex, "advertiser_id");
        String type = string(values, formatIndex, "content_type");
        for (ContentType known : ContentType.values()) {
            if (known.name().equals(type)) contentType = known;
        }
        Integer promotedIndex = formatIndex.get("is_promoted");
        promoted = promotedIndex != null && values.optBoolean(promotedIndex);
        Integer extraIndex = formatIndex.get("extra_parameters");
        extraParameters = extraIndex == null ? null : values.optJSONObject(extraIndex);
    }

    private static String string(JSONArray values, HashMap<String, Integer> formatIndex, String field) {
        Integer index = formatIndex.get(field);
        return index == null || values.isNull(index) ? null : values.optString(index, null);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return name; }
    public String getData() { return data; }
    public String getUrl() { return data; }
    public void setUrl(String url) { this.data = url; }
    public String getAdvertiserId() { return advertiserId; }
    public void setAdvertiserId(String advertiserId) { this.advertiserId = advertiserId; }
    public ContentType getContentType() { return contentType; }
    public void setContentType(ContentType contentType) { this.contentType = contentType; }
    public boolean isSponsored() { return promoted; }
    public void setIsPromoted(boolean promoted) { this.promoted = promoted; }
    public JSONArray getJsonData() { return jsonData; }
    public JSONObject getExtraParameters() { return extraParameters; }
}
