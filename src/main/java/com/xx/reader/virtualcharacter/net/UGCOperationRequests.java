/*
 * Has no members; the private constructor allows creation only from inside the class.
 */
package com.xx.reader.virtualcharacter.net;

/**
 * UGC-操作-请求
 */
public final class UGCOperationRequests {
    static {
        new UGCOperationRequests();
    }

    private UGCOperationRequests(){}


}
