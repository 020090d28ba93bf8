package com.cleversolutions.ads.mediation

/**
 * Thrown by an adapter that cannot create an agent for the given settings.
 */
class MediationException(message: String) : Exception(message)
