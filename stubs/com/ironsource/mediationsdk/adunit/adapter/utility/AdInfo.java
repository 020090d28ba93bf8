// Stand-in for the IronSource SDK: what is known of a loaded LevelPlay ad (auction, network, instance, revenue).
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdInfo {
    private static final AtomicInteger INSTANCES = new AtomicInteger();
    private final String auctionId = UUID.randomUUID().toString();
    private final String instanceId = String.valueOf(INSTANCES.incrementAndGet());
    private final String adNetwork;
    private final Double revenue;

    /** @param revenue what one impression of the ad earns, in US dollars */
    public AdInfo(String adNetwork, double revenue) {
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    /** The price per thousand impressions, encoded for the publisher's server. */
    public String getEncryptedCPM() {
        // Only Base64 of the CPM text here (0.005 gives "5.0"); IronSource encrypts it.
        byte[] cpm = String.valueOf(revenue * 1000.0).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(cpm);
    }

    public String getInstanceId() {
        return instanceId;
    }
}
