// Stand-in for the MSA OAID SDK (a native library that can't be loaded here): one anonymous id per install. The id listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
