/*
 * Connects a Unity host to one ads manager. The constructor builds and initializes the manager,
 * then registers the bridge as both its completion listener and a load callback. Load events
 * arrive with an ad type and are routed to the interstitial or rewarded forwarder. Show calls pass
 * that same forwarder, so load and show events of one format reach the same Unity callback. When
 * initialization ends, the init callback gets the error and a COPPA flag.
 */
package com.cleversolutions.ads.unity;

import android.app.Activity;

import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitializationListener;
import com.cleversolutions.ads.InitializationResult;
import com.cleversolutions.ads.android.CAS;

import java.util.Map;

/**
 * The class the Unity host calls: it creates the manager and hands each ad type's load and show
 * events to its forwarder, which posts them to the Unity callbacks on the dispatcher's thread.
 */
public final class CASBridge implements AdLoadCallback, InitializationListener {
    private final CASInitCallback initCallback;
    private final UnityCallbackForwarder interstitial;
    private final UnityCallbackForwarder rewarded;
    private final AdsManager manager;

    public CASBridge(Activity activity, String managerId, int adTypes, boolean testMode,
                     Map<String, String> extras, CASInitCallback initCallback,
                     CASCallback interstitial, CASCallback rewarded) {
        this.initCallback = initCallback;
        this.interstitial = new UnityCallbackForwarder(interstitial, false);
        this.rewarded = new UnityCallbackForwarder(rewarded, true);
        CAS.ManagerBuilder builder = CAS.newBuilder();
        // Extras are added before initialize so the built manager carries them; a null map throws
        // here.
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            builder.withMediationExtras(extra.getKey(), extra.getValue());
        }
        manager = builder
                .withManagerId(managerId)
                .withEnabledAdTypes(adTypes)
                .withTestAdMode(testMode)
                .withFramework("Unity", null)
                .withCompletionListener(this)
                .initialize(activity);
        // Load results of every ad type now reach onAdLoaded and onAdFailedToLoad below.
        manager.getLoadCallbacks().add(this);
    }

    public AdsManager getManager() {
        return manager;
    }

    public void loadInterstitial() {
        manager.loadInterstitial();
    }

    public void showInterstitial(Activity activity) {
        // The show callback is the same forwarder that receives interstitial load events.
        manager.showInterstitial(activity, interstitial);
    }

    public void loadRewarded() {
        manager.loadRewarded();
    }

    public void showRewarded(Activity activity) {
        manager.showRewarded(activity, rewarded);
    }

    /**
     * Any ad type other than interstitial or rewarded, such as a banner, maps to null.
     */
    private UnityCallbackForwarder forwarderOf(AdChoice type) {
        if (type == AdChoice.Interstitial) return interstitial;
        if (type == AdChoice.Rewarded) return rewarded;
        return null;
    }

    @Override
    public void onAdLoaded(AdChoice type) {
        UnityCallbackForwarder forwarder = forwarderOf(type);
        // A null forwarder means the event is dropped.
        if (forwarder != null) forwarder.onLoaded();
    }

    @Override
    public void onAdFailedToLoad(AdChoice type, String error) {
        UnityCallbackForwarder forwarder = forwarderOf(type);
        if (forwarder != null) forwarder.onFailed(new AdError(error));
    }

    @Override
    public void onCASInitialized(InitializationResult result) {
        // The flag is true only when the COPPA status in the settings is 1.
        UnityCallbackDispatcher.postInitCallback(initCallback, result.getError(),
                CAS.getSettings().getCoppaStatus() == 1);
    }
}
