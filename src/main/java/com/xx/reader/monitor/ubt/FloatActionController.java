/*
 * Lazily created singleton, through the holder class, that starts the floating monitor service and
 * shows or hides its window. start launches FloatMonkService and then restores the window a second
 * later. stop only hides the window and leaves the service running.
 */
package com.xx.reader.monitor.ubt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;

public class FloatActionController {

  private static class LittleMonkProviderHolder {

    private static final FloatActionController INSTANCE = new FloatActionController();
  }

  public static FloatActionController getInstance() {
    return LittleMonkProviderHolder.INSTANCE;
  }

  private FloatActionController() {
  }

  private FloatCallBack callBack;

  public void setCallBack(FloatCallBack callBack) {
    this.callBack = callBack;
  }

  public void start(Context context) {
    RelationBootMonitor.startService(context, new Intent(context, FloatMonkService.class));
    // new Handler() binds to the calling thread's Looper, so start must be called from a thread
    // that has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        FloatWindowManager.restore();
      }
    }, 1000);
  }

  public void stop(Context context) {
    FloatWindowManager.hide();
  }
}
