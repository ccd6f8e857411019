/*
 * Plugs the common download module into the SDK by supplying its worker factory.
 */
package com.qq.reader.component.download.common;

import com.qq.reader.component.download.sdk.IQRDownloadBusinessPlugin;
import com.qq.reader.component.download.task.IDownloadModuleFactory;

public class QRDownloadBusinessPlugin4Common implements IQRDownloadBusinessPlugin {
    public QRDownloadBusinessPlugin4Common() {
    }

    @Override
    public IDownloadModuleFactory getDownloadModuleFactory() {
        // A new factory object is created on each call.
        return new DownloadModuleFactory4Common();
    }
}
