/*
 * Owns the interstitial, rewarded and per-size banner request controllers for one app id and
 * routes every public call to them through ManagerTask runnables on the main or background thread.
 * Construction posts an Initialize task to the background. That task picks a config (test data,
 * the cached local config, or a RemoteConfigRequest) and ends in applyRemoteConfig, which applies
 * consent and calls completeInitialization. completeInitialization rebuilds every controller
 * against the final config, carrying earlier state over, then notifies the init listeners on the
 * main thread. Until then the controllers run with empty network indexes, and the shared state
 * (config, enabledTypes, the controller fields) is replaced in place.
 */
package com.cleversolutions.internal.mediation

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdEventListener
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.InitializationResult
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationHandler
import com.cleversolutions.basement.ListenerList
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.AdCallbackHolder
import com.cleversolutions.internal.AdsInternalConfig
import com.cleversolutions.internal.CASBannerInternal
import com.cleversolutions.internal.ConsentSettings
import com.cleversolutions.internal.DefaultAdSettings
import com.cleversolutions.internal.DeviceIds
import com.cleversolutions.internal.ManagerBuilderImpl
import com.cleversolutions.internal.ManagerLifecycle
import com.cleversolutions.internal.PreferenceStore
import com.cleversolutions.internal.RemoteConfigRequest
import com.cleversolutions.internal.TestProviders
import com.cleversolutions.internal.bidding.BidNetworkInfo
import com.cleversolutions.internal.consent.ConsentManager
import com.cleversolutions.internal.content.BannerContent
import com.google.gson.Gson
import java.lang.ref.WeakReference

