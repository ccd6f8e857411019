// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: the logger the app may give.
package com.tencent.upgrade.callback;

public interface Logger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
