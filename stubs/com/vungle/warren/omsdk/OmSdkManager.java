// Stand-in for the Vungle SDK's Open Measurement manager (com.vungle.warren.omsdk.OmSdkManager): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.omsdk;

import android.content.Context;

public class OmSdkManager {
    private final Context context;

    public OmSdkManager(Context context) {
        this.context = context;
    }
}
