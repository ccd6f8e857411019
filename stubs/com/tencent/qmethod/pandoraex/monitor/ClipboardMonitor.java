package com.tencent.qmethod.pandoraex.monitor;

import android.content.ClipData;
import android.content.ClipboardManager;

// Stand-in for the privacy-API monitor SDK (pandoraex): passes the call straight to the system API.
public class ClipboardMonitor {
    public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        manager.setPrimaryClip(clip);
    }
}
