/*
 * Keeps the user's ad settings in memory with their defaults. onConfigLoaded lets the remote
 * config override the two intervals. Debug mode is read from and written to MediationManager
 * rather than stored here, and the mute flag is both stored and pushed there.
 */
package com.cleversolutions.internal

import android.content.Context
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.internal.mediation.MediationManager

/** CAS.settings; the remote config's inter_delay and banner_refresh (-1 = not given) replace the intervals. */
internal class DefaultAdSettings : AdSettings {
    private var consentStatus = 0
    private var ccpaStatus = 0
    private var coppaStatus = 0
    private var loadingMode = 0
    private var interstitialInterval = 0
    private var redirectAllowed = true
    /**
     * Seconds; 30 until a setter or the config changes it.
     */
    private var bannerRefreshInterval = 30
    private var mutedAdSounds = false
    private var testDeviceIds: List<String> = emptyList()

    fun onConfigLoaded(context: Context, config: AdsInternalConfig) {
        // A negative value keeps the current setting. A zero is applied: banner_refresh 0 makes
        // CASBannerInternal.scheduleRefresh return at once, so banners stop refreshing.
        if (config.inter_delay >= 0) interstitialInterval = config.inter_delay
        if (config.banner_refresh >= 0) bannerRefreshInterval = config.banner_refresh
    }

    override fun getConsentStatus() = consentStatus
    override fun setConsentStatus(status: Int) { consentStatus = status }
    override fun getCcpaStatus() = ccpaStatus
    override fun setCcpaStatus(status: Int) { ccpaStatus = status }
    override fun getCoppaStatus() = coppaStatus
    override fun setCoppaStatus(status: Int) { coppaStatus = status }
    override fun getLoadingMode() = loadingMode
    override fun setLoadingMode(mode: Int) { loadingMode = mode }
    override fun getInterstitialInterval() = interstitialInterval
    override fun setInterstitialInterval(seconds: Int) { interstitialInterval = seconds }
    override fun isInterstitialRedirectAllowed() = redirectAllowed
    override fun setInterstitialRedirectAllowed(allowed: Boolean) { redirectAllowed = allowed }
    override fun getBannerRefreshInterval() = bannerRefreshInterval
    override fun setBannerRefreshInterval(seconds: Int) { bannerRefreshInterval = seconds }
    override fun getDebugMode() = MediationManager.nativeDebug
    /**
     * Not stored here; the getter reads MediationManager.nativeDebug.
     */
    override fun setDebugMode(enabled: Boolean) = MediationManager.setNativeDebug(enabled)
    override fun isMutedAdSounds() = mutedAdSounds
    override fun setMutedAdSounds(muted: Boolean) {
        mutedAdSounds = muted
        // Stored for the getter and also forwarded so MediationManager applies it.
        MediationManager.setMuteAdSounds(muted)
    }
    override fun getTestDeviceIds() = testDeviceIds
    override fun setTestDeviceIds(ids: List<String>) { testDeviceIds = ids }
}
