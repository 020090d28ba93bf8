/*
 * Drives one full-screen show through an agent and tracks the single active show in a companion
 * field. start sets the active instance, links the agent and begins the show. The agent later ends
 * the show through onShowFailed or markFinished. Each of these returns unless this content is
 * still active, so only the first ending is handled. A failure releases the agent, tells the
 * controller and retries the show with the same callback. A finish reports the impression,
 * dispatches completed and closed, releases the agent, runs the queued resume actions, then
 * reloads or reports a failed load.
 */
package com.cleversolutions.internal.content

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.bidding.ErrorMessages
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.internal.AdDelay
import com.cleversolutions.internal.MediationFactory
import com.cleversolutions.internal.mediation.AdRequestController
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.MediationUnit
import com.cleversolutions.lastpagead.LastPageAdAgent

internal class InterstitialContent(
    controller: AdRequestController,
    callback: AdCallback?
) : AdContent(controller, callback) {

    private var agent: AdAgent? = null

    fun start(agent: AdAgent, activity: Activity?) {
        // Set before startShow, so an ending reported during startShow already matches the active
        // instance.
        activeInstance = this
        this.agent = agent
        reportEvent("TryShow", agent)
        agent.setContent(this)
        agent.startShow(activity)
    }

    override fun onShowFailed(agent: AdAgent, error: String) {
        if (this != activeInstance) return
        activeInstance = null
        this.agent = null
        agent.setContent(null)

        agent.logError("Show failed: $error")

        // A LastPageAdAgent failure only sends show-failed with code 0 and runs the resume
        // actions: no statistics, no release and no retry.
        if (agent is LastPageAdAgent) {
            sendShowFailure(0)
            runResumeActions()
            return
        }

        super.onShowFailed(agent, error)
        if (error.isNotEmpty()) {
            reportEvent("Fail:$error", agent)
        }
        agent.error = error
        agent.setDelayedState(-1L, 3)
        agent.release()
        controller.onAgentClosed(agent, if (agent.source is MediationUnit) 2 else 1)
        // Retries the show with the same callback and no activity.
        controller.show(null, callback(), false)
    }

    override fun markFinished(agent: AdAgent) {
        if (this != activeInstance) return
        activeInstance = null
        this.agent = null
        agent.setContent(null)

        // Reports the impression unless one was already reported; super.markFinished runs later
        // because it sets the impressed bit.
        reportImpression(agent, agent.shownTimeMs / 1000.0, agent.format)
        when (controller.getType()) {
            AdChoice.Interstitial -> {
                // Interstitials record the close time and always dispatch completed; other types
                // push the next allowed show 30000 ms ahead and dispatch completed only if
                // markCompleted was called earlier.
                MediationManager.lastInterstitialTime.set(System.currentTimeMillis())
                CallbackRunner(callback()).dispatch(CallbackRunner.CODE_COMPLETED, Unit)
            }
            else -> {
                AdDelay.setNextShowTime(System.currentTimeMillis() + 30000L)
                if (isCompleted()) {
                    agent.logInfo("Completed")
                    CallbackRunner(callback()).dispatch(CallbackRunner.CODE_COMPLETED, Unit)
                }
            }
        }
        super.markFinished(agent)
        agent.logInfo("Closed")
        reportEvent("Closed", agent)
        CallbackRunner(callback()).dispatch(CallbackRunner.CODE_CLOSED, Unit)

        agent.release()
        controller.onAgentClosed(agent, if (agent.source is MediationUnit) 2 else 1)
        runResumeActions()
        // Depending on the loading mode, the controller is either told the load failed or reset
        // and made to load again.
        if (CAS.settings.loadingMode == 5) {
            controller.notifyLoadFailed()
        } else {
            controller.resetState()
            controller.load()
        }
    }

    fun sendShowFailure(code: Int) {
        CallbackRunner(callback()).dispatch(
            CallbackRunner.CODE_SHOW_FAILED,
            MediationFactory.createFailure(code)
        )
    }

    companion object {
        private var activeInstance: InterstitialContent? = null

        /**
         * Actions queued for when the active ad closes or a LastPage show fails; they run in the
         * HashSet's iteration order.
         */
        val resumeActions = HashSet<Runnable>()

        val isActive get() = activeInstance != null

        fun getActive() = activeInstance
        fun agentOf(content: InterstitialContent) = content.agent

        fun runResumeActions() {
            if (resumeActions.isNotEmpty()) {
                for (action in resumeActions) {
                    try {
                        action.run()
                    } catch (th: Throwable) {
                        ErrorLogger.log(
                            th, ErrorMessages.format("Resume action after ad closes", ": "), "CAS", th
                        )
                    }
                }
                // Cleared after every action ran, including any that threw, so each queued action
                // runs once.
                resumeActions.clear()
            }
        }
    }
}
