/*
 * Uploads the page and view screenshots first, then sends the page and view records carrying the
 * returned picture URLs. The image step must yield exactly two entries: index 0 for the page and
 * index 1 for the view, matching the bitmap order. The records are then sent in sequence through a
 * QueueTask. Any failure along the way goes to handleError and makes call return false.
 */
package com.qq.reader.statistics.task;

import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * 分页，视图一起上传
 */
public class UploadBuriedInfoTask extends BaseTask<Boolean, Boolean> {

    private UploadPageBuriedInfoTask.InfoBean pageInfo;
    private UploadViewBuriedInfoTask.InfoBean viewInfo;
    private Bitmap[] bitmaps;

    /**
     * Either info may be null, and its upload is then skipped. The bitmaps are stored as page,
     * then view.
     */
    public UploadBuriedInfoTask(
            @Nullable UploadViewBuriedInfoTask.InfoBean viewInfo,
            @Nullable UploadPageBuriedInfoTask.InfoBean pageInfo,
            @Nullable Bitmap pageBitmap,
            @Nullable Bitmap viewBitmap
    ) {
        bitmaps = new Bitmap[]{pageBitmap, viewBitmap};
        this.viewInfo = viewInfo;
        this.pageInfo = pageInfo;
    }

    @Override
    protected Boolean process(Boolean in) throws Exception {
        return in;
    }

    @Override
    public Boolean call() throws Exception {
        try {
            CommitImageTask task = new CommitImageTask(bitmaps);
            SparseArray<Object> imageUrlArray = task.call();
            //图片上传成功
            if (imageUrlArray == null) {
                throw new NullPointerException("imageUrlArray is null");
            } else if (imageUrlArray.size() != 2) {
                throw new Exception("imageUrlArray.size() != 2");
            } else {
                UploadPageBuriedInfoTask uploadPageBuriedInfoTask = null;
                UploadViewBuriedInfoTask uploadViewBuriedInfoTask = null;
                if (pageInfo != null) {
                    // The URL is written into the caller's InfoBean before it is serialized, so
                    // the bean that was passed in is changed.
                    pageInfo.pictureUrl = (String) imageUrlArray.get(0);
                    uploadPageBuriedInfoTask = new UploadPageBuriedInfoTask(pageInfo);
                }
                if (viewInfo != null) {
                    viewInfo.pictureUrl = (String) imageUrlArray.get(1);
                    uploadViewBuriedInfoTask = new UploadViewBuriedInfoTask(viewInfo);
                }
                // QueueTask skips null tasks, so a missing info drops only its own record.
                QueueTask queueTask = new QueueTask(uploadPageBuriedInfoTask, uploadViewBuriedInfoTask);
                Boolean success = queueTask.call();
                // success is unboxed here. A false result from the queue becomes an exception, so
                // call returns false.
                if (success) {
                    return runAndNotify(true);
                } else {
                    throw new Exception("upload buried info failed!");
                }
            }
        } catch (Exception e) {
            handleError(e);
            return false;
        }
    }
}
