// Stand-in for the Vungle SDK's network provider (com.vungle.warren.utility.NetworkProvider): one for the process, outside any ServiceLocator.
package com.vungle.warren.utility;

import android.content.Context;

public class NetworkProvider {
    private static NetworkProvider instance;
    private final Context context;

    private NetworkProvider(Context context) {
        this.context = context;
    }

    public static synchronized NetworkProvider getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkProvider(context.getApplicationContext());
        }
        return instance;
    }
}
