/*
 * PopupWindow that, when given a content view, tags that view with a page id and binds a
 * statistics provider to it through EventTrackAgent. setContentView builds the id from a path
 * style id, the layout resource id, or the view's own ids. StatisticData holds the window weakly
 * and writes "generate_" plus the id's hash as "pdid" before the subclass's collect adds its
 * values. Dismissals arrive at the window itself, which forwards them to the listener stored by
 * setOnDismissListener.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.lang.ref.WeakReference;

public class HookPopupWindow extends PopupWindow
        implements IStatistical, PopupWindow.OnDismissListener {

    /**
     * Holds "generate_" plus the hash of the composed id; it stays null until a non-null content
     * view is set without error.
     */
    private String generatePageId;

    /**
     * Each constructor registers the window itself with the base class, so onDismiss can forward
     * to the caller's listener.
     */
    public HookPopupWindow() {
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(Context context) {
        super(context);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(View view) {
        super(view);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(int width, int height) {
        super(width, height);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(View view, int width, int height) {
        super(view, width, height);
        super.setOnDismissListener(this);
    }

    public HookPopupWindow(View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        super.setOnDismissListener(this);
    }

    /**
     * The caller's listener; setOnDismissListener stores it here instead of passing it to the base
     * class.
     */
    private PopupWindow.OnDismissListener dismissListener;

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private View contentView;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // A null view is passed to the base class but is neither tagged nor bound.
        if (view != null) {
            try {
                String rid = TagBinder.findPathStyleId(view, false);
                if (TextUtils.isEmpty(rid)) {
                    rid = TagBinder.getLayoutResId(view);
                }
                StringBuilder sb = new StringBuilder();
                // Example: a resource id "app:layout/pop" gives the tag "app:layout/pop#" and a
                // generatePageId of "generate_" plus that string's hashCode. With no id, the
                // view's own ids form the string, without a trailing '#'.
                if (TextUtils.isEmpty(rid)) {
                    WindowPageUtil.appendViewIds(view, sb);
                } else {
                    sb.append(rid).append('#');
                }
                generatePageId = "generate_" + sb.toString().hashCode();
                TagBinder.setPathStyleId(view, sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentView = view;
            TagBinder.setNeedExposureTime(contentView);
            // A new provider is bound on every call, so each content view gets its own.
            EventTrackAgent.bindStatistical(view, new StatisticData(this));
        }
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Empty hook for subclasses; it runs after "pdid" has been written into the DataSet.
     */
    @Override
    public void collect(DataSet dataSet) {

    }

    /**
     * The weak reference lets the popup be collected while the binding remains; after that,
     * collect writes nothing.
     */
    private static final class StatisticData implements IStatistical {

        private WeakReference<HookPopupWindow> windowRef;

        public StatisticData(HookPopupWindow hookPopupWindow) {
            this.windowRef = new WeakReference<>(hookPopupWindow);
        }

        @Override
        public void collect(DataSet dataSet) {
            if (windowRef != null) {
                HookPopupWindow hookPopupWindow = windowRef.get();
                if (hookPopupWindow != null) {
                    dataSet.put2("pdid", hookPopupWindow.generatePageId);
                    hookPopupWindow.collect(dataSet);
                }
            }
        }
    }
}
