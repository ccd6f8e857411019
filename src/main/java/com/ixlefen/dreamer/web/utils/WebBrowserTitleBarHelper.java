/*
 * Restyles a web page's title bar (background, title text, back, share and network-check views)
 * according to a numeric mode. Callers first hand over views with registerView and
 * registerTitleBar, and can store page-supplied colors with setTitleTextColor and
 * setUseJsTitleBarColor. They then pick a style with setTitleStyle, and every styling step skips
 * views that were never registered. Storing a color repaints nothing until applyMode runs again,
 * and a stored text color also changes how mode 3 paints.
 */
package com.ixlefen.dreamer.web.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.qq.reader.common.utils.ColorDrawableUtils;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.baseutil.ChangeDrawableColorHelper;
import com.ixlefen.dreamer.web.R;
import com.ixlefen.dreamer.widget.CustomTypeFaceTextView;

public class WebBrowserTitleBarHelper {
    /**
     * 标题模式
     */
    private int titleBarMode = 0;
    private RelativeLayout titleBar;
    private Context context = null;
    private CustomTypeFaceTextView titleText;
    protected ImageView backIcon;
    private ImageView shareIcon;
    private Button checkNetIcon;
    /**
     * Set by setTitleTextColor and never cleared in this class; while it is true, mode 3 paints
     * with textColor instead of the dark gray.
     */
    private boolean useJsColor = false;
    /**
     * Defaults to 0, and showShadow(false) treats 0 as no page color, so a page color of 0 (fully
     * transparent black) is replaced there by keep_gray0.
     */
    private int textColor;
    private int titleBarColor;

    public WebBrowserTitleBarHelper(Context context) {
        this.context = context;
    }

    /**
     * Stores the mode and repaints at once; later applyMode calls reuse the stored mode, for
     * example after more views are registered.
     */
    public void setTitleStyle(int mode) {
        this.titleBarMode = mode;
        applyMode();
    }

    public void applyMode() {
        // Modes: 0 neutral skin, 1 fully transparent bar, 2 white icons over a transition
        // background, 3 dark text with no icon backgrounds, 4 page text color, 5 page bar color;
        // any other value changes nothing.
        switch (this.titleBarMode) {
            case 0: // 中性
                applyNeutralTheme();
                break;
            case 1: // 透明
                applyTransparentTheme();
                break;
            // Mode 2 leaves the bar background as it was and only adds backgrounds behind the back
            // and share icons.
            case 2:
                applyWhiteTheme();
                showTransitionBackground();
                break;
            // Mode 3 removes the icon backgrounds that mode 2 adds, so switching from 2 to 3
            // leaves none behind.
            case 3:
                applyDarkTextTheme();
                clearBackground();
                break;
            case 4: // JS 设置的文字颜色
                applyJsColor();
                break;
            case 5: // JS 设置的标题栏背景色
                applyTitleBarColor();
            default:
                break;
        }
    }

    private void applyNeutralTheme() {
        @ColorInt int theColor = ContextCompat.getColor(context, R.color.neutral_content);

        if (titleBar != null) {
            titleBar.setBackground(ContextCompat.getDrawable(this.context, R.drawable.skin_neutral_background));
        }

        if (titleText != null) {
            titleText.setTextColor(ContextCompat.getColor(this.context, R.color.neutral_content));
        }

        if (backIcon != null) {
            backIcon.setImageResource(R.drawable.ic_common_titlebar_back_24dp);
        }

        if (shareIcon != null) {
            // The share icon keeps its current drawable, recolored by taking the first entry
            // ColorDrawableUtils returns, while the back icon simply gets a fixed resource.
            Drawable changedColorDrawable = ColorDrawableUtils.getColoredDrawables(theColor, shareIcon.getDrawable())[0];
            shareIcon.setImageDrawable(changedColorDrawable);
        }
    }

