// Stand-in for the WeChat open SDK: the WeChat app is absent here, so a request is never fulfilled; when a test
// installs WeChat, each request comes back cancelled through the app's own WXEntryActivity. A share message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
