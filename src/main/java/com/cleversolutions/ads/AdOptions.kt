package com.cleversolutions.ads

import android.location.Location

/** Targeting of the user: gender 1 male, 2 female, 0 unknown. */
class AdOptions {
    var gender = 0
    /**
     * Age defaults to 0, like gender. Location stays null until set.
     */
    var age = 0
    var location: Location? = null
}
