/*
 * Describes one mediation provider entry deserialized with Gson and exposed through MediationData.
 * The settings text stays a raw string and is parsed into MediationSettings only when requested.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationData
import com.cleversolutions.ads.mediation.MediationSettings
import com.google.gson.annotations.SerializedName
import org.json.JSONException

class ProviderInfo(
    @field:SerializedName("net") override val net: String = "",
    @field:SerializedName("label") override val label: String = "",
    @field:SerializedName("settings") private val settings: String = "",
    @field:SerializedName("lvl") override val level: Int = 0
) : MediationData {

    override val fullName: String
        get() = if (label.isEmpty()) net else "${net}_$label"

    @Throws(JSONException::class)
    override fun getSettings() = MediationSettings(settings)

    /**
     * Equality and hash use only net and label, so entries that differ only in settings or level
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ProviderInfo
                && net == other.net
                && label == other.label
    }

    override fun hashCode(): Int {
        return net.hashCode() * 31 + label.hashCode()
    }

    override fun toString() = if (settings.isEmpty()) "$fullName with no data"
        else "$fullName with $settings"
}
