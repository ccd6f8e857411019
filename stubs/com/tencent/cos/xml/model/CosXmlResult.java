// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. An upload result: the stored object's URL.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final int httpCode;
    public final String accessUrl;

    public CosXmlResult(int httpCode, String accessUrl) {
        this.httpCode = httpCode;
        this.accessUrl = accessUrl;
    }
}
