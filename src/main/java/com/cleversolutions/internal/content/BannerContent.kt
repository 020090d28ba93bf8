/*
 * Wraps a BannerAgent and moves its view in and out of an AdContainer. Construction links the
 * agent back to this content. attachToContainer detaches the view from any previous parent, adds
 * it to the container, resumes the agent and reports the first show. pauseBanner pauses the agent
 * and hides its view. Each call into the view or agent is wrapped so a failure is logged rather
 * than thrown. destroy unlinks the callback, listener and content before releasing the agent on a
 * background thread.
 */
package com.cleversolutions.internal.content

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.AdContainer
import com.cleversolutions.internal.mediation.AdRequestController
import com.cleversolutions.internal.mediation.MediationStateListener

internal class BannerContent(
    val agent: BannerAgent,
    controller: AdRequestController
) : AdContent(controller, null) {

    init {
        agent.setContent(this)
    }

    fun setListener(listener: MediationStateListener?) {
        agent.setStateListener(listener)
    }

    fun pauseBanner(container: AdContainer) {
        // A view already GONE counts as paused, so the pause is not repeated; a null view does not
        // match and still goes through the pause.
        if (agent.getView()?.visibility == View.GONE) return
        try {
            agent.logWarning("Hidden agent", true)
            agent.pauseAd()
        } catch (th: Throwable) {
            agent.logError("Exception on pause: $th")
        }
        // Hidden even when pauseAd threw, since that exception is only logged.
        agent.getView()?.visibility = View.GONE
        try {
            container.removeAllViewsInLayout()
        } catch (th: Throwable) {
            agent.logError("Remove all child: $th")
        }
    }

    fun isReady() = agent.isAdReady()

    fun isLoading() = agent.state == 2

    /**
     * Uses the agent's cpm over 1000 as the price of the impression, e.g. 2.5 gives 0.0025.
     */
    fun reportBannerImpression() {
        reportImpression(agent, agent.shownTimeMs / 1000.0, agent.format)
    }

    fun completeImpression() {
        try {
            agent.completeImpression()
        } catch (th: Throwable) {
            agent.logError("Impression complete: $th")
        }
    }

    fun destroy() {
        setCallback(null)
        agent.setStateListener(null)
        agent.setContent(null)
        // The release runs later on a background thread, after the callback, listener and content
        // links are cleared on the calling thread.
        TaskDispatcher.postToBackground {
            agent.release()
        }
    }

    override fun onClicked(agent: AdAgent) {
        // A click first reports the impression; if one was already reported, the impressed bit
        // makes this a no-op.
        reportBannerImpression()
        super.onClicked(agent)
    }

    fun attachToContainer(container: AdContainer): Boolean {
        val bannerView = agent.getView() ?: run {
            agent.logError("Attached banner view are null")
            return false
        }
        // A size mismatch rejects the attach without touching the container.
        if (container.size != agent.size) {
            agent.logError("Size not match with required: ${container.size}")
            return false
        }
        // A view already inside this container is left as is and counts as success, with no resume
        // or report.
        if (bannerView.parent != container) {
            try {
                (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            } catch (th: Throwable) {
                agent.logError("Remove banner from parent: $th")
            }
            try {
                container.removeAllViewsInLayout()
            } catch (th: Throwable) {
                agent.logError("Remove all child: $th")
            }
            try {
                bannerView.visibility = View.VISIBLE
                container.addView(bannerView)
                agent.logInfo("Resume")
                agent.resume()
                // Shown and TryShow are reported only on the first attach; later attaches just
                // resume the agent.
                if (!isShown()) {
                    reportShown(agent)
                    reportEvent("TryShow", agent)
                }
            } catch (th: Throwable) {
                agent.logError("Attach banner view: $th")
                // The container hears of a failure only when adding or resuming throws; earlier
                // removal errors are logged and the attach goes on.
                container.onAttachFailed()
                return false
            }
        }
        return true
    }
}