    private void applyTitleBarColor() {
        // The page-supplied background is applied only while the bar is visible; a hidden bar
        // keeps its old background.
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setBackgroundColor(titleBarColor);
        }
    }

    private void applyWhiteTheme() {
        @ColorInt int theColor = ContextCompat.getColor(this.context, R.color.keep_gray0);

        // The title text is hidden in this style, and applyDarkTextTheme is where it becomes
        // visible again.
        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            titleText.setVisibility(View.GONE);
        }

        if (backIcon != null) {
            backIcon.setImageResource(R.drawable.titlebar_icon_back_press_white);
        }

        if (shareIcon != null) {
            Drawable changedColorDrawable = ColorDrawableUtils.getColoredDrawables(theColor, shareIcon.getDrawable())[0];
            shareIcon.setImageDrawable(changedColorDrawable);
        }
    }

    private void applyTransparentTheme() {
        @ColorInt int theColor = ContextCompat.getColor(this.context, R.color.keep_gray0);

        if (titleBar != null) {
            // #00ffffff has alpha 00, so the bar becomes fully transparent whatever the RGB part
            // says.
            titleBar.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            titleText.setVisibility(View.GONE);
        }

        if (backIcon != null) {
            backIcon.setImageResource(R.drawable.titlebar_icon_back_press_white);
        }

        if (shareIcon != null) {
            Drawable changedColorDrawable = ColorDrawableUtils.getColoredDrawables(theColor, shareIcon.getDrawable())[0];
            shareIcon.setImageDrawable(changedColorDrawable);
        }
    }

    private void applyDarkTextTheme() {
        if (titleText != null && titleText.getVisibility() == View.GONE) {
            titleText.setVisibility(View.VISIBLE);
        }

        // Once the page has set a text color, that color wins over the default dark gray for text
        // and icons.
        if (useJsColor) {
            applyJsColor();
        } else {
            @ColorInt int theColor = ContextCompat.getColor(this.context, R.color.keep_gray900);

            if (backIcon != null) {
                backIcon.setImageResource(R.drawable.titlebar_icon_back);
            }

            if (titleText != null) {
                titleText.setTextColor(theColor);
            }

            if (checkNetIcon != null) {
                checkNetIcon.setTextColor(theColor);
            }

            if (shareIcon != null) {
                Drawable changedColorDrawable = ColorDrawableUtils.getColoredDrawables(theColor, shareIcon.getDrawable())[0];
                shareIcon.setImageDrawable(changedColorDrawable);
            }
        }
    }

    private void applyJsColor() {
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }

        if (checkNetIcon != null) {
            checkNetIcon.setTextColor(textColor);
        }

        if (backIcon != null) {
            // 修改ico的颜色
            Drawable backDrawable = context.getResources().getDrawable(R.drawable.titlebar_icon_back_press_white);
            Drawable tintedDrawable = ChangeDrawableColorHelper.changeColor(backDrawable, textColor);
            backIcon.setImageDrawable(tintedDrawable);
        }

        if (shareIcon != null) {
            Drawable changedColorDrawable = ColorDrawableUtils.getColoredDrawables(textColor, shareIcon.getDrawable())[0];
            shareIcon.setImageDrawable(changedColorDrawable);
        }
    }

    private void showTransitionBackground() {
        if (backIcon != null) {
            backIcon.setBackgroundResource(R.drawable.web_title_transition_bg);
        }

        if (shareIcon != null) {
            shareIcon.setBackgroundResource(R.drawable.web_title_transition_bg);
        }
    }

    private void clearBackground() {
        if (backIcon != null) {
            // Resource id 0 removes the background drawable from the icon.
            backIcon.setBackgroundResource(0);
        }

        if (shareIcon != null) {
            shareIcon.setBackgroundResource(0);
        }
    }

    /**
     * Stores a view under one of four keys: text, backIcon, shareIcon, checkNetIcon. A null view
     * or empty key only logs an error, and an unknown key logs a warning. Each cast assumes the
     * view has the type that matches its key. Returns this so registrations can be chained.
     */
    public WebBrowserTitleBarHelper registerView(View view, String viewType) {
        if (view == null || TextUtils.isEmpty(viewType)) {
            Logger.e("WebBrowserTitleBarHelper", "register view error!");
            return this;
        }

        switch (viewType) {
            case "text":
                titleText = (CustomTypeFaceTextView) view;
                break;
            case "backIcon":
                backIcon = (ImageView) view;
                break;
            case "shareIcon":
                shareIcon = (ImageView) view;
                break;
            case "checkNetIcon":
                checkNetIcon = (Button) view;
                break;
            default:
                Logger.w("WebBrowserTitleBarHelper", "register view type error!");
                break;
        }
        return this;
    }

    public WebBrowserTitleBarHelper registerTitleBar(RelativeLayout view, String viewType) {
        if (view == null || TextUtils.isEmpty(viewType)) {
            Logger.e("WebBrowserTitleBarHelper", "register view error!");
        }
        this.titleBar = view;
        return this;
    }

    public void showShadow(boolean enabled) {
        if (enabled) {
            if (backIcon != null) {
                // A LightingColorFilter with an add color of 0 multiplies each channel of the back
                // icon by the shadow color, darkening it.
                LightingColorFilter filter = new LightingColorFilter(context.getResources().getColor(R.color.web_title_shadow), 0);
                backIcon.setColorFilter(filter);
            }

            if (shareIcon != null) {
                // SRC_IN keeps the share icon's shape (its alpha) but fills it entirely with the
                // shadow color.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(context.getResources().getColor(R.color.web_title_shadow), PorterDuff.Mode.SRC_IN);
                shareIcon.setColorFilter(filter);
            }
        } else {
            if (backIcon != null) {
                backIcon.clearColorFilter();
            }

            if (shareIcon != null) {
                shareIcon.clearColorFilter();
                // After the filter is removed, the share icon is repainted with the page text
                // color if one was stored, otherwise with keep_gray0.
                int theColor = textColor != 0 ? textColor : ContextCompat.getColor(this.context, R.color.keep_gray0);
                Drawable changedColorDrawable = ColorDrawableUtils.getColoredDrawables(theColor, shareIcon.getDrawable())[0];
                shareIcon.setImageDrawable(changedColorDrawable);
            }
        }
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Only records the color and switches mode 3 to page colors; the caller must run applyMode,
     * for example setTitleStyle(4), to show it.
     */
    public void setTitleTextColor(int textColor) {
        Logger.d("WebBrowserTitleBarHelper", "setUseJsColor trigger");
        this.useJsColor = true;
        this.textColor = textColor;
    }

    /**
     * Only records the color; mode 5 paints it, and only while the bar is visible.
     */
    public void setUseJsTitleBarColor(int titleBarColor) {
        Logger.d("WebBrowserTitleBarHelper", "setUseJsTitleBarColor trigger");
        this.titleBarColor = titleBarColor;
    }
}
