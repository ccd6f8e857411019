package com.ixlefen.dataReporter;

import com.iget.datareporter.DataReporter;

class ReleaseAllRunnable implements Runnable {

    YWDataReporter owner;

    /**
     * receiver is nulled after unregistering, so a second run does not unregister again.
     * intentFilter is cleared as well, so initialize will register it again.
     */
    @Override
    public void run() {
        if (owner.networkReceiver != null) {
            owner.context.unregisterReceiver(owner.networkReceiver);
            owner.networkReceiver = null;
            owner.intentFilter = null;
        }
        for (String key : owner.reporters.keySet()) {
            DataReporter mDataReporter = owner.reporters.get(key);
            if (mDataReporter != null) {
                DataReporter.releaseDataReporter(mDataReporter);
            }
        }
        owner.reporters.clear();
        owner.context = null;
    }
}
