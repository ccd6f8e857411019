/*
 * Uploads a batch of picked images and reports their remote URLs as one JSON string. run() blocks
 * its calling thread while it names each image, asks uploadUrl for upload parameters, compresses
 * the images on a private thread pool, then uploads each compressed file with its matching
 * parameter. The worker callbacks share fileNameMap, newNameList, uploadStates and mRequest with
 * run(), and wake it through notifyAll on locker when compression or upload ends. run() reports
 * success to UploadImgCallback only when both state flags are set, and its finally block deletes
 * the working directory and shuts the pool down.
 */
package com.xx.reader.virtualcharacter.ui.create.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.qq.reader.common.Init;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.imagepicker.imgzip.ImageZipper;
import com.qq.reader.common.imagepicker.imgzip.ZippedImg;
import com.qq.reader.common.ostar.SignUtils;
import com.qq.reader.component.logger.Logger;
import com.xx.reader.common.constant.Constant;
import com.xx.reader.common.upload.CommentPicUploadTaskV2;
import com.xx.reader.common.upload.bean.TencentUploadParameterV2;
import com.ixlefen.baseutil.YWFileUtil;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTaskListener;
import com.ixlefen.component.businesstask.ordinal.UploadFileData;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.login.client.api.ILoginClientApi;
import com.ixlefen.networking.http.Http;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * @desc : 上传图片 Task
 */
public class UploadPicTask extends ReaderProtocolTask {
    private List<ImageItem> uploadImages;
    /**
     * Mixed into every generated file name and used as the working subdirectory name under
     * Constant.uploadImgDir.
     */
    private String saltKey;
    private String uploadUrl;
    private UploadImgCallback uploadCallback;
    /**
     * Monitor that run() holds and waits on; each worker callback that ends a stage takes it
     * before calling notifyAll.
     */
    private final Object locker = new Object();
    private String TAG = UploadPicTask.class.getSimpleName();

    /**
     * With an unbounded queue, extra tasks wait in the queue rather than adding threads, so at
     * most the four core threads run at once.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            4, 10, 300, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    /**
     * Maps each ImageItem.path to its generated name; uploadImages looks it up by each compressed
     * image's source path to rename the file before sending.
     */
    private final Map<String, String> fileNameMap = new HashMap<>();
    /**
     * Generated names in the order of uploadImages; used to put upload results back in that order
     * and to check that every image came back.
     */
    private final List<String> newNameList = new ArrayList<>();
    /**
     * Both flags are cleared at the start of run() and must both be true for the success callback.
     */
    private final boolean[] uploadStates = new boolean[2];      // 0.压缩是否成功 1.上传图片是否成功


    public UploadPicTask(List<ImageItem> uploadImages, String saltKey, String uploadUrl, UploadImgCallback uploadCallback) {
        this.uploadImages = uploadImages;
        this.saltKey = saltKey;
        this.uploadUrl = uploadUrl;
        this.uploadCallback = uploadCallback;
    }

