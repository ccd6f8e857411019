/*
 * Pushes the held bytes to the reporter registered under key in the owner's map, doing nothing for
 * an unknown key and logging an error when the key maps to null.
 */
package com.ixlefen.dataReporter;

import com.iget.datareporter.DataReporter;
import com.ixlefen.dataReporter.log.YWReporterLog;

class PushRunnable implements Runnable {

    byte[] data;
    String key;

    YWDataReporter owner;

    @Override
    public void run() {
        if (owner.reporters.containsKey(key)) {
            DataReporter mDataReporter = owner.reporters.get(key);
            if (mDataReporter == null) {
                YWReporterLog.error("YWDataReporter", "mDataReporter = null");
                return;
            }
            mDataReporter.push(data);
        }
    }
}
