/*
 * Serializable guide bubble settings; the bubble counts as on only when chatTransfer equals 1.
 */
package com.xx.reader.api.bean

import java.io.Serializable

data class TransferGuidBean(
    // 引导气泡样式
    var img: String?,
    var darkImg: String?,

    // 引导气泡开启
    var chatTransfer: Int?
): Serializable {
    // 是否开启引导气泡
    fun existChatTransfer() = chatTransfer != null && chatTransfer == 1
}
