package com.cleversolutions.internal

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSizeOptions
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.internal.mediation.AdsManagerImpl
import com.cleversolutions.internal.mediation.MediationUnit

/** A view that shows banner content of one size and manager, sized to the banner and centring it. */
internal abstract class AdContainer(context: Context) : ViewGroup(context) {
    abstract val size: AdSizeOptions
    abstract val manager: AdsManager?
    /** True while the container has no loaded ad shown (none, or its impression is done) and waits for content. */
    abstract val isWaiting: Boolean

    abstract fun showContent(content: BannerContent)
    abstract fun hasContent(): Boolean
    abstract fun detach()
    abstract fun onLoadError(error: AdError)
    abstract fun onAttachFailed()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first, since onLayout centres them by their measured size.
        for (i in 0 until childCount) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            resolveSize(size.widthPixels(context), widthMeasureSpec),
            resolveSize(size.heightPixels(context), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Centres the child. Example: 320 wide in 360 gives left 20. A child wider than the
            // container gets a negative offset.
            val left = (r - l - child.measuredWidth) / 2
            val top = (b - t - child.measuredHeight) / 2
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }
}

/**
 * The banner view: load() asks the manager for a banner of its size; the loaded content is shown
 * inside it, reports shown and impression to [adListener], and is refreshed after
 * CAS.settings.bannerRefreshInterval seconds.
 */
internal class CASBannerInternal(
    context: Context,
    override val size: AdSizeOptions,
    override val manager: AdsManager?
) : AdContainer(context) {
    var adListener: AdCallback? = null
    var loadListener: AdLoadCallback? = null
    private var content: BannerContent? = null
    private var refreshTask: CancellableTask? = null

    /**
     * Also true with no content at all, since a null state is not 0.
     */
    override val isWaiting: Boolean get() = content?.agent?.state != 0

    fun load() {
        // A manual load cancels the pending refresh; a new one is scheduled after the result.
        refreshTask?.cancel()
        val mediation = manager as? AdsManagerImpl
        if (mediation == null) {
            // 1002 is the manager-disabled error. Any manager other than AdsManagerImpl cannot
            // load banners.
            onLoadError(AdError(1002))
            return
        }
        mediation.loadBannerAsync(this, content)
    }

    override fun hasContent() = content != null

    override fun showContent(content: BannerContent) {
        // Views change here, so this runs on the main thread, and so do the callbacks below.
        TaskDispatcher.runOnMain {
            val old = this.content
            // Showing the same content again is ignored, so impression and load callbacks fire
            // once per content.
            if (old !== content) {
                // Set before attaching, so the content already holds adListener when it is shown.
                content.setCallback(adListener)
                if (content.attachToContainer(this)) {
                    // A refresh may bring the same agent back in new content; it stays alive.
                    if (old != null && old.agent !== content.agent) release(old)
                    this.content = content
                    content.reportBannerImpression()
                    loadListener?.onAdLoaded(AdChoice.Banner)
                    scheduleRefresh()
                } else {
                    // Content that could not attach is released at once, so its agent is not held.
                    release(content)
                }
            }
        }
    }

    override fun onLoadError(error: AdError) {
        TaskDispatcher.runOnMain {
            loadListener?.onAdFailedToLoad(AdChoice.Banner, error.message)
            // Without shown content a failed load is not retried; with content, the refresh keeps
            // the cycle going.
            if (content != null) scheduleRefresh()
        }
    }

    override fun onAttachFailed() {
        Log.w("CAS", "Banner $size view attach failed, next try on refresh")
        scheduleRefresh()
    }

    /** Stops refreshing and destroys the content shown. */
    override fun detach() {
        TaskDispatcher.runOnMain {
            refreshTask?.cancel()
            refreshTask = null
            content?.let(::release)
            content = null
            removeAllViews()
        }
    }

    /** Destroys the content; its waterfall slot gets a new agent, as after a full-screen ad closes. */
    private fun release(content: BannerContent) {
        content.destroy()
        // Passes 2 when the agent comes from a MediationUnit, otherwise 1.
        content.controller.onAgentClosed(content.agent, if (content.agent.source is MediationUnit) 2 else 1)
    }

    private fun scheduleRefresh() {
        val interval = CAS.settings.bannerRefreshInterval
        // Zero or less turns refreshing off.
        if (interval <= 0) return
        // Only one refresh is pending at a time.
        refreshTask?.cancel()
        // Seconds to milliseconds: the default 30 gives 30000.
        refreshTask = TaskDispatcher.scheduleMain(interval * 1000L) { load() }
    }
}
