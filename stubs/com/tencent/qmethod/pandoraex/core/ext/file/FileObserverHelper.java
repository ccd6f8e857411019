// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: takes the app's foreground/background signal; no observer is held back.
package com.tencent.qmethod.pandoraex.core.ext.file;

public class FileObserverHelper {
    private static boolean background;

    public static void onBackground() {
        background = true;
    }

    public static void onForeground() {
        background = false;
    }
}
