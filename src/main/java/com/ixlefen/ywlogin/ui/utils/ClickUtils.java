package com.ixlefen.ywlogin.ui.utils;

import android.view.View;

/**
 * Click listeners that ignore a second tap on the same view within half a second.
 */
public class ClickUtils {

    private static final long DEBOUNCE_MS = 500L;

    public static void applySingleDebouncing(View[] views, final View.OnClickListener listener) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                private long last;

                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    if (now - last >= DEBOUNCE_MS) {
                        last = now;
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    private static long globalLast;

    /**
     * One half-second window shared by every view given here, so a tap on one blocks taps on the
     * others too.
     */
    public static void applyGlobalDebouncing(View[] views, final View.OnClickListener listener) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                if (now - globalLast >= DEBOUNCE_MS) {
                    globalLast = now;
                    listener.onClick(v);
                }
            });
        }
    }
}
