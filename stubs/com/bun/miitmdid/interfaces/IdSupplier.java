// Stand-in for the MSA OAID SDK (a native library that can't be loaded here): one anonymous id per install. The ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
