/*
 * Builds a platform Toast, then binds a default statistics item and a text-based element id to its
 * view before returning it.
 */
package com.qq.reader.statistics.hook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.UIElementIdentify;
import com.qq.reader.statistics.data.model.DefaultItemStat;

public class HookToast extends Toast {

    public HookToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        View view = toast.getView();
        try {
            StatisticsBinder.bind(view, new DefaultItemStat());
            String id = text.toString();
            // Empty text becomes none, so the id is never blank; any failure while binding is
            // printed and the toast is still returned.
            if (TextUtils.isEmpty(id)) {
                id = "none";
            }
            UIElementIdentify.bindElement(view, "this.is.spider.path.id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }
}
