/*
 * Network task whose only setup is pointing the base protocol JSON task at
 * ServerUrl.youngerTimeLimitUrl; results go to the given listener.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger

import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class YoungerModeLimitTimeConfigTask(listener: ReaderJSONNetTaskListener):ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ServerUrl.youngerTimeLimitUrl
    }
}
