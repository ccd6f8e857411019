/*
 * Fills one OstarParams instance through chained setters. Callers read the finished object from
 * params, and a repeated call overwrites the earlier value.
 */
package com.qq.reader.common.ostar

class OstarParamsBuilder {
    val params = OstarParams()

    fun withChannelId(channelId: String): OstarParamsBuilder {
        params.channelId = channelId
        return this
    }

    fun withTokenExchangeUrl(url: String): OstarParamsBuilder {
        params.tokenExchangeUrl = url
        return this
    }

    fun withVersionName(versionName: String): OstarParamsBuilder {
        params.versionName = versionName
        return this
    }
}
