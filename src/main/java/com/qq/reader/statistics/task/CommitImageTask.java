/*
 * Uploads a batch of bitmaps in two stages. It first asks the upload-URL task for an API URL plus
 * one upload URL and file name per bitmap. It then runs an UploadImageTask for each non-null
 * bitmap in parallel through ConcurrentTask and blocks until all are done.
 */
package com.qq.reader.statistics.task;

import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交图片任务
 */
public class CommitImageTask extends BaseTask<SparseArray<Object>, SparseArray<Object>> {

  /**
   * 需要上传的图片
   */
  private Bitmap[] bitmaps;
  /**
   * 请求图片上传地址
   */
  private RequestImageUploadUrlTask uploadUrlTask;

  public CommitImageTask(@NonNull Bitmap... bitmaps) {

    // clone copies the array, so later edits to the caller's array leave the batch unchanged; the
    // Bitmap objects are shared.
    this.bitmaps = bitmaps.clone();
    uploadUrlTask = new RequestImageUploadUrlTask(this.bitmaps.length);
  }

  @Override
  public SparseArray<Object> call() throws Exception {
    try {
      // 申请图片上传地址
      RequestImageUploadUrlTask.Result uploadUrlTaskResult = uploadUrlTask.call();
      String[] fileNames = uploadUrlTask.getFileNames();
      if (uploadUrlTaskResult.uploadUrls.length != bitmaps.length) {
        throw new Exception("request image upload url error!");
      }
      // 提交图片任务list
      List<BaseTask> taskList = new ArrayList<BaseTask>(uploadUrlTaskResult.uploadUrls.length);
      for (int i = 0; i < uploadUrlTaskResult.uploadUrls.length; ++i) {
        // A null slot keeps positions aligned: bitmaps [a, null, b] give results {0: a's, 1: null,
        // 2: b's}.
        if (bitmaps[i] == null) {
          taskList.add(null);
        } else {
          taskList.add(new UploadImageTask(bitmaps[i], uploadUrlTaskResult.apiUrl, fileNames[i], uploadUrlTaskResult.uploadUrls[i]));
        }
      }
      // 并发执行
      ConcurrentTask concurrentTask = new ConcurrentTask(taskList);
      // get() blocks this thread until ConcurrentTask finishes.
      SparseArray<Object> resultArray = (SparseArray<Object>) TaskHandler.getInstance().submit(concurrentTask).get();
      // 请求的图片地址返回
      if (resultArray == null) {
        throw new NullPointerException("resultArray is null");
      }

      return runAndNotify(resultArray);
    } catch (Exception e) {
      handleError(e);
    }
    return null;
  }

  @Override
  protected SparseArray<Object> process(SparseArray<Object> data) throws Exception {
    return data;
  }
}
