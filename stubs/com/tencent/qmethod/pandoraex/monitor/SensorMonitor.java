// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorMonitor {
    public static Sensor getDefaultSensor(SensorManager manager, int type) {
        return manager.getDefaultSensor(type);
    }
}
