// Stand-in for the Google Mobile Ads SDK's renderer: main-looper delivery and the no-fill error.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

public final class AdPresenter {
    public static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPresenter() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** The error of a request that no ad filled (code 3), as for an empty ad unit id. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", DOMAIN);
    }

    /** The error of a show that can't happen: null when the ad can be shown on the activity. */
    public static AdError showError(Activity activity, boolean alreadyShown) {
        if (alreadyShown) return new AdError(1, "The ad has already been shown.", DOMAIN);
        if (activity == null || activity.isFinishing()) return new AdError(3, "The ad can not be shown when app is not in foreground.", DOMAIN);
        return null;
    }
}
