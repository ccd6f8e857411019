// Stand-in for the IM client library's (com.tencent.imsdk) result callback.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
