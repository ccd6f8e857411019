// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. A media permission answer.
package com.tencent.smtt.export.external.interfaces;

public interface MediaAccessPermissionsCallback {
    void invoke(String origin, long resources, boolean retain);
}
