package com.cleversolutions.ads.mediation

import android.content.Context

/**
 * Configuration handed to the manager builder's initialize: the context to start with.
 */
class MediationConfig(val context: Context)
