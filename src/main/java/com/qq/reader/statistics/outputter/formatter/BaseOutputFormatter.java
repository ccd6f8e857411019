/*
 * Base for formatters that turn events into reports on a background executor and pass them to an
 * IEventReporter set through setEventReporter. Subclasses use the protected executor and reporter
 * fields directly.
 */
package com.qq.reader.statistics.outputter.formatter;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.IEventReporter;
import com.qq.reader.statistics.format.IFormateExecutor;
import com.qq.reader.statistics.format.ISpiderOutputFormatter;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseOutputFormatter<T> implements ISpiderOutputFormatter<T> {
  protected volatile Executor executor = null;
  protected IEventReporter<T> reporter = null;

  public BaseOutputFormatter(@Nullable IFormateExecutor executorInner) {
    this.executor = executorInner;
    if (this.executor == null) {
      // Used when no executor is supplied. With an unbounded queue the pool stays at its two core
      // threads, and extra work waits in line.
      this.executor = new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          Thread td = new Thread(r);
          td.setName("spider_event_transform_td");
          return td;
        }
      });
    }
  }

  @Override
  public void setEventReporter(IEventReporter<T> reporter) {
    this.reporter = reporter;
  }
}
