/*
 * Holds one formatted event, an action name plus string parameters, which toString prints
 * together.
 */
package com.qq.reader.statistics.outputter.formatter;

import androidx.annotation.NonNull;

import java.util.Map;

public class RdmEvent {
  public String action;
  public Map<String, String> params;

  @NonNull
  @Override
  public String toString() {
    return "Action:" + action + " [" + params.toString() + "]";
  }
}
