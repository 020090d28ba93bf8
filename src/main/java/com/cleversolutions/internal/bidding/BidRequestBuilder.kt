/*
 * Writes the sections of an OpenRTB-style bid request for one bid unit into a JSONStringer passed
 * in by the caller. bidWithFloor records the floor on both this builder and the unit, schedules
 * the unit on the inherited timer, and then passes this builder to the unit's bidFor. Values come
 * from the context's display metrics and package name, the shared BidNetworkInfo object,
 * CAS.options and CAS.settings. Each writer appends keys to whatever object is currently open and
 * returns the same stringer, so calls can be chained.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import android.os.Build
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidUnit
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.bidding.ErrorMessages
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.WeakUnitTimer
import org.json.JSONStringer
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

internal class BidRequestBuilder(override val context: Context) : WeakUnitTimer(), BidRequest {

    private var bidFloor = 0.0

    /**
     * bidFloor is assigned before bidFor starts, so the bidfloor that writeImp writes matches
     * unit.floor.
     */
    fun bidWithFloor(unit: BidUnit, floor: Double) {
        bidFloor = floor
        unit.floor = floor
        schedule(unit)
        unit.bidFor(this)
    }

    override fun writeImp(out: JSONStringer): JSONStringer {
        out.key("bidfloor").value(bidFloor)
        out.key("bidfloorcur").value("USD")
        out.key("secure").value(BidNetworkInfo.secureFlag)
        return out
    }

    override fun writeScreenDp(out: JSONStringer): JSONStringer {
        val dm = context.resources.displayMetrics
        // Converts pixels to density-independent units and rounds them, for example 1080 px at
        // density 2.625 gives 411.43, which becomes 411.
        out.key("w").value((dm.widthPixels / dm.density).roundToInt())
        out.key("h").value((dm.heightPixels / dm.density).roundToInt())
        return out
    }

    override fun writeApp(out: JSONStringer): JSONStringer {
        val bundle = context.applicationContext.packageName
        out.key("bundle").value(bundle)
        @Suppress("SpellCheckingInspection")
        out.key("storeurl").value("https://play.google.com/store/apps/details?id=$bundle")
        out.key("privacypolicy").value(1L)
        val networkInfo = BidNetworkInfo
        if (networkInfo.appName.isNotEmpty()) {
            out.key("name").value(networkInfo.appName)
        }
        if (networkInfo.appVersion.isNotEmpty()) {
            out.key("ver").value(networkInfo.appVersion)
        }
        return out
    }

    override fun writeUser(out: JSONStringer): JSONStringer {
        val userReq = CAS.options
        when (userReq.gender) {
            // Gender codes 1 and 2 map to "M" and "F". Any other value writes no gender key.
            1 -> out.key("gender").value("M")
            2 -> out.key("gender").value("F")
        }
        if (userReq.age > 0) {
            try {
                // Year of birth is the current calendar year minus age, so an age of 30 gives a
                // value 30 below the current year. Ages of zero or less are skipped, and any
                // failure is logged instead of ending the user section.
                out.key("yob").value(Calendar.getInstance().get(Calendar.YEAR) - userReq.age)
            } catch (e: Throwable) {
                ErrorLogger.log(e, ErrorMessages.format("Calculate User year of birth failed", ": "), "CAS", e)
            }
        }
        // The ext object is always written, even when it ends up empty. consentStatus 1 writes
        // consent 1, 2 writes consent 0, and any other value writes nothing.
        out.key("ext").`object`()
        val consent = CAS.settings.consentStatus
        when (consent) {
            1 -> out.key("consent").value(1L)
            2 -> out.key("consent").value(0L)
        }
        out.endObject()
        return out
    }

    override fun writeDevice(out: JSONStringer): JSONStringer {
        // The geo object is always opened. lat, lon, accuracy and type appear only when a location
        // is set, while country is added on its own whenever it is non-empty.
        out.key("geo").`object`()
        val geoLocation = CAS.options.location
        if (geoLocation != null) {
            out.key("lat").value(geoLocation.latitude)
            out.key("lon").value(geoLocation.longitude)
            out.key("accuracy").value(geoLocation.accuracy)
            out.key("type").value(1L)
        }
        val networkInfo = BidNetworkInfo
        if (networkInfo.userCountry.isNotEmpty()) {
            out.key("country").value(networkInfo.userCountry)
        }
        out.endObject()
        out.key("ua").value(networkInfo.userAgent)
        out.key("dnt").value(0L)
        // lmt is 1 only when limit-ad-tracking is on. ifa is left out entirely when the
        // advertising id is empty.
        out.key("lmt").value(if (networkInfo.isLimitAdTracking) 1L else 0L)
        out.key("ip").value(networkInfo.userIp)
        if (networkInfo.advertisingId.isNotEmpty()) {
            out.key("ifa").value(networkInfo.advertisingId)
        }
        out.key("devicetype").value(networkInfo.screenType)
        out.key("make").value(Build.BRAND)
        out.key("model").value(Build.MODEL)
        out.key("os").value("Android")
        out.key("osv").value(Build.VERSION.RELEASE)
        out.key("language").value(Locale.getDefault().language)
        out.key("carrier").value(networkInfo.operatorName)
        out.key("connectiontype").value(networkInfo.getNetworkType(context))
        // The device section reports its size in raw pixels, unlike writeScreenDp, which reports
        // dp.
        writeScreenPx(out)
        return out
    }

    override fun writeRegs(out: JSONStringer): JSONStringer {
        val setup = CAS.settings
        when (setup.coppaStatus) {
            1 -> out.key("coppa").value(1L)
            2 -> out.key("coppa").value(0L)
        }
        out.key("ext").`object`()
        // gdpr is set to 1 for any non-zero consentStatus, so both consent codes 1 and 2 set it.
        if (setup.consentStatus != 0) {
            out.key("gdpr").value(1L)
        }
        out.key("us_privacy")
        // ccpaStatus 1 and 2 select fixed strings, and every other value falls back to "1---". The
        // us_privacy key is therefore always present.
        when (setup.ccpaStatus) {
            1 -> out.value("1YY-")
            2 -> out.value("1YN-")
            else -> out.value("1---")
        }
        out.endObject()
        return out
    }

    override fun writeRequestDefaults(out: JSONStringer): JSONStringer {
        out.key("cur").array().value("USD").endArray()
        // tmax is 2000 ms. The test flag is added only when testAdsEnabled equals true.
        out.key("tmax").value(2000L)
        if (MediationManager.testAdsEnabled == true) {
            out.key("test").value(1L)
        }
        return out
    }

    fun writeScreenPx(out: JSONStringer): JSONStringer {
        val dm = context.resources.displayMetrics
        out.key("w").value(dm.widthPixels)
        out.key("h").value(dm.heightPixels)
        return out
    }

    /**
     * Reports whether userIp is non-empty. This is the same value writeDevice writes under "ip".
     */
    override fun hasIpAddress() = BidNetworkInfo.userIp.isNotEmpty()
}
