/*
 * Contract for an SDK that is initialised with a Context, collects typed user-info entries and
 * returns tick and event strings.
 */
package com.ixtatix.star.codey;

import android.content.Context;

public interface ICheetahSdk {

    public String getTick();

    public String getEvent();

    public boolean init(Context context);

    public boolean report();

    public ICheetahSdk setUserInfo(String type, String value);

    public String getVersion();
}
