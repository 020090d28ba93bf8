// Stand-in for the Vungle SDK's play callback (PlayAdCallback, obfuscated x).
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface x {
    void creativeId(String creativeId);

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean clicked);

    void onAdEnd(String placementId);

    void onAdClick(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onError(String placementId, a_2 error);

    void onAdViewed(String placementId);
}
