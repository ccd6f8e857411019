// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: base of the report uploaders.
package com.tencent.qmethod.monitor.network;

import java.net.URL;

public abstract class BaseUpload {
    public int getProtocol(URL url) {
        return "https".equalsIgnoreCase(url.getProtocol()) ? 1 : 0;
    }
}
