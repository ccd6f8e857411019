/*
 * Uploads one comment image with an HTTP PUT to the URL held in a Tencent upload token. The hooks
 * below set the raw file body, replace the headers and, on HTTP 200, store where the file can be
 * reached. Only the first entry of mUploadBeanList is used, so the list must hold at least one
 * file.
 */
package com.xx.reader.common.upload;

import android.net.Uri;

import com.xx.reader.common.upload.bean.TencentUploadParameterV2;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTask;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTaskListener;
import com.ixlefen.component.businesstask.ordinal.UploadFileData;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 评论图片上传任务，继承自 ReaderUploadTask
 */
public class CommentPicUploadTaskV2 extends ReaderUploadTask {

    private TencentUploadParameterV2.TencentToken token;

    /**
     * Prefix for the stored file address; separate from the token's host, which feeds the Host
     * header.
     */
    private String mHost;

    /**
     * mUrl 为上传地址，取自 token
     */
    public CommentPicUploadTaskV2(List<UploadFileData> data, ReaderUploadTaskListener listener,
            TencentUploadParameterV2.TencentToken token, String host) {
        super(data, listener);
        this.token = token;
        // token is dereferenced here, so it must not be null.
        mUrl = token.getUploadUrl();
        this.mHost = host;
    }

    @Override
    protected RequestBody getRequestBody() {
        // The body streams the file as-is with the entry's MIME type; a new body is built on each
        // call.
        return RequestBody.create(MediaType.parse(mUploadBeanList.get(0).getMimeType()),
                new File(mUploadBeanList.get(0).getFilePath()));
    }

    @Override
    protected void bindMethod(Request.Builder request) {
        request.put(getRequestBody());
    }

    @Override
    protected void refreshHeader(HashMap<String, String> headers) {
        //清除原有请求头
        headers.clear();
        // File.length gives 0 for a missing file, so the declared length would be 0. Date uses the
        // GMT text form, and Host takes only the host part of the token's host URL.
        headers.put("Content-Length", String.valueOf(new File(mUploadBeanList.get(0).getFilePath()).length()));
        headers.put("Date", new Date().toGMTString());
        headers.put("Host", Uri.parse(token.getHost()).getHost());
    }

    @Override
    protected void onFinish(Response response) {
        if (response.code() == 200) {
            //上传成功后，remark 中保存文件地址：host/文件名
            mUploadBeanList.get(0).setRemark(mHost + "/" + mUploadBeanList.get(0).getFileName());
        }
        // Called for every status code, so the base class still finishes the task after failures.
        super.onFinish(response);
    }
}
