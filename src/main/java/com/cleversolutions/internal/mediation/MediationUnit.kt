package com.cleversolutions.internal.mediation

/**
 * Source of a waterfall agent: the host whose slot created it.
 */
internal class MediationUnit(val host: MediationHost)
