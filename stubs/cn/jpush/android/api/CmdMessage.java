// Stand-in for the JPush SDK (its served artifact is only a server-side client): registration succeeds with a
// local id; no message arrives unless a test broadcasts one to the app's receivers. A command result.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + ", extra=" + extra + "}";
    }
}
