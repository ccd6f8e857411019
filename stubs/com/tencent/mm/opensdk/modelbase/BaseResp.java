// Stand-in for the WeChat open SDK: the WeChat app is absent here, so a request is never fulfilled; when a test
// installs WeChat, each request comes back cancelled through the app's own WXEntryActivity. Base of a response.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
