// Stand-in for the IronSource SDK: told of each paid LevelPlay impression.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData data);
}
