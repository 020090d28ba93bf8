/*
 * Holds mutable configuration values as public Java fields with no logic of its own. It covers
 * app, waterfall, privacy and user strings, per-network app ids, integer and float arrays named
 * per ad format, a provider list, and several integer settings that start at -1 rather than zero.
 */
package com.cleversolutions.internal

import com.cleversolutions.internal.mediation.ProviderInfo

class AdsInternalConfig {
    @JvmField
    var appName: String? = null
    @JvmField
    var Location: String? = null
    @JvmField
    var waterfallName: String? = null
    @JvmField
    var privacy: String? = null
    @JvmField
    var userCountry: String? = null
    @JvmField
    var userIP: String? = null
    @JvmField
    var sdkVersion = 0
    @JvmField
    var cancelNetLvl = 0
    @JvmField
    var privacyPref = 0

    @JvmField
    var allow_endless = -1
    @JvmField
    var banner_refresh = -1
    @JvmField
    var inter_delay = -1
    @JvmField
    var admob_app_open_ad: String? = null
    @JvmField
    var admob_app_id: String? = null
    @JvmField
    var applovin_app_id: String? = null
    @JvmField
    var ironsource_app_id: String? = null

    @JvmField
    var consentFlow = 1
    @JvmField
    var collectAnalytics = 4

    @Transient
    @JvmField
    var actual = false

    @JvmField
    var Banner = IntArray(0)
    @JvmField
    var bEcpm = FloatArray(0)
    @JvmField
    var Interstitial = IntArray(0)
    @JvmField
    var iEcpm = FloatArray(0)
    @JvmField
    var Rewarded = IntArray(0)
    @JvmField
    var rEcpm = FloatArray(0)

    @JvmField
    var providers = arrayOfNulls<ProviderInfo>(0)

    @JvmField
    var revenueCommission: Int = -1

}
