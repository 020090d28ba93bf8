// Stand-in for the Dorlebex SDK's click record (com.dorlebex.sdk.api.structure.ContentClickRecord): a row of the
// clicks table.
package com.dorlebex.sdk.api.structure;

import android.content.ContentValues;

public class ContentClickRecord {
    private final ContentValues values = new ContentValues();

    public void setItemId(String v) { values.put("item_id", v); }
    public void setItemType(String v) { values.put("item_type", v); }
    public void setTitle(String v) { values.put("title", v); }
    public void setPosition(int v) { values.put("position", v); }
    public void setAdvertiserId(String v) { values.put("advertiser_id", v); }
    public void setTimestamp(String v) { values.put("timestamp", v); }
    public void setSource(String v) { values.put("source", v); }
    public void setSection(String v) { values.put("section", v); }

    /** The column values of the row. */
    public ContentValues toValues() {
        return new ContentValues(values);
    }
}
