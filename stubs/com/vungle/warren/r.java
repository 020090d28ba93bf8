// Stand-in for the Vungle SDK's load callback (LoadAdCallback, obfuscated r).
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface r {
    void onAdLoad(String placementId);

    void onError(String placementId, a_2 error);
}
