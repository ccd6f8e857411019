/*
 * Shows an empty-state page inside a LinearLayout: an icon, an optional title, body text, an
 * action button and a reload label. The views are inflated from a layout resource and filled from
 * XML attributes or chained setters. Each text setter hides its view when given empty text, while
 * setType picks which views show from a preset number. With auto-centering on, the first layout
 * pass walks up the parents to a ListView and stretches this view to fill the ListView's height
 * below its own offset; the next draw then requests a fresh layout so the new height is measured.
 * While not shown, the view measures to zero height.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.hook.view.HookLinearLayout;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;

public class EmptyView extends HookLinearLayout {
    protected TextView contentTitleView;  // 内容标题，一般用来显示“什么没有了”;
    protected TextView contentView;       // 内容主体，一般用来显示引导性文字;
    private TextView buttonView;          // 按钮;
    private TextView reloadView;          // 重新加载;
    private ImageView iconView;
    private Context context;
    private boolean autoCenter = false;   // 自动居中
    private boolean layoutPending = true; // 需要处理居中
    private boolean night = true;         // 夜间模式
    /**
     * Upper bound on how many ancestors centerInListView climbs when looking for a ListView; the
     * walk decrements this field itself and nothing resets it.
     */
    private int parentLevels = 4;         // 父节点层数
    private boolean heightAdjusted = false;// 高度调整过，可以不重复了
    private boolean forceCenter = false;  // 强制居中
    private View rootView;                // 用于修改View背景;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // ViewGroups skip onDraw by default; clearing this flag lets the onDraw override run, and
        // that override is where the relayout after a height change is requested.
        setWillNotDraw(false);
        // The child views must exist before applyAttributes runs, because every setter it calls
        // writes to them.
        initView();
        applyAttributes(attrs);
        setGravity(Gravity.CENTER);
        // Passing null still marks the view clickable, so taps on the empty page are taken by this
        // view instead of reaching what lies beneath it.
        setOnClickListener(null);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The array is recycled in the finally block even if one of the setters throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyPage, 0, 0);
        try {
            int type = a.getInt(R.styleable.EmptyPage_type, -1);
            String contentText = a.getString(R.styleable.EmptyPage_contentText);
            String contentTitle = a.getString(R.styleable.EmptyPage_contentTitle);
            String reloadText = a.getString(R.styleable.EmptyPage_reloadText);
            String buttonText = a.getString(R.styleable.EmptyPage_buttonText);
            Drawable mIcon = a.getDrawable(R.styleable.EmptyPage_mIcon);
            boolean autoCenter = a.getBoolean(R.styleable.EmptyPage_autoCenterInListView, false);
            boolean night = a.getBoolean(R.styleable.EmptyPage_autoCenterInListView, true);

            // -1 is the fallback when the attribute is absent, and in that case setType is skipped
            // entirely.
            if (type != -1) {
                setType(type);
            }
            // These setters run after setType and override its choices: empty title, content or
            // button text hides that view even if the type showed it, so type 4 without buttonText
            // leaves the button gone.
            setContentText(contentText);
            setContentTitle(contentTitle);
            setReloadText(reloadText);
            setButtonText(buttonText);
            if (mIcon == null) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                setIcon(mIcon);
            }
            setAutoCenter(autoCenter);
            setNight(night);
        } finally {
            a.recycle();
        }
    }

    /**
     * 垂直居中
     */
    private void centerInListView() {
        // Unless forced, centering waits until the view and all its ancestors are visible;
        // layoutPending stays true, so a later layout retries.
        if (!forceCenter && !isShown()) {
            return;
        }
        // Cleared before the walk so the adjustment is attempted only once, even if it ends early
        // below.
        layoutPending = false; //后面再也不处理居中了
        //拿到父view的top
        int paddingTop = getTop();
        View parent = (View) getParent();
        // The walk stops at a ListView or once parentLevels runs out; if no ListView is found
        // within reach, nothing is resized.
        for (Boolean isListView = parent instanceof ListView; !isListView && parentLevels > 0; ) {
            paddingTop += parent.getTop();
            try {
                parent = (View) parent.getParent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isListView = parent instanceof ListView;
            parentLevels--;
        }
        if (parent instanceof ListView) {
            // Example: a 1000px ListView with this view at top 50 inside a header at top 150 gives
            // h = 1000 - 200 = 800, the space left below the view.
            int h = parent.getMeasuredHeight() - paddingTop;
            if (h < getMeasuredHeight()) { //listview可见区域小于本身可见区域，直接return
                return;
            }
            getLayoutParams().height = h;
            rootView.getLayoutParams().height = h;
            setMinimumHeight(h);
            // This flag makes onLayout skip the normal child layout and makes onDraw request a new
            // layout, so the 800px height gets measured.
            heightAdjusted = true;
        }
    }

    private void initView() {
        // The layout is attached to this view, so inflate returns this view itself; rootView is
        // therefore the EmptyView, and setRootViewBackground acts on it.
        rootView = inflate(context, getLayoutResource(), this);
        contentView = findViewById(R.id.empty_page_content);
        contentTitleView = findViewById(R.id.empty_page_content_title);
        buttonView = findViewById(R.id.empty_page_button);
        reloadView = findViewById(R.id.empty_page_reload);
        iconView = findViewById(R.id.empty_page_icon);
        // This step only dims the icon; night still holds its field default here because
        // applyAttributes has not run yet, and setNight later sets the final alpha.
        if (DarkModeManager.isDarkMode() && isNight()) {
            iconView.setAlpha(0.8F);
        }
    }

    /**
     * 调整高度，不可见时高度为0，否则直接返回原数值
     *
     * @param heightSpec 高度
     * @return 调整过的高度值
     */
    protected int adjustHeightSpec(int heightSpec) {
        // isShown is false if this view or any ancestor is not visible, or if the view is
        // detached; an exact zero spec makes a hidden empty view take no space, and subclasses may
        // override the rule.
        if (!isShown()) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        return heightSpec;
    }

    public boolean isNight() {
        return night;
    }

    /**
     * 是否自动居中
     *
     * @param autoCenter boolean
     * @return EmptyView
     */
    public EmptyView setAutoCenter(boolean autoCenter) {
        this.autoCenter = autoCenter;
        return this;
    }

    /**
     * 按钮事件
     */
    public EmptyView setButtonClickListener(OnClickListener buttonClickListener) {
        buttonView.setOnClickListener(buttonClickListener);
        return this;
    }

    /**
     * @param buText charSequence
     * @return EmptyView
     */
    public EmptyView setButtonText(CharSequence buText) {
        if (TextUtils.isEmpty(buText)) {
            buttonView.setVisibility(GONE);
        } else {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText(buText);
        }
        return this;
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public TextView getContentTitleView() {
        return contentTitleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Called from the constructor through initView, so an override runs before any subclass field
     * initializers.
     */
    protected int getLayoutResource() {
        return R.layout.empty_page_container;
    }

    public TextView getReloadView() {
        return reloadView;
    }

    /**
     * @param conText charSequence
     * @return EmptyView
     */
    public EmptyView setContentText(CharSequence conText) {
        if (TextUtils.isEmpty(conText)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(conText);
        }
        return this;
    }

    /**
     * @param title charSequence
     * @return EmptyView
     */
    public EmptyView setContentTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            contentTitleView.setVisibility(GONE);
        } else {
            contentTitleView.setVisibility(VISIBLE);
            contentTitleView.setText(title);
        }
        return this;
    }

    /**
     * 设置当前view的样式
     *
     * @param type 样式类型
     */
    public EmptyView setType(int type) {
        // Types 0 to 6 are presets of which optional views show; type 5 also paints the reload
        // text red, and type 6 hides the body text. Any other number only shows the content and
        // icon and leaves the rest untouched.
        switch (type) {
            case 0:
                buttonView.setVisibility(GONE);
                reloadView.setVisibility(GONE);
                contentTitleView.setVisibility(GONE);
                break;
            case 1:
                contentTitleView.setVisibility(VISIBLE);
                buttonView.setVisibility(GONE);
                reloadView.setVisibility(GONE);
                break;
            case 2:
                reloadView.setVisibility(VISIBLE);
                contentTitleView.setVisibility(GONE);
                buttonView.setVisibility(GONE);
                break;
            case 3:
                buttonView.setVisibility(VISIBLE);
                reloadView.setVisibility(GONE);
                contentTitleView.setVisibility(GONE);
                break;
            case 4:
                buttonView.setVisibility(VISIBLE);
                contentTitleView.setVisibility(VISIBLE);
                reloadView.setVisibility(GONE);
                break;
            case 5:
                contentTitleView.setVisibility(GONE);
                buttonView.setVisibility(GONE);
                reloadView.setVisibility(VISIBLE);
                reloadView.setTextColor(getResources().getColor(R.color.common_color_red500));
                break;
            case 6:
                buttonView.setVisibility(VISIBLE);
                contentTitleView.setVisibility(VISIBLE);
                contentView.setVisibility(GONE);
                reloadView.setVisibility(GONE);
                break;
            default:
                contentView.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                break;
        }
        return this;
    }

    /**
     * 设置image。
     */
    public EmptyView setIcon(Drawable endDrawable) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageDrawable(endDrawable);
        return this;
    }

    /**
     * Unlike the other text setters, this one leaves visibility to setType, so empty text does not
     * hide the reload view.
     */
    public EmptyView setReloadText(CharSequence reload) {
        reloadView.setText(reload);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set by centerInListView during layout: this frame is not drawn, and a new layout pass is
        // requested so the changed height is measured, after which drawing resumes normally.
        if (heightAdjusted) {
            heightAdjusted = false;
            requestLayout();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (autoCenter && layoutPending) {
            centerInListView();
            if (heightAdjusted) { //layout状态下不能调height，所以调整后不执行super方法了。
                return;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hidden views are measured at zero height before the LinearLayout measures its children.
        heightMeasureSpec = adjustHeightSpec(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setNight(boolean night) {
        this.night = night;
        // The alpha is recomputed in both directions, so turning night off restores full opacity
        // even in dark mode.
        iconView.setAlpha(DarkModeManager.isDarkMode() && night ? 0.8F : 1F);
    }

    public void setRootViewBackground(@DrawableRes int resId) {
        // Guards the background change in case rootView is null.
        if (null != rootView) {
            rootView.setBackground(ContextCompat.getDrawable(getContext(), resId));
        }
    }
}
