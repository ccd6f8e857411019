package com.xx.reader.ugc.role.bean

import java.io.Serializable

/**
 * 分享的设定
 */
data class ShareItem(

        var nickname: String? = "",
        var intro: String? = "",
        var cvName: String? = "",
        var audioText: String? = "",
        var shareUnlockPercent: String? = "",
        var sex: Int? = 0,
        var cbid: Long? = 0,
        var shareQurl: String? = "",
        var shareRoleImgUrl: String? = "",
        var shareRoleImgWidth: Int? = 0,
        var shareRoleImgHeight: Int? = 0,
        var avatarUrl: String? = null,
        var roleId: String? = null,
        var userIconUrl: String? = null
): Serializable {
}
