package com.cleversolutions.ads.unity;

import com.cleversolutions.ads.AdInfo;

/** The shown ad's data handed to the Unity host. */
public final class CASBridgeImpression {
    /**
     * The getters read the wrapped AdInfo on each call.
     */
    private final AdInfo impression;

    public CASBridgeImpression(AdInfo impression) {
        this.impression = impression;
    }

    public String getNetwork() {
        return impression.getNetwork();
    }

    public double getRevenue() {
        return impression.getRevenue();
    }
}
