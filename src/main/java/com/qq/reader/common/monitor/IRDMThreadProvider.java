/*
 * RDMDelegate hands each report task to execute when a provider is set.
 */
package com.qq.reader.common.monitor;

/**
 * 需要将打点的任务，委托给线程池时使用该接口提供线程池
 */

public interface IRDMThreadProvider {
  void execute(Runnable runnable);
}
