/*
 * Runs an ad request over an ordered array of mediation units for one ad type, one unit at a time,
 * in several passes that lower the priority level each time. start rewinds the cursor and posts
 * run to the background. run walks the array from index, creating agents through initUnit and
 * skipping units below the current priority or the controller's floor, and it returns while an
 * agent loads. The agent callbacks onReady and onRemoved then either end or resume the walk.
 * finish either starts a pass at lower priority or asks the controller to select a winner. The
 * cursor, the agents map and requestQueue are state shared by all these paths.
 */
package com.cleversolutions.internal.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationListener
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.DeviceIds

internal class Waterfall(override val type: AdChoice,
                         private val units: Array<MediationAgent>,
                         private var priority: Int,
                         private val controller: AdRequestController) : MediationListener, MediationStateListener, MediationHost, Runnable {

    /**
     * Maps a network key to the agent now loading for it, so run starts at most one load per
     * network.
     */
    private val agents = LinkedHashMap<String, AdAgent>()
    /**
     * Cursor into units; units.size means no pass is running, which start and isExhausted test.
     */
    private var index = units.size
    /**
     * Holds the agent last scheduled in run; callbacks compare against it to tell whether the
     * reporting agent is the one the pass waits on.
     */
    private val requestQueue = WeakUnitTimer()


    private fun resetIndex() {
        index = units.size
    }

    private fun logTag() = "${controller.getTypeName()} Waterfall"


    override fun getContext(): Context? = controller.getContext()

    override val adSize get() = controller.getAdSize()

    /**
     * Reached after initUnit called wrapper.initialize and returned false; run resumes at the same
     * index, where the unit can now be created.
     */
    override fun onAdapterReady(wrapper: MediationAdapter) {
        run()
    }

    /**
     * A loaded agent raises the controller floor to its cpm. If a pass is running (index <
     * units.size), the rest of the pass is dropped and finish runs at once; otherwise only the
     * request is cleared.
     */
    override fun onReady(agent: AdAgent) {
        removeAgent(agent)
        if (requestQueue.matchesUnit(agent)) {
            requestQueue.cancel()
        }
        controller.applyRequestFloor(agent.cpm)
        if (index < units.size) {
            resetIndex()
            finish(controller)
        } else controller.clearRequest()
    }

    /**
     * Only the awaited agent resumes the walk; run starts again from the unchanged index.
     */
    override fun onRemoved(agent: AdAgent) {
        removeAgent(agent)
        if (requestQueue.matchesUnit(agent)) {
            requestQueue.cancel()
            run()
        }
    }

    fun getUnits(): Array<MediationAgent> {
        return this.units
    }

    /**
     * Returns the cpm of the first unit, in array order, priced below price, or 0.0 if none.
     * Agents in state 3 are skipped, and other units also skip a cpm of zero or less. Example:
     * cpms 5, 3, 1 with price 4 give 3.
     */
    fun findPriceBelow(price: Double): Double {
        for (unit in units) {
            if (unit is AdAgent) {
                if (unit.state == 3) continue
                val agentPrice = unit.cpm
                if (agentPrice >= price) continue
                return agentPrice
            } else {
                val taskPrice = unit.cpm
                if (taskPrice <= 0.0 || taskPrice >= price) continue
                return taskPrice
            }
        }
        return 0.0
    }

    fun findReadyAgent(): AdAgent? {
        // The agent is returned at once when the network is connected. Otherwise only an agent that may
        // show without network is accepted, and the others only log a warning.
        val networkFreeAllow = TaskDispatcher.isNetworkConnected()
        units.forEach {
            if (it is AdAgent) {
                if (it.isAdReady()) {
                    if (networkFreeAllow || it.isShowWithoutNetworkAllowed())
                        return it
                    else
                        it.logWarning(
                            "Ready but show are not allowed without network connection"
                        )
                }
            }
        }
        return null
    }

    fun isExhausted(): Boolean {
        return index >= units.size
    }

    /**
     * Builds the agent's slot again through initUnit, which replaces it in the array; an agent not
     * found in units is only logged.
     */
    fun freeDetachedAgent(agent: AdAgent) {
        val unitIndex = units.indexOf(agent)
        if (unitIndex < 0) {
            logWarning("Try Free detached agent from waterfall", agent)
        } else {
            initUnit(unitIndex)
        }
    }

    /**
     * Detaches every created agent and sets the cursor to idle; units not yet created stay as they
     * are.
     */
    fun reset() {
        requestQueue.cancel()
        units.forEach {
            if (it is AdAgent) {
                it.disposeAd()
                it.setStateListener(null)
                it.setHost(null)
            }
        }
        resetIndex()
    }

    /**
     * An idle cursor begins a fresh pass at 0. Otherwise the running pass goes on, and a ready
     * agent's cpm is set as the floor so that run skips cheaper units.
     */
    fun start(controller: AdRequestController) {
        if (index >= units.size) {
            index = 0
            if (MediationManager.isNativeDebug) Log.println(Log.VERBOSE, "CAS", "${logTag()} [] Begin request with priority $priority")
        } else {
            // Apply floor from ready agent
            val readyUnit = findReadyAgent()
            if (readyUnit != null) {
                controller.applyRequestFloor(readyUnit.cpm)
            }
        }
        TaskDispatcher.postToBackground(this)
    }

    override fun run() {
        // When postOrQueue returns false, the dispatcher keeps this runnable and the call stops
        // here.
        if (!TaskDispatcher.postOrQueue(this)) {
            if (MediationManager.isNativeDebug) Log.println(Log.VERBOSE, "CAS", "${logTag()} [] Request was postponed.")
            return
        }

        while (index < units.size) {
            val workUnit = units[index]
            // Units below the pass priority are left for later passes. Example: priority 2 visits
            // only units with priority 2 or more, then finish lowers it to 1, then to 0.
            if (workUnit.data.priority < priority) {
                index++
                continue
            }
            val requestFloor = controller.getRequestFloor()
            // A unit under the floor ends the pass. Example: with floor 2.0, a unit with cpm 1.5
            // sets the cursor idle, and finish then moves on to the next priority or selects a
            // winner.
            if (requestFloor > 0.0 && workUnit.cpm < requestFloor) {
                log("Skipped with floor $requestFloor", workUnit, false)
                // Continue with other priority
                resetIndex()
                break
            }

            // Init Agent if need
            if (workUnit.state == 1 && !initUnit(index))
                return

            // True makes the loop return and wait for this agent's callback; false moves on to the
            // next unit.
            var isWorkStarted = false
            val agent = units[index] as? AdAgent
            // Start request Agent
            if (agent != null) {
                // An agent already in state 2 counts as in progress, so no new load is started.
                if (agent.state == 2) {
                    isWorkStarted = true
                } else if (agent.canRequest()) {
                    try {
                        if (agent.visibleView != null) {
                            agent.setStatusMessage("Agent still visible")
                        } else if (agent.isAdReady()) {
                            agent.onAdLoaded()
                            isWorkStarted = true
                        } else {
                            val key = agent.data.network
                            val other = agents[key]
                            // Another agent of the same network is loading, so this one is passed
                            // over in this walk.
                            if (other != null && other != agent) {
                                agent.setStatusMessage("Another is already processed")
                            } else {
                                agent.log("Begin request", true)
                                agents[key] = agent
                                // Scheduled before beginLoad, so a callback raised inside
                                // beginLoad already matches requestQueue.
                                requestQueue.schedule(agent)
                                agent.beginLoad()
                                isWorkStarted = true
                            }
                        }
                    } catch (e: Throwable) {
                        // A throwing agent does not stop the pass: it is disposed, dropped from
                        // agents, and the loop moves on because isWorkStarted stays false.
                        Log.e("CAS", "${logTag()} Request: ${e.javaClass.name}", e)
                        // Dispose the failed agent
                        agent.setStatusMessage(e.toString())
                        agent.setDelayedState(120000L, 3)
                        agent.disposeAd()
                        removeAgent(agent)
                    } finally {
                        // Runs on every path, so the controller is told about this agent whether
                        // the request started, was skipped or failed.
                        attachUnit(agent)
                    }
                }
            }
            if (!isWorkStarted) {
                index++
                continue
            }
            return
        }
        // Reached when the loop passes the last unit or after the floor break.
        finish(controller)
    }

    /**
     * Removes the entry only when it maps to this very agent, so another agent of the same network
     * keeps its slot.
     */
    fun removeAgent(agent: AdAgent) {
        if (agents.isNotEmpty()) {
            val key = agent.data.network
            if ((agents[key] == agent)) {
                agents.remove(key)
            }
        }
    }

    /**
     * If the unit is in state 8 after the controller is notified, the controller is asked to load.
     */
    override fun attachUnit(unit: MediationAgent) {
        controller.notifyImpression(unit, 2)
        if (unit.state == 8)
            controller.load()
    }

    override fun log(message: String, unit: MediationAgent, verbose: Boolean) {
        val level = if (verbose) {
            Log.VERBOSE
        } else {
            Log.DEBUG
        }
        if (MediationManager.isNativeDebug) Log.println(
            level,
            "CAS",
            "${logTag()} [${unit.logName}] $message"
        )
    }

    override fun logWarning(message: String, unit: MediationAgent) {
        Log.println(Log.WARN, "CAS", "${logTag()} [${unit.logName}] $message")
    }

    /**
     * Creates the agent for units[index] through its network's adapter and writes it into the
     * array in place of the unit. Returns false only while the adapter initializes. Every other
     * outcome returns true, including state 5 or 6 and the state 1 kept after
     * ActivityNotFoundException, so run goes on from that slot.
     */
    private fun initUnit(index: Int): Boolean {
        val unit = units[index]
        units.run {
            try {
                val wrapper = MediationManager.getMediator(unit.data.network)
                if (wrapper == null) {
                    unit.setStatusMessage("Adapter not found")
                    unit.updateState(5)
                } else {
                    when {
                        wrapper.state == 0 -> {
                            // For a banner a null ad size makes !! throw, which the handler below
                            // turns into state 6.
                            val agent = when (type.value) {
                                1 -> wrapper.initBanner(unit.data, controller.getAdSize()!!)
                                2 -> wrapper.initInterstitial(unit.data)
                                4 -> wrapper.initRewarded(unit.data)
                                else -> throw NotImplementedError()
                            }
                            agent.setStateListener(this@Waterfall)
                            agent.log("Agent created", true)
                            agent.bind(this@Waterfall, unit.cpm, unit.data)
                            this[index] = agent
                        }
                        wrapper.state == 1 || wrapper.state == 2 -> {
                            unit.setStatusMessage("Initializing")
                            wrapper.initialize(this@Waterfall)
                            return false
                        }
                        else -> {
                            val message = wrapper.errorMessage
                                ?: DeviceIds.stateToString(wrapper.state)
                            unit.setStatusMessage(message)
                        }
                    }
                }
            } catch (e: ActivityNotFoundException) {
                val message = "Init Agent delayed: $e"
                log(message, unit)
                unit.setStatusMessage("Wait of Activity")
                unit.updateState(1)
            } catch (e: Throwable) {
                val message = "Create failed: ${e.localizedMessage}"
                log(message, unit)
                unit.setStatusMessage(e.localizedMessage ?: "")
                unit.updateState(6)
            } finally {
                // this[index] is the new agent when creation succeeded, or the original unit
                // otherwise.
                attachUnit(this[index])
            }
        }
        return true
    }

    private fun finish(requestController: AdRequestController) {
        // Debug line with one symbol per unit, in array order, chosen by its state.
        if (MediationManager.isNativeDebug && units.isNotEmpty()) {
            val str = StringBuilder()
            str.append("${controller.getTypeName()} Waterfall:")
            for (unit in units) {
                str.append(
                    when (unit.state) {
                        0 -> if (unit.isAdReady()) '+' else '*'
                        1, 6 -> '_'
                        2 -> '~'
                        3 -> '-'
                        4 -> 'T'
                        7, 8 -> '>'
                        else -> '?'
                    }
                )
            }
            Log.v("CAS", str.toString())
        }
        // Each lower priority gets its own pass before a winner is chosen. A ready agent clears
        // the controller request first. start always finds the cursor idle here, because every
        // caller of finish leaves index at units.size, so each pass starts at 0.
        if (priority > 0) {
            // Continue with other priority
            priority -= 1
            if (findReadyAgent() != null) {
                requestController.clearRequest()
            }
            start(requestController)
            return
        }
        requestController.selectWinner()
    }

}
