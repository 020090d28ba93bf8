package com.cleversolutions.internal

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.google.gson.Gson
import java.util.Locale

/** Device id, intervals, price text and the cached remote config of each app id. */
internal object DeviceIds {
    private const val CONFIG_KEY = "config_"

    /**
     * Locale.US keeps the dot as decimal separator. Example: 1.5 gives "1.5000".
     */
    fun formatPrice(price: Double): String = String.format(Locale.US, "%.4f", price)

    /** Base of the automatic load retry delay, in milliseconds. */
    fun getRequestInterval(): Long = 30_000L

    /** Banner refresh interval in milliseconds. */
    fun getRefreshInterval(): Long = CAS.settings.bannerRefreshInterval * 1000L

    /**
     * Null when the platform has no ANDROID_ID.
     */
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun buildTestDeviceMessage(id: String): String =
        "To get test ads on this device, add \"$id\" to CAS.settings.setTestDeviceIds()"

    fun stateToString(state: Int): String = when (state) {
        0 -> "Ready"
        1 -> "Not initialized"
        2 -> "Initializing"
        3 -> "Initialization failed"
        5 -> "Disabled"
        else -> "State $state"
    }

    /** The cached config of [appId], actual only when one was saved by [saveConfig]. */
    fun loadConfig(context: Context, appId: String): AdsInternalConfig {
        // With nothing saved, a default config is returned with actual left false.
        val json = context.getPrefs().getString(CONFIG_KEY + appId, null) ?: return AdsInternalConfig()
        return try {
            // Only a successfully parsed cached config is marked actual.
            Gson().fromJson(json, AdsInternalConfig::class.java).also { it.actual = true }
        } catch (e: Throwable) {
            Log.e("CAS", "Cached config is invalid: $e")
            AdsInternalConfig()
        }
    }

    fun saveConfig(context: Context, appId: String, json: String) {
        // apply writes to disk in the background; reads from the same preferences see the new
        // value at once.
        context.getPrefs().edit().putString(CONFIG_KEY + appId, json).apply()
    }
}
