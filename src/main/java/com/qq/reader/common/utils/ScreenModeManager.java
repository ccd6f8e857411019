package com.qq.reader.common.utils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps an activity immersive (content under a transparent status bar) while its listener wants that and
 * the activity is not in multi-window mode; tells the listener each time the mode changes.
 */
public class ScreenModeManager {

    public interface OnImmerseModeSwitchedListener {
        boolean isNeedImmerseMode();

        void onImmerseModeSwitched();
    }

    private final Activity activity;
    private OnImmerseModeSwitchedListener listener;
    private boolean immersed;

    public ScreenModeManager(Activity activity) {
        this.activity = activity;
    }

    public void setOnImmerseModeSwitchedListener(OnImmerseModeSwitchedListener listener) {
        this.listener = listener;
    }

    public void onCreate() {
        update();
    }

    public void onResume() {
        update();
    }

    public void onDestroy() {
        listener = null;
    }

    private void update() {
        if (listener == null) {
            return;
        }
        boolean need = listener.isNeedImmerseMode() && !activity.isInMultiWindowMode();
        if (need == immersed) {
            return;
        }
        immersed = need;
        if (need) {
            SpecialScreenUtils.enterImmerseMode(activity);
        } else {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
        listener.onImmerseModeSwitched();
    }
}
