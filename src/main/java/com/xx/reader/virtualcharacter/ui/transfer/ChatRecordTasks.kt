package com.xx.reader.virtualcharacter.ui.transfer

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.xx.reader.virtualcharacter.net.VCServerUrl

/** Asks where the account's transferred chat records can be downloaded (a ChatRecordDownloadInfo). */
class GetChatRecordUrlTask(listener: ReaderJSONNetTaskListener?) : ReaderProtocolJSONTask(listener) {
    init {
        mUrl = VCServerUrl.transferredChatRecordUrl
    }
}

/** Tells the server that the transferred records were downloaded and unpacked. */
class ReportGetChatRecordTask(listener: ReaderJSONNetTaskListener?) : ReaderProtocolJSONTask(listener) {
    init {
        mUrl = VCServerUrl.reportChatTransferSuccessUrl
    }
}
