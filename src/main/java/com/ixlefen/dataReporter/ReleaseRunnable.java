/*
 * Releases the reporter stored under key and removes its entry; a missing key or null value leaves
 * the map unchanged.
 */
package com.ixlefen.dataReporter;

import com.iget.datareporter.DataReporter;

class ReleaseRunnable implements Runnable {

    String key;

    YWDataReporter owner;

    @Override
    public void run() {
        DataReporter mDataReporter = owner.reporters.get(key);
        if (mDataReporter != null) {
            DataReporter.releaseDataReporter(mDataReporter);
            owner.reporters.remove(key);
        }
    }
}
