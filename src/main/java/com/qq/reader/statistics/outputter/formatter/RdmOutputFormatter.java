/*
 * Converts each Event into an RdmEvent holding its name and a copy of its data map. The work runs
 * on the executor, and each result is handed to the reporter in array order.
 */
package com.qq.reader.statistics.outputter.formatter;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.Event;
import com.qq.reader.statistics.format.IFormateExecutor;

import java.util.HashMap;
import java.util.Map;

public class RdmOutputFormatter extends BaseOutputFormatter<RdmEvent> {
  public RdmOutputFormatter(@Nullable IFormateExecutor executorInner) {
    super(executorInner);
  }

  @Override
  public final void reportEvents(final Event... events) {
    try {
      // The catch covers only submission. reporter is read when the runnable runs, so
      // setEventReporter must come first.
      executor.execute(new Runnable() {
        @Override
        public void run() {
          for (Event data : events) {
            Map<String, String> params = new HashMap<String, String>(data.getDataSet().getData());
            RdmEvent result = new RdmEvent();
            result.action = data.getEventName();
            result.params = params;
            reporter.report(result);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
