package com.cleversolutions.internal

import com.cleversolutions.internal.mediation.AdsManagerImpl

/** The manager's one stage after the config is applied: it becomes CAS.manager. */
internal object ManagerLifecycle {
    /**
     * Runs from completeInitialization once the config is applied, making this manager
     * ActivityTracker.manager.
     */
    fun onInitialized(manager: AdsManagerImpl) {
        ActivityTracker.manager = manager
    }
}
