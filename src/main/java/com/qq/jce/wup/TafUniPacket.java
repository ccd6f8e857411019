/*
 * UniPacket whose request starts as version 2, packet and message type 0, timeout 0, an empty
 * buffer and empty context and status maps.
 */
package com.qq.jce.wup;

import com.qq.taf.RequestPacket;

import java.util.HashMap;

public class TafUniPacket extends UniPacket {
    public TafUniPacket() {
        this.requestPacket.iVersion = (short) 2;
        this.requestPacket.cPacketType = (byte) 0;
        this.requestPacket.iMessageType = 0;
        this.requestPacket.iTimeout = 0;
        this.requestPacket.sBuffer = new byte[0];
        this.requestPacket.context = new HashMap();
        this.requestPacket.status = new HashMap();
    }
}
