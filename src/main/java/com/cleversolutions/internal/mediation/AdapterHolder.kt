/*
 * Loads a mediation adapter by reflection from a network name and wraps the outcome in a holder
 * that records whether the name was empty and whether loading failed. It also maps network names
 * to SDK names and short codes.
 */
package com.cleversolutions.internal.mediation

import android.util.Log
import com.cleversolutions.ads.mediation.MediationAdapter
import java.util.Locale

class AdapterHolder private constructor(
    val isEmpty: Boolean,
    val hasError: Boolean,
    val adapter: MediationAdapter?
) {

    companion object AdapterFactory {
        private fun instantiateAdapter(net: String): MediationAdapter? {
            // The class name is built from the network name with its first letter upper-cased, so
            // "AdMob" resolves to com.cleversolutions.adapters.AdMobAdapter.
            val className = "com.cleversolutions.adapters." +
                    net.capitalize(Locale.ENGLISH) +
                    "Adapter"
            val adapter = Class.forName(className).newInstance()
            // A class that loads but is not a MediationAdapter gives null rather than an
            // exception.
            return adapter as? MediationAdapter
        }

        fun create(net: String): AdapterHolder {
            if (net.isEmpty()) {
                // An empty name counts as both empty and failed, with no adapter.
                return AdapterHolder(true, true, null)
            }
            var adapter: MediationAdapter?
            try {
                adapter = instantiateAdapter(net)
                return AdapterHolder(false, false, adapter)
            } catch (e: NoClassDefFoundError) {
                return AdapterHolder(false, true, null)
            } catch (e: ClassNotFoundException) {
                return AdapterHolder(false, true, null)
            } catch (e: Throwable) {
                if (MediationManager.isNativeDebug) {
                    Log.d("CAS", "Create [$net]: $e")
                }
            }
            adapter = null
            return AdapterHolder(false, false, adapter)
        }

        fun toSdkName(net: String): String? = when (net) {
            "AdMob" -> "GoogleAds"
            "Facebook" -> "AudienceNetwork"
            "Unity" -> "UnityAds"
            "Yandex" -> "YandexAds"
            "Fyber", "FairBid" -> "DigitalTurbine"
            "PSVTarget" -> "CrossPromo"
            "MAX" -> null
            else -> net
        }

        fun getShortCode(net: String): String = when (net) {
            "AdMob" -> "AM"
            "AppLovin" -> "AL"
            "Facebook" -> "FB"
            "IronSource" -> "IS"
            "Unity" -> "U"
            "Tapjoy" -> "TJ"
            "Fyber" -> "F"
            "Pangle" -> "Pa"
            "Vungle" -> "V"
            "myTarget" -> "MT"
            "Mintegral" -> "MB"
            "Chartboost" -> "CB"
            "InMobi" -> "IM"
            "Yandex" -> "Ya"
            "HyprMX" -> "HMX"
            "SuperAwesome" -> "SuA"
            "Dorlebex" -> "K"
            "AdColony" -> "AC"
            "PSVTarget" -> "P"
            else -> ""
        }
    }
}
