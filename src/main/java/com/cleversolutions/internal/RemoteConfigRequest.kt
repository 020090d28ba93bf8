/*
 * Runs the request on the IO dispatcher. A response is cached only after it parses, and it is then
 * applied on the background dispatcher. Any exception, including a missing endpoint, reaches the
 * single catch instead.
 */
package com.cleversolutions.internal

import android.content.Context
import android.util.Log
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.AdsManagerImpl
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the mediation config of the manager's app id from <configEndpoint>/config/<appId>
 * (mediation extra "configEndpoint"), caches it for DeviceIds.loadConfig and applies it; on
 * failure the manager's init listeners get the error result.
 */
internal class RemoteConfigRequest(
    context: Context,
    private val manager: AdsManagerImpl,
    private val enabledTypes: Int,
    private val disablePD: Boolean,
    private val debugLat: Boolean
) : Runnable {
    /**
     * The application context is held so the IO task does not keep an activity alive.
     */
    private val context = context.applicationContext

    fun start() {
        TaskDispatcher.postToIo(this)
    }

    override fun run() {
        val config = try {
            val endpoint = MediationManager.getExtra("configEndpoint")
                ?: throw IllegalStateException("No configEndpoint")
            // E.g. enabledTypes 7 with both flags false gives ?types=7&pd=1&lat=0.
            val url = URL("$endpoint/config/${manager.appId}?types=$enabledTypes&pd=${if (disablePD) 0 else 1}&lat=${if (debugLat) 1 else 0}")
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            try {
                // Any non-200 code is thrown into the outer catch, so the manager gets
                // onRemoteConfigFailed.
                if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode}")
                val json = connection.inputStream.bufferedReader().use { it.readText() }
                val remote = Gson().fromJson(json, AdsInternalConfig::class.java)
                // The raw text is cached only after Gson parsed it without throwing.
                DeviceIds.saveConfig(context, manager.appId, json)
                remote
            } finally {
                // Runs on success and on failure alike.
                connection.disconnect()
            }
        } catch (e: Throwable) {
            Log.e("CAS", "Remote config request failed: $e")
            manager.onRemoteConfigFailed()
            // Returning here skips applyRemoteConfig.
            return
        }
        // Applied off the IO thread, on the background dispatcher.
        TaskDispatcher.postToBackground { manager.applyRemoteConfig(config) }
    }
}
