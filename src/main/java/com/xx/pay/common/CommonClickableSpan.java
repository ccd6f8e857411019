/*
 * Clickable text span whose text and background colors switch between a normal pair and a selected
 * pair; subclasses supply onClick, and callers flip setSelected so the next draw shows the change.
 */
package com.xx.pay.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 带有选中和非选中效果的ClickSpan
 */
public abstract class CommonClickableSpan extends ClickableSpan {
    public static class ClickSpanTextState {
    }

    private int selectedTextColor;
    private int selectedBgColor;
    private int normalTextColor;
    private int normalBgColor;
    /**
     * Read only in updateDrawState, so a change takes effect when the text is next drawn.
     */
    private boolean selected;
    private boolean underlined;

    /**
     * The colors and the underline choice are fixed per span; only the selected flag can change
     * after construction.
     */
    protected CommonClickableSpan(int normalTextColor, int normalBgColor, int selectedTextColor,
            int selectedBgColor, boolean underlined) {
        this.normalTextColor = normalTextColor;
        this.normalBgColor = normalBgColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedBgColor = selectedBgColor;
        this.underlined = underlined;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(selected ? selectedTextColor : normalTextColor);
        textPaint.bgColor = selected ? selectedBgColor : normalBgColor;
        textPaint.setUnderlineText(underlined);
    }
}
