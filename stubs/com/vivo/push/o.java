// Stand-in for the rest of the vivo push SDK, so that the project's com/vivo/push/d/ag.java compiles: a push command message and its type code.
package com.vivo.push;

public class o {
    private final int type;

    public o(int type) {
        this.type = type;
    }

    public int b() {
        return type;
    }
}
