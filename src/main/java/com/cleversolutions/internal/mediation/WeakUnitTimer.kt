/*
 * Schedules a one-shot timeout for a mediation agent on a background dispatcher and holds the
 * agent weakly, so a pending timer does not keep it alive. run delivers onTimeout once and clears
 * the reference; cancel clears it and removes the pending callback.
 */
package com.cleversolutions.internal.mediation

import android.os.Handler
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.DeviceIds
import java.lang.ref.WeakReference

open class WeakUnitTimer : CancellableTask {
    private var unitRef: WeakReference<MediationAgent>? = null
    private var handler: Handler? = null

    final override fun setHandler(newHandler: Handler) {
        handler = newHandler
    }

    fun schedule(unit: MediationAgent) {
        unit.resetTimer()
        unitRef = WeakReference(unit)
        // The delay is a fifth of the refresh interval, for example 6000 when that interval is
        // 30000.
        TaskDispatcher.scheduleBackground(DeviceIds.getRefreshInterval() / 5L, this)
    }

    final override fun cancel() {
        unitRef = null
        handler?.removeCallbacks(this)
        handler = null
    }

    fun matchesUnit(unit: MediationAgent): Boolean {
        val current = unitRef?.get()
        // Also true when no agent is referenced, so an idle timer matches any agent.
        return current == null || current == unit
    }

    final override fun isScheduled(): Boolean {
        return unitRef?.get() != null
    }

    final override fun run() {
        handler = null
        unitRef?.get()?.onTimeout()
        unitRef = null
    }
}
