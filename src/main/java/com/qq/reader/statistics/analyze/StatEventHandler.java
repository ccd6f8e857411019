/*
 * Entry point for statistics events: dispatchEvent passes each event to an ExposureInfoAnalyzer,
 * and the analyzer's callbacks come back here and go unchanged to an EventUploader.
 */
package com.qq.reader.statistics.analyze;

import com.qq.reader.statistics.EventUploader;
import com.qq.reader.statistics.analyze.event.ExposureEventType;
import com.qq.reader.statistics.exposurable.ExposureInfo;

/**
 * 主要用于的接入统计系统：
 * 基于一个对象监听其它对象的视图情况
 */
public class StatEventHandler implements CommitAble<Object, ExposureEventType>, EventStatusListener {

    private ExposureInfoAnalyzer analyzer;
    private EventUploader uploader;

    public StatEventHandler() {
        // A single DisplayPageStatus is shared by the analyzer and the uploader, so both see the
        // same current page and page list.
        DisplayPageStatus state = new DisplayPageStatus();
        analyzer = new ExposureInfoAnalyzer(state, this);
        uploader = new EventUploader(state);
    }

    /**
     * 根据曝光信息做上报
     * @param type 事件，来自 ExposureEventType
     */
    @Override
    public void onExposureInfo(ExposureEventType type, ExposureInfo exposureInfo) {

        //上报事件
        uploader.onExposureInfo(type, exposureInfo);
    }

    @Override
    public void onEventOccurred(ExposureEventType type, Object source) {
        uploader.onEventOccurred(type, source);
    }


    public void dispatchEvent(Object target, ExposureEventType type) {
        analyzer.handleEvent(target, type);
    }
}
