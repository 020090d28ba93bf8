package com.cleversolutions.ads.bidding

import android.content.Context
import org.json.JSONStringer

/**
 * The OpenRTB parts the SDK writes for a bid unit: each write* adds its keys to the open object.
 */
interface BidRequest {
    val context: Context
    /**
     * Each write takes and returns a stringer, so a bid unit can chain the parts into one request
     * body.
     */
    fun writeImp(out: JSONStringer): JSONStringer
    fun writeScreenDp(out: JSONStringer): JSONStringer
    fun writeApp(out: JSONStringer): JSONStringer
    fun writeUser(out: JSONStringer): JSONStringer
    fun writeDevice(out: JSONStringer): JSONStringer
    fun writeRegs(out: JSONStringer): JSONStringer
    fun writeRequestDefaults(out: JSONStringer): JSONStringer
    fun hasIpAddress(): Boolean
}
