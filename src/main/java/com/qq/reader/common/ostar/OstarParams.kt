/*
 * Holds the channel, app version and token exchange URL that OstarSDKUtil.init2 reads; all start
 * empty.
 */
package com.qq.reader.common.ostar

class OstarParams {
    var channelId: String = ""
    var versionName: String = ""
    var tokenExchangeUrl: String = ""

    override fun toString(): String {
        return "channeld: $channelId | versionName $versionName | tokenExchangeUrl $tokenExchangeUrl"
    }
}
