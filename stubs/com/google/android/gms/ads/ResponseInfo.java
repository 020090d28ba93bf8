// Stand-in for the Google Mobile Ads SDK: what is known of the response that filled an ad.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    /**
     * A random id here; the SDK's comes with the ad response.
     */
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() {
        return responseId;
    }
}
