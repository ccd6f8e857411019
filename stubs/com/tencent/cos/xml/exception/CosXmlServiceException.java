// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. A failure answered by the server.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
