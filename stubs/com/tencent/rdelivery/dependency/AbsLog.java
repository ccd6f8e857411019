// Stand-in for the remote-config SDK (RDelivery), which can't be had here: the log base the app implements.
package com.tencent.rdelivery.dependency;

import com.tencent.raft.standard.log.IRLog;

public abstract class AbsLog implements IRLog {
    public enum Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    public abstract void log(String tag, Level level, String msg);

    public abstract void log(String tag, Level level, String msg, Throwable tr);
}
