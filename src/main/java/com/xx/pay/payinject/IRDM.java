/*
 * Contract for reporting a view's exposure along with its statistics data; YWPayRunTime holds one.
 */
package com.xx.pay.payinject;

import android.view.View;

import com.qq.reader.statistics.data.IStatistical;

public interface IRDM {
    void reportExposure(View view, IStatistical st);
}
