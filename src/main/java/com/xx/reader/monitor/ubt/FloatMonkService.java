/*
 * Started, not bound, service that hosts the floating event monitor. onCreate registers it as the
 * controller's callback, shows the window, enables RDMDelegate debug and registers two receivers:
 * one for close-system-dialogs broadcasts and one for the app's event broadcast. Event broadcasts
 * reach showEvent through BuriedPointReceiver and go on to FloatWindowManager. onDestroy undoes
 * each of these steps.
 */
package com.xx.reader.monitor.ubt;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.qq.reader.common.monitor.RDMDelegate;
import com.qq.reader.common.monitor.debug.EventModel;

public class FloatMonkService extends Service implements FloatCallBack {

  private BuriedPointReceiver buriedPointReceiver;

  private HomeWatcherReceiver homeWatcherReceiver;

  @Override
  public IBinder onBind(Intent intent) {
    // Returns null, so clients cannot bind, and the service is only started.
    return null;
  }

  private void showFloatWindow() {
    FloatWindowManager.show(this);
  }

  public void showEvent(EventModel eventModel) {
    FloatWindowManager.reportEvent(eventModel);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    FloatActionController.getInstance().setCallBack(this);
    showFloatWindow();
    homeWatcherReceiver = new HomeWatcherReceiver();
    buriedPointReceiver = new BuriedPointReceiver();
    RDMDelegate.setDebugEnabled(true);
    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    registerReceiver(homeWatcherReceiver, filter);
    IntentFilter buriedPointFilter = new IntentFilter();
    buriedPointFilter.addAction("com.qq.reader.common.monitor.event");
    // From API 33, receivers registered at runtime need an export flag. RECEIVER_NOT_EXPORTED
    // limits senders to the app itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(buriedPointReceiver, buriedPointFilter, RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(buriedPointReceiver, buriedPointFilter);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    RDMDelegate.setDebugEnabled(false);
    FloatActionController.getInstance().setCallBack(null);
    FloatWindowManager.removeViewDelayed();
    if (null != homeWatcherReceiver) {
      unregisterReceiver(homeWatcherReceiver);
    }
    if (null != buriedPointReceiver) {
      unregisterReceiver(buriedPointReceiver);
    }
  }
}
