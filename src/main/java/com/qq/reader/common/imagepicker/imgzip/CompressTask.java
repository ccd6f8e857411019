/*
 * Runnable that processes one path of a batch and reports through the zipper's main-thread
 * handler: code 1 on start, code 0 with the output file or null, and code 2 with the exception.
 */
package com.qq.reader.common.imagepicker.imgzip;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

class CompressTask implements Runnable {

        ImageZipper zipper;
        String path;
        int totalCount;
        AtomicInteger completedCount;
        Context context;


        @Override
        public void run() {
            try {

                zipper.handler.sendMessage(zipper.handler.obtainMessage(1));

                Engine engine = new Engine(path, zipper.createOutputFile(context,Checker.getFileExtension(path)));
                ZippedImg result;
                // At or below zipper.thresholdKb, the source is copied or re-encoded at its full
                // size.
                if (Checker.isOverSizeLimit(zipper.thresholdKb, path)) {
                    result = engine.compress(zipper);
                } else {
                    result = engine.copyOriginal(zipper);
                }

                zipper.handler.sendMessage(zipper.handler.obtainMessage(0, result == null ? null : result.getFile()));

            } catch (Exception exp) {
                // A failed task posts the error and still counts toward totalCount.
                zipper.handler.sendMessage(zipper.handler.obtainMessage(2, exp));
            }
            // incrementAndGet hands each task a distinct count, so only the task that reaches
            // totalCount posts code 3.
            int count = completedCount.incrementAndGet();
            if (totalCount == count) {    //完成
                zipper.handler.sendMessage(zipper.handler.obtainMessage(3));
            }
        }
    }
