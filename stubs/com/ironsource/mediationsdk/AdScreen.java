// Stand-in for the IronSource SDK's renderer: main-looper delivery and its errors.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

final class AdScreen {
    static final String NETWORK = "ironSource";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdScreen() {
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    /** No ad filled the request, as for an empty instance id or app key (509; 606 for banners). */
    static IronSourceError noFill(boolean banner) {
        return banner ? new IronSourceError(606, "No ads to show") : new IronSourceError(509, "No ads to show");
    }

    /** The error of a show that can't happen: null when a ready ad can be shown on the activity. */
    static IronSourceError showError(boolean ready, Activity activity) {
        if (!ready) return new IronSourceError(509, "No ads to show");
        if (activity == null || activity.isFinishing()) return new IronSourceError(1022, "No activity to show the ad on");
        return null;
    }
}
