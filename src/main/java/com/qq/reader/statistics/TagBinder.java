/*
 * Stores and reads statistics metadata on a View through View tags, each keyed by a
 * string-resource id, so any caller holding the view can read what another part of the code
 * attached to it. The setters wrap setTag in a try that ignores any exception. The getters fall
 * back to null, "" or false when the tag is absent or of another type. findPathStyleId can also
 * search the view's ancestors.
 */
package com.qq.reader.statistics;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

/**
 * 统一管理 View 上 tag 相关的静态方法
 */
public class TagBinder {

    public static void setLayoutResId(@NonNull View v, @NonNull String xmlResName) {
        try {
            v.setTag(R.string.layout_res_id, xmlResName);
        } catch (Exception ignored) {
        }
    }

    public static void clearNeedGenerateStyle(@NonNull View v) {
        try {
            v.setTag(R.string.spd_need_generate_style, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null for a null view and also when the tag holds something other than an
     * OnClickEventListener.
     */
    public static OnClickEventListener getClickEventListener(View v) {
        OnClickEventListener listener = null;
        if (v != null) {
            Object tag = v.getTag(R.string.spd_view_event_listener);
            if (tag instanceof OnClickEventListener) {
                listener = (OnClickEventListener) tag;
            }
        }
        return listener;
    }

    /**
     * Returns the first non-empty String tag found on v or, when bubbleUpTree is true, on its View
     * ancestors. For example, an untagged view whose parent is tagged "a" gives "a" with bubbling
     * and "" without. Climbing stops at a parent that is not a View, leaving "".
     */
    public static String findPathStyleId(View v, boolean bubbleUpTree) {
        String id = "";
        Object tag;
        ViewParent parent;
        while (v != null) {
            tag = v.getTag(R.string.dialog_path_style_id);
            if (tag instanceof String) {
                id = (String) tag;
            }
            // Stops once a non-empty id is found, or after the first view when bubbling is off.
            if (!TextUtils.isEmpty(id) || !bubbleUpTree) {
                break;
            }
            parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return id;
    }

    public static String getLayoutResId(@NonNull View v) {
        return (String) v.getTag(R.string.layout_res_id);
    }

    public static boolean isAttached(View view) {
        Object attached = view.getTag(R.string.attach_state);
        // Only the Integer 2 that setAttachState writes for an attached view counts; 1 or no tag
        // gives false.
        return attached instanceof Integer && ((int) attached) == 2;
    }

    public static boolean isFakeUpload(@NonNull View v) {
        Object tag = v.getTag(R.string.spd_fake_upload);
        // A missing tag means false.
        return tag != null && (boolean) tag;
    }

    public static boolean hasNeedGenerateStyle(@NonNull View v) {
        return v.getTag(R.string.spd_need_generate_style) != null;
    }

    public static boolean isNeedExposureTime(View v) {
        boolean need = false;
        if (v != null) {
            Object tag = v.getTag(R.string.spd_need_exposure_time);
            // Only the Integer 1 written by setNeedExposureTime counts as set.
            need = tag instanceof Integer && (int) tag == 1;
        }
        return need;
    }

    public static void setPathStyleId(View v, String id) {
        if (v != null) {
            try {
                v.setTag(R.string.dialog_path_style_id, id);
            } catch (Exception e) {
            }
        }
    }

    public static void setAttachState(View view, boolean attached) {
        try {
            // Uses 2 for attached and 1 for detached, which is the encoding isAttached reads back.
            view.setTag(R.string.attach_state, attached ? 2 : 1);
        } catch (Exception ignored) {
        }
    }

    public static void setFakeUpload(@NonNull View v) {
        try {
            v.setTag(R.string.spd_fake_upload, true);
        } catch (Exception ignored) {
        }
    }

    static void setViewNeedExposure(View v) {
        try {
            v.setTag(R.string.view_need_exposure, true);
        } catch (Exception ignored) {
        }
    }

    public static void setNeedGenerateStyle(@NonNull View v) {
        try {
            v.setTag(R.string.spd_need_generate_style, true);
        } catch (Exception ignored) {
        }
    }

    public static void setNeedExposureTime(View v) {
        if (v != null) {
            try {
                v.setTag(R.string.spd_need_exposure_time, 1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any non-null tag counts. A null v throws inside the try and yields false.
     */
    static boolean hasViewNeedExposure(View v) {
        try {
            return v.getTag(R.string.view_need_exposure) != null;
        } catch (Exception ignored) {
        }
        return false;
    }
}
