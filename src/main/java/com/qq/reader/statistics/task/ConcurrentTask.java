/*
 * Runs a list of tasks in parallel on TaskHandler and collects their results into a SparseArray
 * keyed by list position. call() submits every task before waiting on any, then reads the futures
 * in order, so the wait is set by the slowest task rather than the sum. Success or failure is
 * passed on through runAndNotify or handleError.
 */
package com.qq.reader.statistics.task;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ConcurrentTask extends BaseTask<SparseArray<Object>, SparseArray<Object>> {
  private List<BaseTask> tasks;
  private List<Future> futures;

  public ConcurrentTask(List<BaseTask> taskList) {
    if (tasks != null) {
      tasks.clear();
    } else {
      tasks = new ArrayList<BaseTask>();
    }
    // Copies the caller's list, so later changes to it do not alter the tasks run here.
    tasks.addAll(taskList);
    if (futures != null) {
      futures.clear();
    } else {
      futures = new ArrayList<Future>();
    }
  }

  @Override
  public SparseArray<Object> call() throws Exception {
    try {
      int tasksSize = tasks.size();
      //执行任务
      for (int i = 0; i < tasksSize; i++) {
        if (tasks.get(i) == null) {
          // A null placeholder keeps futures index-aligned with tasks.
          futures.add(null);
        } else {
          futures.add(TaskHandler.getInstance().submit(tasks.get(i)));
        }
      }
      SparseArray<Object> resultArray = new SparseArray<Object>(tasksSize);
      try {
        int futuresSize = futures.size();
        for (int i = 0; i < futuresSize; ++i) {
          if (futures.get(i) != null) {
            // Each wait blocks until its task finishes. A task error throws and ends the whole
            // call.
            resultArray.put(i, futures.get(i)
                .get());
          } else {
            // put with a null value still stores key i, so every task position gets an entry.
            resultArray.put(i, null);
          }
        }
      } finally {
        // Always cancels every future, which interrupts tasks still running after a failure.
        int futuresSize = futures.size();
        for (int i = 0; i < futuresSize; ++i) {
          if (futures.get(i) != null) {
            futures.get(i)
                .cancel(true);
          }
        }
      }
      if (resultArray.size() != tasksSize) {
        throw new Exception("result list size not equals task list size");
      }
      return runAndNotify(resultArray);
    } catch (Exception e) {
      handleError(e);
    }
    return null;
  }

  @Override
  protected SparseArray<Object> process(SparseArray<Object> data) throws Exception {
    return data;
  }
}
