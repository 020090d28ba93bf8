package com.cleversolutions.ads

/**
 * Ad format; [value] is the bit flag combined in the enabled-types mask (1 banner, 2 interstitial,
 * 4 rewarded).
 */
enum class AdChoice(val value: Int) {
    Banner(1),
    Interstitial(2),
    Rewarded(4),
    /**
     * Native takes the next free bit. None sets no bit in the mask.
     */
    Native(8),
    None(0);

    /** The unit type handed to the networks' bidding, the same flag as [value]. */
    fun getUnitType(): Int = value
}

/**
 * AdType is another name for the same enum.
 */
typealias AdType = AdChoice
