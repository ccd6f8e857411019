/*
 * Static entry points, called with host objects such as activities, fragments, views, dialogs and
 * radio groups, that forward to the StatisticsManager singleton. Hidden flags are inverted into
 * visibility, and attach/detach calls ignore anything that is not a View. onDialogButtonClick
 * works out which view in a dialog was pressed, a button or a list row. It uses the framework
 * AlertDialog directly and the AndroidX or support AlertDialog through reflection, then reports
 * the view as a click. onRadioGroupCheckChanged reports a change only when the radio button is
 * pressed.
 */
package com.qq.reader.statistics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.annotation.RestrictTo;

import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.hook.IDispatchVisibility;

import java.lang.reflect.Method;

public class EventTrackAgent {
    public static void onAdapterItemClick(Object obj, AdapterView parent, View view, int position, long id) {
        StatisticsManager.getInstance().onItemClick(obj, parent, view, position, id);
    }

    public static void onObjectPaused(Object obj) {
        StatisticsManager.getInstance().onPagePaused(obj);
    }

    public static void onObjectResumed(Object obj) {
        StatisticsManager.getInstance().onPageResumed(obj);
    }

    /**
     * Same effect as onViewClicked: both forward to trackClick.
     */
    public static void trackView(View v) {
        StatisticsManager.getInstance().trackClick(v);
    }

    public static void onViewClicked(View view) {
        StatisticsManager.getInstance().trackClick(view);
    }

    public static void onObjectDestroyed(Object obj) {
        StatisticsManager.getInstance().onPageDestroyed(obj);
    }

    public static void onObjectVisibilityInverted(Object obj, boolean hidden) {
        // hidden true becomes visible false, and the reverse.
        StatisticsManager.getInstance().setPageVisible(obj, !hidden);
    }

    public static void onObjectViewCreated(Object obj, View container, Bundle saveInstance) {
        StatisticsManager.getInstance().onPageCreated(obj);
    }

    public static void setObjectVisibility(Object obj, boolean visible) {
        StatisticsManager.getInstance().setPageVisible(obj, visible);
    }

    public static void onViewDetached(Object obj) {
        if (obj instanceof View) {
            StatisticsManager.getInstance().onViewDetached((View) obj);
        }
    }

    public static void onViewAttached(Object obj) {
        if (obj instanceof View) {
            StatisticsManager.getInstance().onViewAttached((View) obj);
        }
    }

    public static void onViewVisibilityChanged(View v, boolean force, int visibility) {
        // The view counts as visible only while its visibility is VISIBLE. force pushes visibility
        // to direct children implementing IDispatchVisibility, with no recursion.
        StatisticsManager.getInstance().setViewVisible(v, visibility == View.VISIBLE);
        if (force && v instanceof ViewGroup) {
            dispatchVisibilityToChildren((ViewGroup) v);
        }
    }

    private static void dispatchVisibilityToChildren(ViewGroup parentView) {
        final int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parentView.getChildAt(i);
            if (child instanceof IDispatchVisibility) {
                ((IDispatchVisibility) child).forceDispatchViewVisible();
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void bindStatistical(View view, Object target) {
        // If either argument is null, nothing happens. target must implement IStatistical,
        // otherwise the cast below throws ClassCastException before the manager is called.
        if (view == null || target == null) return;
        StatisticsBinder.bindPageView(view, (IStatistical) target);
        StatisticsManager.getInstance().bindStatistical(view, target);
    }

    public static void onDialogButtonClick(DialogInterface dialog, int which) {
        try {
            Dialog practicalDialog = null;
            // DialogInterface implementations that are not Dialogs are ignored.
            if (dialog instanceof Dialog) {
                practicalDialog = (Dialog) dialog;
            }
            if (practicalDialog == null) return;
            Class<?> androidAlertDialogClass = null;
            try {
                // Class.forName throws when the class is absent; the exception is swallowed and
                // the variable stays null.
                androidAlertDialogClass = Class.forName("androidx.appcompat.app.AlertDialog");
            } catch (Exception ignore) {
            }
            Class<?> supportAlertDialogClass = null;
            try {
                supportAlertDialogClass = Class.forName("android.support.v7.app.AlertDialog");
            } catch (Exception ignore) {
            }
            // If neither class can be loaded, only framework AlertDialog is tracked.
            if (androidAlertDialogClass == null && supportAlertDialogClass == null
                    && !(practicalDialog instanceof android.app.AlertDialog)) return;
            // Falls back to the support class. If both are null the dialog must be a framework
            // AlertDialog, which the first branch handles, so isInstance is never called on null.
            if (androidAlertDialogClass == null) {
                androidAlertDialogClass = supportAlertDialogClass;
            }
            if (practicalDialog instanceof android.app.AlertDialog) {
                android.app.AlertDialog androidAlertDialog = (android.app.AlertDialog) practicalDialog;
                // For a list selection, which is an item index rather than a button constant, no
                // button comes back, so the pressed row is found by position in the dialog's
                // ListView.
                Button button = androidAlertDialog.getButton(which);
                if (button != null) {
                    trackView(button);
                } else {
                    ListView dialogListView = androidAlertDialog.getListView();
                    if (dialogListView != null) {
                        View pressedView = PathUtil.getListItemView(which, dialogListView);
                        if (pressedView != null) {
                            trackView(pressedView);
                        }
                    }
                }
            } else if (androidAlertDialogClass.isInstance(practicalDialog)) {
                Button button = null;
                try {
                    // Reflection is used because the dialog class is known only at runtime. Any
                    // failure leaves button null and falls through to the list lookup.
                    Method getButtonMethod = practicalDialog.getClass().getMethod("getButton", int.class);
                    if (getButtonMethod != null) {
                        button = (Button) getButtonMethod.invoke(practicalDialog, which);
                    }
                } catch (Exception ignore) {
                }
                if (button != null) {
                    trackView(button);
                } else {
                    // Unlike the getButton lookup, a reflection error here escapes to the outer
                    // catch, and nothing is tracked.
                    Method getListViewMethod = practicalDialog.getClass().getMethod("getListView");
                    ListView dialogListView = (ListView) getListViewMethod.invoke(practicalDialog);
                    if (dialogListView != null) {
                        View pressedView = PathUtil.getListItemView(which, dialogListView);
                        if (pressedView != null) {
                            trackView(pressedView);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void onRadioGroupCheckChanged(RadioGroup group, int checkedId) {
        View changedView = group.findViewById(checkedId);
        // A null changedView, for example from clearCheck passing -1, or a view that is not
        // pressed stops here, so a check set by code rather than by touch is not reported.
        if (changedView == null || !changedView.isPressed()) {
            return;
        }
        // Looks up the group's current checked id instead of reusing changedView; if nothing is
        // found, nothing is tracked.
        View checkedView = group.findViewById(group.getCheckedRadioButtonId());
        if (checkedView != null) {
            EventTrackAgent.trackView(checkedView);
        }
    }
}
