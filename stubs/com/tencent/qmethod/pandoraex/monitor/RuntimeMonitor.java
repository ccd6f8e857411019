// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import java.io.IOException;

public class RuntimeMonitor {
    public static Process exec(Runtime runtime, String command) throws IOException {
        return runtime.exec(command);
    }
}
