package com.cleversolutions.ads.mediation

import org.json.JSONObject

/**
 * Settings of one network entry: the JSON object of the config, read with the JSONObject getters.
 */
class MediationSettings(settings: String) : JSONObject(if (settings.isEmpty()) "{}" else settings)
