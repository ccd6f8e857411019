package com.qq.reader.common.stat;

/**
 * 应用启动阶段的监控、埋点
 */
public class AppStartStatistics {

}
