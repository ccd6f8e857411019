/*
 * Persists app-wide device, channel and consent values in the "global_config" store of the
 * KVStorage base class. Every read goes straight to getPreferences, with a default when nothing is
 * stored. Every write builds an edit with getEditor and commits it through applyEditor, except the
 * user agreement flag, which uses saveEditor with true. setConfigValue and getConfigValue give
 * free-form string access to the same store, so a caller key equal to one of the private key names
 * would overwrite that value.
 */
package com.ixlefen.dreamer.common.config

import com.ixlefen.component.kvstorage.KVStorage

object GlobalConfig  : KVStorage()  {

    private const val storeName = "global_config"

    private const val KEY_ENABLE_NET_CAPTURE = "key_enable_net_capture"
    private const val DEVICE_CHANNEL_ID = "key_device_channel_id"

    private const val KEY_DEVICE_INFO_QIMEI16 = "key_device_info_qimei16"
    private const val KEY_DEVICE_INFO_QIMEI36 = "key_device_info_qimei36"
    private const val KEY_DEVICE_INFO_OAID = "key_device_info_oaid"

    private const val KEY_CURRENT_AGREEMENT_VERSION = "key_current_agreement_version"
    private const val KEY_ACCEPTED_USER_AGREEMENT = "key_accepted_user_agreement"
    private const val KEY_HAS_GOT_OAID = "key_has_got_oaid"

    var isEnableNetCapture: Boolean
        get() = getPreferences(storeName).getBoolean(KEY_ENABLE_NET_CAPTURE, false)
        set(value) = applyEditor(getEditor(storeName).putBoolean(KEY_ENABLE_NET_CAPTURE, value))

    var hasGotOaid: Boolean
        /**
         * JvmStatic on the accessors lets Java call GlobalConfig.getHasGotOaid() and
         * setHasGotOaid() without INSTANCE.
         */
        @JvmStatic get() = getPreferences(storeName).getBoolean(KEY_HAS_GOT_OAID, false)
        @JvmStatic set(value) = applyEditor(getEditor(storeName).putBoolean(KEY_HAS_GOT_OAID, value))

    /**
     * The elvis turns a null from getString into "", so callers always receive a non-null String.
     */
    var deviceChannelId: String
        get() = getPreferences(storeName).getString(DEVICE_CHANNEL_ID, "") ?: ""
        set(value) = applyEditor(getEditor(storeName).putString(DEVICE_CHANNEL_ID,value))

    /**
     * Reads 0 until a version has been stored.
     */
    var currentAgreementVersion: Int
        get() = getPreferences(storeName).getInt(KEY_CURRENT_AGREEMENT_VERSION, 0)
        set(value) = applyEditor(getEditor(storeName).putInt(KEY_CURRENT_AGREEMENT_VERSION,value))

    /**
     * The value is passed to putString as is, and getConfigValue returns null for keys never
     * written.
     */
    fun setConfigValue(key: String, value: String? ) {
        applyEditor(getEditor(storeName).putString(key, value))
    }

    fun getConfigValue(key: String ) : String? {
        return getPreferences(storeName).getString(key ,null)
    }

    @JvmStatic
    fun getQimei16() : String {
        return getPreferences(storeName).getString(KEY_DEVICE_INFO_QIMEI16, "") ?: ""
    }

    /**
     * Unlike the Qimei36 and OAID setters, this one has no JvmStatic, so Java must call it through
     * GlobalConfig.INSTANCE.
     */
    fun setQimei16(value: String?) {
        applyEditor(getEditor(storeName).putString(KEY_DEVICE_INFO_QIMEI16, value))
    }

    @JvmStatic
    fun getQimei36() : String {
        return getPreferences(storeName).getString(KEY_DEVICE_INFO_QIMEI36, "") ?: ""
    }

    @JvmStatic
    fun setQimei36(value: String?) {
        applyEditor(getEditor(storeName).putString(KEY_DEVICE_INFO_QIMEI36, value))
    }

    @JvmStatic
    fun getOaid() : String {
        return getPreferences(storeName).getString(KEY_DEVICE_INFO_OAID, "") ?: ""
    }

    @JvmStatic
    fun setOaid(oaid: String) {
        applyEditor(getEditor(storeName).putString(KEY_DEVICE_INFO_OAID, oaid))
    }

    fun setAcceptedUserAgreement(value : Boolean) {
        // This is the only setter that writes through saveEditor, passing true, rather than
        // applyEditor.
        saveEditor(getEditor(storeName).putBoolean(KEY_ACCEPTED_USER_AGREEMENT,value), true)
    }

    fun isAcceptedUserAgreement() : Boolean {
       // Reads false until setAcceptedUserAgreement(true) has stored the flag.
       return getPreferences(storeName).getBoolean(KEY_ACCEPTED_USER_AGREEMENT,false)
    }

}
