/*
 * Reads and writes the id and name that statistics code uses to identify a UI element. For a View
 * they are stored in view tags, for a Fragment in its arguments Bundle, and for an Activity in the
 * extras of its Intent, with the Bundle and extra keys taken from string resources. The two
 * getters never throw: a missing Bundle or Intent, an unsupported type or any exception is logged
 * and gives null. setViewId writes the view tag that getElementId reads. bindElement stores a path
 * style id through TagBinder and binds a page statistic built from fromModule.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qq.reader.statistics.data.model.DefaultPageStat;
import com.qq.reader.statistics.utils.LogUtil;

/**
 * 关于 UI 元素的标识相关
 */
public class UIElementIdentify {

    /**
     * 获取UI元素的id
     *
     * @param targetUiElement 可以是{@link View}或者{@link Fragment}或者{@link Activity}的实例对象
     * @return 不存在返回null
     */
    static String getElementId(@NonNull Object targetUiElement) {
        String result = null;
        try {
            if (targetUiElement instanceof View) {
                Object idObj = ((View) targetUiElement).getTag(R.string.spd_view_id);
                // TextUtils.isEmpty treats null as empty. A tag that is not a CharSequence throws
                // ClassCastException, which is caught below and logged, so result stays null.
                if (!TextUtils.isEmpty((CharSequence) idObj)) {
                    result = (String) idObj;
                }
            } else if (targetUiElement instanceof Fragment) {
                Fragment fragment = (Fragment) targetUiElement;
                Bundle bundle = fragment.getArguments();
                if (bundle != null) {
                    // The key is resolved from resources at call time, and an absent key returns
                    // the null default.
                    result = bundle.getString(fragment.getResources().getString(R.string.spd_fragment_id), null);
                } else {
                    LogUtil.logInfo("UIElementIdentify", "Fragment " + fragment + " mArguments is null");
                }
            } else if (targetUiElement instanceof Activity) {
                Activity activity = (Activity) targetUiElement;
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // getStringExtra gives null when the extra was never put on the Intent.
                    result = intent.getStringExtra(activity.getResources().getString(R.string.spd_activity_id));
                } else {
                    LogUtil.logInfo("UIElementIdentify", "Activity " + activity + " mIntent is null");
                }
            } else {
                // Thrown only to reach the shared catch, which logs the message and returns null.
                throw new Exception("targetUiElement " + targetUiElement + " is not a View or a Fragment or an Activity");
            }
        } catch (Exception e) {
            LogUtil.logInfo("UIElementIdentify", e.getMessage());
        }

        return result;
    }

    /**
     * Works like getElementId, but reads the name tag, the name argument or the name extra instead
     * of the id.
     */
    static String getElementName(@NonNull Object targetUiElement) {
        String result = null;
        try {
            if (targetUiElement instanceof View) {
                Object nameObj = ((View) targetUiElement).getTag(R.string.spd_view_name);
                if (!TextUtils.isEmpty((CharSequence) nameObj)) {
                    result = (String) nameObj;
                }
            } else if (targetUiElement instanceof Fragment) {
                Fragment fragment = (Fragment) targetUiElement;
                Bundle bundle = fragment.getArguments();
                if (bundle != null) {
                    result = bundle.getString(fragment.getResources().getString(R.string.spd_fragment_name), null);
                } else {
                    LogUtil.logInfo("UIElementIdentify", "Fragment " + fragment + " mArguments is null");
                }
            } else if (targetUiElement instanceof Activity) {
                Activity activity = (Activity) targetUiElement;
                Intent intent = activity.getIntent();
                if (intent != null) {
                    result = intent.getStringExtra(activity.getResources().getString(R.string.spd_activity_name));
                } else {
                    LogUtil.logInfo("UIElementIdentify", "Activity " + activity + " mIntent is null");
                }
            } else {
                throw new Exception("targetUiElement " + targetUiElement + " is not a View or a Fragment or an Activity");
            }
        } catch (Exception e) {
            LogUtil.logInfo("UIElementIdentify", e.getMessage());
        }

        return result;
    }

    /**
     * 给 {@link View} 绑定 element 与统计信息
     *
     * @param targetView 目标view
     * @param element    绑定到 view 上的路径样式 id
     * @param fromModule 当前视图的位置
     */
    public static void bindElement(View targetView, String element, String fromModule) {
        // Stored under the key that TagBinder.findPathStyleId reads.
        TagBinder.setPathStyleId(targetView, element);
        // 绑定统计分析
        EventTrackAgent.bindStatistical(targetView, new DefaultPageStat(fromModule));
    }

    /**
     * 给{@link View}设置id
     *
     * @return 成功返回true，失败返回false
     */
    public static boolean setViewId(@NonNull View view, @NonNull String idStr) {
        // Rejected before the view is touched. isEmpty is also true for null.
        if (TextUtils.isEmpty(idStr)) {
            LogUtil.logInfo("UIElementIdentify", "idStr is empty");
            return false;
        }

        try {
            // Uses the same key that getElementId reads for a View.
            view.setTag(R.string.spd_view_id, idStr);
            return true;
        } catch (Exception e) {
            LogUtil.logInfo("UIElementIdentify", e.getMessage());
        }
        return false;
    }

}
