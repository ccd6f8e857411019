/*
 * Single-method callback that is handed a ViewPathInfo.
 */
package com.qq.reader.statistics.utils;

import com.qq.reader.statistics.analyze.entity.ViewPathInfo;

public interface PathInfoCallback {
    void onPathInfo(ViewPathInfo info);
}
