// Stand-in for the native 7z library (AndroidUn7zip): hands on to commons-compress (with xz) to unpack. Extraction events.
package com.hzy.lib7z;

public interface IExtractCallback {
    void onStart();

    void onGetFileNum(int count);

    void onProgress(String name, long size);

    void onError(int errorCode, String message);

    void onSucceed();
}
