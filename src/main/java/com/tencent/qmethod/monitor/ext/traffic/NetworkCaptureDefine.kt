/*
 * Defines the default table of sensitive-data rules as one mutable list, built once when the
 * object is first accessed. Each NetworkCaptureRule pairs a category label with the lowercase key
 * spellings it covers, an integer, an array of value patterns and, for the device-identifier
 * entries, a lambda that reads a stored string from PandoraExStorage using the application
 * context.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.api.PandoraEx
import com.tencent.qmethod.pandoraex.api.PandoraExStorage

object NetworkCaptureDefine {

    /**
     * Declared as var so the whole list can be replaced at runtime; the lambdas passed below are
     * only stored here, so no storage read happens while the list is built.
     */
    var ruleList: List<NetworkCaptureRule> = mutableListOf<NetworkCaptureRule>().apply {
        add(NetworkCaptureRule("AndroidID", arrayOf("androidid", "android_id"), 3, emptyArray(),
                { PandoraExStorage.getString(PandoraEx.getApplicationContext(), "SE#G_AID") }))
        add(NetworkCaptureRule("SN", arrayOf("sn", "serial", "serialnumber", "serial_number"), 3, emptyArray(),
                { PandoraExStorage.getString(PandoraEx.getApplicationContext(), "BU#SER") }))
        add(NetworkCaptureRule("IMEI", arrayOf("device_id", "deviceid", "imei"), 3, emptyArray(),
                { PandoraExStorage.getString(PandoraEx.getApplicationContext(), "TM#G_IM") }))
        add(NetworkCaptureRule("MacAddress", arrayOf("mac", "macaddress", "mac_address"), 3, emptyArray(),
                { PandoraExStorage.getString(PandoraEx.getApplicationContext(), "NI#G_HW_ADDR") }))
        add(NetworkCaptureRule("DeviceModel", arrayOf("model", "device", "devicemodel", "device_model", "device_type", "devicetype"), 3, emptyArray(), { PandoraExStorage.getString(PandoraEx.getApplicationContext(), "BU#MODEL") }))
        // The rules from here on pass no lambda, so NetworkCaptureRule must default that trailing
        // parameter.
        add(NetworkCaptureRule("ICCID", arrayOf("iccid"), 1, emptyArray()))
        // Only IDCard, Phone and Email carry value patterns; this one needs exactly 18 characters:
        // six digits, a four-digit year starting 1-9, month 00-12, day, three digits, then a digit
        // or x/X.
        add(NetworkCaptureRule("IDCard", arrayOf("idcard", "id_card"), 5, arrayOf(Regex("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([\\d|x|X]{1})$"))))
        add(NetworkCaptureRule("CellID", arrayOf("cid", "stationid", "station_id", "cell_id", "cellid"), 5, emptyArray()))
        add(NetworkCaptureRule("BankCard", arrayOf("bankcard"), 1, emptyArray()))
        // Anchored at both ends, so a match is exactly 11 digits beginning with one of the listed
        // 13, 14, 15 or 18 prefixes.
        add(NetworkCaptureRule("Phone", arrayOf("phone", "telphone", "telephone"), 5, arrayOf(Regex("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$"))))
        add(NetworkCaptureRule("IMSI", arrayOf("imsi"), 1, emptyArray()))
        add(NetworkCaptureRule("HomeAddress", arrayOf("address", "homeaddr", "home_addr"), 1, emptyArray()))
        add(NetworkCaptureRule("Email", arrayOf("email", "e_mail"), 5, arrayOf(Regex("[a-zA-Z0-9]*@.*"))))
        add(NetworkCaptureRule("Name", arrayOf("name", "realname", "real_name"), 1, emptyArray()))
        add(NetworkCaptureRule("Location", arrayOf("location", "latitude", "longitude"), 1, emptyArray()))
        add(NetworkCaptureRule("Gender", arrayOf("gender", "sex"), 1, emptyArray()))
        add(NetworkCaptureRule("password", arrayOf("password"), 1, emptyArray()))
        add(NetworkCaptureRule("birthday", arrayOf("birthday", "birth_day"), 1, emptyArray()))
        add(NetworkCaptureRule("SSID", arrayOf("ssid", "bssid"), 1, emptyArray()))
    }

}
