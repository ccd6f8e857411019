package com.qq.reader.statistics;

import android.view.View;

/**
 * 点击回调
 * <p>
 */
public interface OnClickEventListener {

    /**
     * 点击回调
     *
     * @param view     被点击的view
     * @param eventData view对应的事件上报信息
     */
    void onClick(View view, Event eventData);
}
