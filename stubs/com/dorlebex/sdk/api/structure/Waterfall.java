// Stand-in for the Dorlebex SDK's waterfall (com.dorlebex.sdk.api.structure.Waterfall): the feed items the API
// server answered for one placement, in order.
package com.dorlebex.sdk.api.structure;

import java.util.ArrayList;
import java.util.List;

public class Waterfall {
    private final List<FeedItem> items = new ArrayList<>();
    private String placement;
    private String appId;

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean hasContent() {
        return !items.isEmpty();
    }

    public List<FeedItem> getItems() {
        return items;
    }
}
