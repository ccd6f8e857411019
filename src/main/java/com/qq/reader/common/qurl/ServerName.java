package com.qq.reader.common.qurl;

/**
 * QURL服务名称
 */
public class ServerName {
}
