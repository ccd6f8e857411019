// Stand-in for the analytics SDK (Beacon), which can't be had here: event delivery types.
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL, REALTIME
}
