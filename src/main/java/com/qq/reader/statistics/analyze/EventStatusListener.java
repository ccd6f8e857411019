/*
 * Receives both exposure records and raw event notifications, each tagged with its
 * ExposureEventType.
 */
package com.qq.reader.statistics.analyze;

import com.qq.reader.statistics.analyze.event.ExposureEventType;
import com.qq.reader.statistics.exposurable.ExposureInfo;

public interface EventStatusListener {

    void onExposureInfo(ExposureEventType type, ExposureInfo exposureInfo);

    void onEventOccurred(ExposureEventType type, Object source);
}
