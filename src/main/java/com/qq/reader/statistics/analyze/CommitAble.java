package com.qq.reader.statistics.analyze;

/**
 * 提交某类信息到另一个的管道
 *
 * @param <T> 来自的数据
 * @param <M> 发送的数据
 */
public interface CommitAble<T, M> {
}
