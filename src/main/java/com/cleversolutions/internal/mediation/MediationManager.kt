/*
 * Holds process-wide mediation state in a singleton: the adapter map, test and debug flags, app
 * key, revenue share and persisted impression counters. The adapter map is built lazily on first
 * access to mediatorsList and cached in mediators until initSecondProcess clears it. applyBuilder
 * copies builder values, restores impression counters from preferences and then forces the map to
 * build. applyProviderConfig later pushes server config into matching adapters and starts
 * early-init ones. Debug and mute changes reach initialized adapters through a background task.
 */
package com.cleversolutions.internal.mediation

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.NetworkNames
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.AdsInternalConfig
import com.cleversolutions.internal.ManagerBuilderImpl
import com.cleversolutions.internal.DeviceIds
import com.cleversolutions.internal.getPrefs
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToLong

object MediationManager {
    var nets: List<String>? = null
    /**
     * Null until initTestMode or initSecondProcess sets it; isTest returns it unchanged, so
     * callers see null before either runs.
     */
    var testAdsEnabled: Boolean? = null
        private set
    var testDevice = false
        private set
    var nativeDebug = false
        private set
    val isNativeDebug: Boolean get() = nativeDebug
    fun isTest() = testAdsEnabled
    private val extras = ConcurrentHashMap<String, String>()
    var appKey = ""
        private set
    /**
     * Fraction of revenue kept; applyProviderConfig derives it from the commission percent, e.g.
     * 15 gives 0.85.
     */
    var revenueShare = 0.9f
        private set
    var impressionDepth = 0
        private set
    /**
     * Accumulated revenue in micros, persisted under prefs_impression_revenue by trackImpression.
     */
    var impressionRevenue = 0L
        private set
    /**
     * Replaced only by a positive cancelNetLvl from provider config, so it otherwise stays 0.
     */
    var cancelLevel = 0
        private set
    /**
     * Cache behind mediatorsList; null means not built yet or reset by initSecondProcess.
     */
    private var mediators: HashMap<String, MediationAdapter>? = null
    val mediatorsList: Map<String, MediationAdapter>
        get() {
            // Once built, the same map is returned on every later call.
            mediators?.let { return it }

            val list = HashMap<String, MediationAdapter>()
            for (net in NetworkNames.getNetNames()) {
                if (net.isEmpty()) continue
                val data = AdapterHolder.create(net)
                // A network is left out when its holder is empty or failed, or when its adapter is
                // null.
                if (data.isEmpty || data.hasError) continue
                list[net] = data.adapter ?: continue
            }
            if (nativeDebug) {
                val debug = StringBuilder()
                debug.append("Create mediation:")
                for ((net, adapter) in list) {
                    // The debug log shows SDK display names; MAX is skipped in the log only and
                    // stays in the map.
                    val sdkName = when (net) {
                        "Fyber" -> "DigitalTurbine"
                        "FairBid" -> "DigitalTurbine"
                        "Facebook" -> "AudienceNetwork"
                        "Yandex" -> "YandexAds"
                        "AdMob" -> "GoogleAds"
                        "PSVTarget" -> "CrossPromo"
                        "Unity" -> "UnityAds"
                        "MAX" -> continue
                        else -> net
                    }
                    debug.append("\n - ")
                    debug.append(sdkName)
                    debug.append(": ")
                    // A failing version check only drops that adapter's version text from the log.
                    try {
                        debug.append(adapter.getVersionAndVerify())
                    } catch (ignore: Throwable) {
                    }
                }
                Log.d("CAS", debug.toString())
            }
            mediators = list
            return list
        }
    val lastInterstitialTime = AtomicLong(0)

    fun getMediator(net: String): MediationAdapter? {
        // Reading mediatorsList builds the adapter map on first use.
        return mediatorsList[net]
    }

    fun isNetAvailable(net: String): Boolean {
        // Fyber is looked up under the FairBid key. This reads the cache directly, so it returns
        // false until the map has been built.
        if (net == "Fyber") {
            return mediators?.get("FairBid") != null
        }
        return mediators?.get(net) != null
    }

    /**
     * Builds one character per entry of getNetNames, in the same order, with '1' when an adapter
     * exists; e.g. names A, B, C with only B loaded give 010.
     */
    fun getNetMask(): String {
        val adapters = mediatorsList
        val nets = NetworkNames.getNetNames()
        val mask = CharArray(nets.size)
        nets.forEachIndexed { index, network ->
            mask[index] = if (adapters[network] == null) '0' else '1'
        }
        return String(mask)
    }

    fun applyBuilder(builder: ManagerBuilderImpl, context: Context) {
        if (builder.managerId.isNotEmpty())
            appKey = builder.managerId
        if (builder.extras.isNotEmpty()) {
            for (entry in builder.extras) {
                extras[entry.key] = entry.value
            }
        }
        // Saved counters override the in-memory values; a missing key keeps the current one.
        val prefs = context.getPrefs()
        impressionDepth = prefs.getInt("prefs_impression_depth", impressionDepth)
        impressionRevenue = prefs.getLong("prefs_impression_revenue", impressionRevenue)
        // Accessed only so the adapter map is built and cached.
        mediatorsList
    }

    fun setMuteAdSounds(mute: Boolean) {
        // Adapters are notified off the caller's thread; an exception from one adapter is logged
        // and the rest still run. An unbuilt map notifies no one.
        TaskDispatcher.postToBackground {
            mediators?.forEach {
                try {
                    if (it.value.isInitialized)
                        it.value.onMuteAdSoundsChanged(mute)
                } catch (e: Throwable) {
                    ErrorLogger.logError(e, "Build bidding request ${it.value.net}")
                }
            }
        }
    }

