/*
 * Declares no fields, only a public no-argument constructor.
 */
package com.qq.reader.common.monitor.channel;

/**
 * 统计参数
 */
public class StatParam {

    public StatParam() {
    }
}
