/*
 * Callbacks a download task calls: onStart before any work, onFinish(success) after cleanup.
 */
package com.ixlefen.component.businesstask.ordinal;

public interface ReaderDownloadTaskListener {
  void onStart();

  void onFinish(boolean success);
}
