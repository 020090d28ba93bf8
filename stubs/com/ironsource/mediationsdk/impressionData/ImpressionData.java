// Stand-in for the IronSource SDK: the revenue of one impression and the instance that earned it.
package com.ironsource.mediationsdk.impressionData;

/**
 * Holds only instance and revenue here, unlike IronSource's fuller impression data.
 */
public final class ImpressionData {
    private final String instanceId;
    private final Double revenue;

    public ImpressionData(String instanceId, Double revenue) {
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
