/*
 * Collects device, app and network facts for bid requests in process-wide state, plus a fallback
 * price per network. setup must run first: it refreshes the remotely supplied IP, country and app
 * name on every call and gathers the remaining fields only once. When no IP came from the remote
 * config, setup also starts a background thread that fetches it from the config endpoint.
 * getNetworkType reads connectivity on demand and caches a detected type for a minute, while
 * getBidPrice prefers a network's own eCPM and otherwise derives a price from AdMob's.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.webkit.WebSettings

import com.cleversolutions.internal.AdsInternalConfig
import com.cleversolutions.internal.ConsentSettings
import com.cleversolutions.internal.mediation.MediationManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.net.URL
import java.net.URLEncoder
import java.util.Locale

object BidNetworkInfo {

    /**
     * Ad types 1, 2 and 4 map to indexes 0, 1 and 2 of the adapter's eCPM array, and any other
     * type with a known adapter returns 0.001. When the network has no adapter or a non-positive
     * eCPM, AdMob falls back to 0.001 and every other network is priced 0.01 below AdMob, so AdMob
     * at 2.5 gives 2.49.
     */
    fun getBidPrice(net: String, adType: Int): Double {
        val mediationAdapter = MediationManager.getMediator(net)
        if (mediationAdapter != null) {
            val ecpm: Float = when (adType) {
                1 -> mediationAdapter.getAdTypeECPM()[0]
                2 -> mediationAdapter.getAdTypeECPM()[1]
                4 -> mediationAdapter.getAdTypeECPM()[2]
                else -> return 0.001
            }
            if (ecpm > 0f) return ecpm.toDouble()
        }
        return if (net == "AdMob") 0.001
        else getBidPrice("AdMob", adType) - 0.01
    }

    /**
     * The fields below are written only by setup and fetchGlobalIp, and they keep their defaults
     * until then.
     */
    var appName = ""
        private set

    var appVersion = ""
        private set

    var userAgent = ""
        private set

    var userIp = ""
        private set

    var userCountry = ""
        private set

    var advertisingId = ""
        private set

    var isLimitAdTracking = false
        private set

    var screenType = 1
        private set

    var operatorName = ""
        private set

    /**
     * Holds 1 when the network security policy allows cleartext traffic and 0 otherwise;
     * secureFlag is its complement, so it is 1 when cleartext is refused.
     */
    var isCleartextPermitted = 0
        private set
    val secureFlag get() = 1 - isCleartextPermitted

    /**
     * Returns a CONNECTION_* code. A result other than CONNECTION_NONE is cached for
     * CONNECTION_TYPE_EXPIRY ms. A "none" result is rechecked on every call, so a returning
     * connection shows up at once.
     */
    fun getNetworkType(context: Context): Int {
        val now = System.currentTimeMillis()
        // networkTypeExpiry starts at 0, so the first call always queries the system.
        if (now < networkTypeExpiry) {
            return networkType
        }
        try {
            val connection = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connection.activeNetwork
                val capabilities = connection.getNetworkCapabilities(network)
                if (capabilities == null) {
                    CONNECTION_NONE
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    CONNECTION_WIFI
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    CONNECTION_ETHERNET
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    try {
                        // Cellular links are refined to a generation through the telephony network
                        // type, using dataNetworkType from API 24 on. Any failure in this block
                        // yields CONNECTION_UNKNOWN instead of failing the whole lookup.
                        val manager = context.getSystemService(TelephonyManager::class.java)!!
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            mapConnectionSubtype(manager.dataNetworkType)
                        else
                            mapConnectionSubtype(manager.networkType)
                    } catch (t: Throwable) {
                        if (MediationManager.isNativeDebug) Log.d("CAS", "Get TelephonyManager failed $t")
                        CONNECTION_UNKNOWN
                    }
                } else {
                    CONNECTION_NONE
                }
            } else {
                // Before API 23 the older NetworkInfo is used, and any type other than Wi-Fi or
                // Ethernet is mapped by its subtype.
                val network = connection.activeNetworkInfo
                if (network == null) {
                    CONNECTION_NONE
                } else when (network.type) {
                    ConnectivityManager.TYPE_WIFI -> CONNECTION_WIFI
                    ConnectivityManager.TYPE_ETHERNET -> CONNECTION_ETHERNET
                    else -> mapConnectionSubtype(network.subtype)
                }
            }
        } catch (t: Throwable) {
            // On failure networkType keeps its previous value, which is then returned and, unless
            // it is none, cached again.
            Log.e("CAS", "Get ConnectivityManager failed: ${t.javaClass.name}", t)
        }

        if (networkType != CONNECTION_NONE) {
            networkTypeExpiry = now + CONNECTION_TYPE_EXPIRY
        }
        if (MediationManager.isNativeDebug) Log.d("CAS", "Current network connection type: $networkType")

        return networkType
    }

    fun setup(context: Context, remoteData: AdsInternalConfig, managerId: String) {
        // IP, country and app name are taken from remote data on every call, before the one-time
        // guard, so a later config can update them.
        remoteData.userIP?.let { ip -> userIp = ip }
        // The elvis branch runs only when userCountry is null. The two-letter Location code is
        // then converted to a three-letter one, so "US" becomes "USA", and a code with no ISO3
        // form leaves an empty string.
        remoteData.userCountry?.let { userCountry = it }
                ?: remoteData.Location?.takeIf { it.isNotEmpty() }?.let { code2 ->
                    userCountry = try {
                        Locale("en", code2).isO3Country
                    } catch (e: Exception) {
                        Log.e("CAS", "Convert Country ISO code 2 to 3: ${e.javaClass.name}", e)
                        ""
                    }
                }

        remoteData.appName?.let { appName = it }

        if (initialized) return

        initialized = true
        try {
            // API 33 requires the PackageInfoFlags overload, and a missing versionName becomes an
            // empty string.
            appVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName, PackageManager.PackageInfoFlags.of(0)
                ).versionName ?: ""
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            }
        } catch (e: Exception) {
            Log.e("CAS", "Get app version: ${e.javaClass.name}", e)
        }
        userAgent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            Log.e("CAS", "Get user agent: ${e.javaClass.name}", e)
            ""
        }
        // Before API 23 no policy is queried, and cleartext counts as not permitted.
        isCleartextPermitted = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted) 1
                else 0
            else 0
        } catch (t: Throwable) {
            0
        }
        try {
            val metrics = context.resources.displayMetrics
            try {
                // An extra-large screen at mdpi, hdpi, tvdpi or xhdpi density is treated as a TV
                // and everything else as a tablet. If this expression throws, screenType keeps its
                // current value, while a failure reading display metrics resets it to 1.
                screenType = if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                        == Configuration.SCREENLAYOUT_SIZE_XLARGE &&
                        (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT ||
                                metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                                metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                                metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
                ) SCREEN_TV else SCREEN_TABLET
            } catch (e: Throwable) {
                Log.e("CAS", "Get Screen config metrics: ${e.javaClass.name}", e)
            }
        } catch (t: Throwable) {
            screenType = 1
            Log.e("CAS", "Get Display metrics: ${t.javaClass.name}", t)
        }

        // A CCPA status of 1 opts the user out: tracking is limited and no advertising ID is read.
        if (ConsentSettings.getCcpaStatus() == 1) {
            isLimitAdTracking = true
            advertisingId = ""
        } else try {
            // Probing the class first makes a missing Play Services ads-identifier library fail
            // here. getAdvertisingIdInfo blocks and throws on the main thread, and either failure
            // only logs a warning, which leaves the ID empty and the flag false.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val gmsAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            isLimitAdTracking = gmsAdInfo.isLimitAdTrackingEnabled
            advertisingId = gmsAdInfo.id ?: ""
        } catch (t: Throwable) {
            Log.w("CAS", "Google Advertising ID is not available in this device.")
        }
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The operator name is recorded only for GSM phones and is stored URL-encoded as
            // UTF-8, so a space becomes "+".
            if (manager.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                operatorName = URLEncoder.encode(manager.networkOperatorName, "UTF-8")
            }
        } catch (e: Exception) {
            Log.e("CAS", "Get network operator name: ${e.javaClass.name}", e)
        }
        // Only a missing remote IP triggers the lookup, which finishes asynchronously, so userIp
        // may still be empty right after setup returns.
        if (userIp.isEmpty()) {
            fetchUserIp()
        }
    }

    private fun fetchUserIp() {
        try {
            // A new plain thread is started on each call, and a failure to start it is only
            // logged.
            Thread(Runnable(this::fetchGlobalIp)).start()
        } catch (t: Throwable) {
            Log.e("CAS", "Call public API to find global IP: ${t.javaClass.name}", t)
        }
    }

    private fun fetchGlobalIp() {
        try {
            // Without a configEndpoint extra no request is made.
            val endpoint = MediationManager.getExtra("configEndpoint") ?: return
            val ip = URL("$endpoint/ip").readText().trim()
            if ("^([0-9]+?\\.){3}([0-9]+)$".toRegex().matches(ip)) {
                userIp = ip
            } else {
                Log.w("CAS", "Invalid ip: '$ip'")
            }
        } catch (t: Throwable) {
            Log.e("CAS", "Call public API to find global IP: ${t.javaClass.name}", t)
        }
    }

    /**
     * Maps a telephony network type to a CONNECTION_* generation code, and unknown or unlisted
     * values give CONNECTION_UNKNOWN.
     */
    private fun mapConnectionSubtype(subtype: Int) =
            when (subtype) {
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> CONNECTION_UNKNOWN
                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_GSM, TelephonyManager.NETWORK_TYPE_IDEN -> CONNECTION_2G
                TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> CONNECTION_3G
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 /*TelephonyManager.NETWORK_TYPE_LTE_CA*/ -> CONNECTION_4G
                TelephonyManager.NETWORK_TYPE_NR -> CONNECTION_5G
                else -> CONNECTION_UNKNOWN
            }

    /**
     * Screen type codes stored in screenType, whose default of 1 is used when display metrics
     * cannot be read.
     */
    private const val SCREEN_TABLET = 4
    private const val SCREEN_TV = 5

    /**
     * Connection codes returned by getNetworkType.
     */
    private const val CONNECTION_2G = 4
    private const val CONNECTION_3G = 5
    private const val CONNECTION_4G = 6
    private const val CONNECTION_5G = 7

    private const val CONNECTION_WIFI = 2
    private const val CONNECTION_NONE = 0

    private const val CONNECTION_TYPE_EXPIRY = 60000L // How long a detected connection type is cached
    private const val CONNECTION_UNKNOWN = 3
    private const val CONNECTION_ETHERNET = 1

    /**
     * Set by the first setup so the one-time device lookups do not repeat.
     */
    private var initialized = false

    private var networkType = CONNECTION_NONE

    private var networkTypeExpiry = 0L // Expiry timestamp for update networkType
}
