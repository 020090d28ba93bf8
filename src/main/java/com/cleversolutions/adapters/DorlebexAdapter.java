/*
 * Plugs the Dorlebex SDK into the mediation framework and reports its start-up result. initMain
 * applies the debug flag, subscribes to the EventBus, and then either reports success at once or
 * starts the SDK with the app ID and appToken. onHandleEvent turns the SDK's ContentItem events
 * into onInitSuccess or onInitError, and both of those end in onInitialized. prepareSettings fills
 * the app ID and token that initMain and getVerifyError then read. Banner, interstitial and
 * rewarded requests each get a new agent.
 */
package com.cleversolutions.adapters;

import android.app.Activity;

import com.cleversolutions.adapters.dorlebex.DorlebexBannerAdapter;
import com.cleversolutions.adapters.dorlebex.DorlebexInterstitialAdapter;
import com.cleversolutions.adapters.dorlebex.DorlebexLog;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.ads.mediation.MediationSettings;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.InterstitialAd;
import com.dorlebex.sdk.api.general.ContentItem;
import com.dorlebex.sdk.api.interfaces.DorlebexInitListener;

import kotlin.NotImplementedError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Mediation adapter for Dorlebex. Initialization results arrive as events on the EventBus, not as a
 * return value from initialize.
 */
public final class DorlebexAdapter extends MediationAdapter implements DorlebexInitListener {

    /**
     * Starts empty. prepareSettings reads it from the "Token" setting, initMain passes it to the
     * SDK, and getVerifyError requires it to have 1 to 48 characters.
     */
    private String appToken;

    public DorlebexAdapter() {
        super("Dorlebex");
        this.appToken = "";
    }

    @Override
    public void initMain() throws JSONException {
        Activity activity = getContextService().getActivity();
        onDebugModeChanged(getSettings().getDebugMode());
        // Registering before initialize lets the subscriber receive an init event even if it is
        // posted during that call. An SDK that is already set up is reported as a success without
        // calling initialize a second time.
        EventBus.getDefault().register(this);
        if (DorlebexSDK.isInitialised()) {
            onInitSuccess();
        } else {
            DorlebexSDK.initialize(activity, getAppID(), appToken);
        }
    }

    @Override
    public BannerAgent initBanner(MediationData mediationData, AdSizeOptions adSizeOptions) {
        // Sizes narrower than 320 or shorter than 50 are rejected, so 320x50 passes but 300x250
        // throws because 300 < 320. The size itself is never passed to the agent.
        if (adSizeOptions.getHeight() < 50 || adSizeOptions.getWidth() < 320) throw new NotImplementedError();
        return new DorlebexBannerAdapter();
    }

    @Override
    public AdAgent initInterstitial(MediationData mediationData) {
        return new DorlebexInterstitialAdapter(InterstitialAd.AdType.INTERSTITIAL);
    }

    @Override
    public AdAgent initRewarded(MediationData mediationData) {
        return new DorlebexInterstitialAdapter(InterstitialAd.AdType.REWARDED_VIDEO);
    }

    @Override
    public String getVersionAndVerify() {
        return DorlebexSDK.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "8.9.7.3";
    }

    @Override
    public String getRequiredVersion() {
        return "";
    }

    @Override
    public void onInitError(String reason) {
        onInitialized(false, reason);
    }

    @Override
    public void onInitSuccess() {
        onInitialized(true, "");
    }

    @Override
    public String getVerifyError() {
        // Returns the first failing check, or an empty string when all pass. An app ID of "12a"
        // with token "abc" gives "App Id must be an integer", and a 49-character token gives the
        // size message.
        if (getAppID().length() == 0) return "App Id is empty";
        if (appToken.length() == 0) return "App Token must have 1-48 size";
        if(appToken.length() > 48) return "App Token must have 1-48 size";
        try {
            Long.parseLong(getAppID());
        } catch (NumberFormatException e) {
            return "App Id must be an integer";
        }
        return "";
    }

    @Override
    public void prepareSettings(MediationData mediationData) throws JSONException {
        // Runs only when a value is missing, and then overwrites both values, so an app ID that
        // was already set is replaced too. Absent keys become empty strings.
        if (getAppID().length() == 0 || appToken.length() == 0) {
            MediationSettings settings = mediationData.getSettings();
            setAppID(settings.optString("AppID", ""));
            appToken = settings.optString("Token", "");
        }
    }

    @Override
    public void onDebugModeChanged(boolean isEnabled) {
        // Both logging switches follow the same flag, so debug mode applies to every logger
        // together.
        DorlebexLog.enabled = isEnabled;
        DorlebexSDK.setLoggingEnabled(isEnabled);
    }

    @Subscribe
    public final void onHandleEvent(ContentItem event) {
        // Priority 1 is success, and 2 and 3 are errors with their own messages. Any other value
        // is ignored and no result is reported.
        int priority = event.getPriority();
        if (priority != 1) {
            String error;
            if (priority != 2) {
                if (priority != 3)
                    return;
                error = "Validation exception";
            } else
                error = "No server result";
            onInitError(error);
        } else
            onInitSuccess();
    }

}
