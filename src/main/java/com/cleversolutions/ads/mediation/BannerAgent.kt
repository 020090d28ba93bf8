package com.cleversolutions.ads.mediation

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.Gravity
import com.cleversolutions.ads.AdSizeOptions
import com.cleversolutions.internal.mediation.MediationHost

/**
 * Base of a network banner agent. The banner's view is [getView]; the engine puts it in the
 * banner container after the load and calls [resume]; [pauseAd] when it is hidden.
 */
abstract class BannerAgent : AdAgent() {

    /** The requested banner size (set by the engine before the load). */
    lateinit var size: AdSizeOptions

    /** 0 banner 320x50, 1 leaderboard 728x90, 2 medium rectangle 300x250. */
    val sizeId: Int
        get() = when {
            // Picked by height alone: 300x250 gives 2, 728x90 gives 1, and 320x100 also gives 1.
            size.height >= 250 -> 2
            size.height >= 90 -> 1
            else -> 0
        }

    /** The view of the loaded banner. */
    open fun getView(): View? = null

    /** The loaded ad's view while it is on screen: visible in a view tree attached to a window. */
    override val visibleView: View?
        get() = getView()?.takeIf { state == 0 && it.isShown }

    /** An agent whose view is on screen is not ready for another banner slot. */
    override fun isAdReady(): Boolean = super.isAdReady() && visibleView == null

    fun createLayoutParams(): ViewGroup.LayoutParams {
        val density = context.resources.displayMetrics.density
        // Size is in dp. E.g. 320x50 at density 2.75 becomes 880x137 px, since toInt truncates
        // 137.5.
        return FrameLayout.LayoutParams(
            (size.width * density).toInt(), (size.height * density).toInt(), Gravity.CENTER
        )
    }

    override fun setHost(host: MediationHost?) {
        super.setHost(host)
        // A host without a size keeps the current one. If no host ever sets it, reading size
        // throws.
        host?.adSize?.let { size = it }
    }

    /** The view is attached and visible. */
    open fun resume() {
    }

    /** The view is hidden. */
    open fun pauseAd() {
    }

    /** The banner's impression is over (refresh or destroy). */
    open fun completeImpression() {
    }
}
