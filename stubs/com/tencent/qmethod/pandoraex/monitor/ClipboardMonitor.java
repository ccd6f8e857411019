// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ClipData;
import android.content.ClipboardManager;

public class ClipboardMonitor {
    public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        manager.setPrimaryClip(clip);
    }
}
