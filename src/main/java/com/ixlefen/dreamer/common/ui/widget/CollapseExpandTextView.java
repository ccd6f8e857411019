/*
 * Shows a content text view with an expand/collapse switch view laid over its bottom-right corner,
 * and decides in onMeasure whether the switch is needed. onMeasure first lays out the full
 * contentText and compares its line count with the threshold. If the text is longer, it caps the
 * lines, may cut the last visible line to make room for "..." and the switch, shows the switch's
 * text or drawable, and measures again. Taps on the whole layout go to ExpandClickListener, which
 * notifies the listener and calls setIsExpand; that call moves the switch and requests a new
 * layout.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.hook.view.HookRelativeLayout;
import com.qq.reader.statistics.hook.view.HookTextView;
import com.ixlefen.dreamer.common.R;

public class CollapseExpandTextView extends HookRelativeLayout {

    /**
     * Called by ExpandClickListener before the state flips: onExpand when the view is currently
     * collapsed, onCollapse when it is expanded.
     */
    public interface OnCollapseExpandStateChangeListener {
        void onExpand();
        void onCollapse();
    }

    /**
     * 展开/收起 的文字
     */
    private String expandText;
    /**
     * collapseText is shown while expanded, because clicking then collapses; expandText is shown
     * while collapsed.
     */
    private String collapseText;

    /**
     * 展开/收起 的图片
     */
    private Drawable expandDrawable;
    /**
     * Used as the switch background in icon style (switchStyle 0), chosen the same way as the
     * texts above.
     */
    private Drawable collapseDrawable;

    /**
     * Created in initViews; the switch is positioned against this view's id.
     */
    private TextView contentTextView;
    private TextView switchTextView;

    /*
    手动设置， 1 为文字方式， 0 为图标方式
     */
    private int switchStyle;

    /**
     *  展开收起 的view 右侧 margin 边距
     */
    private int switchMarginRight = 0;
    /**
     * 展开收起 的view 底部 margin 边距
     */
    private int switchMarginBottom = 0;

    /**
     *  展开收起 的view 左右上下 的内边距
     */
    private int switchPaddingLeft = 0;
    private int switchPaddingRight = 0;
    private int switchPaddingTop = 0;
    private int switchPaddingBottom = 0;

    /**
     * switchTextSize is in pixels; collapseTextColor is applied while expanded and expandTextColor
     * while collapsed.
     */
    private int switchTextSize;
    private int collapseTextColor;
    private int expandTextColor;

    /**
     * 是否与文本叠加
     */
    private boolean allowOverlapping = false;
    /**
     * 展开收起控件的点击事件
     */
    private final ExpandClickListener expandClickListener = new ExpandClickListener();

    /**
     * Line count shown while collapsed; the default Integer.MAX_VALUE means no cap unless an
     * attribute or setCollapseMaxLine sets one.
     */
    private int collapseMaxLine = Integer.MAX_VALUE;

    /**
     * 如果此值大于 0，超过此值行数显示展开收起，否则以 collapseMaxLine 判断
     */
    private int collapseMaxLineForJudgment;
    /**
     * The full text. onMeasure puts it back into contentTextView on every pass, because
     * ellipsizeLine replaces the view's text with a shortened copy.
     */
    private CharSequence contentText;
    private int contentTextSize;
    private int contentTextColor;

    /**
     * Changed only through setIsExpand, which ExpandClickListener calls on each click.
     */
    private boolean isExpand = false;

    /**
     * When true, the switch is hidden while expanded.
     */
    private boolean disableCollapse = false;

    /**
     * Extra line spacing in pixels, used together with a 1.2 multiplier in initViews.
     */
    private int contentLineSpacingExtra = 0;

    public boolean isExpand() {
        return this.isExpand;
    }

    public int getCollapseMaxLine() {
        return collapseMaxLine;
    }

    /**
     * Reads the view's actual size in pixels, not the stored contentTextSize field.
     */
    public float getContentTextSize() {
        return this.contentTextView.getTextSize();
    }

    public TextView getContentTextView() {
        return this.contentTextView;
    }

    /**
     * Appended after truncation; its measured width is reserved on the last visible line.
     */
    private static final CharSequence ELLIPSIS = "...";
    /**
     * Package-private so ExpandClickListener can read it directly.
     */
    OnCollapseExpandStateChangeListener stateChangeListener;

    public OnCollapseExpandStateChangeListener getOnCollapseExpandStateChangeListener() {
        return this.stateChangeListener;
    }

    public CollapseExpandTextView(Context context) {
        this(context, null);
    }

    public CollapseExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before any click can reach the listener, because onClick dereferences owner
        // without a null check.
        expandClickListener.owner = this;

        // readAttributes has to run before initViews, which builds both child views from the
        // values it loads.
        readAttributes(context, attrs);
        initViews(context);
    }

    // 计算内容文本， 控制折叠， 或者展开
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Restores the full text so that getLineCount below counts the whole text, not a copy left
        // shortened by a previous pass.
        contentTextView.setText(contentText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: judgment threshold 5 and collapseMaxLine 3. A 4-line text does not exceed and
        // shows all 4 lines with no switch; a 6-line text exceeds and collapses to 3 lines.
        int maxLines = collapseMaxLineForJudgment > 0 ? collapseMaxLineForJudgment : collapseMaxLine;
        boolean exceed = contentTextView.getLineCount() > maxLines;

        if (!exceed) {
            // Passing null to setOnClickListener still marks the view clickable, so
            // setClickable(false) must follow it. This also clears any listener set from outside.
            setOnClickListener(null);
            setClickable(false);
            updateSwitchView(exceed);
            contentTextView.setMaxLines(Integer.MAX_VALUE);
        } else {
            // An existing listener on this layout is kept; in that case taps do not toggle unless
            // that listener calls setIsExpand.
            if (!hasOnClickListeners()) {
                setOnClickListener(expandClickListener);
            }

            if (isExpand) {
                contentTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // 如果超出最大行，那么处理文字展开收起文字
                contentTextView.setMaxLines(collapseMaxLine);
            }

            // The line index is zero-based. With collapseMaxLine 3 and 10 measured lines it is
            // min(3, 10) - 1 = 2. With 2 lines it is 1, the last real line.
            if (!allowOverlapping && !isExpand) {
                ellipsizeLine(Math.min(collapseMaxLine, contentTextView.getLineCount()) - 1);
            }
            updateSwitchView(exceed);
            // Measures again so the height reflects the new line cap and the shortened text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 省略行
     */
    private void ellipsizeLine(int line) {
        // Width left for the last line once the switch is beside it. Example: 1000 wide, no
        // padding, switch 120 and "..." 30 leaves 1000 - 120 - 30 = 850 pixels for text.
        int visibleWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - switchTextView.getMeasuredWidth();
        int desiredWidth = (int) Layout.getDesiredWidth(ELLIPSIS, contentTextView.getPaint());

        Layout layout = contentTextView.getLayout();

        // These offsets index into contentText directly, which is valid only because onMeasure set
        // the view's text to contentText before the layout was built.
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        float remainWidth = layout.getLineWidth(line);

        // The line is too wide, so the loop shortens the text from line start up to i until it
        // fits. If no prefix fits, start stays at the line start and the whole line is replaced by
        // "...".
        if (remainWidth > (visibleWidth - desiredWidth)) {// 行内容超出换行
            // 截断位置，找不到合适宽度时保留到行首
            for (int i = end - 1; i > start; i--) {

                // 再取需要的内容进行测试，不断减少字符长度
                CharSequence seq = contentText.subSequence(start, i);

                float w = Layout.getDesiredWidth(seq, contentTextView.getPaint());
                if (w <= (visibleWidth - desiredWidth)) {
                    start = i;
                    break;
                }
            }

            CharSequence content = contentText.subSequence(0, start);
            contentTextView.setText(content);
            contentTextView.append(ELLIPSIS);
        } else if (end > 1 && contentText.charAt(end - 1) == '\n' && contentText.charAt(end - 2) == '\r') {
            contentTextView.setText(contentText.subSequence(0, end - 2).toString());
            contentTextView.append(ELLIPSIS);
        } else if (end > 0 && contentText.charAt(end - 1) == '\n') {
            contentTextView.setText(contentText.subSequence(0, end - 1));
            contentTextView.append(ELLIPSIS);
        } else {
            // The line fits and has no line break, so it is kept whole with "..." after it;
            // toString keeps only the characters.
            CharSequence seq = contentText.subSequence(0, end);
            contentTextView.setText(seq.toString());
            contentTextView.append(ELLIPSIS);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Loads the resource defaults first so that each typed-array lookup below falls back to
        // them.
        setDefaultValue(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollapseExpandTextView);

        if (typedArray != null) {
            collapseDrawable = typedArray.getDrawable(R.styleable.CollapseExpandTextView_collapse_drawable);
            expandDrawable = typedArray.getDrawable(R.styleable.CollapseExpandTextView_expand_drawable);
            collapseText = typedArray.getString(R.styleable.CollapseExpandTextView_collapse_text);
            expandText = typedArray.getString(R.styleable.CollapseExpandTextView_expand_text);
            switchMarginRight = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_margin_right, switchMarginRight);
            switchMarginBottom = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_margin_bottom, switchMarginBottom);
            switchPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_padding_left, switchPaddingLeft);
            switchPaddingRight = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_padding_right, switchPaddingRight);
            switchPaddingTop = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_padding_top, switchPaddingTop);
            switchPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_padding_bottom, switchPaddingBottom);
            allowOverlapping = typedArray.getBoolean(R.styleable.CollapseExpandTextView_allow_overlapping, allowOverlapping);
            collapseMaxLine = typedArray.getInt(R.styleable.CollapseExpandTextView_collapse_max_line, collapseMaxLine);
            collapseMaxLineForJudgment = typedArray.getInt(R.styleable.CollapseExpandTextView_collapse_max_line_for_judgment, collapseMaxLineForJudgment);
            contentText = typedArray.getString(R.styleable.CollapseExpandTextView_content_text);
            contentTextSize = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_content_text_size, contentTextSize);
            contentTextColor = typedArray.getColor(R.styleable.CollapseExpandTextView_content_text_color, contentTextColor);
            switchTextSize = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_switch_text_size, switchTextSize);
            collapseTextColor = typedArray.getColor(R.styleable.CollapseExpandTextView_collapse_text_color, collapseTextColor);
            expandTextColor = typedArray.getColor(R.styleable.CollapseExpandTextView_expand_text_color, expandTextColor);
            contentLineSpacingExtra = typedArray.getDimensionPixelSize(R.styleable.CollapseExpandTextView_content_text_lineSpacingExtra, contentLineSpacingExtra);

            typedArray.recycle();
        }

        // Icon style is picked whenever expandDrawable is present, even if texts are also given.
        // With neither texts nor drawable, the default labels are used and overlapping is forced
        // off, so truncation always makes room for the label.
        boolean hasDrawable = expandDrawable != null;
        boolean hasText = !(TextUtils.isEmpty(collapseText) && TextUtils.isEmpty(expandText));

        // 如果两个都为空，设置为文字显示，不允许文字叠加
        if (!hasDrawable && !hasText) {
            collapseText = "收起";
            expandText = "展开";
            allowOverlapping = false;
            switchStyle = 1;
        } else if (hasDrawable) {
            switchStyle = 0;
        } else {
            switchStyle = 1;
        }

    }

    private void initViews(Context context) {
        // Builds the content view full-width at the top-left. It gets a fixed id so that the
        // switch's ALIGN_RIGHT and ALIGN_BOTTOM rules can refer to it.
        removeAllViews();
        contentTextView = new HookTextView(new ContextThemeWrapper(context, R.style.common_textview_multi_line), null, 0);

        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentTextView.setTextColor(contentTextColor);
        contentTextView.setId(R.id.collapse_expand_text_layout_tv_content);
        LayoutParams contentLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentTextView.setLayoutParams(contentLayoutParam);
        contentTextView.setMaxLines(collapseMaxLine);
        // Built-in ellipsizing is turned off; the only truncation is done by ellipsizeLine.
        contentTextView.setEllipsize(null);
        contentTextView.setText(contentText);
        contentTextView.setLineSpacing(contentLineSpacingExtra, 1.2f);

        switchTextView = new HookTextView(new ContextThemeWrapper(context, R.style.common_textview_single_line), null, 0);
        switchTextView.setPadding(switchPaddingLeft, switchPaddingTop, switchPaddingRight, switchPaddingBottom);
        switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, switchTextSize);
        switchTextView.setTextColor(expandTextColor);

        LayoutParams expandLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expandLayoutParam.addRule(RelativeLayout.ALIGN_RIGHT, contentTextView.getId());
        expandLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentTextView.getId());
        expandLayoutParam.setMargins(0, 0, switchMarginRight, switchMarginBottom);
        switchTextView.setLayoutParams(expandLayoutParam);
        // Starts visible so that the switch has a measured width on the first pass; onMeasure then
        // hides it if the text fits.
        updateSwitchView(true);
        addView(contentTextView);
        addView(switchTextView);
    }

    @MainThread
    public void setIsExpand(boolean expand) {
        this.isExpand = expand;

        LayoutParams expandLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expandLayoutParam.setMargins(0, 0, switchMarginRight, switchMarginBottom);
        expandLayoutParam.addRule(RelativeLayout.ALIGN_RIGHT, contentTextView.getId());
        if (expand) {
            expandLayoutParam.addRule(RelativeLayout.BELOW, contentTextView.getId());
        } else {
            expandLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentTextView.getId());
        }
        switchTextView.setLayoutParams(expandLayoutParam);
        requestLayout();
    }

    /**
     * The switch shows the action a tap will perform, so an expanded view shows the collapse text
     * or drawable. Any switchStyle other than 0 or 1 hides the switch.
     */
    private void updateSwitchView(boolean exceed) {
        if (!exceed) {
            switchTextView.setVisibility(GONE);
        } else if (disableCollapse && isExpand) {
            switchTextView.setVisibility(GONE);
        } else {
            switchTextView.setVisibility(VISIBLE);
            switch (switchStyle) {
                case 0:
                    switchTextView.setBackground(isExpand ? collapseDrawable : expandDrawable);
                    switchTextView.setText(null);
                    break;
                case 1:
                    switchTextView.setBackground(null);
                    switchTextView.setText(isExpand ? collapseText : expandText);
                    switchTextView.setTextColor(isExpand ? collapseTextColor : expandTextColor);
                    break;
                default:
                    switchTextView.setBackground(null);
                    switchTextView.setText(null);
                    switchTextView.setVisibility(GONE);
            }
        }
    }

    private void setDefaultValue(Context context) {
        // The content and switch share the same default size; both text colors share one default
        // color.
        contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_class_2);
        contentTextColor = ContextCompat.getColor(context, R.color.neutral_content);
        switchTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_class_2);
        collapseTextColor = ContextCompat.getColor(context, R.color.primary_content);
        expandTextColor = ContextCompat.getColor(context, R.color.primary_content);
    }

    /**
     * Only stores the drawable; it does not change switchStyle and appears on the next
     * updateSwitchView.
     */
    public void setCollapseDrawable(Drawable image) {
        this.collapseDrawable = image;
    }

    @MainThread
    public void setCollapseMaxLine(int maxLine) {
        this.collapseMaxLine = maxLine;
        contentTextView.setMaxLines(maxLine);
    }

    @MainThread
    public void setCollapseMaxLineForJudgment(int line) {
        this.collapseMaxLineForJudgment = line;
        contentTextView.requestLayout();
        contentTextView.invalidate();
    }

    @MainThread
    public void setContentText(@StringRes int resId) {
        setContentText(getResources().getString(resId));
    }

    @MainThread
    public void setContentText(@NonNull CharSequence text) {
        this.contentText = text;
        contentTextView.setText(text);
        this.requestLayout();
    }

    @MainThread
    public void setContentTextColor(int color) {
        this.contentTextColor = color;
        contentTextView.setTextColor(color);
    }

    /**
     * Sets the same listener slot as setOnContentTextTouchListener, so the later call wins.
     */
    public void setContentViewOnTouchLister(OnTouchListener lister) {
        contentTextView.setOnTouchListener(lister);
    }

    public void setDisableCollapse(boolean disableCollapse) {
        this.disableCollapse = disableCollapse;
    }

    public void setExpandDrawable(Drawable image) {
        this.expandDrawable = image;
    }

    public void setOnCollapseExpandStateChangeListener(OnCollapseExpandStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * 只在内容的点击事件
     */
    public void setOnContentTextClickListener(@NonNull OnClickListener l) {
        // Makes the content view clickable, so taps on the text are handled by it rather than by
        // this layout's expand toggle.
        contentTextView.setOnClickListener(l);
    }

    public void setOnContentTextLongClickListener(@NonNull OnLongClickListener l) {
        contentTextView.setOnLongClickListener(l);
    }

    public void setOnContentTextTouchListener(@NonNull OnTouchListener l) {
        contentTextView.setOnTouchListener(l);
    }

    /**
     * 展开/收起文本的点击事件
     */
    public void setOnExpendClickListener(@NonNull OnClickListener l) {
        // Taps on the switch then go to this listener instead of the layout's toggle, so the
        // caller must call setIsExpand itself.
        switchTextView.setOnClickListener(l);
    }

    /**
     * 0 is icon, 1 is text, and any other value hides the switch; the change shows on the next
     * measure.
     */
    public void setSwitchStyle(int switchStyle) {
        this.switchStyle = switchStyle;
    }
}
