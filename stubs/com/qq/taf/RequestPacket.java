// Stand-in for the JCE/TAF codec runtime: the members the project's com/qq/jce code uses. A request packet's fields.
package com.qq.taf;

import java.util.Map;

public class RequestPacket {
    public short iVersion;
    public byte cPacketType;
    public int iMessageType;
    public int iRequestId;
    public String sServantName = "";
    public String sFuncName = "";
    public byte[] sBuffer;
    public int iTimeout;
    public Map<String, String> context;
    public Map<String, String> status;
}
