/*
 * Holds plain data classes for deeplink attribution responses: a get response wrapping a data
 * object of ad, channel, material and link fields, and a delete response whose data is a Boolean.
 */
package com.xx.reader.launch.task

import com.xx.reader.api.IgnoreProguard

class AttributionHandler {

    companion object {
        private val instance = AttributionHandler()
    }

    /**
     * Every field is nullable with no validation; code starts at 0 rather than null, so a missing
     * code reads as 0.
     */
    class GetDeeplinkResponse : IgnoreProguard() {
        var data: GetDeeplinkRespData? = null
        var msg: String? = null
        var code: Int? = 0
    }

    class GetDeeplinkRespData : IgnoreProguard() {
        var adid: String? = null

        var channel: String? = null

        var materialType: String? = null
        var materialTypeValue: String? = null

        var product: String? = null

        var qurl: String? = null
        var time: Long? = null

        var url: String? = null

        var cbid: Long? = null
    }

    class DelDeeplinkResponse : IgnoreProguard() {
        var data: Boolean? = null
        var msg: String? = null
        var code: Int? = 0
    }
}
