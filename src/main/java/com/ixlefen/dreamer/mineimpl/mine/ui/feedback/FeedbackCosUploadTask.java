/*
 * Uploads a single file with an HTTP PUT to the URL carried by a FeedbackCosToken, sending the
 * file's bytes under its MIME type. Only the first item of the upload list is ever read. Before
 * sending, the inherited headers are replaced by length, date and host. On a 200 reply the item's
 * remark becomes the configured log URL base plus the file name, which the caller later reads as
 * the uploaded file's link.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback;

import android.net.Uri;

import com.xx.reader.appconfig.FlavorConfig;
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

public class FeedbackCosUploadTask extends ReaderUploadTask {

    private FeedbackCosToken token;

    public FeedbackCosUploadTask(List<UploadFileData> uploadBeanList, ReaderUploadTaskListener listener,
            FeedbackCosToken token) {
        super(uploadBeanList, listener);
        this.token = token;
        // mUrl is the inherited request target; the token's full URL, including any query part, is
        // used unchanged.
        mUrl = token.getFullUrl();
    }

    @Override
    protected void bindMethod(Request.Builder builder) {
        builder.put(getRequestBody());
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody
                .create(MediaType.parse(mUploadBeanList.get(0).getMimeType()), new File(mUploadBeanList.get(0).getFilePath()));
    }

    @Override
    protected void onFinish(Response response) {
        if (response.code() == 200) {
            String logUrl = FlavorConfig.feedbackLogUrl;
            // Set before super.onFinish, so the remark is already filled when the base handling
            // runs.
            mUploadBeanList.get(0).setRemark(logUrl + mUploadBeanList.get(0).getFileName());
        }

        super.onFinish(response);
    }


    @Override
    protected void refreshHeader(HashMap<String, String> headers) {
        // Clearing first drops any header prepared earlier; Content-Length is taken from the same
        // file that getRequestBody sends, so the two agree.
        headers.clear();
        File file = new File(mUploadBeanList.get(0).getFilePath());
        headers.put("Content-Length", String.valueOf(file.length()));
        String timestamp;
        timestamp = new Date().toGMTString();
        headers.put("Date", timestamp);
        headers.put("Host", Uri.parse(token.getBaseUrl()).getHost());
    }
}
