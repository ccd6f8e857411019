/*
 * Dialog that, once shown, tags its content view with a page data id and binds a statistics
 * provider to that view through EventTrackAgent. The setContentView overloads record a layout
 * name. show() then runs bindStatisticData, which takes a "pdid" supplied by collect or the
 * statistical field when one is given, or else hashes a string built from the class name, layout
 * name and view ids. HookDialogData holds the dialog weakly and writes that id, then the
 * subclass's own values, into each later DataSet. Dismiss callbacks reach the dialog itself, which
 * forwards them to the listener callers set.
 */
package com.qq.reader.statistics.hook.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HookDialog extends Dialog implements IStatistical, DialogInterface.OnDismissListener {

    private View contentView;
    /**
     * Provider handed to EventTrackAgent in show(); one instance is created per dialog and reused
     * on every show.
     */
    private HookDialogData statisticData;
    /**
     * Starts empty, so without a setContentView call generatePageDataId falls back to the decor
     * view's ids.
     */
    private String layoutName = "";
    /**
     * Holds either the pdid a collector supplied or "generate_" plus a hash; autoAddPageDid reads
     * it for every report.
     */
    private String pageDataId;
    /**
     * Created once and reused across shows, so its map keeps values from earlier binds until they
     * are overwritten.
     */
    private PreDataSet preDataSet;
    private DialogInterface.OnDismissListener dismissListener;
    private IStatistical statistical;

    public HookDialog(Context context) {
        super(context);
        initData();
    }

    public HookDialog(Context context, int themeResId) {
        super(context, themeResId);
        initData();
    }

    /**
     * Empty hook for subclasses. It runs in bindStatisticData against a PreDataSet, where a "pdid"
     * put here replaces the generated id, and again in HookDialogData for each report.
     */
    @Override
    public void collect(DataSet dataSet) {

    }

    private void autoAddPageDid(DataSet dataSet) {
        dataSet.put2("pdid", pageDataId);
    }

    /**
     * Example: a MyDialog whose layout name is "app:layout/dlg" yields "mydialog#app:layout/dlg#".
     * With an empty layout name, the decor view's ids are appended after the second '#' instead.
     */
    private String generatePageDataId() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(layoutName)) {
            Window window = getWindow();
            if (window != null) {
                WindowPageUtil.appendViewIds(window.getDecorView(), sb);
            }
        }
        String page_data_id = getClass().getSimpleName().toLowerCase() + "#" + layoutName + "#" + sb.toString();
        return page_data_id;
    }

    private String getPageDataId() {
        return generatePageDataId();
    }

    /**
     * The decorView argument is not used; the content view is looked up from the dialog itself.
     */
    private void bindContentView(View decorView) {
        contentView = WindowPageUtil.findContentView(this);
    }

    private void initData() {
        statisticData = new HookDialogData(this);
        preDataSet = new PreDataSet();
        // Registers the dialog with the base class so dismissals reach onDismiss, which forwards
        // them to whatever setOnDismissListener stored.
        super.setOnDismissListener(this);
    }

    /**
     * Needs the window's views to exist, so show() calls it only after super.show().
     */
    protected void bindStatisticData() {
        Window window = getWindow();
        if (window != null) {
            // Replaces any view stored by setContentView(View) with the one WindowPageUtil finds,
            // which also covers setContentView(int), where contentView is never set.
            bindContentView(window.getDecorView());
        }
        collect(preDataSet);
        if (statistical != null) {
            statistical.collect(preDataSet);
        }
        String pdid = preDataSet.getValue("pdid");
        String pageDataId = getPageDataId();

        // Example: with no pdid and a composed id "mydialog#app:layout/dlg#", the stored id
        // becomes "generate_" followed by that string's hashCode.
        if (TextUtils.isEmpty(pdid)) {
            this.pageDataId = "generate_" + pageDataId.hashCode();
        } else {
            this.pageDataId = pdid;
        }
        // The view is tagged with the composed readable string held in the local variable, not
        // with the stored field.
        TagBinder.setPathStyleId(contentView, pageDataId);

    }

    /**
     * Forwards to the caller's listener when one was set; otherwise the dismissal is ignored.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        contentView = view;
        // A path style id already on the view takes precedence; the layout resource id is used
        // only when it is empty.
        String pathId = TagBinder.findPathStyleId(view, false);
        if (TextUtils.isEmpty(pathId)) {
            pathId = TagBinder.getLayoutResId(view);
        }
        layoutName = pathId;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Only stored; the base class keeps this dialog as its listener from initData.
        this.dismissListener = onDismissListener;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Resources resources = getContext().getResources();
        if (resources != null) {
            // getResourceName gives the "package:type/entry" form and throws
            // Resources.NotFoundException for an id it cannot resolve.
            this.layoutName = resources.getResourceName(layoutResID);
        }
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentView = view;
        String pathId = TagBinder.findPathStyleId(view, false);
        if (TextUtils.isEmpty(pathId)) {
            pathId = TagBinder.getLayoutResId(view);
        }
        layoutName = pathId;
    }

    @Override
    public void show() {
        // Any exception from showing or binding is printed and swallowed, so show() never throws
        // to its caller.
        try {
            super.show();
            bindStatisticData();
            TagBinder.setNeedExposureTime(contentView);
            EventTrackAgent.bindStatistical(contentView, statisticData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records put2 calls in a map so bindStatisticData can read back the "pdid" a collector chose;
     * all other DataSet behaviour is inherited.
     */
    private class PreDataSet extends DataSet {

        Map<String, String> values = new HashMap<>();

        @Override
        public void put2(String key, String value) {
            values.put(key, value);
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }


    /**
     * Holds the dialog weakly so the binding kept by EventTrackAgent does not keep the dialog
     * alive; once the dialog is collected, collect adds nothing.
     */
    public static class HookDialogData implements IStatistical {

        private WeakReference<HookDialog> refDialog;

        HookDialogData(HookDialog hookDialog) {
            this.refDialog = new WeakReference<>(hookDialog);
        }

        @Override
        public void collect(DataSet dataSet) {
            HookDialog hookDialog = refDialog.get();
            if (hookDialog != null) {
                // The page id is written before the subclass and the external provider add their
                // own values.
                hookDialog.autoAddPageDid(dataSet);
                hookDialog.collect(dataSet);
                if (hookDialog.statistical != null) {
                    hookDialog.statistical.collect(dataSet);
                }
            }
        }

    }

}
