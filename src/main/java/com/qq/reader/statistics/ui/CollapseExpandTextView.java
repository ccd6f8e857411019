/*
 * A text block that shows at most collapseMaxLine lines and, when the text is longer, a switch at
 * the bottom right of the text that expands or collapses it. It holds two child TextViews, the
 * content and the switch, placed by RelativeLayout rules. Each measure pass restores the full text
 * and checks whether it has more lines than the limit. If so, it shows the switch and, when
 * collapsed without overlap, cuts the last visible line so the ellipsis and the switch fit beside
 * it. A click notifies the listener and flips the expanded state, which changes the line limit and
 * requests a new layout.
 */
package com.qq.reader.statistics.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.selector.R;

public class CollapseExpandTextView extends RelativeLayout {

    /**
     * Called on each click with the action about to happen, before the expanded state changes.
     */
    public static interface OnCollapseExpandStateChangeListener {
        void onExpand();

        void onCollapse();
    }

    private static final CharSequence ellipsis = "...";

    /**
     * The switch's layout rules refer to this id, so the content view must carry it.
     */
    private static final int CONTENT_TV_ID = R.id.collapse_expand_text_layout_tv_content;

    /**
     * 展开后的文本色值
     */
    private int expandTextColor;

    /**
     * 收起后的文本色值
     */
    private int collapseTextColor;

    /**
     * 内容文本大小
     */
    private int contentTextSize;

    /**
     * 内容文本色值
     */
    private int contentTextColor;

    /*
        视图显示模式
     */
    private int switchMode;

    /*
        收起时的图片
     */
    private Drawable collapseDrawable;

    /*
        展开时的图片
     */
    private Drawable expandDrawable;

    /*
        收起时的文字
     */
    private String collapseText;

    /*
        展开时的文字
     */
    private String expandText;

    /*
        按钮大小
     */
    private int switchTextSize;

    /*
        按钮右边距
     */
    private int switchMarginRight = 0;

    /*
        按钮底边距
     */
    private int switchMarginBottom = 0;

    /*
        是否允许按钮覆盖在内容上
     */
    private boolean allowOverlapping = false;

    /*
        是否已经展开
     */
    private boolean expanded = false;

    /*
        最大收起显示行数
     */
    private int collapseMaxLine = Integer.MAX_VALUE;

    /*
        内容
     */
    private CharSequence contentText;

    /*
        控制显示收起展开的View
     */
    private TextView switchView;

    /**
     * Set on the whole view only while the text overflows, and only when no other click listener
     * is already set.
     */
    private OnClickListener clickListener;

    private TextView contentView;

    /*
        文本内容是否有多于最大行数的部分
     */
    private boolean hasOverflow = false;

    private OnCollapseExpandStateChangeListener stateChangeListener;

    public CollapseExpandTextView(Context context) {
        this(context, null);
    }

    public CollapseExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before the child views are built, because initViews uses the sizes,
     * colors, text and line limit they set.
     */
    public CollapseExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViews(context);
        initClickListener();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getContentText() {
        return contentText.toString();
    }

    public float getContentTextSize() {
        return contentView.getTextSize();
    }

