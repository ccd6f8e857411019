package com.tencent.qcloud.tuikit.tuichat.bean.dreamer

import java.io.Serializable

/**
 * 灵感来源
 */
data class InspirationRespBean(
        var choiceList: List<String>?
) : Serializable
