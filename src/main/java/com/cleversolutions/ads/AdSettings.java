package com.cleversolutions.ads;

import java.util.List;

/**
 * Load and show parameters of every manager (CAS.settings). Load mode 5 is manual: nothing loads
 * by itself. Intervals are in seconds.
 */
public interface AdSettings {
    /**
     * The three privacy statuses are plain ints. This interface puts no range on them.
     */
    int getConsentStatus();

    void setConsentStatus(int status);

    int getCcpaStatus();

    void setCcpaStatus(int status);

    int getCoppaStatus();

    void setCoppaStatus(int status);

    int getLoadingMode();

    void setLoadingMode(int mode);

    int getInterstitialInterval();

    void setInterstitialInterval(int seconds);

    boolean isInterstitialRedirectAllowed();

    void setInterstitialRedirectAllowed(boolean allowed);

    /**
     * Counted in seconds like the interstitial interval. This interface puts no bounds on either.
     */
    int getBannerRefreshInterval();

    void setBannerRefreshInterval(int seconds);

    boolean getDebugMode();

    void setDebugMode(boolean enabled);

    boolean isMutedAdSounds();

    void setMutedAdSounds(boolean muted);

    List<String> getTestDeviceIds();

    void setTestDeviceIds(List<String> ids);
}
