// Stand-in for the chat UI kit's core (tuicore) login listener: the state of the IM connection. The in-memory
// IM connects on login and is never kicked off nor has its signature expire.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUILoginListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