    /**
     * Builds one single-item compression observable per image and zips them into one list, so
     * compression of the whole batch succeeds or fails together; returns null if building the
     * chain throws.
     */
    private Observable<List<ZippedImg>> getZippedFileObservable(final List<ImageItem> mImages, final String dirPath) {
        try {
            List<Observable<ZippedImg>> listObservables = new ArrayList<>();
            for (int i = 0; i < mImages.size(); i++) {
                Observable<ZippedImg> compressObservable = Observable.just(mImages.get(i)).map(new Func1<ImageItem, ZippedImg>() {
                    @Override
                    public ZippedImg call(ImageItem imageItem) {
                        try {
                            // Writes the compressed copy into dirPath, aiming at the item's zip
                            // target width and height with a 100 KB threshold.
                            return ImageZipper.with(Init.getAppContext())
                                    .setCachePath(dirPath)
                                    .setMode(4)
                                    .setTargetWidth(imageItem.zipTargetWidth)
                                    .setTargetHeight(imageItem.zipTargetHeight)
                                    .setThresholdKb(100)
                                    .get(imageItem.path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions.propagate rethrows the zipper's exception unchecked so it
                            // reaches the subscriber's onError and ends the whole zip.
                            throw Exceptions.propagate(e);
                        }

                    }
                });
                listObservables.add(compressObservable);

            }
            // zip emits only after every per-image observable has produced its value, and hands
            // the values over in the same order as mImages.
            return Observable.zip(listObservables, new FuncN<List<ZippedImg>>() {
                @Override
                public List<ZippedImg> call(@Nullable Object... objects) {
                    List<ZippedImg> zipImgList = new ArrayList<>();
                    for (int i = 0; i < objects.length; i++) {
                        // Entries that are not ZippedImg are dropped, making the list shorter than
                        // the image count, which run() treats as a compression failure.
                        if (objects[i] instanceof ZippedImg) {
                            zipImgList.add((ZippedImg) objects[i]);
                        }
                    }
                    return zipImgList;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private String makeFileName(ImageItem mItem) {
        // MD5 of the salt, the logged-in user id, the current time in milliseconds and a random
        // int from 0 to 99999, with ".jpg" appended.
        return SignUtils.md5Hex(saltKey + YWRouter.getService(ILoginClientApi.class).getUserId()
                + System.currentTimeMillis() + (int) (100000 * Math.random())) + ".jpg";

    }

    /**
     * Uploads every compressed image with the parameter at the same position, zips the results,
     * and on a complete set writes the URL JSON into mRequest and sets states[1]; every ending of
     * the zipped stream notifies locker so run() can continue.
     */
    private void uploadImages(final List<ZippedImg> images, final Map<String, String> fileNames,
                              final boolean[] states, final TencentUploadParameterV2 uploadParams) {
        if (images == null || images.size() <= 0) {
            return;
        }
        List<Observable<UploadFileData>> observableList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            final ZippedImg img = images.get(i);
            final int index = i;
            Observable<UploadFileData> imgUploadObser = Observable.create(new Observable.OnSubscribe<UploadFileData>() {
                @Override
                public void call(final Subscriber<? super UploadFileData> subscriber) {
                    try {
                        List<UploadFileData> uploads = new ArrayList<>();
                        UploadFileData data = new UploadFileData();
                        // Renaming the compressed file to its generated name makes the uploaded
                        // file name match the one sent to the server in run() and the one held in
                        // newNameList for sorting.
                        String fileName = fileNames.get(img.getSourcePath());
                        File newFile = new File(img.getFile().getParent(), fileName);
                        img.getFile().renameTo(newFile);
                        img.setFile(newFile);
                        Logger.i(TAG, "图片上传路径为 : " + newFile.getAbsolutePath());
                        data.setFilePath(img.getFile().getAbsolutePath());
                        data.setFileName(img.getFile().getName());
                        // Width and height travel in the progress and status fields so they
                        // survive the upload callback and reach the JSON built in onNext.
                        data.progress = img.getWidth();
                        data.status = img.getHeight();
                        data.setMimeType("image/jpg");
                        data.setFormName("img");
                        uploads.add(data);
                        CommentPicUploadTaskV2 uploadTaskV2 = new CommentPicUploadTaskV2(uploads, new ReaderUploadTaskListener() {
                            @Override
                            public void onError(Exception e, List<UploadFileData> list) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }

                            @Override
                            public void onSuccess(InputStream inputStream, List<UploadFileData> list) {
                                // The listener's first entry is the one file of this task; its
                                // remark is read later as the image URL.
                                UploadFileData data = list.get(0);
                                subscriber.onNext(data);
                                subscriber.onCompleted();
                            }
                        },
                                uploadParams.uploadParaList.get(index),
                                uploadParams.getHost());
                        // Runs the upload directly on the thread that subscribed to this
                        // observable instead of queuing it elsewhere.
                        uploadTaskV2.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            });
            observableList.add(imgUploadObser);
        }
        // Any single upload error ends the zipped stream through onError, so one failed image
        // fails the batch.
        Observable<List<UploadFileData>> jointObservable = Observable.zip(observableList, new FuncN<List<UploadFileData>>() {
            @Override
            public List<UploadFileData> call(Object... objects) {
                // A result count other than the image count yields null, which onNext ignores,
                // leaving states[1] false.
                if (objects == null || objects.length != images.size()) {
                    return null;
                }
                ArrayList<UploadFileData> responses = new ArrayList<>();
                for (int i = 0; i < objects.length; i++) {
                    Object obj = objects[i];
                    if (obj instanceof UploadFileData) {
                        responses.add((UploadFileData) obj);
                    }
                }
                return responses;
            }
        });
        // Both subscription and delivery run on the task's pool, so run() is not on this path and
        // only learns the result through locker.
        jointObservable.subscribeOn(Schedulers.from(threadPoolExecutor))
                .observeOn(Schedulers.from(threadPoolExecutor))
                .subscribe(new Subscriber<List<UploadFileData>>() {
                    @Override
                    public void onNext(List<UploadFileData> mData) {
                        if (mData != null) {
                            //整理好图片上报的数据
                            try {
                                Logger.i(TAG, "upload comment img success" + mData.toString() + " " + mData.size());
                                // Orders results by their name's position in newNameList, e.g.
                                // names [a.jpg, b.jpg] put the a.jpg result first; a name not in
                                // the list gets index -1 and sorts to the front.
                                Collections.sort(mData, new Comparator<UploadFileData>() {
                                    @Override
                                    public int compare(UploadFileData o1, UploadFileData o2) {
                                        int result = 0;
                                        if (o1 != null && o2 != null) {
                                            int index1 = newNameList.indexOf(o1.getFileName());
                                            int index2 = newNameList.indexOf(o2.getFileName());

                                            if (index1 < index2) {
                                                result = -1;
                                            } else if (index1 == index2) {
                                                result = 0;
                                            } else {
                                                result = 1;
                                            }
                                        }
                                        return result;
                                    }
                                });
                                // The JSON is built only when every generated name has a result;
                                // otherwise states[1] stays false and the later onCompleted wakes
                                // run() into the failure branch.
                                if (mData.size() == newNameList.size()) {
                                    JSONArray jsonArray = new JSONArray();

                                    for (int i = 0; i < mData.size(); i++) {
                                        final UploadFileData info = mData.get(i);
                                        JSONObject tmp = new JSONObject();
                                        // Each entry carries the width and height saved in
                                        // progress and status, and the remote URL from the remark.
                                        tmp.put("width", info.progress);
                                        tmp.put("height", info.status);
                                        tmp.put("imgurl", info.getRemark());
                                        jsonArray.put(tmp);
                                    }

                                    Logger.i(TAG, "图片上传文件连接:" + jsonArray);
                                    // mRequest is the string run() later passes to onSuccess.
                                    mRequest = jsonArray.toString();

                                    // The flag is set before notifying so run() sees success once
                                    // it wakes.
                                    states[1] = true;
                                    synchronized (locker) {
                                        locker.notifyAll();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onCompleted() {
                        Logger.i(TAG, "upload comment img onCompleted");
                        synchronized (locker) {
                            locker.notifyAll();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof Exception) {
                            Logger.e(TAG, (Exception) throwable, true);
                        } else {
                            Logger.e(TAG, "upload img onError:" + throwable.getMessage(), true);
                        }
                        synchronized (locker) {
                            locker.notifyAll();
                        }
                    }
                });
    }

    @Override
    public void run() {
        super.run();
        // Working directory for compressed files, named after the salt; the finally block deletes
        // it whatever the outcome.
        File file = new File(Constant.uploadImgDir + saltKey + File.separator);
        // Clearing both flags means a stage that never reports leaves the run counted as failed.
        uploadStates[0] = false;
        uploadStates[1] = false;
        try {
            // run() holds locker from subscribing until wait(), and every callback must take
            // locker to notify, so no notification can slip in before run() starts waiting.
            synchronized (locker) {
                StringBuilder sb = new StringBuilder();
                // With no images nothing is sent, both flags are set, and the callback gets
                // onSuccess with the current mRequest.
                if (uploadImages == null || uploadImages.size() <= 0) {
                    uploadStates[0] = true;
                    uploadStates[1] = true;
                } else {

                    if (file.exists() || file.mkdirs()) {

                        fileNameMap.clear();
                        newNameList.clear();
                        // Generates one name per image, in list order, filling the name map, the
                        // ordered list and the comma-joined query value together.
                        for (int i = 0; i < uploadImages.size(); i++) {
                            ImageItem mItem = uploadImages.get(i);
                            String newName = makeFileName(mItem);
                            sb.append(newName).append(",");
                            newNameList.add(newName);
                            fileNameMap.put(mItem.path, newName);
                        }
                        // Removes the trailing comma, e.g. "a.jpg,b.jpg," becomes "a.jpg,b.jpg";
                        // the list is non-empty here, so a comma always exists.
                        sb.delete(sb.lastIndexOf(","), sb.length());
                        Logger.i(TAG, "图片上传文件名:" + sb.toString());
                        String url = uploadUrl + "?fileName=" + sb;
                        Logger.i(TAG, "请求的图片连接为 : " + url);
                        // Asks uploadUrl for upload parameters for all the named files in one
                        // request.
                        Response responseData = Http.sendWithBody(url, getRequest(), getRequestMethod(), mHeaders, getContentType());
                        if (responseData.code() == 200) {
                            String msg = responseData.body().string();
                            Logger.i(TAG, "msg : " + msg);
                            Gson gson = new Gson();
                            // The reply body is parsed into the per-file upload parameters and
                            // host used by uploadImages.
                            final TencentUploadParameterV2 g = gson.fromJson(msg, TencentUploadParameterV2.class);
                            g.generationToken();
                            //在子线程中成批次压缩照片文件
                            Observable<List<ZippedImg>> zippedFileObservable = getZippedFileObservable(uploadImages, file.getAbsolutePath());
                            // Without a compression chain nothing will notify, so run() skips the
                            // wait and falls through with both flags false.
                            if (zippedFileObservable == null) {
                                locker.notifyAll();
                            } else {
                                zippedFileObservable.subscribeOn(Schedulers.from(threadPoolExecutor))
                                        .observeOn(Schedulers.from(threadPoolExecutor))
                                        .subscribe(new Subscriber<List<ZippedImg>>() {
                                            @Override
                                            public void onNext(List<ZippedImg> zippedItems) {
                                                // Fewer compressed images than requested counts as
                                                // failure, and locker is notified at once because no
                                                // upload stage will follow.
                                                if (zippedItems != null && zippedItems.size() >= uploadImages.size()) {
                                                    //压缩成功
                                                    uploadStates[0] = true;
                                                    // Starts the upload stage asynchronously; run()
                                                    // stays waiting until that stage notifies.
                                                    uploadImages(zippedItems, fileNameMap, uploadStates, g);
                                                } else {
                                                    //压缩失败
                                                    Logger.e(TAG, "zip image fail 压缩数据不足", true);
                                                    synchronized (locker) {
                                                        locker.notifyAll();
                                                    }
                                                }
                                            }

                                            // Does not notify, since run() must keep waiting for
                                            // the upload stage started in onNext.
                                            @Override
                                            public void onCompleted() {
                                                //压缩成功
                                                Logger.i(TAG, "zip image success");
                                            }

                                            // A compression error wakes run() with uploadStates[0]
                                            // still false, so it reports failure.
                                            @Override
                                            public void onError(Throwable throwable) {
                                                //压缩失败
                                                if (throwable instanceof Exception) {
                                                    Logger.e(TAG, (Exception) throwable, true);
                                                } else {
                                                    Logger.i(TAG, "zip image fail " + (throwable != null ? throwable.getMessage() : " exception = null"));
                                                }
                                                synchronized (locker) {
                                                    locker.notifyAll();
                                                }
                                            }
                                        });
                            }
                            if (zippedFileObservable != null) {
                                // Waits with no timeout, releasing locker so the pool callbacks
                                // can enter their synchronized blocks; a single notification ends
                                // the wait.
                                locker.wait();
                            }
                        } else {
                            // A non-200 reply is closed and left unparsed; with both flags still
                            // false the callback gets onError.
                            responseData.close();
                        }
                    } else {
                        // 目录创建失败时不回调，直接结束
                        onError(new RuntimeException("dir can not make"));
                        return;
                    }
                }
                // Success needs both stages confirmed; any other combination, including a wake-up
                // from a failure path, reports "upload pic error".
                if (uploadCallback != null) {
                    if (uploadStates[0] && uploadStates[1]) {
                        //回调所有图片上传成功
                        uploadCallback.onSuccess(mRequest);
                    } else {
                        //回调所有图片上传失败
                        uploadCallback.onError(new Exception("upload pic error"));
                        if (uploadStates[0]) {
                            //表示压缩是没有报错的
                            if (!uploadStates[1]) {
                                //压缩成功但上传失败
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, parsing and interruption errors from the steps above all end here and reach
            // the callback's onError.
            e.printStackTrace();
            if (uploadCallback != null) {
                uploadCallback.onError(e);
                if (uploadStates[0]) {
                    //表示压缩是没有报错的
                    if (!uploadStates[1]) {
                        //压缩成功但上传失败
                    }
                }
            }
        } finally {
            try {
                // Deleting the directory removes the renamed compressed files; after shutdown the
                // pool takes no new work, so this task cannot schedule compression or uploads a
                // second time.
                YWFileUtil.deleteFile(file);
                threadPoolExecutor.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSuccess receives the JSON array of width, height and imgurl entries in the original image
     * order; onError receives the failure.
     */
    public interface UploadImgCallback {
        void onSuccess(String requestString);

        void onError(Exception error);
    }


}
