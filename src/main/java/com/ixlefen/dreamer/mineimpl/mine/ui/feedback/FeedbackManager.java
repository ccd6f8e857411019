/*
 * Submits user feedback to the server, optionally uploading recent app logs first. With logs
 * requested, a background task copies the .xlog files whose dates are in a LogUploadConfig into a
 * temporary folder and zips that folder with a password. It then deletes the folder, asks the
 * server for an upload URL and PUTs the zip there. The feedback request is sent whether or not the
 * log upload succeeds; on success the zip's link is added to the request as cosPath. Results reach
 * the caller through OnFeedbackListener.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.Init;
import com.qq.reader.component.logger.Logger;
import com.xx.reader.api.listener.OnFeedbackListener;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTaskListener;
import com.ixlefen.component.businesstask.ordinal.UploadFileData;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderShortTask;
import com.ixlefen.compresslib.CompressConfig;
import com.ixlefen.compresslib.CompressUtil;
import com.ixlefen.dreamer.baseutil.ReaderFileUtils;
import com.ixlefen.dreamer.common.config.XLogConfig;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.mineimpl.R;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; the only shared state is the fixed android_log folder and android_log.zip path
 * under the app files directory, reused on every log upload.
 */
public class FeedbackManager {
    // 提交反馈
    public static void submitFeedback(Context context, LogUploadConfig config, JSONObject requestContent, boolean uploadLog,
            OnFeedbackListener feedbackListener) {
        Logger.i("FeedbackManager", "feedback & uploadLog | content: " + requestContent, true);
        if (uploadLog) {
            uploadLogFileInBackground(context, config, new OnFileUploadListener() {
                @Override
                public void onFailure(String errorMsg) {
                    Logger.w("FeedbackManager", errorMsg);
                    //日志上传失败也往后台发请求
                    sendFeedbackRequest(requestContent, feedbackListener);
                }

                @Override
                public void onSuccess(String cosPath) {
                    try {
                        // If this put fails, the exception is only printed and the request still
                        // goes out without cosPath.
                        requestContent.put("cosPath", cosPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendFeedbackRequest(requestContent, feedbackListener);
                }
            });
        } else {
            sendFeedbackRequest(requestContent, feedbackListener);
        }
    }

    /**
     * Queues a FeedbackTask and maps its reply to the listener: code 0 means success, any other
     * code means failure with the server message, and unparsable text also means failure. Every
     * listener call is skipped when the listener is null.
     */
    private static void sendFeedbackRequest(JSONObject requestContent, OnFeedbackListener feedbackListener) {
        Logger.d("FeedbackManager", "feedback | requestContent: " + requestContent);
        // requestContent is turned into text at this point, after any cosPath has been added.
        FeedbackTask task = new FeedbackTask(new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Logger.d("FeedbackManager", "onConnectionError");
                if (feedbackListener != null) {
                    // A connection error reports the app's localized not_available string rather
                    // than the exception text.
                    feedbackListener.onFeedbackFailure(Init.getAppContext().getResources().getString(R.string.not_available));
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String response, long length) {
                try {
                    Logger.d("FeedbackManager", "onConnectionRecieveData:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The -1 default keeps a reply without a code field from being read as 0, the
                    // success value.
                    int code = jsonObject.optInt("code", -1);
                    String msg = jsonObject.optString("msg");
                    if (code == 0) {
                        Logger.d("FeedbackManager", "onFeedbackSuccess");

                        if (feedbackListener != null) {
                            // Passes back the cosPath added by submitFeedback, or an empty string
                            // when no log was uploaded or the upload failed.
                            feedbackListener.onFeedbackSuccess(requestContent.optString("cosPath", ""));
                        }
                    } else {
                        Logger.d("FeedbackManager", "onFeedbackFailed");
                        if (feedbackListener != null) {
                            feedbackListener.onFeedbackFailure("提交失败： " + msg + "，code : " + code);
                        }
                    }
                } catch (Exception e) {
                    Logger.w("FeedbackManager", e.getMessage());
                    Logger.d("FeedbackManager", "Exception");

                    if (feedbackListener != null) {
                        feedbackListener.onFeedbackFailure("提交失败：JSON 解析失败");
                    }
                }
            }
        }, requestContent.toString());
        ReaderTaskHandler.getInstance().addTask(task);
    }


    /**
     * Returns the absolute path of a freshly written android_log.zip, or null if copying or
     * zipping threw. The steps run in order: remove the old zip, fill the android_log folder with
     * matching logs, and zip that folder with zip4j standard encryption. In every case the folder
     * is then deleted, and the zip is deleted as well when an error occurred.
     */
    private static String compressLogFiles(Context context, LogUploadConfig config) {
        String outputZipPath = null;
        String filesDir = context.getFilesDir().getAbsolutePath();
        File tempFile = new File(filesDir + "/android_log/");
        File outputZipFile = new File(filesDir + "/android_log.zip");
        // Set only by the inner catch, so the finally block can tell a failed run from a good one.
        boolean exception = false;
        try {
            try {
                // 如果压缩文件存在，删除
                try {
                    if (outputZipFile.exists()) {
                        outputZipFile.delete();
                    }
                } catch (Exception e) {
                    Logger.w("FeedbackManager", e.getMessage());
                }

                // 复制需要压缩的文件到指定目录
                copyLogFiles(context, tempFile.getAbsolutePath(), config);

                CompressConfig.Builder builder = new CompressConfig.Builder();
                builder.addCompressTools("zip4j")
                        .addCompressLevel("zip4j_normal")
                        .addZip4jEncryptType("zip4j_standard");

                // The last argument is the password that the standard zip4j encryption applies to
                // the archive.
                CompressUtil.doFileCompress(builder.build(), tempFile.getAbsolutePath(), outputZipFile.getAbsolutePath(),
                        "ZIP_PASSWORD_PLACEHOLDER");

                // Assigned only after doFileCompress returns, so any exception leaves the result
                // null.
                outputZipPath = outputZipFile.getAbsolutePath();
            } catch (Exception e) {
                exception = true;
                Logger.w("FeedbackManager", "copy and zip log files error :" + e.getMessage());
            }
        } finally {
            // 删除文件夹
            try {
                // This also runs on success, because the copied logs are only needed until the zip
                // has been written.
                ReaderFileUtils.deleteRecursively(tempFile, true);
                if (exception && outputZipFile.exists()) {
                    // 压缩失败时，需要删掉压缩文件
                    outputZipFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputZipPath;
    }

    /**
     * Flushes the logger, recreates destPath as an empty folder, and copies every log whose date
     * is in config into it under its own file name. A failed copy is logged and skipped, so the
     * folder can hold fewer files than matched.
     */
    private static void copyLogFiles(Context context, String destPath, LogUploadConfig config) {
        Logger.flush(true);

        Log.i("FeedbackManager", "getXLogDir = " + XLogConfig.getXLogDir(context));
        List<FeedbackLogFileInfo> fileInfoList = listLogFiles(XLogConfig.getXLogDir(context), config);

        File destDir = new File(destPath);
        // Emptying the folder first keeps files left over from an earlier run out of this zip.
        if (destDir.exists()) {
            ReaderFileUtils.deleteRecursively(destDir, true);
        }
        destDir.mkdirs();
        // Declared outside the try so the catch can include the path in its warning.
        File logFile = null;

        for (int i = 0; i < fileInfoList.size(); i++) {
            try {
                FeedbackLogFileInfo fileInfo = fileInfoList.get(i);
                logFile = new File(fileInfo.filePath);

                Log.i("FeedbackManager", "copy log file " + fileInfo.filePath + " to " + destDir.getAbsolutePath());
                ReaderFileUtils
                        .copyFileOrDirectory(fileInfo.filePath, destDir.getAbsolutePath() + File.separator + logFile.getName());
            } catch (Exception e) {
                Logger.w("FeedbackManager",
                        "copy log file " + (logFile == null ? "" : logFile.getAbsolutePath()) + " error :" + e.getMessage());
            }
        }
    }

    /**
     * Returns the path and date for a name ending in .xlog whose last underscore-separated part
     * parses as yyyyMMdd, and null otherwise. For example, app_20220101.xlog splits into [app,
     * 20220101] and gives date 20220101; a name with no underscore tries its whole base name as
     * the date.
     */
    @Nullable
    private static FeedbackLogFileInfo parseLogFileInfo(@NonNull File file) {
        String name = file.getName();
        try {
            if (!name.endsWith(".xlog")) {
                return null;
            }

            // replace removes every .xlog occurrence in the name, not only the suffix, before the
            // split on underscores.
            String[] splits = name.replace(".xlog", "").split("_");
            String dateStr = splits[splits.length - 1]; // 20220101

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                // Parsing only checks the text; the stored date stays the original string, so it
                // can be compared directly with the formatted strings in LogUploadConfig.
                Date date = sdf.parse(dateStr);
                long timestamp = date.getTime();

                FeedbackLogFileInfo logFileInfo = new FeedbackLogFileInfo();
                logFileInfo.filePath = file.getAbsolutePath();
                logFileInfo.date = dateStr;
                return logFileInfo;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the parsed logs in dirPath whose date is in config. A missing, unlistable or empty
     * directory gives an empty list, never null, and the order follows File.listFiles.
     */
    private static List<FeedbackLogFileInfo> listLogFiles(String dirPath, LogUploadConfig config) {
        List<FeedbackLogFileInfo> result = new ArrayList<>();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return result;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return result;
        }

        for (File file : files) {
            FeedbackLogFileInfo fileInfo = parseLogFileInfo(file);
            if (fileInfo != null && config.getDates().contains(fileInfo.date)) {
                result.add(fileInfo);
            }
        }
        return result;
    }

    /**
     * Set of yyyyMMdd strings naming the days whose logs are uploaded; duplicates collapse and
     * empty or null strings are ignored.
     */
    public static class LogUploadConfig {
        private Set<String> dates = new HashSet<>();

        /**
         * Selects today and yesterday in the device's time zone. At i = 0 the current time is
         * formatted; at i = 1 it is moved back 86,400,000 ms, so noon on any day also adds the day
         * before.
         */
        public static LogUploadConfig createRecentConfig() {
            LogUploadConfig config = new LogUploadConfig();

            Calendar calendar = Calendar.getInstance();

            // 今天
            calendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            for (int i = 0; i < 2; i++) {
                // The product is int arithmetic; for the loop's two values it is at most
                // 86,400,000, well inside int range.
                config.addDate(sdf.format(new Date(calendar.getTimeInMillis() - i * 24 * 60 * 60 * 1000)));
            }
            return config;
        }

        public void addDate(String date) {
            if (!TextUtils.isEmpty(date)) {
                dates.add(date);
            }
        }

        public Set<String> getDates() {
            return dates;
        }
    }

    /**
     * Needs a logged-in user, whose uid goes into the remote file name. It zips the logs, asks the
     * server for an upload URL for that name, then runs a FeedbackCosUploadTask and passes the
     * item's remark to onSuccess. Each failing step reports a message through onFailure and stops.
     */
    private static void uploadLogFile(Context context, LogUploadConfig config, OnFileUploadListener uploadListener) {
        //如果没有登陆
        if (!LoginManager.isLoggedIn()) {
            if (uploadListener != null) {
                uploadListener.onFailure("not login");
            }
            return;
        }
        String uid = LoginManager.getCurrentUser().getUid();
        Logger.flush(true);
        // 先压缩文件到绝对目录
        String zipFilePath = compressLogFiles(context, config);
        if (TextUtils.isEmpty(zipFilePath)) {
            String errorMsg = "zip file not exist : " + zipFilePath;
            if (uploadListener != null) {
                uploadListener.onFailure(errorMsg);
            }
            return;
        }

        final File zipFile = new File(zipFilePath);
        // This check catches a zip that was removed between compression and this point.
        if (zipFile.exists()) {
            // The name is android_, the uid, a 17-digit millisecond timestamp and the zip size in
            // bytes; uid 42 with a 2048-byte zip gives android_42_<timestamp>_2048.zip.
            final String fileName = "android_" + uid + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA)
                    .format(new Date()) + "_" + zipFile.length() + ".zip";
            FeedbackRequestCosFileUrlTask feedbackRequestCosFileUrlTask = new FeedbackRequestCosFileUrlTask(fileName,
                    new ReaderJSONNetTaskListener() {

                        @Override
                        public void onConnectionError(ReaderProtocolTask task, Exception e) {
                            String errorMsg = "log file upload failed" + e.getMessage();
                            if (uploadListener != null) {
                                uploadListener.onFailure(errorMsg);
                            }
                        }

                        @Override
                        public void onConnectionRecieveData(ReaderProtocolTask task, String response, long length) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                JSONArray data = jsonObject.optJSONArray("data");

                                if (code == 0 && data != null) {
                                    if (data.length() > 0) {
                                        // Only the first URL in data is used; any further entries
                                        // are ignored.
                                        String fullUrl = data.optString(0);
                                        FeedbackCosToken feedbackCosToken = new FeedbackCosToken(fullUrl);
                                        UploadFileData uploadFileData = new UploadFileData();
                                        uploadFileData.setFileName(fileName);
                                        uploadFileData.setFilePath(zipFile.getAbsolutePath());
                                        uploadFileData.setMimeType("application/zip");
                                        List<UploadFileData> uploadDatas = new ArrayList<>();
                                        uploadDatas.add(uploadFileData);
                                        FeedbackCosUploadTask feedbackUploadTask = new FeedbackCosUploadTask(uploadDatas,
                                                new ReaderUploadTaskListener() {
                                                    @Override
                                                    public void onError(Exception e, List<UploadFileData> uploadBeans) {
                                                        String errorMsg = "log file upload failed" + e.getMessage();
                                                        if (uploadListener != null) {
                                                            uploadListener.onFailure(errorMsg);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess(InputStream inputStream,
                                                            List<UploadFileData> uploadBeans) {
                                                        if (uploadListener != null) {
                                                            // FeedbackCosUploadTask sets this remark on a 200
                                                            // reply, and submitFeedback sends it as cosPath.
                                                            uploadListener.onSuccess(uploadBeans.get(0).getRemark());
                                                        }
                                                    }
                                                }, feedbackCosToken);

                                        // run is called directly instead of being queued, so the
                                        // PUT happens inside this reply callback.
                                        feedbackUploadTask.run();
                                    } else {
                                        String errorMsg = "log requst cos url failed " + response;
                                        if (uploadListener != null) {
                                            uploadListener.onFailure(errorMsg);
                                        }
                                    }
                                } else {
                                    String errorMsg = "log file upload failed" + response;
                                    if (uploadListener != null) {
                                        uploadListener.onFailure(errorMsg);
                                    }
                                }
                            } catch (Exception e) {
                                String errorMsg = "log file upload failed" + e.getMessage();
                                if (uploadListener != null) {
                                    uploadListener.onFailure(errorMsg);
                                }
                            }
                        }
                    });

            ReaderTaskHandler.getInstance().addTask(feedbackRequestCosFileUrlTask);

        } else {
            String errorMsg = "zip file not exist : " + zipFilePath;
            if (uploadListener != null) {
                uploadListener.onFailure(errorMsg);
            }
        }
    }

    /**
     * Wraps uploadLogFile in a ReaderShortTask queued on ReaderTaskHandler, so the copying,
     * zipping and request setup do not run in the caller's call.
     */
    public static void uploadLogFileInBackground(Context context, LogUploadConfig config,
            OnFileUploadListener onFileUploadListener) {
        ReaderTaskHandler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                uploadLogFile(context, config, onFileUploadListener);
            }
        });
    }


    /**
     * Outcome of a log upload: onSuccess receives the uploaded zip's link, and onFailure receives
     * a readable reason such as not login or the raw server reply.
     */
    public interface OnFileUploadListener {
        void onFailure(String errorMsg);

        void onSuccess(String cosPath);
    }
}