    fun setNativeDebug(value: Boolean) {
        // Repeating the current value does nothing, so adapters are notified only on a change.
        if (nativeDebug == value) return
        Log.w("CAS", "Native debug mode changed to $value")
        nativeDebug = value
        TaskDispatcher.postToBackground {
            mediators?.forEach {
                try {
                    if (it.value.isInitialized)
                        it.value.onDebugModeChanged(value)
                } catch (e: Throwable) {
                    ErrorLogger.logError(e, "Build bidding request ${it.value.net}")
                }
            }
        }
    }

    fun initSecondProcess(context: Context) {
        // A secondary process is forced into test mode with debug logging off before adapters are
        // told.
        testAdsEnabled = true
        if (nativeDebug)
            Log.d("CAS", "Second process initialized!\n" +
                    "The second process could be created by services such as Yandex App Metric.\n" +
                    "The code in the Application.onCreate() method runs for each processes.\n" +
                    "Make sure the third party libraries is only initialized in the main process.")
        nativeDebug = false
        // Iterating mediatorsList builds the map if needed; the map is dropped afterwards, so a
        // later access rebuilds it.
        for ((net, adapter) in mediatorsList) {
            try {
                adapter.onInitSecondProcess(context)
            } catch (e: Throwable) {
                ErrorLogger.logError(e, "Init second process $net")
            }
        }
        mediators = null
    }

    /**
     * The first result is cached in testAdsEnabled and returned on every later call. Without the
     * builder's test ad mode, test ads are enabled only when this device id is in the configured
     * test device list.
     */
    fun initTestMode(context: Context, testMode: Boolean): Boolean {
        testAdsEnabled?.let {
            return it
        }
        testAdsEnabled = testMode
        if (testMode) {
            return true
        }

        val id = DeviceIds.getDeviceId(context)
        if (id == null) {
            Log.w("CAS", "Get device id failed")
            return false
        }
        for (deviceId in CAS.settings.getTestDeviceIds()) {
            if (id == deviceId) {
                Log.w("CAS", "Test ads mode is activated because your device is listed for testing.")
                testAdsEnabled = true
                testDevice = true
                break
            }
        }
        // Still false means no listed id matched, so false stays cached.
        if (testAdsEnabled == false) {
            Log.i("CAS", DeviceIds.buildTestDeviceMessage(id))
            return false
        }
        return true
    }

    fun applyProviderConfig(data: AdsInternalConfig) {
        // A zero or negative cancelNetLvl leaves the previous cancelLevel.
        val cancel = data.cancelNetLvl
        if (cancel > 0)
            cancelLevel = cancel
        val payoutFee = data.revenueCommission
        // A commission outside 0..100 keeps the previous share; e.g. 30 gives 1 - 0.3 = 0.7.
        if (payoutFee in 0..100) {
            revenueShare = 1f - (payoutFee / 100f)
        }
        data.actual = true
        // A provider's index in data.providers is its level, which picks its entry in each eCPM
        // array.
        for ((level, provider) in data.providers.withIndex()) {
            if (provider == null) {
                Log.w("CAS", "Create are empty info")
                continue
            }
            val mediator = getMediator(provider.net)
                ?: continue
            // An app ID already set on the adapter is kept; only AppLovin, MAX, AdMob and
            // IronSource receive one from config.
            if (mediator.appID.isEmpty()) {
                val appId = when (mediator.net) {
                    "AppLovin" -> data.applovin_app_id
                    "MAX" -> data.applovin_app_id
                    "AdMob" -> data.admob_app_id
                    "IronSource" -> data.ironsource_app_id
                    else -> null
                }
                if (appId != null) {
                    mediator.appID = appId
                }
            }
            // Ad type index: 0 - banner, 1 - interstitial, 2 - rewarded
            for (format in 0..2) {
                val ecpmArray = when (format) {
                    0 -> data.bEcpm
                    1 -> data.iEcpm
                    2 -> data.rEcpm
                    else -> continue
                }
                // Arrays shorter than the level are skipped, and the stored value only rises: e.g.
                // a previous 2.0 and a config value of 1.5 keep 2.0.
                if (ecpmArray.size > level) {
                    val previousECPM = mediator.adTypeECPM[format]
                    mediator.adTypeECPM[format] = maxOf(ecpmArray[level], previousECPM)
                }
            }
            // A settings failure is swallowed and logged only in debug mode, and the loop moves
            // on.
            try {
                mediator.prepareSettings(provider)
            } catch (e: Throwable) {
                if (nativeDebug) {
                    Log.d("CAS", "Apply settings [${provider.fullName}] with error: $e")
                }
            }
        }

        // Early-init adapters start only after every provider's settings are applied. This uses
        // the cached map, so nothing starts if the map was never built.
        mediators?.forEach {
            if (it.value.isEarlyInit) {
                it.value.initialize()
            }
        }
    }

    fun getExtra(key: String): String? {
        return try {
            extras[key]
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Depth increments on every call. Revenue is added in micros only when positive, e.g. 0.0025
     * becomes 2500. apply() writes asynchronously, and any failure is logged and swallowed.
     */
    fun trackImpression(context: Context, rawRevenue: Double) {
        try {
            val prefs = context.getPrefs()
            with(prefs.edit()) {
                putInt("prefs_impression_depth", ++impressionDepth)
                if (rawRevenue > 0) {
                    val amountMicros = (rawRevenue * 1_000_000).roundToLong()
                    impressionRevenue += amountMicros
                    putLong("prefs_impression_revenue", impressionRevenue)
                }
                apply()
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "Edit CAS Prefs failed")
        }
    }
}
