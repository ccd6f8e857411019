// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: splits a protobuf tag into field number and wire type.
package com.tencent.qmethod.pandoraex.core.ext.netcap;

public class PBWireFormat {
    public static int getTagWireType(int tag) {
        return tag & 7;
    }

    public static int getTagFieldNumber(int tag) {
        return tag >>> 3;
    }
}
