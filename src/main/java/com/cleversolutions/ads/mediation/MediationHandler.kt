package com.cleversolutions.ads.mediation

/**
 * Marks the object that handles mediation for one manager.
 */
interface MediationHandler
