/*
 * Lets Kotlin code name banner sizes AdSize, the same class as AdSizeOptions.
 */
package com.cleversolutions.ads

typealias AdSize = AdSizeOptions
