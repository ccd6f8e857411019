/*
 * Receives the vendor OAID result, passes the id to the NetworkState collector, records elapsed
 * time on success, and tells the listener 0 for success or 1 for failure.
 */
package com.ixtatix.star.appinfo;

import android.os.SystemClock;

import com.ixtatix.qmsp.oaid2.IVendorCallback;

public class VendorCallbackAdapter implements IVendorCallback {
    public final NetworkState info;
    public final OaidListener listener;

    public VendorCallbackAdapter(NetworkState oaidInfoCollector, OaidListener oaidReaderListener) {
        this.info = oaidInfoCollector;
        this.listener = oaidReaderListener;
    }

    @Override
    public void onResult(boolean isError, String errorMessage, String oaid) {
        NetworkState.setOaid(info, oaid);
        // Failure is judged only by a null or empty id; isError and errorMessage are not read.
        boolean fail = oaid == null || oaid.isEmpty();

        if (!fail) {
            info.duration = (SystemClock.elapsedRealtime() - NetworkState.getStartTime(info));
        }
        if (this.listener != null)
            this.listener.onComplete(fail ? 1 : 0);
    }
}
