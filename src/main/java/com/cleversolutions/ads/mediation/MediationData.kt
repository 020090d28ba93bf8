package com.cleversolutions.ads.mediation

import org.json.JSONException

/**
 * One network entry of the mediation config: network name, label, priority level and settings.
 */
interface MediationData {
    val net: String
    val label: String
    val level: Int
    /**
     * Becomes MediationAgent.name and logName unless a subclass overrides name.
     */
    val fullName: String

    /** Same as [net]. */
    val network: String get() = net

    /** Same as [level]. */
    val priority: Int get() = level

    /**
     * Returns net, the same value as network.
     */
    fun getNetworkName(): String = net

    /** The network's own instance id of this entry, if any. */
    fun getNetworkInstanceId(): String? = null

    /**
     * The network's own settings (ids, keys) of this entry.
     */
    @Throws(JSONException::class)
    fun getSettings(): MediationSettings
}
