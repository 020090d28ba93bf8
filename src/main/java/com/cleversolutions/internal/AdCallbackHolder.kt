package com.cleversolutions.internal

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.mediation.MediationManager2

/** The callback set by AdsManager.setAdCallback, kept with its manager. */
internal class AdCallbackHolder(val manager: MediationManager2, val callback: AdCallback) {

    /** Drops this callback; with [notify] it first hears onClosed for its ad. */
    fun destroy(notify: Boolean) {
        if (current === this) current = null
        if (notify) TaskDispatcher.runOnMain { callback.onClosed() }
    }

    companion object {
        @Volatile
        var current: AdCallbackHolder? = null
    }
}
