// Stand-in for the Dorlebex SDK's utilities (com.dorlebex.sdk.api.general.utils.Utils): only the handler type.
package com.dorlebex.sdk.api.general.utils;

import android.os.Handler;
import android.os.Looper;

public class Utils {
    /** A static (non-inner) handler, so it holds no reference to the class that creates it. */
    public static class StaticHandler extends Handler {
        public StaticHandler(Looper looper) {
            super(looper);
        }
    }
}
