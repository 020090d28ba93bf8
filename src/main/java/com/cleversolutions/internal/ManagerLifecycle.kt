package com.cleversolutions.internal

import com.cleversolutions.internal.mediation.MediationManager2

/** The manager's one stage after the config is applied: it becomes CAS.manager. */
internal object ManagerLifecycle {
    fun onInitialized(manager: MediationManager2) {
        ActivityTracker.manager = manager
    }
}
