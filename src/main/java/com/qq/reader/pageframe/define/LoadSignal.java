/*
 * Writes and reads an integer load signal in a Bundle under the LOAD_SIGNAL key, and pulls the
 * page and load sub-bundles out of a load Bundle.
 */
package com.qq.reader.pageframe.define;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class LoadSignal {
    @NonNull
    public static Bundle createSignal(int load_signal) {
        Bundle bundle = new Bundle();
        bundle.putInt("LOAD_SIGNAL", load_signal);
        return bundle;
    }

    public static int getSignal(Bundle signalBundle) {
        if (signalBundle == null) {
            // A null bundle reads as -1, the same as a bundle with no LOAD_SIGNAL key.
            return -1;
        }
        return signalBundle.getInt("LOAD_SIGNAL", -1);
    }

    public static Bundle getPageInfo(Bundle loadBundle) {
        return loadBundle.getBundle("PAGE_INFO");
    }

    public static Bundle getLoadInfo(Bundle loadBundle) {
        return loadBundle.getBundle("LOAD_INFO");
    }
}
