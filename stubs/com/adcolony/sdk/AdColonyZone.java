// Stand-in for the AdColony SDK's zone info (com.adcolony.sdk.AdColonyZone), known once a request names the zone.
package com.adcolony.sdk;

public class AdColonyZone {
    public static final int INTERSTITIAL = 0;
    public static final int BANNER = 1;

    private final String zoneId;
    private final int type;
    private final boolean valid;

    AdColonyZone(String zoneId, int type, boolean valid) {
        this.zoneId = zoneId;
        this.type = type;
        this.valid = valid;
    }

    /** The zone id. */
    public String getZoneID() {
        return zoneId;
    }

    /** The zone type: 1 for a banner zone, 0 for a full-screen zone. */
    public int getZoneType() {
        return type;
    }

    /** True when the zone belongs to a configured app. */
    public boolean isValid() {
        return valid;
    }

    /** True for a zone that can give a reward: every full-screen zone here. */
    public boolean isRewarded() {
        return type != BANNER;
    }
}
