// Stand-in for the WeChat open SDK: the WeChat app is absent here, so a request is never fulfilled; when a test
// installs WeChat, each request comes back cancelled through the app's own WXEntryActivity. A shared web page.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
