/*
 * Serializable record of one analytics event for debug display; RDMDelegate fills it and sends it
 * in a broadcast Bundle.
 */
package com.qq.reader.common.monitor.debug;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 事件model
 */
public class EventModel implements Serializable {
    private String eventName;//事件名
    private String parameter;//业务参数
    private String time;//发送时间

    public EventModel() {
        //记录创建时间
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field and the values are not zero-padded, so 14:05:09 is
        // stored as 2:5:9.
        setTime(calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
    }

    public String getEventName() {
        return eventName;
    }

    public String getParameter() {
        return parameter;
    }

    public String getTime() {
        return time;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Yields "name time", plus a new line with the parameter only when one was set.
        String info = eventName + " " + time;
        if (null != parameter) {
            info += "\n" + getParameter();
        }
        return info;
    }
}
