/*
 * Receives the outcome of a ReaderUploadTask, with the task's file list passed back in either
 * callback.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.io.InputStream;
import java.util.List;

public interface ReaderUploadTaskListener
{
    void onSuccess(InputStream is, List<UploadFileData> fileDatas);

    void onError(Exception e, List<UploadFileData> fileData);
}
