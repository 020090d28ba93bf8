// Stand-in for the AdColony SDK's reward (com.adcolony.sdk.AdColonyReward), handed to the reward listener when a rewarded ad closes.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    /** True when the video was watched to its end; false when it was skipped. */
    public boolean success() {
        return success;
    }

    /** The zone of the ad that gave this reward. */
    public String getZoneID() {
        return zoneId;
    }
}
