/*
 * Adds view tracking to dialogs made with the nested Builder, which records the custom view's
 * layout name and wraps each AlertDialog it builds in a HookAlertDialog. On show, the wrapper
 * shows the real dialog and lets an optional IStatistical prefill a private DataSet. It then
 * builds a page id from the class name, layout name and the window's view ids, picks a pdid, tags
 * the real dialog's root view with the page id, and binds a weakly linked HookAlertDialogData to
 * it. Whenever that data is collected it adds the IStatistical's fields and then the pdid.
 */
package com.qq.reader.statistics.hook.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.PathUtil;
import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a real AlertDialog. Display, dismissal, cancel and listener calls go to the wrapped
 * dialog. This object only builds a page id and, on show, binds statistics to the wrapped dialog's
 * root view. A subclass made through the protected constructors wraps nothing: these calls go to
 * its own dialog (super).
 */
@SuppressWarnings("unchecked")
public class HookAlertDialog extends AlertDialog implements IStatistical {

    /**
     * AlertDialog的布局文件名
     */
    private String layoutName = "default";

    /**
     * 原始的AlertDialog对象
     */
    private AlertDialog alertDialog;

    /**
     * 标识符， 此次show调用的标识符
     */
    private String pageDataId;

    /**
     * setStatistical 设置的 IStatistical
     */
    private IStatistical iStatistical;

    /**
     * preDataSet 中填充数据
     * map存放
     * [key, value] [pdid, pageDataId]
     */
    private PreDataSet preDataSet = new PreDataSet();

    /**
     * Collector bound to the real dialog's root view on each show; it is created once per wrapper
     * and stays null for dialogs made through the protected constructors.
     */
    private HookAlertDialogData refStat;

    /**
     * Used only by the Builder. The superclass part shares the wrapped dialog's context and gets a
     * bare placeholder View as content. It is never shown by this class, because show() here goes
     * to the wrapped dialog.
     */
    private HookAlertDialog(AlertDialog alertDialog) {
        super(alertDialog.getContext());
        setContentView(new View(alertDialog.getContext()));
        this.alertDialog = alertDialog;
        this.refStat = new HookAlertDialogData(this);
    }

    /**
     * Reads view ids from the wrapped dialog's decor view, not this object's, so the result
     * depends on what the real dialog holds when this is called.
     */
    private String createPageId() {

        StringBuilder replaceIdBuilder = new StringBuilder();

        // 对页面中存在的viewId遍历构建, 拼接成一个key
        Window window = alertDialog.getWindow();
        if (window != null) {
            View rootView = window.getDecorView();
            WindowPageUtil.appendViewIds(rootView, replaceIdBuilder);
        }

        // Example: a dialog whose layout name is app:layout/dlg_exit gives
        // hookalertdialog#app:layout/dlg_exit# followed by whatever WindowPageUtil appended. If
        // create() copied a null layout name, the middle part is the text null, and a subclass
        // gives its own lowercase simple name.
        return getClass().getSimpleName().toLowerCase()
                + "#"
                + layoutName
                + "#"
                + replaceIdBuilder.toString();
    }

    /**
     * Returns the page id unchanged; show() uses that string whole as the path style id and hashed
     * for a generated pdid.
     */
    private String generatePageDataId() {
        return createPageId();
    }

    @Override
    public void dismiss() {
        if (alertDialog == null) super.dismiss(); else alertDialog.dismiss();
    }

    /**
     * Puts the pdid chosen by the latest show(), or null if show() has not run.
     */
    private void autoAddPageDid(DataSet result) {
        result.put2("pdid", pageDataId);
    }

    /**
     * Final and empty, so this object adds no fields of its own; extra data comes through
     * setStatistical instead.
     */
    @Override
    public final void collect(DataSet result) {

    }

    /**
     * Set it before show(). show() asks it once to fill preDataSet, where it may supply its own
     * pdid, and HookAlertDialogData asks it again on each later collection. Passing null stops
     * both.
     */
    public void setStatistical(@Nullable IStatistical iStatistical) {
        this.iStatistical = iStatistical;
    }

    /**
     * Static with a weak reference, so the binding on the root view does not keep the wrapper
     * alive.
     */
    public static class HookAlertDialogData implements IStatistical {
        private WeakReference<HookAlertDialog> dialogRef;

        HookAlertDialogData(HookAlertDialog dialog) {
            dialogRef = new WeakReference<HookAlertDialog>(dialog);
        }

