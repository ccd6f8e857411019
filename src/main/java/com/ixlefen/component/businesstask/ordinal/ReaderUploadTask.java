/*
 * Uploads the files described by UploadFileData entries as one multipart form POST and reports
 * back to a ReaderUploadTaskListener. The constructor wraps that listener in a
 * ReaderNetTaskListener installed on the parent task, which forwards errors and the response
 * stream together with the file list. run() checks connectivity and interruption, refreshes
 * headers, builds the request from getUrl(), the headers and bindMethod(), and passes the
 * Http.execute result to onFinish; any exception goes to onError.
 */
package com.ixlefen.component.businesstask.ordinal;

import android.annotation.SuppressLint;

import com.qq.reader.component.logger.Logger;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.component.businesstask.ReaderNetTaskRuntime;
import com.ixlefen.component.task.ordinal.ReaderNetListenerTask;
import com.ixlefen.component.task.ordinal.ReaderNetTaskListener;
import com.ixlefen.networking.http.Http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReaderUploadTask extends ReaderProtocolTask
{
    public static final String TASKNAME = "ReaderUploadTask";

    protected List<UploadFileData> mUploadBeanList;

    /**
     * Adds one form-data part per entry, in list order, each carrying the entry's form name, its
     * file name and a file body typed by its parsed MIME type. OkHttp's builder throws
     * IllegalStateException on build() with no parts, so an empty list fails here; in run() that
     * lands in onError.
     */
    protected RequestBody getRequestBody()
    {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (UploadFileData uploadFileData : mUploadBeanList) {
            MediaType mediaType = MediaType.parse(uploadFileData.getMimeType());
            File file = new File(uploadFileData.getFilePath());
            RequestBody fileBody = RequestBody.create(mediaType, file);
            builder.addFormDataPart(uploadFileData.getFormName(), uploadFileData.getFileName(), fileBody);
        }
        return builder.build();
    }

    private ReaderNetTaskListener mListener;

    private ReaderUploadTaskListener mUploadListener;

    public ReaderUploadTask(List<UploadFileData> fileDatas, ReaderUploadTaskListener listener)
    {
        // The adapter reads mUploadBeanList when a callback fires, so the list it reports is
        // whatever the field holds at that moment.
        mListener = new ReaderNetTaskListener()
        {
            @Override
            public void onTaskError(ReaderNetListenerTask task, Exception e)
            {
                if (mUploadListener != null)
                {
                    mUploadListener.onError(e, mUploadBeanList);
                }
            }

            @Override
            public void onStreamReceived(ReaderNetListenerTask task, InputStream is, long total)
            {
                if (mUploadListener != null)
                {
                    mUploadListener.onSuccess(is, mUploadBeanList);
                }
            }

        };
        mUploadListener = listener;
        // super. is needed because this class declares its own private mListener, which hides the
        // inherited field.
        super.mListener = mListener;
        mUploadBeanList = fileDatas;
        setPriority(3);
    }

    protected void bindMethod(Request.Builder requestBuilder)
    {
        requestBuilder.post(getRequestBody());
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void run()
    {
        try
        {
            if (interuptNoConn() && !YWNetUtil.isNetworkAvailable(ReaderNetTaskRuntime.getInstance().getContext())) // 网络错误返回错误
            {
                onError(new Exception("net is unAvaiable!"));
                return;
            }
            refreshHeader(mHeaders);

            // Thread.interrupted() also clears the interrupted flag, so the interruption is
            // consumed here and reported once as an error.
            if (Thread.interrupted()) // 判断当前线程是否被中断
            {
                Logger.e("thread interrupted", "before request");
                onError(new Exception("thread is interrupted"));
                return;
            }

            try
            {
                Request.Builder requestBuilder = new Request.Builder().url(getUrl()).headers(Headers.of(mHeaders));
                bindMethod(requestBuilder);
                Request request = requestBuilder.build();
                onFinish(Http.execute(request));
            }
            catch (IOException e)
            {
                onError(e);
            }
            catch (Exception e)
            {
                onError(e);
            }
        }
        catch (Exception e)
        {
            onError(e);
        }
    }

}
