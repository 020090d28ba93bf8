/*
 * Manages banner loading for one ad size through a queue of weakly held containers waiting for a
 * banner. loadInto checks a container against the size and the current manager, queues it and
 * starts a load. clearRequest then hands the selected agent to the first valid queued container.
 * onLoadFailed either shows the last page ad or reports the error to waiting containers, and
 * processQueue filters the queue in place by mode.
 */
package com.cleversolutions.internal.mediation

import android.util.Log
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSizeOptions
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.bidding.ErrorMessages
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.LogFormatter
import com.cleversolutions.ads.mediation.LogMessage
import com.cleversolutions.internal.AdContainer
import com.cleversolutions.internal.AdsInternalConfig
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.lastpagead.LastPageBannerAgent
import java.lang.ref.WeakReference

internal class BannerController(
    type: AdChoice,
    data: AdsInternalConfig,
    globalFall: IntArray,
    floors: FloatArray,
    private val adSize: AdSizeOptions
) : AdRequestController(type, data, globalFall, floors, adSize) {

    /**
     * Holds the containers waiting for a banner of adSize, in arrival order; weak references let a
     * dropped container be skipped instead of retained.
     */
    private val loadQueue = ArrayList<WeakReference<AdContainer>>()

    override fun getAdSize(): AdSizeOptions = adSize

    private val typeName: String = LogMessage.begin("Banner").append(adSize).toString()

    override fun getTypeName() = typeName

    override fun reloadFrom(controller: AdRequestController) {
        super.reloadFrom(controller)
        if (controller is BannerController) {
            while (true) {
                // Drains the other controller's queue and requeues each live container here;
                // loadInto rechecks size and manager, so mismatched containers are dropped.
                val ref = controller.loadQueue.removeFirstOrNull() ?: break
                val container = ref.get() ?: continue
                loadInto(container, null)
            }
        }
    }

    override fun tryLoad() {
        if (loadQueue.isNotEmpty()) load()
    }

    override fun clearRequest() {
        super.clearRequest()
        while (true) {
            val ref = loadQueue.removeFirstOrNull() ?: break
            val container = ref.get() ?: continue
            val manager = adsManager
            // Only the first container that matches both size and manager receives the agent;
            // mismatched containers before it are detached and discarded.
            if (container.size == adSize && container.manager == manager) {
                val unit = selectAgent(true)
                if (unit is BannerAgent) {
                    if (unit.getView() != null) {
                        container.showContent(BannerContent(unit, this))
                        // Containers still in the queue need their own banner, so the state is
                        // reset and a new load starts.
                        if (loadQueue.isNotEmpty()) {
                            resetState()
                            load()
                        }
                        return
                    }
                    with(unit) {
                        logError("Show failed: view is Null")
                        setStatusMessage("View is Null")
                        // An agent with no view is held back for 120000 ms (two minutes) and
                        // released, and the container is requeued through loadInto to try again.
                        setDelayedState(120000L, 3)
                        release()
                    }
                } else {
                    Log.w("CAS", LogFormatter.format(typeName, " [", "", "] ", "Loaded invalid banner"))
                }
                loadInto(container, null)
                return
            } else {
                Log.w(
                    "CAS", LogFormatter.format(
                        typeName, " [", "", "] ",
                        LogMessage.begin("Invalid view removed from queue with size ")
                            .append(container.size).append(" and manager ")
                            .append(container.manager?.appId).toString()
                    )
                )
                container.detach()
            }
        }
        // Reached only when the queue empties without a container of this size and manager.
        if (MediationManager.isNativeDebug) {
            Log.println(
                Log.DEBUG, "CAS",
                LogFormatter.format(typeName, " [", "", "] ", "Loaded but listener of Banner Container is not found")
            )
        }
    }

    fun loadWithSize(size: AdSizeOptions) {
        processQueue(1, size)
    }

    fun loadInto(container: AdContainer, content: BannerContent?) {
        // Removes any earlier entry for this container first, so it is queued at most once.
        processQueue(2, container)
        if (container.size != adSize) {
            Log.w("CAS", LogFormatter.format(typeName, " [", "", "] ", "Try load not match ad size"))
            return
        }
        val manager = adsManager
        if (manager == null || container.manager != manager) {
            Log.w("CAS", LogFormatter.format(typeName, " [", "", "] ", "Try load not match mediation manager"))
            return
        }
        content?.completeImpression()
        // The container is queued before the enabled check, so it stays waiting even when banners
        // are disabled.
        loadQueue.add(WeakReference(container))
        if (!manager.isEnabled(AdChoice.Banner)) {
            container.onLoadError(AdError(1002))
            return
        }
        val context = container.context
        if (context != null) {
            setContext(context)
        }
        // An empty container shows the last page ad as a placeholder while the load runs, but only
        // if the waterfall or bidding has units.
        if (!container.hasContent() && (waterfall.getUnits().size > 0 || biddingController.units.size > 0)) {
            val lastPageAd = manager.lastPageAd
            if (lastPageAd != null) {
                showLastPage(lastPageAd, container)
            }
        }
        resetState()
        load()
    }

    override fun onLoadFailed(code: Int) {
        super.onLoadFailed(code)
        val lastPageAd = adsManager?.lastPageAd
        if (lastPageAd != null) {
            // When a last page ad is available, matching containers show it instead of receiving
            // the error.
            processQueue(3, lastPageAd)
        } else {
            processQueue(0, AdError(code))
        }
    }

    private fun showLastPage(lastAd: LastPageAdContent, container: AdContainer) {
        try {
            container.showContent(
                BannerContent(
                    LastPageBannerAgent(
                        container.context, lastAd, waterfall
                    ),
                    this
                )
            )
        } catch (t: Throwable) {
            // A failure while building or showing the last page banner is logged rather than
            // thrown, so the caller carries on.
            ErrorLogger.log(t, ErrorMessages.format("Banner LastPage impression error", ": "), "CAS", t)
        }
    }

    // Drops queued containers per mode: 0 load error, 1 size removed, 2 container reloaded, 3 last page ad
    private fun processQueue(mode: Int, value: Any?) {
        // Compacts the queue in place: kept references shift down to deepIndex and the tail is
        // trimmed. For example, with [A, B, C] and mode 2 on B, A stays at 0, C moves to 1 and
        // index 2 is removed.
        val oldSize = loadQueue.size
        var deepIndex = 0
        for (i in 0 until oldSize) {
            val ref = loadQueue[i]
            // Cleared references and containers of another manager are always dropped.
            val container = ref.get() ?: continue
            if (container.manager != adsManager) continue
            when (mode) {
                0 -> {
                    if (container.size != adSize) continue
                    container.onLoadError(value as AdError)
                    // After an error, a container stays queued only if it still reports waiting.
                    if (!container.isWaiting) continue
                }
                1 -> if (container.size == value) {
                    container.detach()
                    continue
                }
                2 -> if (container == value) continue
                3 -> {
                    if (container.size != adSize) continue
                    showLastPage(value as LastPageAdContent, container)
                }
            }
            if (deepIndex != i) loadQueue[deepIndex] = ref
            deepIndex++
        }
        if (deepIndex < loadQueue.size) {
            for (i in loadQueue.lastIndex downTo deepIndex) {
                loadQueue.removeAt(i)
            }
        }
    }
}
