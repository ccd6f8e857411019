/*
 * Reports pay-module exposures by binding the statistics data set to the given view.
 */
package com.ixlefen.dreamer.helper.ywpay;

import android.view.View;

import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.IStatistical;
import com.xx.pay.payinject.IRDM;

public class YWPayRDMImpl implements IRDM {

    @Override
    public void reportExposure(View view, IStatistical dataSet) {
        StatisticsBinder.bind(view,dataSet);
    }
}
