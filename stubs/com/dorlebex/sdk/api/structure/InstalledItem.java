// Stand-in for the Dorlebex SDK's installed-item record (com.dorlebex.sdk.api.structure.InstalledItem): a row of the
// installed items table (a promoted app sent to the store).
package com.dorlebex.sdk.api.structure;

import android.content.ContentValues;

public class InstalledItem {
    private final ContentValues values = new ContentValues();

    public void setItemId(String v) { values.put("item_id", v); }
    public void setItemType(String v) { values.put("item_type", v); }
    public void setName(String v) { values.put("name", v); }
    public void setStatus(int v) { values.put("status", v); }
    public void setAdvertiserId(String v) { values.put("advertiser_id", v); }
    public void setTimestamp(String v) { values.put("timestamp", v); }
    public void setWidgetType(String v) { values.put("widget_type", v); }
    public void setStyleId(String v) { values.put("style_id", v); }

    /** The column values of the row. */
    public ContentValues toValues() {
        return new ContentValues(values);
    }
}
