package com.cleversolutions.ads.mediation;

import android.content.Context;

import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.basement.TaskDispatcher;
import com.cleversolutions.internal.ActivityTracker;
import com.cleversolutions.internal.ContextService;
import com.cleversolutions.internal.mediation.MediationManager;

import org.json.JSONException;

import java.util.ArrayList;

import kotlin.NotImplementedError;
import kotlin.reflect.KClass;

/**
 * Base of a network adapter, created by reflection as com.cleversolutions.adapters.[Net]Adapter
 * with a no-arg constructor.
 *
 * State: 0 ready, 1 not initialized, 2 initializing, 3 initialization failed, 5 disabled.
 */
public abstract class MediationAdapter {
    private final String net;
    /**
     * volatile, since initialize reads state after leaving the lock and onInitialized writes it
     * without the lock.
     */
    private volatile int state = 1;
    private String errorMessage = null;
    private String appID = "";
    /**
     * Index 0 banner, 1 interstitial, 2 rewarded; each starts at -1 until written through
     * getAdTypeECPM.
     */
    private final float[] adTypeECPM = new float[]{-1f, -1f, -1f};
    private final ArrayList<MediationListener> listeners = new ArrayList<>();

    public MediationAdapter(String net) {
        this.net = net;
    }

    public final String getNet() {
        return net;
    }

    public final int getState() {
        return state;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final boolean isInitialized() {
        return state == 0;
    }

    /** An early-init adapter is initialized as soon as the config is applied. */
    public boolean isEarlyInit() {
        return false;
    }

    public final String getAppID() {
        return appID;
    }

    public final void setAppID(String appID) {
        // null is stored as "", so getAppID never returns null.
        this.appID = appID == null ? "" : appID;
    }

    /** eCPM of the network per format: banner, interstitial, rewarded. */
    public final float[] getAdTypeECPM() {
        // Returns the array itself, not a copy, so writes through it change the adapter's values.
        return adTypeECPM;
    }

    public ContextService getContextService() {
        return ActivityTracker.INSTANCE.getContextService();
    }

    public AdSettings getSettings() {
        return CAS.getSettings();
    }

    public boolean isDemoAdMode() {
        return Boolean.TRUE.equals(MediationManager.INSTANCE.isTest());
    }

    /** A mediation extra of the manager builder (e.g. "bidEndpointHost"), or null. */
    public String getMediationExtra(String key) {
        return MediationManager.INSTANCE.getExtra(key);
    }

    // ---- Overridden by adapters ----

    public String getAdapterVersion() {
        return "";
    }

    public String getRequiredVersion() {
        return "";
    }

    public KClass<?> getNetworkClass() {
        return null;
    }

    /** The network SDK version; may throw when the SDK is missing. */
    public String getVersionAndVerify() {
        return getAdapterVersion();
    }

    /** "" when the settings are valid, else the reason (the adapter is then disabled). */
    public String getVerifyError() {
        return "";
    }

    /** Reads the adapter settings from a network entry of the config. */
    public void prepareSettings(MediationData data) throws JSONException {
    }

    /** Initializes the network SDK (main thread); must end in onInitialized(success, error). */
    public void initMain() throws JSONException {
        onInitialized(true, "");
    }

    public BidUnit initBidding(int adType, MediationData data, AdSizeOptions size) throws JSONException {
        throw new NotImplementedError("Bidding not implemented");
    }

    public BannerAgent initBanner(MediationData data, AdSizeOptions size) throws MediationException, JSONException {
        throw new NotImplementedError("Banner not implemented");
    }

    public AdAgent initInterstitial(MediationData data) throws MediationException, JSONException {
        throw new NotImplementedError("Interstitial not implemented");
    }

    public AdAgent initRewarded(MediationData data) throws MediationException, JSONException {
        throw new NotImplementedError("Rewarded not implemented");
    }

    public void onMuteAdSoundsChanged(boolean muted) {
    }

    public void onDebugModeChanged(boolean enabled) {
    }

    public void onInitSecondProcess(Context context) {
    }

    // ---- Initialization ----

    public final void validateBeforeInit() {
        String error;
        try {
            // A throwing check counts as a failure, with the exception text as the reason.
            error = getVerifyError();
        } catch (Throwable e) {
            error = e.toString();
        }
        // Only a failure changes state, to 5; a passing check leaves state 1, so a later
        // initialize still starts.
        if (error != null && error.length() > 0) {
            errorMessage = error;
            state = 5;
        }
    }

    public final void initialize() {
        initialize(null);
    }

    /**
     * Starts the initialization once; the listener is told (on the background thread) when it ends.
     */
    public final void initialize(MediationListener listener) {
        boolean start = false;
        // Registering and claiming the start share one lock, so concurrent callers start initMain
        // only once.
        synchronized (listeners) {
            // A listener is kept only once; a null listener only takes part in the start.
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
            if (state == 1) {
                state = 2;
                start = true;
            }
        }
        if (start) {
            // A throw from initMain ends the init as failed instead of leaving state 2.
            TaskDispatcher.INSTANCE.runOnMain(() -> {
                try {
                    initMain();
                } catch (Throwable e) {
                    onInitialized(false, e.toString());
                }
            });
        } else if (state != 2) {
            // Init already ended (0, 3 or 5), so tell the listener now. While state is 2, it waits
            // for the notify from onInitialized.
            notifyListeners();
        }
    }

    /** The network is waiting for something (e.g. an Activity): initialize again later. */
    public final void onInitializeDelayed() {
        // Reports success, which sets state 0 and releases waiting listeners.
        TaskDispatcher.INSTANCE.postToBackground(() -> onInitialized(true, ""));
    }

    public final void onInitialized(boolean success, String error) {
        // A failure with a null or empty error still gets a message.
        errorMessage = success ? null : (error == null || error.length() == 0 ? "Initialization failed" : error);
        state = success ? 0 : 3;
        notifyListeners();
    }

    private void notifyListeners() {
        final ArrayList<MediationListener> copy;
        synchronized (listeners) {
            // Copied and cleared under the lock, then posted outside it. Each registration is told
            // once, and a later listener needs another initialize call.
            copy = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (MediationListener listener : copy) {
            TaskDispatcher.INSTANCE.postToBackground(() -> listener.onAdapterReady(this));
        }
    }
}
