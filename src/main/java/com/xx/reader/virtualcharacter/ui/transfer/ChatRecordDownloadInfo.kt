/*
 * Holds the chat-record archive's download URL, MD5 checksum and size.
 */
package com.xx.reader.virtualcharacter.ui.transfer

import com.xx.reader.api.IgnoreProguard

data class ChatRecordDownloadInfo(
    var filePath: String?,
    var md5: String?,
    var fileSize: String?
) : IgnoreProguard()
