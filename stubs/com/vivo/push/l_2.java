// Stand-in for the rest of the vivo push SDK, so that the project's com/vivo/push/d/ag.java compiles: base of a command handler; no vivo push service runs here, so a handler does nothing.
package com.vivo.push;

public abstract class l_2 implements Runnable {
    protected final o message;

    protected l_2(o message) {
        this.message = message;
    }

    @Override
    public void run() {
    }
}
