package com.qq.reader.common.imagepicker.imgzip;

import java.io.File;

/**
 * All callbacks arrive on the main thread through ImageZipper's handler.
 */
public interface OnCompressListener {

    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);

    /**
     * Fired once, after every task has succeeded.
     */
    void onComplete();

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
