/*
 * Uploads one bitmap as a JPEG to the given URL. On success it returns the storage path built from
 * the directory and file name passed in; the response body is not read.
 */
package com.qq.reader.statistics.task;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;

/**
 * 上传图片到云存储
 */
public class UploadImageTask extends BaseProtocolTask<String> {

    private Bitmap bitmap;
    private String directory;
    private String fileName;
    private String url;

    public UploadImageTask(@NonNull Bitmap bitmap,
                           @NonNull String directory,
                           @NonNull String fileName,
                           @NonNull String url) {
        this.bitmap = bitmap;
        this.directory = directory;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    protected byte[] getRequestContent() {
        // The bitmap is compressed at quality 50 each time the request content is built.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50,baos);
        return baos.toByteArray();
    }

    @Override
    protected MediaType getMediaType() {
        return MediaType.parse("image/jpg");
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected String process(String response) throws Exception {
        // For example, directory "img" and name "B1.jpg" give "img/B1.jpg".
        return directory + "/" + fileName;
    }

    @Override
    protected int getMethod() {
        return 2;
    }


}
