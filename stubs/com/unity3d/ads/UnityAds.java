// Stand-in for the Unity Ads SDK: its static entry point; a placement loads on the main looper and shows as a dialog.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import standin.AdDialog;

public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { INVALID_ARGUMENT, NOT_READY, INTERNAL_ERROR, TIMEOUT }

    /**
     * Only COMPLETED in this stub; Unity Ads also reports SKIPPED.
     */
    public enum UnityAdsShowCompletionState { COMPLETED }

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.6.1";
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // gameId and testMode are ignored here and init always completes; Unity Ads can fail.
        if (listener != null) MAIN.post(listener::onInitializationComplete);
    }

    /** Fills the placement on the main looper; an empty placement id gets no fill. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement '" + placementId + "'");
                return;
            }
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    /** Shows a loaded placement once, as a dialog: its id as text (a tap is a click) and a close button that completes it. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.INVALID_ARGUMENT, "Activity is null or finishing");
            return;
        }
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            return;
        }
        AdDialog.show(activity, placementId, () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
        listener.onUnityAdsShowStart(placementId);
    }
}
