/*
 * Horizontal LinearLayout that, when its width is exact, shrinks one ellipsizing TextView so the
 * row of children fits. onMeasure first pre-measures the visible children. If their total exceeds
 * the available width, it lowers that TextView's max width by the overflow before the normal
 * LinearLayout measurement runs.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.hook.view.HookLinearLayout;

public class QREllipsizeLayout extends HookLinearLayout {


    public QREllipsizeLayout(Context context) {
        super(context);
    }

    public QREllipsizeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QREllipsizeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == HORIZONTAL
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            boolean canAdjustWidth = false;
            TextView reduceWidthView = null;
            int usedWidth = 0;
            // canAdjustWidth set to true means no shrinking will happen. It ends the loop only
            // after the child that set it has been measured and counted.
            for (int i = 0, cnt = getChildCount(); i < cnt && !canAdjustWidth; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    if (textView.getEllipsize() != null) {
                        if (reduceWidthView == null) {
                            // Only the first ellipsizing TextView is shrunk. Its limit is lifted
                            // first, so it measures at full width and an earlier shrink is undone.
                            textView.setMaxWidth(Integer.MAX_VALUE);
                            reduceWidthView = textView;
                        } else {
                            // A second ellipsizing TextView cancels the adjustment.
                            canAdjustWidth = true;
                        }
                    }
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                // A weighted child cancels the adjustment as well.
                if (lp.weight > 0) {
                    canAdjustWidth = true;
                }
                // Each child is measured as if it had the whole width, since widthUsed is 0; the
                // total counts measured widths plus horizontal margins.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                usedWidth = usedWidth + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // no view need ellipsize
            if (reduceWidthView == null || usedWidth == 0) {
                canAdjustWidth = true;
            }
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: available 300, children total 380, text measures 200. Then over is 80 and
            // its max width becomes 120; a negative result is clamped to 0.
            if (!canAdjustWidth && usedWidth > maxWidth) {
                // adjust ellipsize view max width
                int over = usedWidth - maxWidth;
                int newMaxWidth = reduceWidthView.getMeasuredWidth() - over;
                reduceWidthView.setMaxWidth(newMaxWidth >= 0 ? newMaxWidth : 0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