internal class AdsManagerImpl(
    builder: ManagerBuilderImpl
) : AdsManager, MediationHandler {

    override val appId: String = builder.managerId
    /**
     * Starts with empty indexes and is swapped for a new controller in completeInitialization, so
     * callers should fetch it through getManager rather than keep a reference.
     */
    private var interstitialManager: AdRequestController
    private var rewardedManager: AdRequestController
    /**
     * One banner controller per requested size, created lazily by loadBanner; the map itself is
     * replaced wholesale when initialization completes.
     */
    private var bannerManagers = LinkedHashMap<AdSize, BannerController>()

    /**
     * Set only in completeInitialization; loadBanner reads it to decide whether the new controller
     * gets real network indexes.
     */
    var initialized = false
        private set
    var config: AdsInternalConfig = AdsInternalConfig()
        private set
    val initListeners = ListenerList<InitializationListener>()
    override val loadCallbacks = ListenerList<AdLoadCallback>()
    val eventListeners = ListenerList<AdEventListener>()

    var lastPageAd: LastPageAdContent? = null
        private set
    /**
     * Bit set of AdType.value flags, changed only by the SetEnablePlacement task and saved to
     * preferences when a type is enabled.
     */
    private var enabledTypes: Int = builder.adTypes

    /**
     * Placeholder controllers with no network indexes or eCPM let load and show calls be accepted
     * before the config arrives.
     */
    init {
        val emptyIndexes = IntArray(0)
        val emptyEcpm = FloatArray(0)
        interstitialManager = AdRequestController(AdType.Interstitial, config, emptyIndexes, emptyEcpm, null)
        rewardedManager = AdRequestController(AdType.Rewarded, config, emptyIndexes, emptyEcpm, null)
        val listener = builder.initListener
        if (listener != null) {
            initListeners.add(listener)
        }
        interstitialManager.setAdsManager(this)
        rewardedManager.setAdsManager(this)
        // Keyed by appId through a WeakReference, so the tracker's map does not by itself keep
        // this manager alive.
        ActivityTracker.managers[appId] = WeakReference(this)
        ActivityTracker.register(this)
        // Initialization runs off the main thread; everything after it is driven by the config it
        // resolves.
        TaskDispatcher.postToBackground(ManagerTask(Initialize, builder))
    }

    override fun loadInterstitial() {
        TaskDispatcher.runOnMain(ManagerTask(LoadInterstitial))
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        TaskDispatcher.runOnMain(ManagerTask(ShowInterstitial, activity, callback))
    }

    override fun canShowInterstitial(): Boolean {
        return interstitialManager.canShow(true)
    }

    override fun loadRewarded() {
        TaskDispatcher.runOnMain(ManagerTask(LoadRewarded))
    }

    override fun showRewarded(activity: Activity, callback: AdCallback?) {
        TaskDispatcher.runOnMain(ManagerTask(ShowRewarded, activity, callback))
    }

    override fun canShowRewarded(): Boolean {
        return rewardedManager.canShow(false)
    }

    override fun setAdCallback(callback: AdCallback) {
        TaskDispatcher.runOnMain(ManagerTask(SetAdCallback, callback))
    }

    override fun clearInterstitialCallbacks() {
        TaskDispatcher.runOnMain(ManagerTask(ClearInterstitialCallback))
    }

    override fun destroyCurrentAd() {
        TaskDispatcher.runOnMain(ManagerTask(DestroyCurrentAd))
    }

    fun getManager(type: AdType, size: AdSize?): AdRequestController? {
        return when (type) {
            AdType.Interstitial -> interstitialManager
            AdType.Rewarded -> rewardedManager
            // Banners are looked up by size only; a null size or a size never passed to loadBanner
            // gives null.
            AdType.Banner -> size?.let { bannerManagers[it] }
            else -> null
        }
    }

    override fun setLastPageAd(ad: LastPageAdContent?) {
        // A non-null ad with an empty destinationURL is rejected and clears any previous content;
        // passing null also clears it.
        lastPageAd = if (ad != null && ad.destinationURL.isEmpty()) {
            Log.e("CAS", "Last Page Ad should always have a non-empty destination URL. Please fill ad fields and try again to apply the content.")
            null
        } else ad
    }

    override fun setEnabled(type: AdType, enabled: Boolean) {
        if (MediationManager.isNativeDebug) {
            Log.v("CAS", "Set enabled processing by user of type $type to $enabled")
        }
        TaskDispatcher.runOnMain(ManagerTask(SetEnablePlacement, type, enabled))
    }

    override fun isEnabled(type: AdType): Boolean {
        // The infix `and` binds tighter than `==`, so this checks that every bit of the type's
        // value is set, e.g. enabledTypes 0b110 and value 0b010 give 0b010 and so true.
        return enabledTypes and type.value == type.value
    }

    override val isTestAdMode: Boolean
        get() = MediationManager.testAdsEnabled == true

    // Synchronized with completeInitialization, which may run on the main thread after an ad closes.
    @Synchronized
    fun loadBanner(container: CASBannerInternal, content: BannerContent?) {
        // An existing controller for the size is reused, so the preference write and creation
        // below happen once per size.
        var manager = bannerManagers[container.size]
        if (manager != null) {
            manager.loadInto(container, content)
            return
        }
        // Before initialization the controller gets no network indexes; completeInitialization
        // later rebuilds it with config.Banner and copies its state via reloadFrom.
        manager = if (!initialized) {
            BannerController(AdType.Banner, config, IntArray(0), config.bEcpm, container.size)
        } else {
            BannerController(AdType.Banner, config, config.Banner, config.bEcpm, container.size)
        }
        manager.setAdsManager(this)
        val pref = PreferenceStore.getPreferences(container.context)
        // The size is persisted before the controller is registered.
        PreferenceStore.saveBannerSize(pref, container.context, container.size)
        bannerManagers[container.size] = manager
        manager.loadInto(container, content)
    }

    fun loadBannerAsync(container: CASBannerInternal, content: BannerContent?) {
        TaskDispatcher.postToBackground(ManagerTask(LoadBanner, container, content))
    }

    fun initialize(builder: ManagerBuilderImpl) {
        // Falls back to the tracker's shared context service when the builder carries none.
        val manager = builder.contextService ?: ActivityTracker.contextService
        val context = manager.context
        TaskDispatcher.initialize(context)

        MediationManager.applyBuilder(builder, context)
        ConsentSettings.attachContext(context)

        // Applying consent manager and get local config from cache
        ConsentManager.applyBuilder(builder)
        // The cached config is read first, because both branches below may use its actual flag.
        val localSettings = DeviceIds.loadConfig(context, appId)

        // In test mode the config is built locally instead of taking localSettings as the current
        // config.
        if (MediationManager.initTestMode(context, builder.testMode)) {
            if (MediationManager.isNativeDebug) {
                Log.d("CAS", "Apply DEMO ad data for test")
            }
            // Setup test ad mode settings
            val testSettings = AdsInternalConfig()
            testSettings.actual = true
            var autoFill = true
            // Optional JSON for the test config; only providers and the two app ids are taken from
            // it, and without it autoFill stays false so TestProviders.fill is skipped.
            val responseData = MediationManager.getExtra("testMediationData")
            if (!responseData.isNullOrEmpty()) {
                val response = Gson().fromJson(responseData, AdsInternalConfig::class.java)
                // Fill test ids and data to config
                testSettings.providers = response.providers
                testSettings.admob_app_id = response.admob_app_id
                testSettings.applovin_app_id = response.applovin_app_id
            } else {
                autoFill = false
            }

            // Fill indexes to config
            testSettings.Banner = IntArray(size = testSettings.providers.size) { it }
            testSettings.Interstitial = testSettings.Banner
            testSettings.Rewarded = testSettings.Banner

            // Fill test high eCPM
            testSettings.bEcpm =
                FloatArray(testSettings.providers.size) { (testSettings.providers.size - it) / 1000f }
            testSettings.iEcpm = testSettings.bEcpm
            testSettings.rEcpm = testSettings.bEcpm

            // Replace test providers data
            if (autoFill) TestProviders.fill(testSettings)

            config = testSettings

            // Use a demo Last Page Ad when none was set
            if (lastPageAd == null) setLastPageAd(LastPageAdContent("Sample Promo Studio", "Nice job! You're displaying test ad from CAS.", "https://promo.example", "https://assets.example/background.jpg", "https://promo.example/logo.png"))

            // With no dot in the id, neither the cache nor the remote config is consulted and
            // initialization completes on the test config alone.
            if (!appId.contains('.')) {
                // An id without a dot does not request the remote config
                applyRemoteConfig(null)
                return
            }
        } else {
            // Apply local config as current
            config = localSettings
        }
        // A cached config marked actual is applied directly; otherwise a remote request is started
        // and applyRemoteConfig is not called from here.
        if (localSettings.actual) {
            // Local settings exists, apply loaded from cache
            if (MediationManager.isNativeDebug) {
                Log.d("CAS", "Remote Settings loaded from cache")
            }
            applyRemoteConfig(localSettings)
        } else {
            // Local settings not exists, request the remote settings
            if (MediationManager.isNativeDebug) {
                Log.d("CAS", "Require update Remote Settings")
            }
            // The request receives this manager, the enabled types and the builder's disablePD and
            // debugLat flags.
            RemoteConfigRequest(
                context,
                this,
                enabledTypes,
                builder.disablePD,
                builder.debugLat
            ).start()
        }
    }

    /**
     * A null remote keeps the current config; either way consent is applied, the consent flow is
     * shown and initialization is completed, in that order.
     */
    fun applyRemoteConfig(remote: AdsInternalConfig?) {
        if (remote != null) {
            if (MediationManager.isNativeDebug) Log.d("CAS", "Update Remote settings success")
            // In test ad mode the locally built providers, indexes and eCPM are kept, and only the
            // listed settings are overwritten from the remote copy.
            if (isTestAdMode) {
                // In test ad mode only these fields are taken from the remote settings.
                config.privacy = remote.privacy
                config.consentFlow = remote.consentFlow
                config.inter_delay = remote.inter_delay
                config.banner_refresh = remote.banner_refresh
                config.appName = remote.appName
                config.Location = remote.Location
                config.privacyPref = remote.privacyPref
                config.userCountry = remote.userCountry
                config.userIP = remote.userIP
                config.sdkVersion = remote.sdkVersion
            } else {
                config = remote
            }
        }
        ConsentSettings.applyConfig(config)
        ConsentManager.showConsentFlow()
        completeInitialization()
    }

    fun onRemoteConfigFailed() {
        // Reports failure to the init listeners on the main thread; nothing is rebuilt and
        // initialized stays false.
        TaskDispatcher.runOnMain(ManagerTask(CallErrorInitListeners))
    }

    @Synchronized
    fun completeInitialization() {
        // Continues only when postOrQueue returns true; otherwise a CompleteInitialization task is
        // handed to the dispatcher, and that task calls this method again.
        if (!TaskDispatcher.postOrQueue(ManagerTask(CompleteInitialization))) return
        val context = ActivityTracker.contextService.context
        (CAS.settings as DefaultAdSettings).onConfigLoaded(context, config)
        ManagerLifecycle.onInitialized(this)

        MediationManager.applyProviderConfig(config)
        BidNetworkInfo.setup(context, config, appId)

        if (isTestAdMode) {
            Log.e("CAS", "Initialization complete in TEST AD MODE by CAS version: ${CAS.version} for enabled placements: ${enabledTypes.toString(2)}\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nMake sure you replace these test ad mode to FALSE before publishing your app.\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        } else {
            Log.d("CAS", "Initialization complete with id: $appId by CAS version: ${CAS.version} for enabled placements: ${enabledTypes.toString(2)}")
        }

        // Set before the controllers are rebuilt, so a loadBanner waiting on this lock builds its
        // controller with config.Banner.
        initialized = true

        // Each existing banner controller is replaced by one using the final config and indexes,
        // keeping insertion order and copying the old state with reloadFrom.
        val banners = LinkedHashMap<AdSize, BannerController>()
        for ((key, value) in bannerManagers) {
            val mng = BannerController(AdType.Banner, config, config.Banner, config.bEcpm, key)
            mng.setAdsManager(this)
            mng.reloadFrom(value)
            banners[key] = mng
        }
        bannerManagers = banners

        val interstitial = AdRequestController(
            AdType.Interstitial,
            config,
            config.Interstitial,
            config.iEcpm,
            null
        )
        interstitial.setAdsManager(this)
        // State is carried over only while interstitials are enabled; otherwise the new controller
        // starts fresh.
        if (isEnabled(AdType.Interstitial)) {
            interstitial.reloadFrom(interstitialManager)
        }
        interstitialManager = interstitial

        val rewarded = AdRequestController(AdType.Rewarded, config, config.Rewarded, config.rEcpm, null)
        rewarded.setAdsManager(this)
        // The same carry-over rule as interstitials.
        if (isEnabled(AdType.Rewarded)) {
            rewarded.reloadFrom(rewardedManager)
        }
        rewardedManager = rewarded

        // Listeners are notified only if at least one is registered, and always on the main
        // thread.
        if (initListeners.head != null) {
            TaskDispatcher.runOnMain(ManagerTask(CallInitListeners))
        }
    }

    /**
     * One runnable per operation: code picks the branch and arg1/arg2 carry its untyped arguments,
     * which each branch casts back.
     */
    private inner class ManagerTask(
        private val code: Int,
        private val arg1: Any? = null,
        private val arg2: Any? = null
    ) : Runnable {

        override fun run() {
            when (code) {
                Initialize -> {
                    // Called asynchronously to init CAS
                    initialize(arg1 as ManagerBuilderImpl)
                }
                LoadInterstitial -> {
                    // Called asynchronously to load ad
                    interstitialManager.resetState()
                    interstitialManager.load()
                }
                LoadRewarded -> {
                    // Called asynchronously to load ad
                    rewardedManager.resetState()
                    rewardedManager.load()
                }
                ShowInterstitial -> {
                    // Called asynchronously to show ad
                    interstitialManager.show(arg1 as? Activity, arg2 as? AdCallback, true)
                }
                ShowRewarded -> {
                    // Called asynchronously to show ad
                    rewardedManager.show(arg1 as? Activity, arg2 as? AdCallback, false)
                }
                SetEnablePlacement -> {
                    // Called asynchronously to enable or disable ad type
                    val type = arg1 as AdType
                    val enabled = arg2 as Boolean
                    val flag = type.value
                    // Enabling sets the bit, saves it when a context is available and asks the
                    // matching controllers to try loading; every banner size is retried.
                    if (enabled) {
                        enabledTypes = enabledTypes or flag
                        val context = ActivityTracker.contextService.contextOrNull
                        if (context != null) {
                            PreferenceStore.saveEnabledTypes(PreferenceStore.getPreferences(context), context, enabledTypes)
                        }
                        when (type) {
                            AdType.Banner -> {
                                for (item in bannerManagers) {
                                    item.value.tryLoad()
                                }
                            }
                            AdType.Interstitial -> interstitialManager.tryLoad()
                            AdType.Rewarded -> rewardedManager.tryLoad()
                            else -> {}
                        }
                    } else {
                        // OR then XOR always clears the flag, whatever its prior state: 0b101 with
                        // flag 0b100 gives 0b101, then 0b001.
                        enabledTypes = enabledTypes or flag
                        enabledTypes = enabledTypes xor flag
                    }
                }
                LoadBanner -> {
                    // Called asynchronously to load banner
                    loadBanner(arg1 as CASBannerInternal, arg2 as? BannerContent)
                }
                ReloadBanner -> {
                    // Passes another size to the banner manager stored for a size
                    val mng = bannerManagers[arg1 as AdSize]
                    mng?.loadWithSize(arg2 as AdSize)
                }
                SetAdCallback -> {
                    // Store the callback together with this manager
                    AdCallbackHolder.current = AdCallbackHolder(this@AdsManagerImpl, arg1 as AdCallback)
                }
                ClearInterstitialCallback -> {
                    // Clear the stored callback if it belongs to this manager
                    val call = AdCallbackHolder.current
                    // Clears only when the stored callback was set by this same manager.
                    if (call?.manager == this@AdsManagerImpl) {
                        AdCallbackHolder.current = null
                    }
                }
                DestroyCurrentAd -> {
                    // Destroy the ad of the stored callback if it exists
                    val call = AdCallbackHolder.current
                    // Acts on whatever callback is stored, even one that belongs to another
                    // manager.
                    if (call != null) call.destroy(true)
                }
                CompleteInitialization -> {
                    completeInitialization()
                }
                CallInitListeners -> {
                    val event = InitializationResult(null, this@AdsManagerImpl)
                    // The next node is read before the call, and each listener runs inside
                    // try/catch, so a listener that throws does not stop the rest.
                    var item = initListeners.head
                    while (item != null) {
                        val listener = item.value
                        val next = item.next
                        try {
                            listener.onCASInitialized(event)
                        } catch (e: Throwable) {
                            Log.e("CAS", "Catched SafeEvent", e)
                        }
                        item = next
                    }
                    // After success the list is emptied, so each listener is notified once.
                    initListeners.clear()
                }
                CallErrorInitListeners -> {
                    val error = InitializationResult("No connection", this@AdsManagerImpl)
                    // Same loop with the "No connection" result, but the list is kept, so these
                    // listeners remain registered.
                    var item = initListeners.head
                    while (item != null) {
                        val listener = item.value
                        val next = item.next
                        try {
                            listener.onCASInitialized(error)
                        } catch (e: Throwable) {
                            Log.e("CAS", "Catched SafeEvent", e)
                        }
                        item = next
                    }
                }
                else -> {}
            }
        }

    }

    /**
     * Task codes only need to be distinct within ManagerTask.run; the values are not contiguous.
     */
    private companion object {
        const val Initialize = 1
        const val LoadInterstitial = 2
        const val LoadRewarded = 3
        const val ShowInterstitial = 4
        const val ShowRewarded = 5
        const val SetEnablePlacement = 7
        const val ReloadBanner = 8
        const val LoadBanner = 11
        const val SetAdCallback = 16
        const val ClearInterstitialCallback = 17
        const val DestroyCurrentAd = 18
        const val CompleteInitialization = 19
        const val CallInitListeners = 15
        const val CallErrorInitListeners = 20
    }

}