        @Override
        public void collect(DataSet result) {
            // Order matters: first the dialog's own collect, then the IStatistical's fields, then
            // pdid, which is put last. A cleared reference adds nothing.
            HookAlertDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.collect(result);
                if (dialog.iStatistical != null) {
                    // 补充
                    dialog.iStatistical.collect(result);
                }

                // 自动加上pageId 唯一字段, 整个dialog内容唯一
                dialog.autoAddPageDid(result);
            }
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        if (alertDialog == null) super.setCancelable(cancelable); else alertDialog.setCancelable(cancelable);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        if (alertDialog == null) super.setOnCancelListener(listener); else alertDialog.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        if (alertDialog == null) super.setOnDismissListener(listener); else alertDialog.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        // A null listener is ignored, so this call cannot clear a key listener set earlier.
        if (onKeyListener != null) {
            if (alertDialog == null) super.setOnKeyListener(onKeyListener); else alertDialog.setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public void show() {

        // Without a wrapped dialog the platform show runs and no statistics are bound.
        if (alertDialog == null) { super.show(); return; }
        // The real dialog is shown first, so its content views exist before their ids are read for
        // the page id and before its root view is tagged.
        alertDialog.show();

        // 此处执行立即执行，collectData填充数据
        if (iStatistical != null) {
            // preDataSet keeps values in its own map and is never cleared, so values from an
            // earlier show stay unless overwritten.
            iStatistical.collect(preDataSet);
        }

        // 获取外部设置的pdid
        String pdid = preDataSet.getValue("pdid");

        // 计算pathStyleCode
        String newPageDataId = generatePageDataId();
        // 如果没有pdid, 额外填充一个
        if (TextUtils.isEmpty(pdid)) {
            // A null or empty pdid means the page id's hash is used: a page id whose hashCode is
            // -7 gives generate_-7, while a supplied pdid of book_12 is kept as is.
            pageDataId = "generate_" + newPageDataId.hashCode();
        } else {
            pageDataId = pdid;
        }

        // The root view is looked up from the real dialog, not from this wrapper.
        View rootView = PathUtil.getDialogRootView(alertDialog);

        // The full page id string, not its hash, becomes the path style id.
        TagBinder.setPathStyleId(rootView, newPageDataId);
        // Each show binds again, after pdid and the page id have been recomputed.
        EventTrackAgent.bindStatistical(rootView, refStat);
    }

    @Override
    public void setOnShowListener(final OnShowListener listener) {
        if (alertDialog == null) super.setOnShowListener(listener); else alertDialog.setOnShowListener(listener);
    }

    /**
     * Non-static inner DataSet whose put2 only stores into its map, so show() can read back what
     * the IStatistical put; a repeated key keeps the last value.
     */
    private class PreDataSet extends DataSet {

        /**
         * 存放
         */
        Map<String, String> values = new HashMap<String, String>();

        @Override
        public void put2(String key, String value) {
            values.put(key, value);
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }

    /**
     * The protected constructors leave alertDialog and refStat null and layoutName at default.
     * Every overridden call then acts on this dialog itself, and show() binds nothing.
     */
    protected HookAlertDialog(Context context) {
        super(context);
    }

    protected HookAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected HookAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 代理的Builder
     * 此处调用方法均直接调用到 {@link android.app.AlertDialog.Builder}的方法, 而不会触发自定义alertDialog的方法
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Layout name recorded by setView and copied into the dialog only by create(); it stays
         * null when setView was never called.
         */
        private String pendingLayoutName;

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public HookAlertDialog.Builder setSingleChoiceItems(int itemsId, int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, final OnClickListener listener) {
            super.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setView(int layoutResId) {
            // getResourceName throws Resources.NotFoundException for an unknown id. It runs before
            // the layout is handed to the superclass, so a bad id leaves the builder's view
            // unchanged.
            pendingLayoutName = getContext().getResources().getResourceName(layoutResId);
            super.setView(layoutResId);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setView(View view) {
            super.setView(view);
            // For a ready view, the name is read from the layout tag that HookLayoutInflater
            // attaches to the views it inflates.
            pendingLayoutName = TagBinder.getLayoutResId(view);
            return this;
        }

        @Override
        public HookAlertDialog show() {
            // The dialog from super.show() is already visible when it is wrapped. This wrapper
            // keeps the default layout name, since pendingLayoutName is copied only in create().
            AlertDialog d = super.show();
            return new HookAlertDialog(d);
        }

        @Override
        public HookAlertDialog create() {
            AlertDialog d = super.create();
            // The recorded layout name is copied so createPageId can use it when the wrapper is
            // shown.
            HookAlertDialog hd = new HookAlertDialog(d);
            try {
                hd.layoutName = pendingLayoutName;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return hd;
        }

        @Override
        public HookAlertDialog.Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setCursor(Cursor cursor, final OnClickListener listener, String labelColumn) {
            super.setCursor(cursor, listener, labelColumn);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setCustomTitle(View customTitleView) {
            super.setCustomTitle(customTitleView);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setIcon(int iconId) {
            super.setIcon(iconId);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setIcon(Drawable icon) {
            super.setIcon(icon);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setIconAttribute(int attrId) {
            super.setIconAttribute(attrId);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            super.setInverseBackgroundForced(useInverseBackground);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setItems(int itemsId, final OnClickListener listener) {
            super.setItems(itemsId, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setItems(CharSequence[] items, final OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setNegativeButton(int textId, final OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setNeutralButton(int textId, final OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            super.setNeutralButton(text, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
            super.setOnDismissListener(onDismissListener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            super.setOnItemSelectedListener(listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setOnKeyListener(OnKeyListener onKeyListener) {
            super.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setPositiveButton(int textId, final OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public HookAlertDialog.Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }
    }

}
