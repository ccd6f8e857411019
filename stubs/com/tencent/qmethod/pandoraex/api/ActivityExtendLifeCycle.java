// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the extra lifecycle callbacks the app implements.
package com.tencent.qmethod.pandoraex.api;

import android.app.Activity;
import android.content.Intent;

public interface ActivityExtendLifeCycle {
    void beforeOnNewIntent(Activity activity, Intent intent);

    void beforeOnResult(Activity activity, int requestCode, int resultCode, Intent intent);
}
