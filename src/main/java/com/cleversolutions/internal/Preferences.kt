/*
 * Gives every CAS store one private SharedPreferences file and saves two user choices in it.
 */
package com.cleversolutions.internal

import android.content.Context
import android.content.SharedPreferences
import com.cleversolutions.ads.AdSizeOptions

/**
 * Also used by DeviceIds for the cached configs, so all keys share this one file.
 */
fun Context.getPrefs(): SharedPreferences =
    getSharedPreferences("com.cleversolutions.ads.prefs", Context.MODE_PRIVATE)

/** Saved user choices: the enabled ad types mask and the last banner size. */
internal object PreferenceStore {
    fun getPreferences(context: Context): SharedPreferences = context.getPrefs()

    fun saveBannerSize(prefs: SharedPreferences, context: Context, size: AdSizeOptions) {
        // Saved as "WIDTHxHEIGHT", e.g. 320x50.
        prefs.edit().putString("banner_size", "${size.width}x${size.height}").apply()
    }

    fun saveEnabledTypes(prefs: SharedPreferences, context: Context, types: Int) {
        prefs.edit().putInt("enabled_types", types).apply()
    }
}
