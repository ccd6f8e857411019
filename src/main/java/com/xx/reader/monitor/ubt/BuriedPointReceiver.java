/*
 * Receives event broadcasts, takes the serialized EventModel from the "event" extra and passes it
 * to the FloatMonkService that registered this receiver, since that service is the context cast
 * here.
 */
package com.xx.reader.monitor.ubt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.reader.common.monitor.debug.EventModel;

public class BuriedPointReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    EventModel event = (EventModel) intent.getExtras().getSerializable("event");
    if (null != event){
      ((FloatMonkService) context).showEvent(event);
    }
  }
}
