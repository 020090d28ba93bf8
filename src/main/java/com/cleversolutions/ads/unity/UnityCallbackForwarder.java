/*
 * Adapts ImpressionCallback events to CASCallback by posting each through UnityCallbackDispatcher
 * with its action code, so the Unity side receives them on the dispatcher thread.
 */
package com.cleversolutions.ads.unity;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.ImpressionCallback;

final class UnityCallbackForwarder implements ImpressionCallback {

    final CASCallback callback;
    final boolean completeRewards;

    UnityCallbackForwarder(CASCallback callback, boolean completeRewards) {
        this.callback = callback;
        this.completeRewards = completeRewards;
    }

    public void onLoaded() {
        UnityCallbackDispatcher.postCallback(callback, 1, null, 0);
    }

    public void onFailed(AdError error) {
        // Only the numeric error code crosses the bridge, carried in arg.
        UnityCallbackDispatcher.postCallback(callback, 2, null, error.getCode());
    }

    @Override
    public void onImpression(AdInfo impression) {
        UnityCallbackDispatcher.postCallback(callback, 10, impression, 0);
    }

    @Override
    public void onClicked() {
        UnityCallbackDispatcher.postCallback(callback, 5, null, 0);
    }

    @Override
    public void onClosed() {
        UnityCallbackDispatcher.postCallback(callback, 7, null, 0);
    }

    @Override
    public void onComplete() {
        // Completion reaches Unity only when completeRewards was set; otherwise onComplete is
        // silently ignored.
        if (completeRewards) {
            UnityCallbackDispatcher.postCallback(callback, 6, null, 0);
        }
    }

    @Override
    public void onShowFailed(String description) {
        // The description is turned into a code through a new AdError, so only that code, not the
        // text, is forwarded.
        UnityCallbackDispatcher.postCallback(callback, 4, null, new AdError(description).getCode());
    }

    @Override
    public void onShown(AdInfo impression) {
        UnityCallbackDispatcher.postCallback(callback, 3, impression, 0);
    }
}
