/*
 * Pairs a log file's absolute path with its yyyyMMdd date string so logs can be filtered by day.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback;

public class FeedbackLogFileInfo {
    // 文件的绝对路径
    public String filePath;

    // 文件的日期 格式yyyyMMdd/ 20220101
    public String date;

    @Override
    public String toString() {
        return "date :" + date;
    }
}