    public OnCollapseExpandStateChangeListener getOnCollapseExpandStateChangeListener() {
        return stateChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full text is restored first, because an earlier pass may have left the content cut
        // short with an ellipsis.
        contentView.setText(contentText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The line count comes from the layout made in the first measure pass.
        int lineCount = contentView.getLineCount();
        hasOverflow = lineCount > collapseMaxLine;
        if (!hasOverflow) {
            // Without overflow the view drops its click listener, including one a caller set, and
            // stops being clickable.
            setOnClickListener(null);
            setClickable(false);
            switchView.setVisibility(GONE);
        } else {
            if (!hasOnClickListeners()) {
                setOnClickListener(clickListener);
            }
            // Shown and measured before the line is cut: a switch hidden in the first pass
            // measured zero wide.
            updateSwitchView();
            measureChild(switchView, widthMeasureSpec, heightMeasureSpec);
            // When overlapping is allowed or the view is expanded, the full line is kept and the
            // switch sits over the text.
            if (!allowOverlapping && !expanded) {
                ellipsizeLine(collapseMaxLine - 1);
            }
            // Measured again so the size reflects the shortened text and the shown switch.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /*
        对第lineIndex行的文本做ellipsize处理
     */
    private void ellipsizeLine(int lineIndex) {
        // Width left for the last line is view width minus padding, switch width and ellipsis
        // width. For example, 1080 - 48 - 120 - 30 = 882 px. The view width comes from the first
        // measure pass, the switch width from onMeasure's measure of the shown switch.
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - switchView.getMeasuredWidth();
        contentWidth -= (int) Layout.getDesiredWidth(ellipsis, contentView.getPaint());
        // The content layout comes from the latest measure, so its lines still map to the full
        // contentText.
        Layout layout = contentView.getLayout();
        int start = layout.getLineStart(lineIndex);
        int end = layout.getLineEnd(lineIndex);
        if (layout.getLineWidth(lineIndex) > contentWidth) {
            // Scans back from the line end for the longest prefix of the line that fits the width
            // left. For example, a 900 px line with 882 px left stops at the first prefix at or
            // under 882 px. If no prefix fits, start stays at the line start, and the ellipsis
            // begins that line.
            for (int i = end - 1; i > start; i--) {
                float desiredWidth = Layout.getDesiredWidth(contentText.subSequence(start, i), contentView.getPaint());
                if (desiredWidth <= contentWidth) {
                    start = i;
                    break;
                }
            }
            // Everything from the cut point on is dropped, so any later lines disappear too.
            contentView.setText(contentText.subSequence(0, start));
            contentView.append(ellipsis);
        } else {
            // The line already fits, so only a trailing \r\n or \n is removed. This keeps the
            // ellipsis on the same line instead of pushing it to the next.
            if (end > 1 && contentText.charAt(end - 1) == '\n' && contentText.charAt(end - 2) == '\r') {
                contentView.setText(contentText.subSequence(0, end - 2).toString());
                contentView.append(ellipsis);
            } else if (end > 0 && contentText.charAt(end - 1) == '\n') {
                contentView.setText(contentText.subSequence(0, end - 1));
                contentView.append(ellipsis);
            } else {
                contentView.setText(contentText.subSequence(0, end).toString());
                contentView.append(ellipsis);
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults are set first so each attribute read below can fall back to them.
        setDefaultValue(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CollapseExpandTextView);
        if (ta != null) {
            collapseDrawable = ta.getDrawable(R.styleable.CollapseExpandTextView_collapse_drawable);
            expandDrawable = ta.getDrawable(R.styleable.CollapseExpandTextView_expand_drawable);
            collapseText = ta.getString(R.styleable.CollapseExpandTextView_collapse_text);
            expandText = ta.getString(R.styleable.CollapseExpandTextView_expand_text);
            switchMarginRight = ta.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_margin_right, switchMarginRight);
            switchMarginBottom = ta.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_margin_bottom, switchMarginBottom);
            allowOverlapping = ta.getBoolean(R.styleable.CollapseExpandTextView_allow_overlapping, allowOverlapping);
            // Without this attribute the limit stays Integer.MAX_VALUE, so the text never
            // overflows and no switch appears.
            collapseMaxLine = ta.getInt(R.styleable.CollapseExpandTextView_collapse_max_line, collapseMaxLine);
            contentText = ta.getString(R.styleable.CollapseExpandTextView_content_text);
            contentTextSize = ta.getDimensionPixelSize(R.styleable.CollapseExpandTextView_content_text_size, contentTextSize);
            contentTextColor = ta.getColor(R.styleable.CollapseExpandTextView_content_text_color, contentTextColor);
            switchTextSize = ta.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_text_size, switchTextSize);
            collapseTextColor = ta.getColor(R.styleable.CollapseExpandTextView_collapse_text_color, collapseTextColor);
            expandTextColor = ta.getColor(R.styleable.CollapseExpandTextView_expand_text_color, expandTextColor);
            ta.recycle();
        }
        // Image mode needs both drawables, while text mode needs only one of the two texts.
        boolean hasImage = collapseDrawable != null && expandDrawable != null;
        boolean hasText = !TextUtils.isEmpty(collapseText) || !TextUtils.isEmpty(expandText);

        // Images win when both are given. With neither, built-in texts are used, text mode is
        // chosen, and overlapping is turned off whatever the attribute said.
        if (hasImage || hasText) {
            if (hasImage) {
                switchMode = 0;
            } else {
                switchMode = 1;
            }
        } else {
            collapseText = "收起";
            expandText = "展开";
            allowOverlapping = false;
            switchMode = 1;
        }
    }

    private void initClickListener() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the action about to run: onCollapse when the view is expanded
                // now, onExpand otherwise.
                if (stateChangeListener != null) {
                    if (isExpanded()) {
                        stateChangeListener.onCollapse();
                    } else {
                        stateChangeListener.onExpand();
                    }
                }
                setIsExpand(!isExpanded());
            }
        };
    }

    private void initViews(Context context) {
        removeAllViews();
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentView.setTextColor(contentTextColor);
        contentView.setId(CONTENT_TV_ID);

        // The content spans the full width, so ALIGN_RIGHT places the switch at the right edge of
        // the whole view.
        RelativeLayout.LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentView.setLayoutParams(contentLp);
        contentView.setMaxLines(collapseMaxLine);
        // Built-in ellipsizing is off, so the only truncation is the one ellipsizeLine makes.
        contentView.setEllipsize(null);
        contentView.setText(contentText);

        switchView = new TextView(context);
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, switchTextSize);
        switchView.setTextColor(expandTextColor);
        RelativeLayout.LayoutParams switchLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchLp.addRule(RelativeLayout.ALIGN_RIGHT, CONTENT_TV_ID);
        switchLp.addRule(RelativeLayout.ALIGN_BOTTOM, CONTENT_TV_ID);
        switchLp.setMargins(0, 0, switchMarginRight, switchMarginBottom);
        switchView.setLayoutParams(switchLp);
        // hasOverflow is still false here, so this only hides the switch until the first measure.
        updateSwitchView();

        addView(contentView);
        addView(switchView);
    }

    private void updateSwitchView() {
        if (!hasOverflow) {
            switchView.setVisibility(GONE);
            return;
        }
        // With overlapping, the switch stays visible in both states. Without it, an expanded view
        // shows no switch, and collapsing relies on clicking the view itself.
        if (allowOverlapping) {
            switchView.setVisibility(VISIBLE);
        } else {
            if (expanded) switchView.setVisibility(GONE);
            else switchView.setVisibility(VISIBLE);
        }

        // 0 shows drawables and 1 shows text, as chosen in initAttributes; any other value hides
        // the switch.
        switch (switchMode) {
            case 0:
                setDrawable();
                break;
            case 1:
                setText();
                break;
            default:
                setNone();
                break;
        }

    }

    /*
        设置收起展开按钮以文字形式呈现
     */
    private void setText() {
        switchView.setBackground(null);
        // The switch names the action available: the collapse text when expanded, the expand text
        // when collapsed.
        String text = expanded ? collapseText : expandText;
        switchView.setText(text);
        int textColor = expanded ? collapseTextColor : expandTextColor;
        switchView.setTextColor(textColor);
    }

    /*
        设置收起展开按钮以图片形式呈现
     */
    private void setDrawable() {
        // The drawable becomes the background and the text is cleared, so the switch shows only
        // the drawable.
        Drawable drawable = expanded ? collapseDrawable : expandDrawable;
        switchView.setBackground(drawable);
        switchView.setText(null);
    }

    /*
        不显示收起展开按钮
     */
    private void setNone() {
        switchView.setBackground(null);
        switchView.setText(null);
        switchView.setVisibility(GONE);
    }

    private void setDefaultValue(Context context) {
        // Both text sizes and all three colors start from the library's resources, and each can be
        // overridden by an attribute.
        contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_normal);
        contentTextColor = ContextCompat.getColor(context, R.color.spd_selector_text_color_normal);

        switchTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_normal);
        collapseTextColor = ContextCompat.getColor(context, R.color.spd_selector_text_color_highlight);
        expandTextColor = ContextCompat.getColor(context, R.color.spd_selector_text_color_highlight);
    }

    @MainThread
    public void setContentText(@StringRes int contentTextResId) {
        setContentText(getResources().getString(contentTextResId));
    }

    @MainThread
    public void setContentText(@NonNull CharSequence contentText) {
        // The new text is laid out again, and the next onMeasure recomputes the overflow and the
        // switch.
        this.contentText = contentText;
        contentView.setText(contentText);
        requestLayout();
    }

    @MainThread
    public void setIsExpand(boolean isExpand) {
        expanded = isExpand;
        // Before the first measure hasOverflow is still false, so this branch runs: the line limit
        // follows the requested state and the next onMeasure recomputes the overflow.
        if (!hasOverflow) {
            switchView.setVisibility(GONE);
            contentView.setMaxLines(expanded ? Integer.MAX_VALUE : collapseMaxLine);
            return;
        }
        // With overflow known, the switch is refreshed and the line limit is set. The new layout
        // then runs the ellipsis step again.
        updateSwitchView();
        if (expanded) {
            contentView.setMaxLines(Integer.MAX_VALUE);
        } else {
            contentView.setMaxLines(collapseMaxLine);
        }
        requestLayout();
    }

    public void setOnCollapseExpandStateChangeListener(OnCollapseExpandStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

}
