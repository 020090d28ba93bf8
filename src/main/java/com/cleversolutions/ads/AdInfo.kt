package com.cleversolutions.ads

/**
 * What is known of a shown ad; [shownTimeMs] and [format] carry the price and its accuracy
 * (format 2: no revenue).
 */
interface AdInfo {
    /**
     * Nullable, unlike network, so readers must handle a missing type.
     */
    val adType: AdChoice?
    val network: String
    val creativeId: String?
    val title: String?
    val idInNetwork: String?
    val priority: Int
    val revenue: Double
    val format: Int
    val shownTimeMs: Double
    val isValid: Boolean
}
