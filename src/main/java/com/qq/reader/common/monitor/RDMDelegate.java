/*
 * Sends analytics events to the Beacon reporting SDK for the IRDM interface. report2 runs
 * reportEvent on the thread provider when one is set, and otherwise on the caller's thread.
 * reportEvent first logs and broadcasts an EventModel when the static debug switch is on, which
 * all instances share. It then lets the event filter add a status code, checks Wi-Fi when asked
 * to, and reports the built event.
 */
package com.qq.reader.common.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qq.reader.common.monitor.debug.EventModel;
import com.qq.reader.component.logger.Logger;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.component.rdm.IRDM;

import java.util.HashMap;
import java.util.Map;

public class RDMDelegate implements IRDM {

  /**
   * 调试开关，打开后打印事件日志并发送事件广播
   */
  private static boolean debugEnabled = false;


  //自定义事件处理回调
  private IRDMEventFilter eventFilter;

  private IRDMThreadProvider threadProvider;


  /**
   * Any Throwable raised while building or sending is caught and logged, so a failed report never
   * reaches the caller or the executing thread.
   */
  private void reportEvent(final String eventName, boolean isSucceed, long elapse, long rdmAppId,
      Map<String, String> params,
      boolean wifiEnabled, boolean isRealTime, boolean isOEM, final Context context) {
    try {
      //打印RDM日志
      if (debugEnabled) {
        StringBuilder log = new StringBuilder();
        log.append(eventName);
        EventModel eventModel = new EventModel();
        eventModel.setEventName(eventName);

        if (params != null) {
          log.append("#");
          log.append(params);
          //过滤掉这些统计数据
          Map<String, String> filtered = new HashMap<String, String>(params);
          filtered.remove("SRC_VPATH");
          filtered.remove("SRC_PPATH");
          filtered.remove("SRC_DPPATH");
          filtered.remove("uiname");
          filtered.remove("pn");
          eventModel.setParameter(filtered.toString());
        }
        if (elapse > 0) {
          log.append("#elapse = ");
          log.append(elapse);
        }
        android.util.Log.d("rdmstat", log.toString());

        //发广播通知事件
        final Intent intent = new Intent("com.qq.reader.common.monitor.event");

        Bundle bundle = new Bundle();
        bundle.putSerializable("event", eventModel);
        intent.putExtras(bundle);
        // Without a Context the broadcast is skipped, but the log line has already been written.
        if (context != null) {
          RelationBootMonitor.sendBroadcast(context, intent);
        }
      }

      if (eventFilter != null && eventFilter.needsStatCode(eventName)) {
        // When the filter asks for a status code, a null map is replaced, but a non-null map is
        // written into, so the caller's own map gains the statcode entry.
        params = (params == null) ? new HashMap<String, String>() : params;
        params.put("statcode", String.valueOf(eventFilter.getStatCode()));
      }

      boolean canPost = true;
      //仅wifi下打点时，检查网络
      if (wifiEnabled) {
        // With wifiEnabled set, the event is dropped unless Wi-Fi is connected; otherwise no
        // network check is made.
        canPost = YWNetUtil.isWifiConnected(context);
      }
      if (!wifiEnabled || canPost) {
        BeaconEvent.Builder builder = BeaconEvent.builder()
            .withCode(eventName)
            .withIsSucceed(isSucceed)
            .withParams(params)
            .withType(isRealTime ? EventType.REALTIME : EventType.NORMAL);
        BeaconReport.getInstance().report(builder.build());
      }

    } catch (Throwable e) {
      Logger.e("RDM", "onUserAction error : " + e);
    }
  }

  public static void setDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  /**
   * @param eventName 点名
   * @param isSucceed 是否成功
   * @param elapse 耗时
   * @param extra
   * @param params 业务参数
   * @param wifiEnabled 是否wifi下打点
   */
  @Override
  public void report2(final String eventName, final boolean isSucceed, final long elapse, final long extra,
      final Map<String, String> params, final boolean
      wifiEnabled, final boolean isRealTime, final boolean isOEM, final Context context) {

    // With a provider set, this call returns before the event is sent; the parameters are final so
    // the Runnable can capture them.
    if (threadProvider != null) {
      threadProvider.execute(new Runnable() {
        @Override
        public void run() {
          reportEvent(eventName, isSucceed, elapse, extra, params, wifiEnabled, isRealTime, isOEM,
              context);
        }
      });
    } else {
      reportEvent(eventName, isSucceed, elapse, extra, params, wifiEnabled, isRealTime, isOEM, context);
    }
  }

  public void setEventFilter(IRDMEventFilter eventFilter) {
    this.eventFilter = eventFilter;
  }

  public void setThreadProvider(IRDMThreadProvider provider) {
    this.threadProvider = provider;
  }

}
