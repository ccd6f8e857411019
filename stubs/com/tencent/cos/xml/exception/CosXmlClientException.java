// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. A client-side failure (file, network).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
