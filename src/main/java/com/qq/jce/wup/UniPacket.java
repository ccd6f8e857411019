/*
 * Holds the RequestPacket that subclasses fill in; version 2 is set here first.
 */
package com.qq.jce.wup;

import com.qq.taf.RequestPacket;

public class UniPacket extends UniAttribute {
    protected RequestPacket requestPacket = new RequestPacket();

    public UniPacket() {
        this.requestPacket.iVersion = (short) 2;
    }
}
