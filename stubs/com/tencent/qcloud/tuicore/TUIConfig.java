// Stand-in for the chat UI kit's core (tuicore): holds the application context that the kit's helpers use.
// TUILogin.login and every kit page (BaseLightActivity) hand it in.
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIConfig {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }
}
