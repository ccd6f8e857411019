/*
 * The fields are package-private, so PageIdStatistical reads them directly.
 */
package com.qq.reader.statistics.utils;

import com.qq.reader.statistics.data.IStatistical;

/**
 * 保存弹窗绑定的pdid以及附加的统计信息
 */
public class CustommAlertDialogBindUtil {
    String pageId;
    IStatistical statistical;

}
